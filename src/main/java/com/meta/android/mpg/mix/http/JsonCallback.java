/*
 * Turns a raw JSON string into the subclass's declared type T using one shared Gson instance, and
 * throws instead of returning when the input is empty or a ResponseResult reply is unsuccessful.
 */
package com.meta.android.mpg.mix.http;

import com.google.gson.Gson;
import com.meta.android.mpg.mix.response.ResponseResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 按子类的泛型参数用 Gson 解析；ResponseResult 非成功时抛出 ApiException
 */
public abstract class JsonCallback<T> implements HttpCallback<T> {

    private static final Gson GSON = new Gson();

    @Override
    public T parse(String rawJson) {
        // Reads T from the direct subclass's generic superclass, so instances must be created as
        // e.g. new JsonCallback<ResponseResult<InitConfig>>() {}; the full parameterized type lets
        // Gson build data as InitConfig, and a subclass that names no type argument makes this
        // cast fail.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        T result = GSON.fromJson(rawJson, type);
        // Gson returns null for blank input, which is rejected here rather than passed on.
        if (result == null) {
            throw new IllegalStateException("empty json");
        }
        if (result instanceof ResponseResult && !((ResponseResult) result).isSuccess()) {
            ResponseResult response = (ResponseResult) result;
            throw new ApiException(response.code, response.message);
        }
        return result;
    }
}
