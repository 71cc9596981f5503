/*
 * Counts down a child's remaining play time on the main looper. When time runs out, it shows the
 * real-name tip over the current activity, and completing that flow finishes the attached activity
 * and exits the game. If time expires while the app is in the background, the tip waits until the
 * app returns to the foreground. startCountdown clears any earlier countdown, so only one runs at
 * a time.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.meta.android.mpg.account.constants.RealNameScene;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.callback.RealNameFlowCallback;
import com.meta.android.mpg.mix.lifecycle.ActivityTracker;
import com.meta.android.mpg.mix.lifecycle.ForegroundDetector;
import com.meta.android.mpg.mix.util.GameExitHelper;
import com.meta.android.mpg.mix.util.Logger;

public class RealNameTimeManager implements ForegroundDetector.ForegroundListener {
    private static RealNameTimeManager instance;
    private String playerId;
    /**
     * time left in ms
     */
    private long remainingMillis;
    private boolean paused = false;
    private boolean finishPending = false;

    private RealNameTimeManager() {
    }

    public static RealNameTimeManager getInstance() {
        if (null == instance) {
            synchronized (RealNameTimeManager.class) {
                if (null == instance) {
                    instance = new RealNameTimeManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each message subtracts one second and reschedules itself until the remaining time is zero or
     * less. For example, starting at 2500 ms the ticks give 1500, 500 and then -500, which ends
     * the countdown after three seconds.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            remainingMillis -= 1000;
            Logger.debug("RealNameTimeSurplusManager",
                    "child playing time left:" + remainingMillis);
            if (remainingMillis <= 0) {
                // Expiry in the background only sets finishPending; onForeground shows the tip
                // later.
                if (paused) {
                    finishPending = true;
                } else {
                    onTimeUp();
                }
            } else {
                sendEmptyMessageDelayed(1, 1000);
            }

        }
    };

    private void onTimeUp() {
        final Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        // With no current activity the tip is dropped, and because the countdown has already
        // stopped it is not retried.
        if (null == activity) {
            return;
        }
        IntermodalEvents.reportRealNameLimitDialogShow(RealNameScene.CHILD_PLAYING.getType());
        RealNameDialogHelper.showRealNameTip(playerId, activity, new RealNameFlowCallback() {
            @Override
            public void onComplete() {
                // the activity handed over by the tip dialog, not the captured one
                Activity attached = this.attachedActivity;
                if (null != attached && !attached.isFinishing()) {
                    this.attachedActivity.finish();
                }
                IntermodalEvents.onChildTimeUpExit();
                GameExitHelper.exitGame();
            }
        });
    }

    @Override
    public void onForeground() {
        paused = false;
        if (finishPending) {
            finishPending = false;
            onTimeUp();
        }
    }

    @Override
    public void onBackground() {
        paused = true;

    }

    /**
     * @param remainingTime time left in ms
     */
    public void startCountdown(long remainingTime, String playerId) {
        Logger.debug("RealNameTimeSurplusManager", "start countdown child playing time left:" + remainingTime);
        finishPending = false;
        ForegroundDetector.getInstance().addListener(this);
        this.remainingMillis = remainingTime;
        this.playerId = playerId;
        // Clearing pending messages first stops an earlier countdown from ticking alongside the
        // new one.
        countdownHandler.removeCallbacksAndMessages(null);
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
    }
}
