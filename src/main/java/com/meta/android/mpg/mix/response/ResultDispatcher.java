/*
 * Helpers for subclasses that route a ResponseResult to a ResultCallback, skipping a null
 * callback.
 */
package com.meta.android.mpg.mix.response;

/**
 * 分发器
 */
public class ResultDispatcher {

    /**
     * callback.onError(code,msg)
     */
    protected void notifyError(ResultCallback callback, int code, String msg) {
        if (callback != null) {
            callback.onError(code, msg);
        }
    }

    protected <T> void dispatch(ResultCallback<T> callback, ResponseResult<T> result) {
        if (callback == null) {
            return;
        }
        // On success only data is passed on; otherwise the server's code and message go to
        // onError.
        if (result.isSuccess()) {

            callback.onSuccess(result.data);
        } else {

            callback.onError(result.code, result.message);
        }
    }
}
