/*
 * Generic Gson envelope for server replies: a code, a message and a typed data payload.
 */
package com.meta.android.mpg.mix.response;

import com.google.gson.annotations.SerializedName;

/**
 * 通用服务请求封装
 *
 * @param <T>
 */
public class ResponseResult<T> {

    @SerializedName("code")
    public int code;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public T data;

    /**
     * Only code 200 counts as success; any other value, including the default 0, is an error.
     */
    public boolean isSuccess() {
        return 200 == code;
    }

    @Override
    public String toString() {
        return "ResponseResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
