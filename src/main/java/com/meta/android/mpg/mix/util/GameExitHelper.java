/*
 * Finishes every tracked activity and then kills the app's own process.
 */
package com.meta.android.mpg.mix.util;

import android.app.Activity;

import com.meta.android.mpg.mix.lifecycle.ActivityTracker;

import java.util.ArrayList;

/**
 * 退出游戏: 结束所有页面后杀掉进程
 */
public final class GameExitHelper {

    private GameExitHelper() {
    }

    public static void exitGame() {
        // Loops over a copy so that the tracker's list can change while activities finish;
        // activities already finishing are skipped.
        for (Activity activity : new ArrayList<>(ActivityTracker.getInstance().getActivities())) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
