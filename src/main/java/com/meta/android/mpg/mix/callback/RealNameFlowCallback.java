/*
 * Base for real-name flow listeners: attachActivity stores the host page, subclasses must
 * implement onComplete, and onCancel is optional.
 */
package com.meta.android.mpg.mix.callback;

import android.app.Activity;

/**
 * 实名流程回调，attachedActivity 为流程中弹窗所在的页面
 */
public abstract class RealNameFlowCallback {

    protected Activity attachedActivity;

    public void attachActivity(Activity activity) {
        this.attachedActivity = activity;
    }

    public abstract void onComplete();

    // 流程被取消，默认不处理
    public void onCancel() {
    }
}
