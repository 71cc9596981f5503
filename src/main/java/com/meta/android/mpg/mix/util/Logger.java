/*
 * Joins its varargs into one line and writes it to logcat under a fixed tag, but only when the
 * priority reaches LogConfig's level.
 */
package com.meta.android.mpg.mix.util;

import android.util.Log;

import com.meta.android.mpg.mix.log.LogConfig;

/**
 * 日志输出, 参数以空格拼接, 级别见 LogConfig
 */
public final class Logger {
    private static final String TAG = "MpgSdk";
    /**
     * Evaluated once at class load from the system log property; print does not consult it.
     */
    private static final boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    private Logger() {
    }

    public static boolean isDebug() {
        return DEBUG;
    }

    /**
     * Uses the same priority as debug.
     */
    public static void log(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void debug(Object... args) {
        print(Log.DEBUG, args);
    }

    public static void info(Object... args) {
        print(Log.INFO, args);
    }

    public static void warn(Object... args) {
        print(Log.WARN, args);
    }

    public static void error(Object... args) {
        print(Log.ERROR, args);
    }

    private static void print(int priority, Object... args) {
        // Log.DEBUG is 3 and the default level is Log.INFO, which is 4, so output from debug and
        // log is dropped unless the level is lowered.
        if (priority < LogConfig.getLevel() || args == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (Object arg : args) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // Throwables expand to full stack traces and null elements print as "null", so
            // debug("x", null) logs "x null".
            sb.append(arg instanceof Throwable ? Log.getStackTraceString((Throwable) arg) : String.valueOf(arg));
        }
        Log.println(priority, TAG, sb.toString());
    }
}
