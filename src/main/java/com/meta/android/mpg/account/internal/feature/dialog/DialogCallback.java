/*
 * Receives a dialog result: its type, the clicked button position, the reason and the host
 * activity.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;

public interface DialogCallback {

    void onDialogResult(int type, int pos, int reason, Activity activity);

}
