/*
 * Holds the global minimum log priority that Logger checks before printing.
 */
package com.meta.android.mpg.mix.log;

import android.util.Log;

/**
 * 日志级别 (android.util.Log 的级别), 低于该级别的日志不输出
 */
public final class LogConfig {
    /**
     * Volatile so that a setLevel on one thread is seen by loggers on other threads; at the
     * default INFO level, DEBUG output is dropped.
     */
    private static volatile int level = Log.INFO;

    private LogConfig() {
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static int getLevel() {
        return level;
    }
}
