/*
 * Runs a payment-context real-name form shown in a resizable dialog-style window. It applies the
 * same local name and card-number checks as the main form and submits through RealNameManager.
 * Unlike RealNameActivity, no caller listener is involved: the outcome is shown only as a success
 * dialog that closes the screen, or as a failure toast that keeps it open. The window width is
 * recomputed for the current orientation on creation and again on each configuration change.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.feature.activity.MpgWebActivity;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.dialog.BaseDialogFragment;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.OrientationUtils;
import com.meta.android.mpg.mix.util.SpanUtils;
import com.meta.android.mpg.mix.util.ToastUtils;

public class RealNamePayActivity extends Activity {
    private static final String TAG = RealNamePayActivity.class.getSimpleName();

    private ImageButton ibBack;
    private TextView tvNoticeLink;

    private TextView tvStartCertification;
    private EditText etRealName;
    private EditText etIdNumber;

    /**
     * Takes no callback or extras, so a caller learns nothing of the outcome from this screen.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RealNamePayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getLayoutId(this, "mpg_account_activity_real_name_pay"));

        // Runs after setContentView so the window's layout params are applied to the inflated
        // dialog.
        adjustWindowSize();

        bindViews();

        IntermodalEvents.reportPayRealNameDialogShow();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info("onConfigurationChanged", "config=" + newConfig.orientation);

        // Resizes again because the width rule depends on orientation.
        adjustWindowSize();
    }

    private void showSuccessDialog(final RealNameResult result) {
        Spannable spannable = new SpanUtils.Builder()
                .append(ResourceHelper.getString(this, "mpg_auth_success") + "\n")
                .append(ResourceHelper.getString(this, "mpg_already_auth")).setColor("#AAAAAA")
                .build();
        SimpleDialog.builder(this)
                .setIconImage("icon_dialog_success")
                .setContent(spannable)
                .setCancelable(false)
                .setMatchWidth(false)
                .setRightButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming only finishes; there is no listener to notify here.
                        finish();
                    }
                })
                .build()
                .setCallback(new BaseDialogFragment.Callback() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }

                    @Override
                    public void onPaused() {

                    }

                    @Override
                    public void onResumed() {

                    }

                    @Override
                    public void onViewCreated(View view, BaseDialogFragment dialogFragment) {

                    }

                    @Override
                    public void onViewDestroyed() {

                    }
                })
                .showIn(getFragmentManager());
    }

    /**
     * Takes the name first but passes the card number first to submitRealName.
     */
    private void verify(String realName, String cardNo) {
        RealNameManager.getInstance().submitRealName(cardNo, realName, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult authenticationResult) {
                // A null reply is ignored, with no toast or analytics.
                if (authenticationResult != null) {
                    Logger.debug(TAG, authenticationResult.getReturnCode(), authenticationResult.getReturnMsg());
                    // Codes 200 and 500 both count as success here, whereas RealNameActivity
                    // treats only 200 as success.
                    if (authenticationResult.getReturnCode() == 200 || authenticationResult.getReturnCode() == 500) {
                        // A fixed dialog name is used as the analytics label for both outcomes.
                        IntermodalEvents.reportRealNameAuthenticationSuccess("支付环境实名认证弹窗");
                        showSuccessDialog(authenticationResult);
                    } else {
                        IntermodalEvents.reportRealNameAuthenticationFail(authenticationResult.getReturnMsg(),"支付环境实名认证弹窗");
                        // Always shows the generic failure text; the server message goes only to
                        // analytics.
                        ToastUtils.show(RealNamePayActivity.this, ResourceHelper.getString(RealNamePayActivity.this, "mpg_auth_failed"));
                    }
                }
            }
        });
    }

    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Index 0 is used as the width and index 1 as the height.
        int width = OrientationUtils.getScreenSize(this)[0];
        int height = OrientationUtils.getScreenSize(this)[1];
        boolean isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Portrait uses 90% of the width, for example 1080 px gives 972 px. Landscape uses the
        // height value as the width, which keeps the dialog from stretching across the wide side.
        params.width = isLandscape ? height : (int) (width * 0.9f);
        // Height follows the content.
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
    }

    private void bindViews() {
        ibBack = findViewById(ResourceHelper.getViewId(this, "ibBack"));
        tvNoticeLink = findViewById(ResourceHelper.getViewId(this, "tvIdentifyNeedKnowledge"));
        tvStartCertification = findViewById(ResourceHelper.getViewId(this, "tvStartIdentifyCertification"));
        etRealName = findViewById(ResourceHelper.getViewId(this, "etIdentifyRealName"));
        etIdNumber = findViewById(ResourceHelper.getViewId(this, "etIdentifyNumber"));

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvNoticeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://webcdn.portal.example/app/userAgreement/certification.html";
                MpgWebActivity.start(RealNamePayActivity.this, url, ResourceHelper.getString(RealNamePayActivity.this, "mpg_real_name_notice"));
            }
        });
        tvStartCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same trimming and limits as RealNameActivity.submit: names of 2 to 15 characters
                // and card numbers of 15 to 18 characters, with a toast on the first failed check.
                String realName = etRealName.getText().toString().trim();
                String cardNo = etIdNumber.getText().toString().trim();
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(cardNo)) {
                    ToastUtils.show(RealNamePayActivity.this, ResourceHelper.getString(RealNamePayActivity.this, "mpg_error_name_no_input"));
                    return;
                }
                if (realName.length() < 2 || realName.length() > 15) {
                    ToastUtils.show(RealNamePayActivity.this, ResourceHelper.getString(RealNamePayActivity.this, "mpg_error_name_too_short"));
                    return;
                }
                if (cardNo.length() < 15 || cardNo.length() > 18) {
                    ToastUtils.show(RealNamePayActivity.this, ResourceHelper.getString(RealNamePayActivity.this, "mpg_error_no_too_short"));
                    return;
                }

                // Reached only after all three checks pass.
                verify(realName, cardNo);
            }
        });
    }
}
