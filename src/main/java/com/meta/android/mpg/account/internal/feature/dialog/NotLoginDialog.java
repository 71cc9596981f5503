/*
 * Type 11 dialog whose title and labels all come from resources. The left button calls the
 * client's goHome() and then reports position 1. The right button reports position 2. Both then
 * close the host activity.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.meta.android.mpg.mix.bridge.AppInfo;

class NotLoginDialog extends BaseDialog {


    public NotLoginDialog(Activity activity, int reason) {
        super(activity, 11, reason);
    }


    @Override
    protected void setupContent() {

        contentLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);

        setTexts("mpg_title_not_login_meta", "mpg_btn_login", "mpg_btn_quit", View.VISIBLE, View.VISIBLE);
        setDetailText(View.GONE, "", "", Color.TRANSPARENT);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goHome is requested before the callback runs, so the receiver is notified only
                // after that navigation call has returned.
                AppInfo.getClient().goHome();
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
