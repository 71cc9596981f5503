/*
 * Generic two-button dialog (type 22) whose message and button labels come from the caller. Either
 * button reports its position, 1 for left and 2 for right, to the DialogManager callback and then
 * closes the host activity.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

public class ConfirmDialog extends BaseDialog {
    private String message;
    private String leftButtonText;
    private String rightButtonText;


    public ConfirmDialog(Activity activity, int reason, String message,
                         String leftButtonText, String rightButtonText) {
        super(activity, 22, reason);
        this.message = message;
        this.leftButtonText = leftButtonText;
        this.rightButtonText = rightButtonText;
    }


    @Override
    protected void setupContent() {
        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);

        // The button texts go through setTexts, so they are looked up as resource names, while the
        // message below is set verbatim; the empty title keeps contentText free for it.
        setTexts("", rightButtonText, leftButtonText, View.VISIBLE, View.VISIBLE);
        if (!TextUtils.isEmpty(message)) {
            contentText.setText(message);
        }
        setDetailText(View.GONE, "", "", Color.TRANSPARENT);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(1, reason, activity);
                finishActivity();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyCallback(2, reason, activity);
                finishActivity();
            }
        });


    }
}
