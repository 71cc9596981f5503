/*
 * Shared base for the dialogs that an activity hosts. show() binds the views of the activity's
 * already inflated layout into protected fields, sizes the card and gives it rounded corners, then
 * calls the subclass's setupContent() to fill in texts and click listeners. Button results go
 * through notifyCallback to the DialogManager singleton, tagged with this dialog's type and
 * reason. The detail link instead goes through handleButtonClick, which prefers a broadcast when
 * the environment facade reports ready. finishActivity closes the hosting activity after a choice.
 */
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
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.util.DrawableUtils;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.OrientationUtils;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.bridge.AppInfo;
import com.meta.android.mpg.mix.bridge.EnvironmentChecker;

abstract class BaseDialog implements DialogView {
    protected final Activity activity;
    /**
     * Passed through unchanged in every callback and broadcast; MpgDialogActivity reads it from
     * the intent, and it defaults to 0 there.
     */
    protected int reason;
    /**
     * Numeric kind fixed by each subclass constructor (4, 11, 12 or 22); it is the type reported
     * to DialogManager and put into the click broadcast.
     */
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

    /**
     * Stores only the inputs; no view is touched until show(), so the view fields stay null until
     * then.
     */
    public BaseDialog(Activity activity, int type, int reason) {
        this.activity = activity;
        this.dialogType = type;
        this.reason = reason;
    }


    /**
     * Called at the end of show(), after every view field is bound, so implementations can use the
     * fields directly; it is where texts are set and button listeners attached.
     */
    protected abstract void setupContent();


    /**
     * Caps the card at 280dp but never more than 80% of the screen width. Example: at density 2.0
     * on a 1080px-wide screen, 560px against 864px gives 560px; on a 600px-wide screen the 480px
     * limit wins.
     */
    private int calcDialogWidth() {
        return Math.min(OrientationUtils.dp2px(activity, 280.0F),
                (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.8F));
    }


    /**
     * Packs the dialog type, button position, reason and two package names into a broadcast
     * intent, so the click is reported through the client's broadcast rather than the local
     * DialogManager callback; the same values are logged first.
     */
    private void sendButtonClickBroadcast(int btnId, int reason) {
        Intent intent = new Intent("com.meta.sdk.BUTTON_CLICK");
        intent.putExtra("extra_int_type", dialogType);
        intent.putExtra("extra_int_btn_pos", btnId);
        intent.putExtra("extra_int_reason", reason);
        intent.putExtra("extra_string_pkg_name", MixSdk.getInstance().getPackageName());
        intent.putExtra("extra_string_current_pkg",
                EnvironmentChecker.getFacade().getChannelPackage());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Logger.log(TAG, "sendBtnClickBroadcast:" + dialogType, btnId, reason,
                MixSdk.getInstance().getPackageName(),
                EnvironmentChecker.getFacade().getChannelPackage());
        // Falls back to the local callback when the broadcast could not be sent.
        if (!AppInfo.getClient().sendBroadcast(intent)) {
            notifyCallback(btnId, reason, activity);
        }
    }


    @Override
    public void show() {


        // Every view is looked up in the activity's current content view, so setContentView must
        // already have run; warnLayout and dialogFrame are dereferenced right after, so their ids
        // must exist in that layout.
        titleText = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameTitle"));
        rightButton = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameRight"));
        leftButton = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameLeft"));
        TextView hintFirstText = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameHintFirst"));
        TextView hintSecondTex = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameHintSecond"));
        TextView hintThirdText = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameHintThird"));
        TextView hintFourthText = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameHintFourth"));
        contentText = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameContent"));
        detailText = activity.findViewById(ResourceHelper.getViewId(activity, "tvRealNameDetail"));
        dividerLine = activity.findViewById(ResourceHelper.getViewId(activity, "viewLineVer"));
        warnLayout = activity.findViewById(ResourceHelper.getViewId(activity, "layoutWarn"));
        dialogFrame = activity.findViewById(ResourceHelper.getViewId(activity, "flRealNameLayout"));
        contentLayout = activity.findViewById(ResourceHelper.getViewId(activity, "llRealNameContent"));
        hintLayout = activity.findViewById(ResourceHelper.getViewId(activity, "llRealNameHint"));
        promptIcon = activity.findViewById(ResourceHelper.getViewId(activity, "ivPrompt"));

        // Width comes from calcDialogWidth; height wraps the content.
        warnLayout.setLayoutParams(new FrameLayout.LayoutParams(calcDialogWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // The white background with 14dp rounded corners is drawn in code rather than taken from
        // the layout.
        dialogFrame.setBackground(DrawableUtils.createRoundBackground(OrientationUtils.dp2px(activity, 14.0F), Color.WHITE));
        // Runs last so the subclass sees every bound field and the already sized card.
        setupContent();

    }

    /**
     * Routes a click. When the environment facade is ready, the click goes out as a broadcast,
     * which itself falls back to the callback if sending fails. Otherwise the DialogManager
     * callback is invoked directly, so exactly one path reports each click.
     */
    protected void handleButtonClick(int pos, int reason) {
        if (EnvironmentChecker.getFacade().isReady()) {
            sendButtonClickBroadcast(pos, reason);
        } else {
            notifyCallback(pos, reason, activity);
        }
    }

    /**
     * prefix and specifiedText are resource names. Only when both are non-empty does detailText
     * get a clickable span; a tap on it opens a web page in MpgWebActivity titled by the
     * mpg_real_name_notice string and reports position 3 with reason 0 through handleButtonClick.
     * Visibility and highlight colour are applied either way, so View.GONE with empty names just
     * hides the line.
     */
    protected void setDetailText(int visible, String prefix, String specifiedText, int highlightColor) {

        detailText.setVisibility(visible);
        if (!TextUtils.isEmpty(prefix) && !TextUtils.isEmpty(specifiedText)) {
            detailText.setText(DrawableUtils.createClickableText(ResourceHelper.getString(activity, prefix), ResourceHelper.getString(activity, specifiedText), new DrawableUtils.ClickableSpanListener() {
                @Override
                public void onClick(View widget) {
                    MpgWebActivity.start(activity, "http://webcdn.example/app/userAgreement/certification.html", ResourceHelper.getString(activity, "mpg_real_name_notice"));
                    handleButtonClick(3, 0);
                }
            }));
            // LinkMovementMethod is what lets the span receive taps; without it the text would
            // render but not respond.
            detailText.setMovementMethod(LinkMovementMethod.getInstance());

        }
        // Applied in both branches; callers that hide the line pass Color.TRANSPARENT.
        detailText.setHighlightColor(highlightColor);

    }

    /**
     * Forwards to the shared DialogManager, adding this dialog's type in front of the position and
     * reason.
     */
    protected void notifyCallback(int pos, int reason, Activity activity) {
        DialogManager.getInstance().notifyCallback(dialogType, pos, reason, activity);
    }

    /**
     * title, right and left are resource names resolved through ResourceHelper. An empty name
     * leaves the view's current text untouched, which lets subclasses keep layout text or write a
     * raw message into contentText afterwards. title goes to contentText, not titleText.
     * visibility applies to the left button and lineVisibility to the divider view.
     */
    protected void setTexts(String title, String right, String left, int visibility, int lineVisibility) {

        if (!TextUtils.isEmpty(title)) {
            contentText.setText(ResourceHelper.getString(activity, title));
        }
        if (!TextUtils.isEmpty(right)) {
            rightButton.setText(ResourceHelper.getString(activity, right));
        }
        if (!TextUtils.isEmpty(left)) {
            leftButton.setText(ResourceHelper.getString(activity, left));
        }

        leftButton.setVisibility(visibility);
        dividerLine.setVisibility(lineVisibility);
    }

    /**
     * On API 21 and later, finishAndRemoveTask also removes the task from recents; older versions
     * can only finish the activity.
     */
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
