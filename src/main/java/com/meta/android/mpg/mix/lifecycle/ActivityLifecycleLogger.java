/*
 * Implements every activity lifecycle callback by passing a fixed tag, the event name and the
 * activity to Logger.log, and does nothing else. Subclasses override single events and call super
 * to keep the log line before adding their own work.
 */
package com.meta.android.mpg.mix.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meta.android.mpg.mix.util.Logger;

public class ActivityLifecycleLogger implements Application.ActivityLifecycleCallbacks {

    /**
     * Taken from this class literal, not from getClass(), so every subclass that does not shadow
     * it logs under this same tag.
     */
    private static final String TAG = ActivityLifecycleLogger.class.getSimpleName();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Logger.log(TAG, "onActivityCreated", activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Logger.log(TAG, "onActivityDestroyed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Logger.log(TAG, "onActivityPaused", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Logger.log(TAG, "onActivityResumed", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Logger.log(TAG, "onActivitySaveInstanceState", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Logger.log(TAG, "onActivityStarted", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Logger.log(TAG, "onActivityStopped", activity);
    }
}
