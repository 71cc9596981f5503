/*
 * Activity that hosts the account dialogs. Static show helpers put a dialog type and message into
 * an intent, start this activity and register the caller's callback in DialogManager. onCreate
 * inflates the shared dialog layout, and handleIntent turns the type into the matching BaseDialog
 * subclass. That subclass's show() binds views from the layout, so the layout must be set before
 * any dialog is built. Results come back later through DialogManager.
 */
package com.meta.android.mpg.account.internal.feature.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.util.Logger;

public class MpgDialogActivity extends Activity {

    private static final String TAG = MpgDialogActivity.class.getSimpleName();

    /**
     * Type 4. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity. The
     * callback replaces whatever callback an earlier dialog registered.
     */
    public static void showRealNameHint(Context context, String message, DialogCallback callback) {
        if (context != null) {
            Intent intent = new Intent(context, MpgDialogActivity.class);
            intent.putExtra("extra_int_type", 4);
            intent.putExtra("extra_string_message", message);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            DialogManager.getInstance().setCallback(callback);
        }
    }

    /**
     * Type 22. Null button texts become empty strings, which setTexts treats as keeping the
     * layout's own label.
     */
    public static void showTwoButtonDialog(Context context, String message,
                                           String leftButtonText, String rightButtonText,
                                           DialogCallback callback) {
        if (context != null) {
            Intent intent = new Intent(context, MpgDialogActivity.class);
            intent.putExtra("extra_int_type", 22);
            intent.putExtra("extra_string_message", message);
            intent.putExtra("extra_left_btn_text", leftButtonText == null ? "" : leftButtonText);
            intent.putExtra("extra_right_btn_text", rightButtonText == null ? "" : rightButtonText);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            DialogManager.getInstance().setCallback(callback);
        }
    }

    /**
     * Type 12, otherwise built the same way as showRealNameHint.
     */
    public static void showYouthTip(Context context, String message, DialogCallback callback) {
        if (context != null) {
            Intent intent = new Intent(context, MpgDialogActivity.class);
            intent.putExtra("extra_int_type", 12);
            intent.putExtra("extra_string_message", message);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            DialogManager.getInstance().setCallback(callback);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before handleIntent, because every dialog's show() finds
        // its views in this layout.
        setContentView(ResourceHelper.getLayoutId(this, "mpg_account_activity_dialog"));
        Intent intent = getIntent();
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        DialogView dialog = null;
        // None of the show helpers put extra_int_reason, so reason is 0 for the dialogs they
        // start; a missing type also reads as 0 and falls to the default branch.
        int type = intent.getIntExtra("extra_int_type", 0);
        int reason = intent.getIntExtra("extra_int_reason", 0);
        String message = intent.getStringExtra("extra_string_message");
        String leftText = intent.getStringExtra("extra_left_btn_text");
        String rightText = intent.getStringExtra("extra_right_btn_text");
        // Types 4, 11, 12 and 22 map to dialogs; any other value closes the activity with nothing
        // shown.
        switch (type) {
            case 4:
                Logger.log(TAG, "showRealNameHint");
                dialog = new RealNameHintDialog(this, reason, message);
                break;
            case 11:
                dialog = new NotLoginDialog(this, reason);
                break;
            case 12:
                dialog = new YouthTipDialog(this, reason, message);
                break;
            case 22:
                dialog = new ConfirmDialog(this, reason, message, leftText, rightText);
                break;
            default:
                Logger.log(TAG, "do nothing");
                finish();
                break;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }


    @Override
    public void onBackPressed() {
        // Back press is ignored so the dialog has to be answered.
    }


}
