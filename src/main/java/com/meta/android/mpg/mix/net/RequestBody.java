/*
 * Request payload as text; RequestClient writes getContent as UTF-8 bytes.
 */
package com.meta.android.mpg.mix.net;

/**
 * 请求体
 */
public abstract class RequestBody {

    public abstract String getContent();
}
