/*
 * Fetches the SDK's init configuration by posting the app id and package name to the init
 * endpoint. On success it stores the returned data in MixSdk and then hands the result to the
 * caller's callback. HTTP-layer failures go to notifyError with their code and message.
 */
package com.meta.android.mpg.mix.init;

import com.meta.android.mpg.mix.http.HttpClient;
import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.request.ApiUrl;
import com.meta.android.mpg.mix.response.InitConfig;
import com.meta.android.mpg.mix.response.ResponseResult;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.response.ResultDispatcher;
import com.meta.android.mpg.mix.sdk.MixSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求初始化配置
 */
public class InitHelper extends ResultDispatcher {

    public static final String INIT_PATH = "sdk/v1/init";

    public void requestInit(final ResultCallback<InitConfig> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("appKey", MixSdk.getInstance().getAppId());
        params.put("packageName", MixSdk.getInstance().getPackageName());
        HttpClient.getInstance().post(ApiUrl.getUrl(INIT_PATH), params, new JsonCallback<ResponseResult<InitConfig>>() {
            @Override
            public void onFailure(int code, String msg) {
                notifyError(callback, code, msg);
            }

            @Override
            public void onSuccess(ResponseResult<InitConfig> result) {
                // Stored before dispatch so that the callback already sees the new config in
                // MixSdk.
                MixSdk.getInstance().setConfig(result.data);
                dispatch(callback, result);
            }
        });
    }
}
