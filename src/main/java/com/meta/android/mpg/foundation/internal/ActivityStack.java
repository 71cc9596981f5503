/*
 * Process-wide list of live activities ordered by most recent resume, plus a slot for the one
 * currently resumed. Resuming moves an activity to the end and fills the slot. Pausing clears the
 * slot only while it still points at that activity, and destroying also removes the activity from
 * the list. All three hooks are synchronized on the single lazily created instance.
 */
package com.meta.android.mpg.foundation.internal;

import android.app.Activity;

import java.util.LinkedList;

/**
 * 存活的 Activity 栈, 栈顶为最近恢复的页面
 */
public class ActivityStack {
    private final LinkedList<Activity> activities = new LinkedList<>();
    private Activity resumedActivity;

    private ActivityStack() {
    }

    private static class SingletonHolder {
        private static final ActivityStack instance = new ActivityStack();
    }

    public static ActivityStack getInstance() {
        return SingletonHolder.instance;
    }

    public synchronized void onActivityResumed(Activity activity) {
        // Removing first means an activity resumed twice appears only once, at the end.
        activities.remove(activity);
        activities.addLast(activity);
        resumedActivity = activity;
    }

    public synchronized void onActivityPaused(Activity activity) {
        if (resumedActivity == activity) {
            resumedActivity = null;
        }
    }

    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
        onActivityPaused(activity);
    }
}
