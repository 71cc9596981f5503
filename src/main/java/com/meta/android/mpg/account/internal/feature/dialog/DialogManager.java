/*
 * Process-wide singleton holding the single DialogCallback that every dialog reports to; each
 * setCallback replaces the previous one, and notifyCallback drops results while none is set.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;

final class DialogManager {

    private DialogCallback callback;

    private DialogManager() {

    }

    public static DialogManager getInstance() {
        return DialogManager.SingletonHolder.INSTANCE;
    }


    public void notifyCallback(int type, int pos, int reason, Activity activity) {
        if (callback != null) {
            callback.onDialogResult(type, pos, reason, activity);
        }
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    /**
     * Holder idiom: the instance is created lazily, and thread-safely, on the first getInstance()
     * call.
     */
    private static class SingletonHolder {
        private static final DialogManager INSTANCE = new DialogManager();

    }
}
