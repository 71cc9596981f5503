/*
 * Implements RealNameService as a singleton that guards the start, submit and query entry points.
 * Each of these first requires the SDK to be initialised and a user to be logged in. If either
 * check fails, a non-null callback gets code 7 or code 11, and the call then delegates to
 * RealNameManager only when both checks pass. Submit and query also report an analytics event
 * before delegating. Opening the real-name page passes straight through with no checks.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.content.Context;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.callback.RealNameFlowCallback;
import com.meta.android.mpg.mix.initializer.SdkInitializerFactory;
import com.meta.android.mpg.mix.realname.RealNameService;
import com.meta.android.mpg.mix.user.UserSession;

class RealNameServiceImpl implements RealNameService {

    private static class Holder {
        private static final RealNameServiceImpl INSTANCE = new RealNameServiceImpl();
    }

    public static RealNameServiceImpl getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void startRealName(Context context, boolean isShowDialog, RealNameAuthenticationCallback callback) {
        // The initialisation check comes before the login check, so an uninitialised SDK reports 7
        // even when nobody is logged in. With a null callback, both failures are silent.
        if (!SdkInitializerFactory.getInitializer().isInitialized()) {
            if (callback != null) {
                RealNameResult result = new RealNameResult(7, "initialization fail");
                callback.realNameAuthenticationResult(result);
            }
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            if (callback != null) {
                RealNameResult result = new RealNameResult(11, "No login, please call 'login' method at first.");
                callback.realNameAuthenticationResult(result);
            }
            return;
        }

        RealNameManager.getInstance().startRealName(context, callback);

    }

    @Override
    public void submitRealName(String realName, String idCard, RealNameAuthenticationCallback callback) {
        if (!SdkInitializerFactory.getInitializer().isInitialized()) {
            if (callback != null) {
                RealNameResult result = new RealNameResult(7, "initialization fail");
                callback.realNameAuthenticationResult(result);
            }
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            if (callback != null) {
                RealNameResult result = new RealNameResult(11, "No login, please call 'login' method at first.");
                callback.realNameAuthenticationResult(result);
            }
            return;
        }

        // The event is reported only after both guards pass, so rejected calls are not counted.
        IntermodalEvents.reportRealNameAuthenticationWithoutUi();
        // the manager takes the id card first
        RealNameManager.getInstance().submitRealName(idCard, realName, callback);
    }

    @Override
    public void queryRealName(boolean useCache, RealNameAuthenticationCallback callback) {
        if (!SdkInitializerFactory.getInitializer().isInitialized()) {
            if (callback != null) {
                RealNameResult result = new RealNameResult(7, "initialization fail");
                callback.realNameAuthenticationResult(result);
            }
            return;
        }

        if (!UserSession.getInstance().isLoggedIn()) {
            if (callback != null) {
                RealNameResult result = new RealNameResult(11, "No login, please call 'login' method at first.");
                callback.realNameAuthenticationResult(result);
            }
            return;
        }

        IntermodalEvents.reportRealNameCheck();
        RealNameManager.getInstance().queryRealName(useCache, callback);
    }

    @Override
    public void openRealNamePage(Context context, RealNameFlowCallback callback) {
        // Unlike the other three entry points, this one skips the initialisation and login checks.
        RealNameManager.getInstance().openRealNamePage(context, callback);
    }
}
