/*
 * Supplies one Handler bound to the main looper, created on first use; the holder class makes
 * creation thread-safe and callable from any thread.
 */
package com.meta.android.mpg.mix.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public final class MainThread {

    private MainThread() {
    }

    private static class SingletonHolder {
        private static final Handler handler = new Handler(Looper.getMainLooper());
    }

    public static Handler getHandler() {
        return SingletonHolder.handler;
    }
}
