/*
 * Immutable event that carries only an int code; EventBus creates a new one on each post.
 */
package com.meta.android.mpg.mix.event;

/**
 * 事件总线上传递的事件，只带一个事件码（1001: 实名成功, 1002: 关闭悬浮球菜单）
 */
public class Event {

    private final int code;

    public Event(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
