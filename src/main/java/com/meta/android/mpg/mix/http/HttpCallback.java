/*
 * Parses a raw response body, then receives either the parsed result or a failure code and
 * message.
 */
package com.meta.android.mpg.mix.http;

public interface HttpCallback<T> {

    T parse(String rawJson);

    void onFailure(int code, String msg);

    void onSuccess(T result);
}
