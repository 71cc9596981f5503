package com.meta.android.mpg.mix.util;

import android.net.Uri;

/**
 * 给 url 追加查询参数
 */
public final class UrlParamAppender {

    private UrlParamAppender() {
    }

    /**
     * Name and value are encoded, and an existing parameter is kept: appendParam("p?x=1", "x",
     * "2") gives "p?x=1&x=2".
     */
    public static String appendParam(String url, String param, String value) {
        return Uri.parse(url).buildUpon().appendQueryParameter(param, value).build().toString();
    }
}
