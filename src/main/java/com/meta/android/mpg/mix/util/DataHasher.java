/*
 * Two null-tolerant string helpers for report fields; isEmpty is true both for null and for zero
 * length.
 */
package com.meta.android.mpg.mix.util;

/**
 * 上报字段处理: 原样返回, null 作 ""
 */
public final class DataHasher {

    private DataHasher() {
    }

    public static String hash(String value) {
        return value == null ? "" : value;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
