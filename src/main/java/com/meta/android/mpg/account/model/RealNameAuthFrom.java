/*
 * Entry points for real-name verification, each with an int code and a display description.
 */
package com.meta.android.mpg.account.model;

/**
 * 实名认证入口
 */
public enum RealNameAuthFrom {
    FROM_BOX_MAIN(1, "游戏助手实名认证"),
    FROM_BOX_SKIN(2, "皮肤实名认证"),
    OTHER(0, "实名认证");

    private final int from;
    private final String desc;

    RealNameAuthFrom(int from, String desc) {
        this.from = from;
        this.desc = desc;
    }

    public int getFrom() {
        return from;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * Maps a code back to its constant by a linear scan. Any unknown code, for example 5, falls
     * back to OTHER, as code 0 does.
     */
    public static RealNameAuthFrom getRightEnumType(int from) {
        for (RealNameAuthFrom value : values()) {
            if (value.from == from) {
                return value;
            }
        }
        return OTHER;
    }
}
