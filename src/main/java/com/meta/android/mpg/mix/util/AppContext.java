/*
 * Stores the Application passed to init for code that has no context of its own; getContext
 * returns null until init runs, and CacheStore and NetworkUtils depend on it.
 */
package com.meta.android.mpg.mix.util;

import android.app.Application;
import android.content.Context;

/**
 * 全局 Application Context
 */
public final class AppContext {
    private static Application application;

    private AppContext() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static Context getContext() {
        return application;
    }
}
