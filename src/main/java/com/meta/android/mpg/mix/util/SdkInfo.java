/*
 * Fixed SDK version constants; CommonParams sends the code as the sdkVersion common parameter.
 */
package com.meta.android.mpg.mix.util;

/**
 * SDK 版本
 */
public final class SdkInfo {
    private static final int VERSION_CODE = 3000000;
    private static final String VERSION_NAME = "3.0.0";

    private SdkInfo() {
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }
}
