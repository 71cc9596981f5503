/*
 * Minimal contract for a dialog that MpgDialogActivity builds and then shows.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

public interface DialogView {

    void show();
}
