/*
 * Builds endpoint URLs by plain concatenation of a base and a relative path.
 */
package com.meta.android.mpg.mix.request;

/**
 * 接口地址，base 可通过系统属性 mpg.api.base 配置
 */
public final class ApiUrl {

    private static final String DEFAULT_BASE = "https://api.portal.example/";

    public static String getUrl(String path) {
        // The property is read on every call; the base needs a trailing slash, because the path is
        // appended without one.
        return System.getProperty("mpg.api.base", DEFAULT_BASE) + path;
    }
}
