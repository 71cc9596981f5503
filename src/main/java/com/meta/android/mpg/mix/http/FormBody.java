/*
 * Encodes a parameter map as a URL-encoded form string, UTF-8 by default, for use as a request
 * body; a null map yields an empty body.
 */
package com.meta.android.mpg.mix.http;

import com.meta.android.mpg.mix.net.RequestBody;

import java.util.Map;

/**
 * form表单请求，Content-Type: application/x-www-form-urlencoded
 */
public class FormBody extends RequestBody {

    private Map<String, Object> params;

    public FormBody(Map<String, Object> params) {
        this.params = params;
    }

    @Override
    public String getContent() {
        if (params == null) {
            return "";
        }

        return UrlUtils.buildQuery(params);
    }

}
