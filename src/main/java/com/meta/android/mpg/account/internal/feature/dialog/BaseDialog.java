package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.feature.activity.MpgWebActivity;
import com.meta.android.mpg.foundation.internal.ResourceUtils;
import com.meta.android.mpg.mix.MixUtils.DrawableUtils;
import com.meta.android.mpg.mix.MixUtils.Logger;
import com.meta.android.mpg.mix.MixUtils.OrientationUtils;
import com.meta.android.mpg.mix.config.PackageConfig;
import com.meta.android.mpg.mix.SdkState.AppInfo;
import com.meta.android.mpg.mix.SdkState.EnvironmentChecker;

abstract class BaseDialog implements DialogView {
    protected final Activity activity;
    protected int reason;
    protected int dialogType;
    protected FrameLayout dialogFrame;
    protected LinearLayout warnLayout;

    protected TextView contentText;
    protected TextView titleText;
    protected TextView detailText;
    protected TextView rightButton;
    protected TextView leftButton;
    protected View dividerLine;
    protected LinearLayout hintLayout;
    protected ImageView promptIcon;

    private static final String TAG = "a4Dgsas";
    protected LinearLayout contentLayout;

    public BaseDialog(Activity activity, int type, int reason) {
        this.activity = activity;
        this.dialogType = type;
        this.reason = reason;
    }


    protected abstract void setupContent();


    private int calcDialogWidth() {
        return Math.min(OrientationUtils.dp2px(activity, 280.0F),
                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8F));
    }


    private void sendButtonClickBroadcast(int btnId, int reason) {
        Intent intent = new Intent("com.meta.sdk.BUTTON_CLICK");
        intent.putExtra("extra_int_type", dialogType);
        intent.putExtra("extra_int_btn_pos", btnId);
        intent.putExtra("extra_int_reason", reason);
        intent.putExtra("extra_string_pkg_name", PackageConfig.getInstance().getPackageName());
        intent.putExtra("extra_string_current_pkg",
                EnvironmentChecker.getInstance().getCurrentPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.log(TAG, "sendBtnClickBroadcast:" + dialogType, btnId, reason,
                PackageConfig.getInstance().getPackageName(),
                EnvironmentChecker.getInstance().getCurrentPackageName());
        // Falls back to the local callback when the broadcast could not be sent.
        if (!AppInfo.getInstance().sendBroadcast(intent)) {
            notifyCallback(btnId, reason, activity);
        }
    }


    @Override
    public void show() {


        titleText = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameTitle"));
        rightButton = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameRight"));
        leftButton = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameLeft"));
        TextView hintFirstText = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameHintFirst"));
        TextView hintSecondTex = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameHintSecond"));
        TextView hintThirdText = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameHintThird"));
        TextView hintFourthText = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameHintFourth"));
        contentText = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameContent"));
        detailText = activity.findViewById(ResourceUtils.getId(activity, "tvRealNameDetail"));
        dividerLine = activity.findViewById(ResourceUtils.getId(activity, "viewLineVer"));
        warnLayout = activity.findViewById(ResourceUtils.getId(activity, "layoutWarn"));
        dialogFrame = activity.findViewById(ResourceUtils.getId(activity, "flRealNameLayout"));
        contentLayout = activity.findViewById(ResourceUtils.getId(activity, "llRealNameContent"));
        hintLayout = activity.findViewById(ResourceUtils.getId(activity, "llRealNameHint"));
        promptIcon = activity.findViewById(ResourceUtils.getId(activity, "ivPrompt"));

        warnLayout.setLayoutParams(new FrameLayout.LayoutParams(calcDialogWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialogFrame.setBackground(DrawableUtils.createRoundBackground(OrientationUtils.dp2px(activity, 14.0F), Color.WHITE));
        setupContent();

    }

    protected void handleButtonClick(int pos, int reason) {
        if (EnvironmentChecker.getInstance().isEnabled()) {
            sendButtonClickBroadcast(pos, reason);
        } else {
            notifyCallback(pos, reason, activity);
        }
    }

    protected void setDetailText(int visible, String prefix, String specifiedText, int highlightColor) {

        detailText.setVisibility(visible);
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(specifiedText)) {
            detailText.setText(DrawableUtils.createClickableText(ResourceUtils.getString(activity, prefix), ResourceUtils.getString(activity, specifiedText), new DrawableUtils.ClickableSpanListener() {
                @Override
                public void onClick(View widget) {
                    MpgWebActivity.start(activity, "http://webcdn.example/app/userAgreement/certification.html", ResourceUtils.getString(activity, "mpg_real_name_notice"));
                    handleButtonClick(3, 0);
                }
            }));
            detailText.setMovementMethod(LinkMovementMethod.getInstance());

        }
        detailText.setHighlightColor(highlightColor);

    }

    protected void notifyCallback(int pos, int reason, Activity activity) {
        DialogManager.getInstance().notifyCallback(dialogType, pos, reason, activity);
    }

    protected void setTexts(String title, String right, String left, int visibility, int lineVisibility) {

        if (!TextUtils.isEmpty(title)) {
            contentText.setText(ResourceUtils.getString(activity, title));
        }
        if (!TextUtils.isEmpty(right)) {
            rightButton.setText(ResourceUtils.getString(activity, right));
        }
        if (!TextUtils.isEmpty(left)) {
            leftButton.setText(ResourceUtils.getString(activity, left));
        }

        leftButton.setVisibility(visibility);
        dividerLine.setVisibility(lineVisibility);
    }

    protected void finishActivity() {
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.finishAndRemoveTask();
            } else {
                activity.finish();
            }
        }
    }
}
