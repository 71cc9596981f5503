/*
 * Type 4 dialog with resource-defined title and button labels, plus an optional caller message
 * that overrides the content text. Its buttons report position 1 (left) or 2 (right) to the
 * DialogManager callback. Unlike ConfirmDialog and NotLoginDialog, they do not finish the host
 * activity, so the dialog stays on screen after a click.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

class RealNameHintDialog extends BaseDialog {

    private String message;

    public RealNameHintDialog(Activity activity, int reason, String message) {
        super(activity, 4, reason);
        this.message = message;
    }

    @Override
    protected void setupContent() {
        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);


        // The title resource lands in contentText and is replaced below when a message is given.
        setTexts("mpg_title_hint_auth", "mpg_btn_perfect_auth",
                "mpg_btn_other_game", View.VISIBLE, View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }

        setDetailText(View.GONE, "", "", Color.TRANSPARENT);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(1, reason, activity);
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(2, reason, activity);
            }
        });


    }
}
