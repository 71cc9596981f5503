/*
 * Does the real-name work behind the service: it launches the verification screen, submits an ID
 * number and name to the repository, and queries the stored status. A successful submit refreshes
 * user info, broadcasts the update, marks the session user verified with an age taken from the ID
 * number, and caches the success result as JSON. A successful query caches its result under the
 * same key. queryRealName reads that key back when asked to use the cache. All outcomes reach
 * callers through a RealNameAuthenticationCallback.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.content.Context;
import android.text.TextUtils;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.mix.bridge.AppInfo;
import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.callback.RealNameFlowCallback;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.repository.RealNameRepository;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.CacheStore;
import com.meta.android.mpg.mix.util.IdCardUtils;
import com.meta.android.mpg.mix.util.JsonUtils;
import com.meta.android.mpg.mix.util.Logger;

final class RealNameManager {
    private static final String TAG = "fa";
    /**
     * The holder class creates the single instance on the first getInstance call, and class
     * initialisation makes that creation thread-safe.
     */
    private static class Holder {
        private static final RealNameManager INSTANCE = new RealNameManager();
    }

    private RealNameRepository realNameRepository = new RealNameRepository();

    private RealNameManager() {}

    public static RealNameManager getInstance() {
        return Holder.INSTANCE;
    }

    private void notifyResult(RealNameAuthenticationCallback callback, RealNameResult result) {
        if (callback != null) {
            callback.realNameAuthenticationResult(result);
        }
    }

    /**
     * The age is read from the session user info, so applyAge must run first for the result to
     * carry the age from the ID card. The verify status is always 1.
     */
    private RealNameResult buildSuccessResult() {
        RealNameResult result = new RealNameResult(200, "real name authentication success");
        RealNameResult.AuthInfo info = new RealNameResult.AuthInfo();
        info.setVerifyStatus(1);
        info.setUuid(UserSession.getInstance().getUuid());

        info.setAge(UserSession.getInstance().getUserInfo().age);
        result.setData(info);
        return result;
    }

    private void applyAge(String idCard) {
        UserSession session = UserSession.getInstance();
        UserInfo userVO = session.getUserInfo();
        userVO.realNameVerified = true;
        // Only a non-negative age replaces the stored one; otherwise the old age stays, although
        // the verified flag is already set.
        int age = IdCardUtils.getAge(idCard);
        if (age >= 0) {
            userVO.age = age;
        }
    }

    public void startRealName(Context context,
                              final RealNameAuthenticationCallback realNameAuthenticationCallback) {

        // The wrapper forwards the screen's result to the caller unchanged, whether it is a
        // success, a failure or null.
        RealNameActivity.start(context, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult result) {
                if (result != null && result.isSuccess()) {
                    // 更新广播已由 submitRealName 在认证成功时发出
                } else {
                    if (result != null) {
                        String msg = result.getReturnMsg();
                    }
                }
                if (realNameAuthenticationCallback != null) {
                    realNameAuthenticationCallback.realNameAuthenticationResult(result);
                }
            }
        });
    }

    public void openRealNamePage(Context context, RealNameFlowCallback callback) {
        RealNameActivity.startWithFlowCallback(context, callback);
    }

    public void submitRealName(final String idCard, String realName,
                               final RealNameAuthenticationCallback callback) {
        // A null or empty name or ID number fails at once with code 5 and makes no request.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            notifyResult(callback, new RealNameResult(5, "params is null or blank"));
            return;
        }
        realNameRepository.verify(idCard, realName, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                AppInfo.getClient().refreshUserInfo();
                RealNameBroadcaster.notifyUpdate();
                // applyAge runs before buildSuccessResult so the returned result includes the age
                // derived from the ID number.
                applyAge(idCard);
                RealNameResult result = buildSuccessResult();
                notifyResult(callback, result);
                // The success result is cached after the callback runs, so a later queryRealName
                // with useCache returns it without a request.
                CacheStore.putString(MixSdk.getInstance().getAppContext()
                        , "key_info_prefix", JsonUtils.toJson(result));
            }

            @Override
            public void onError(int code, String message) {
                Logger.debug(TAG, "code:" + code + ">>message" + message);
                notifyResult(callback, new RealNameResult(code, message));
            }
        });
    }

    public void queryRealName(boolean useCache, RealNameAuthenticationCallback callback) {
        if (useCache) {
            // Non-empty cached JSON is parsed and returned directly; an empty value falls through
            // to the network query.
            String cache = CacheStore.getString(MixSdk.getInstance().getAppContext(), "key_info_prefix", "");
            if (!TextUtils.isEmpty(cache)) {
                RealNameResult result = JsonUtils.fromJson(cache, RealNameResult.class);
                callback.realNameAuthenticationResult(result);
                return;
            }
        }
        realNameRepository.queryInfo(new ResultCallback<RealNameResult.AuthInfo>() {
            @Override
            public void onError(int code, String message) {

                Logger.debug(TAG, "code:" + code + ">>message:" + message);
                // Every repository error is reported as code 4 with a fixed message; the original
                // code and message go only to the log.
                notifyResult(callback, new RealNameResult(4, "real name request failed"));
            }

            @Override
            public void onSuccess(RealNameResult.AuthInfo info) {
                // A success with null info sends no callback and writes nothing to the cache.
                if (info != null) {
                    RealNameResult result = new RealNameResult(200, "real name info query success");
                    result.setData(info);
                    notifyResult(callback, result);
                    CacheStore.putString(MixSdk.getInstance().getAppContext(), "key_info_prefix", JsonUtils.toJson(result));
                }
            }
        });
    }
}
