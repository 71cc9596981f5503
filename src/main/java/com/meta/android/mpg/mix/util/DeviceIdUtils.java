/*
 * Reads device identifiers; each lookup catches exceptions and returns "" instead of throwing.
 */
package com.meta.android.mpg.mix.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识
 */
public final class DeviceIdUtils {

    private DeviceIdUtils() {
    }

    public static String getAndroidId(Context context) {
        try {
            // Settings returns null when the value is absent, and that null reaches the caller;
            // CommonParams maps it to "".
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return "";
        }
    }

    // 无权限时返回 ""
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission, getDeviceId throws SecurityException, which the
            // catch below turns into "".
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    // 未接入 OAID 服务
    public static String getOaid() {
        // Always returns empty, so the oaid common parameter is sent as "".
        return "";
    }
}
