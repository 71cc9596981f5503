/*
 * Callback for an async result: either an error code with a message, or the data.
 */
package com.meta.android.mpg.mix.response;

public interface ResultCallback<T> {

    void onError(int code, String msg);

    void onSuccess(T data);
}
