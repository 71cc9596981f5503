/*
 * Builds URL-encoded query strings for GET URLs and form bodies.
 */
package com.meta.android.mpg.mix.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

final class UrlUtils {

    /**
     * A null charset falls back to UTF-8; an unsupported charset name surfaces as an
     * IllegalArgumentException.
     */
    private static String encode(String content, String charset) {
        try {
            return URLEncoder.encode(content, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }


    }

    static String buildUrl(String url, Map<String, Object> params) {
        // Always appends a question mark and then the query; for example, /list with {page: 2}
        // gives /list?page=2.
        return url + "?" + buildQuery(params);
    }

    static String buildQuery(Map<String, Object> params) {
        return buildQuery(params, "UTF-8");
    }

    static String buildQuery(Map<String, Object> params, String charset) {
        StringBuilder query = new StringBuilder();

        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String encodedName = encode(entry.getKey(), charset);
                // A null value keeps the name with an empty value, and an ampersand goes before
                // each pair but the first, so {a: 1, b: null} gives a=1&b=, in the map's iteration
                // order.
                String value = entry.getValue() != null ? encode(entry.getValue().toString(), charset) : "";
                if (query.length() > 0) {
                    query.append("&");
                }
                query.append(encodedName).append("=").append(value);
            }
        }

        return query.toString();
    }
}
