/*
 * Checked exception that RequestClient delivers for responses outside 2xx; it keeps the whole
 * response.
 */
package com.meta.android.mpg.mix.net;

/**
 * 非 2xx 的响应
 */
public class HttpException extends Exception {

    private final HttpResponse httpResponse;

    public HttpException(HttpResponse httpResponse) {
        // Produces a message such as "HTTP 404"; a null response throws NullPointerException here.
        super("HTTP " + httpResponse.getStatusCode());
        this.httpResponse = httpResponse;
    }

    public HttpResponse getHttpResponse() {
        return httpResponse;
    }
}
