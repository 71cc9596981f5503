package com.meta.android.mpg.mix.util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Base64 解码为 UTF-8 字符串
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(String encoded) {
        return new String(Base64.decode(encoded, Base64.DEFAULT), Charset.forName("UTF-8"));
    }
}
