package com.meta.android.mpg.mix.bridge;

/**
 * meta extra api
 */
public final class AppInfo {

    public static MetaSdkApi getClient() {
        return MetaSdkClient.getInstance();
    }
}
