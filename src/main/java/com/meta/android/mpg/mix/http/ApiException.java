/*
 * Unchecked error that carries the server's business error code alongside its message;
 * JsonCallback throws it for unsuccessful results.
 */
package com.meta.android.mpg.mix.http;

/**
 * 服务端返回的业务错误
 */
public class ApiException extends RuntimeException {

    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
