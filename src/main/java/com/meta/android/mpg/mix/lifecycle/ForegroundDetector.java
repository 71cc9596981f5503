/*
 * Turns activity start, resume, pause and stop events into app-level onForeground and onBackground
 * calls for listeners. Two counters track started and resumed activities; onForeground fires when
 * the started count reaches 1 after a background call or at the very first start. onBackground
 * fires once nothing is started and a pause went 700 ms without a resume, checked on a private
 * HandlerThread.
 */
package com.meta.android.mpg.mix.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meta.android.mpg.mix.util.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ForegroundDetector implements Application.ActivityLifecycleCallbacks {

    private Application application;

    private int startedCount = 0;
    private int resumedCount = 0;

    /**
     * Set by the delayed check when nothing resumed meanwhile, and cleared by the first resume or
     * by a pause seen with no counted resume; onBackground requires it.
     */
    private boolean backgroundPending = true;
    /**
     * Makes onForeground fire once per foreground period: cleared after notifying foreground and
     * set again after notifying background.
     */
    private boolean shouldNotifyForeground = true;

    private final Set<ForegroundListener> listeners = new CopyOnWriteArraySet<>();
    private Runnable backgroundCheckTask = new Runnable() {
        @Override
        public void run() {
            resetBackgroundPending();
            notifyBackgroundIfIdle();
        }
    };
    private Handler handler;
    private HandlerThread handlerThread = new HandlerThread("RealNameSDK.Looper");

    private ForegroundDetector() {
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    private static class SingletonHolder {
        private static final ForegroundDetector instance = new ForegroundDetector();
    }

    private void resetBackgroundPending() {
        if (resumedCount == 0) {
            backgroundPending = true;
        }
    }

    public static ForegroundDetector getInstance() {
        return ForegroundDetector.SingletonHolder.instance;
    }

    private void notifyBackgroundIfIdle() {
        if (startedCount == 0 && backgroundPending) {
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }
            shouldNotifyForeground = true;
        }
    }

    public void register(Application application) {
        this.application = application;

        if (application != null) {
            // Removing first keeps repeated register calls from adding this listener twice to the
            // same application.
            application.unregisterActivityLifecycleCallbacks(this);
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    public void addListener(ForegroundListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        startedCount++;

        if (startedCount == 1 && shouldNotifyForeground) {
            for (ForegroundListener listener : listeners) {
                listener.onForeground();
            }
            shouldNotifyForeground = false;
        }
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        resumedCount++;

        // Switching from A to B: A's pause drops resumedCount to 0 and posts the check, then B's
        // resume raises it to 1 with backgroundPending false, so the post is cancelled and no
        // background is reported.
        if (resumedCount == 1) {
            if (backgroundPending) {
                backgroundPending = false;
            } else {
                handler.removeCallbacks(backgroundCheckTask);
            }
        }
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Logger.log("-onActivityPaused-", activity);

        if (startedCount == 0) {
            shouldNotifyForeground = false;
        }

        if (resumedCount == 0) {
            backgroundPending = false;
        }

        // Clamped at zero because a pause can arrive without a counted resume, as for an activity
        // already resumed when register ran.
        resumedCount = Math.max(resumedCount - 1, 0);

        // Delay the background check so that switching between activities does not count as leaving the app
        if (resumedCount == 0) {
            // Leaving the app: the pause posts this, the stop drops startedCount to 0 with
            // backgroundPending still false, then 700 ms later the task sets it and fires
            // onBackground.
            handler.postDelayed(backgroundCheckTask, 700);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        startedCount = Math.max(startedCount - 1, 0);

        notifyBackgroundIfIdle();
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    public interface ForegroundListener {
        void onForeground();

        void onBackground();
    }
}
