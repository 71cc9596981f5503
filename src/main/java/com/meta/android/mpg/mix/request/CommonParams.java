/*
 * Builds a fresh map of app, SDK, user and device identifiers on each call, with no null values.
 */
package com.meta.android.mpg.mix.request;

import android.content.Context;

import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.DeviceIdUtils;
import com.meta.android.mpg.mix.util.SdkInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共参数（作为请求头发送）
 */
public final class CommonParams {

    public static Map<String, String> build() {
        Context context = MixSdk.getInstance().getAppContext();
        Map<String, String> params = new HashMap<>();
        put(params, "appKey", MixSdk.getInstance().getAppId());
        put(params, "packageName", MixSdk.getInstance().getPackageName());
        put(params, "sdkVersion", String.valueOf(SdkInfo.getVersionCode()));
        // Empty when no user is logged in, since UserSession then holds no uuid.
        put(params, "uuid", UserSession.getInstance().getUuid());
        // Without an app context, the androidId and imei keys are left out entirely rather than
        // sent empty.
        if (context != null) {
            put(params, "androidId", DeviceIdUtils.getAndroidId(context));
            put(params, "imei", DeviceIdUtils.getImei(context));
        }
        put(params, "oaid", DeviceIdUtils.getOaid());
        return params;
    }

    private static void put(Map<String, String> params, String key, String value) {
        // Maps null to "" so that every key present has a string value.
        params.put(key, value == null ? "" : value);
    }
}
