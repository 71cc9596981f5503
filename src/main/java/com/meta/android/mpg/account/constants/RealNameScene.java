/*
 * Enum of real-name prompt scenes, where each constant carries the string type returned by
 * getType.
 */
package com.meta.android.mpg.account.constants;

/**
 * 实名限制弹窗场景
 */
public enum RealNameScene {
    // 未成年游戏时长用完
    CHILD_PLAYING("child_playing");

    private final String type;

    RealNameScene(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
