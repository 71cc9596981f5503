/*
 * Reads and writes strings in one private SharedPreferences file.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 缓存
 */
public final class CacheStore {
    private static final String NAME = "mpg_sdk_cache";

    private CacheStore() {
    }

    private static SharedPreferences prefs(Context context) {
        // A null context falls back to AppContext, so AppContext.init must have run first or this
        // throws NullPointerException.
        Context ctx = context != null ? context : AppContext.getContext();
        return ctx.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply updates the in-memory values at once and writes to disk asynchronously.
        prefs(context).edit().putString(key, value).apply();
    }
}
