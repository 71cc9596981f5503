/*
 * Singleton lifecycle listener that keeps ActivityStack in step with activity destroy, pause and
 * resume events, while inheriting logging for every event. ActivityTracker.register and unregister
 * add it to and remove it from the application next to the tracker's own listener.
 */
package com.meta.android.mpg.mix.lifecycle;

import android.app.Activity;

import com.meta.android.mpg.foundation.internal.ActivityStack;

public class ActivityStackCallbacks extends ActivityLifecycleLogger {

    private ActivityStackCallbacks() {
    }

    /**
     * The single instance is built on the first getInstance call, through this holder's class
     * initialization.
     */
    private static class SingletonHolder {
        private static final ActivityStackCallbacks instance = new ActivityStackCallbacks();
    }

    public static ActivityStackCallbacks getInstance() {
        return ActivityStackCallbacks.SingletonHolder.instance;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        super.onActivityDestroyed(activity);
        ActivityStack.getInstance().onActivityDestroyed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        super.onActivityPaused(activity);
        ActivityStack.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        ActivityStack.getInstance().onActivityResumed(activity);
    }
}
