/*
 * Type 12 dialog that hides the title, shows a prompt icon, and displays the caller's message with
 * two resource-labelled buttons. Clicks report position 1 or 2 to the DialogManager callback
 * without closing the host activity.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.meta.android.mpg.foundation.internal.ResourceHelper;

public class YouthTipDialog extends BaseDialog {

    private String message;

    public YouthTipDialog(Activity activity, int reason, String message) {
        super(activity, 12, reason);
        this.message = message;
    }


    @Override
    protected void setupContent() {
        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        // Only this dialog hides the title and shows the icon; the other dialogs leave both as the
        // layout defines them.
        titleText.setVisibility(View.GONE);
        promptIcon.setVisibility(View.VISIBLE);
        promptIcon.setImageResource(ResourceHelper.getDrawableId(activity, "icon_real_name_youth_tip"));

        // The empty title name keeps contentText's layout text when no message is given.
        setTexts("", "mpg_check_real_name_info", "mpg_quit_game", View.VISIBLE, View.VISIBLE);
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
