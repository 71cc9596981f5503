/*
 * Reads the floating ball on/off toggle from the reflected toggle control, defaulting to true, and
 * returns false when the read throws or returns anything but a Boolean.
 */
package com.meta.android.mpg.mix.event;

public class FloatingBallConfig {


    /**
     * 悬浮球开关配置化
     */
    public static boolean isFloatingBallEnabled() {
        try {
            Object value = AnalyticsReflector.getInstance()
                    .getValue("key_intermodal_sdk_floating_ball_toggle", true);
            if (value instanceof Boolean) {
                return (boolean) value;
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }
}
