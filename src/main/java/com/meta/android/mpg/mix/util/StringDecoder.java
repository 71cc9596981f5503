package com.meta.android.mpg.mix.util;

/**
 * 替身（stand-in）：不解码，无论传入什么都返回同一个固定的占位字符串。
 * A stand-in that decodes nothing: it returns one fixed placeholder whatever it is given.
 */
public final class StringDecoder {

    private static final String PLACEHOLDER = "placeholder";

    private StringDecoder() {
    }

    public static String decode(String encoded) {
        return PLACEHOLDER;
    }
}
