/*
 * Shared static gate that accepts a click only when strictly more than the threshold in
 * milliseconds has passed since the last accepted one; rejected clicks leave the timestamp alone.
 */
package com.meta.android.mpg.mix.throttle;

public class ClickThrottle {
    public static long lastClickTime = 0;
    public static long defaultInterval = 300L;

    public static boolean canClick() {
        return canClick(defaultInterval);
    }

    public static boolean canClick(long threshold) {
        long time = System.currentTimeMillis();
        long timeDiff = time - lastClickTime;

        if (timeDiff > threshold) {
            lastClickTime = time;

            return true;
        } else {
            return false;
        }
    }
}
