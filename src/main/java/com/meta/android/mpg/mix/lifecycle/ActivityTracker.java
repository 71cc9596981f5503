/*
 * Keeps a list of live activities and a weak handle to the most recently resumed one, using one
 * anonymous lifecycle listener registered on the Application. Each event is logged and passed to
 * the listeners added through addCallback; create, resume and destroy also update the tracker's
 * own state. Nothing is tracked until register runs; register also attaches the
 * ActivityStackCallbacks singleton, and unregister detaches both.
 */
package com.meta.android.mpg.mix.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.meta.android.mpg.mix.util.Logger;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ActivityTracker {

    private static final String TAG = "a4Dgsas";

    private ActivityTracker() {
    }

    private static class SingletonHolder {
        private static final ActivityTracker instance = new ActivityTracker();
    }

    public static ActivityTracker getInstance() {
        return SingletonHolder.instance;
    }

    private Application application;

    /**
     * Held weakly so the tracker does not keep a finished activity alive; reads return null once
     * it is collected.
     */
    private WeakReference<Activity> currentActivityRef;

    /**
     * Newest-created activity at the head; entries go in on create and out on destroy, so an
     * activity created before register is never listed.
     */
    private final LinkedList<Activity> activities = new LinkedList<>();
    /**
     * Copy-on-write set: duplicate adds are ignored, and a listener may add or remove listeners
     * during dispatch without disturbing the loop in progress.
     */
    private final Set<ActivityLifecycleLogger> callbacks = new CopyOnWriteArraySet<>();

    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.log(TAG, "onActivityCreated", activity);
            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivityCreated(activity, savedInstanceState);
            }
            // Listeners run before the activity is listed, so inside their onActivityCreated the
            // new activity is not yet in getActivities.
            activities.addFirst(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.log(TAG, "onActivityStarted", activity);

            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivityStarted(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Logger.log(TAG, "onActivityResumed", activity);

            // Updated before dispatch so listeners that call getCurrentActivity see the activity
            // being resumed.
            setCurrentActivity(activity);
            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivityResumed(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.log(TAG, "onActivityPaused", activity);

            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivityPaused(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.log(TAG, "onActivityStopped", activity);

            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivityStopped(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger.log(TAG, "onActivitySaveInstanceState", activity);

            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivitySaveInstanceState(activity, outState);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            Logger.log(TAG, "onActivityDestroyed", activity);

            for (ActivityLifecycleLogger callback : callbacks) {
                callback.onActivityDestroyed(activity);
            }
            // Removed only after listeners run, so they can still find the dying activity in the
            // list.
            activities.remove(activity);
        }
    };

    /**
     * Does nothing before register; otherwise removes both listeners that register adds.
     */
    public void unregister() {
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            application.unregisterActivityLifecycleCallbacks(ActivityStackCallbacks.getInstance());
        }
    }

    public void setCurrentActivity(Activity currentActivity) {
        if (null != currentActivityRef)
            currentActivityRef.clear();
        this.currentActivityRef = new WeakReference<>(currentActivity);
    }

    public void register(Application application) {
        this.application = application;
        if (application != null) {
            // Removing first means calling register twice with the same application leaves one
            // copy of each listener instead of two.
            unregister();
            this.application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            this.application.registerActivityLifecycleCallbacks(ActivityStackCallbacks.getInstance());
        }
    }

    public void addCallback(ActivityLifecycleLogger callback) {
        callbacks.add(callback);
    }

    public Activity getCurrentActivity() {
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    /**
     * Returns the tracker's own list, not a copy, so callers see later changes.
     */
    public List<Activity> getActivities() {
        return activities;
    }

    public void removeCallback(ActivityLifecycleLogger callback) {
        callbacks.remove(callback);
    }
}
