/*
 * Collects a real name and ID card number, checks them locally, submits them through
 * RealNameManager and hands the outcome back to whoever opened the screen. The static start
 * methods pick a mode (add, or view stored info) and park the caller's listener in a static field
 * that the instance reads later. onCreate reads the mode, builds the views, then refresh() lays
 * out the UI for that mode and, in view mode, fills the fields from RealNameRepository. In view
 * mode the main button first switches to an editable save mode, and a later submit routes the
 * result to resultListener. In add mode the result goes to the shared callback instead.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.feature.activity.MpgWebActivity;
import com.meta.android.mpg.account.model.RealNameAuthFrom;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.dialog.BaseDialogFragment;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.callback.RealNameFlowCallback;
import com.meta.android.mpg.mix.listener.ResultListener;
import com.meta.android.mpg.mix.repository.RealNameRepository;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.SpanUtils;
import com.meta.android.mpg.mix.util.ToastUtils;

public class RealNameActivity extends Activity {
    private static final String TAG = RealNameActivity.class.getSimpleName();
    /**
     * Intent extra keys; they are read back in readIntent.
     */
    private static final String KEY_TYPE = "EXTRA_KEY_TYPE";
    private static final String KEY_FROM = "EXTRA_FROM";
    /**
     * Screen modes. TYPE_ADD is the default, TYPE_GET is set by start(Context, ResultListener),
     * and TYPE_VIEW is reached only through clearInputs from TYPE_GET.
     */
    private static final int TYPE_ADD = 1;
    private static final int TYPE_GET = 2;
    private static final int TYPE_VIEW = 3;
    private ImageButton ibBack;
    private TextView tvStartCertification;
    private EditText etRealName;
    private EditText etIdNumber;
    private TextView tvWhatIs;
    private TextView tvNeedKnowledge;
    private LinearLayout llParentAgree;

    /**
     * Static, so it is shared by every instance and replaced on each start call that takes this
     * callback type. The back button, the success dialog and handleResult read it.
     */
    private static RealNameAuthenticationCallback callback;
    /**
     * Set only by start(Context, ResultListener) and invoked only on a successful submit in
     * handleSubmitResult.
     */
    private static ResultListener resultListener;

    /**
     * Set from the intent, then changed at runtime by clearInputs. Button text, input focus, data
     * loading and result routing all branch on it.
     */
    private int type;
    /**
     * Only affects the title when type is TYPE_ADD.
     */
    private int from;

    private void initViews() {
        // View ids are resolved by resource name at runtime through ResourceHelper rather than
        // through generated R ids.
        ibBack = findViewById(ResourceHelper.getViewId(this, "ibBack"));
        tvWhatIs = findViewById(ResourceHelper.getViewId(this, "tvIdentifyWhatIs"));
        tvNeedKnowledge = findViewById(ResourceHelper.getViewId(this, "tvIdentifyNeedKnowledge"));
        tvStartCertification = findViewById(ResourceHelper.getViewId(this, "tvStartIdentifyCertification"));
        etRealName = findViewById(ResourceHelper.getViewId(this, "etIdentifyRealName"));
        etIdNumber = findViewById(ResourceHelper.getViewId(this, "etIdentifyNumber"));
        llParentAgree = findViewById(ResourceHelper.getViewId(this, "ll_parent_agree"));

        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing reports code 10 before finishing, so the caller can tell the user left
                // without authenticating.
                if (callback != null) {
                    callback.realNameAuthenticationResult(new RealNameResult(10, "real name close"));
                }
                finish();
            }
        });

        tvWhatIs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "https://webcdn.help.example/app/explain/certificationsteps/index.html";
                MpgWebActivity.start(RealNameActivity.this, url, ResourceHelper.getString(RealNameActivity.this,"mpg_id_explain"));
            }
        });

        tvNeedKnowledge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = "http://webcdn.portal.example/app/userAgreement/certification.html";
                MpgWebActivity.start(RealNameActivity.this, url, ResourceHelper.getString(RealNameActivity.this,"mpg_real_name_notice"));
            }
        });

        tvStartCertification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button serves two roles: in view mode it unlocks editing, otherwise it
                // validates and submits.
                if (type == TYPE_GET) {
                    IntermodalEvents.reportRealNameEditBtnClick();
                    clearInputs();
                } else {
                    submit();
                }
            }
        });

        etRealName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the button enabled only while both fields hold non-blank text. The same
                // watcher is on both fields.
                updateButtonState();
            }
        });
        etIdNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateButtonState();
            }
        });
    }

    /**
     * Like the two-argument overload, but also records the caller's source code, which
     * getTitleText maps to a title through RealNameAuthFrom.
     */
    public static void start(Context context, int from, RealNameAuthenticationCallback callback) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_ADD);
        intent.putExtra(KEY_FROM, from);
        // A non-Activity context has no task to join, so Android requires FLAG_ACTIVITY_NEW_TASK
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        RealNameActivity.callback = callback;
    }

    /**
     * 打开实名认证界面
     */
    public static void start(Context context, RealNameAuthenticationCallback callback) {
        // No KEY_FROM extra is set, so readIntent falls back to RealNameAuthFrom.OTHER.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_ADD);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        RealNameActivity.callback = callback;
    }

    /**
     * 打开实名认证界面，认证成功后结束流程
     */
    public static void startWithFlowCallback(Context context, final RealNameFlowCallback flowCallback) {
        start(context, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult result) {
                // Only a success reaches flowCallback. Close (code 10) and failure results are
                // dropped here.
                if (result != null && result.isSuccess() && flowCallback != null) {
                    flowCallback.onComplete();
                }
            }
        });
    }

    /**
     * 展示具体信息
     */
    public static void start(Context context, ResultListener callback) {
        // Opens in view mode. It sets resultListener and leaves the static callback unchanged.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra(KEY_TYPE, TYPE_GET);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        resultListener = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before initViews and refresh, because updateViews, getButtonText and
        // loadAuthInfo all branch on type.
        readIntent();

        setContentView(ResourceHelper.getLayoutId(this, "mpg_account_activity_real_name"));
        initViews();
        refresh();

        // The reported name comes from getTitleText, so it depends on the type and from values
        // just read.
        IntermodalEvents.reportRealNameDialogShow(getTitleText());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-reads the mode and redraws when the activity is reused for a new start request.
        readIntent();

        refresh();
    }

    private void readIntent() {
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_ADD);
        from = getIntent().getIntExtra(KEY_FROM, RealNameAuthFrom.OTHER.getFrom());
    }

    private void refresh() {
        // Views are laid out for the mode first; the asynchronous query then fills the fields when
        // it returns.
        updateViews();
        loadAuthInfo();
    }

    private void updateViews() {
        // The agreement row is hidden while showing stored info and shown for the add and save
        // modes.
        llParentAgree.setVisibility(type == TYPE_GET ? View.GONE : View.VISIBLE);
        updateButtonState();
        tvStartCertification.setText(ResourceHelper.getString(this, getButtonText()));
        if (type == TYPE_GET) {
            // Only focusability is toggled, so the stored values stay visible but cannot be
            // edited.
            setInputEnabled(false);
        } else {
            setInputEnabled(true);
        }
    }

    /**
     * 清除输入框数据，准备重新输入
     */
    private void clearInputs() {
        // Switching to TYPE_VIEW makes the button submit and re-enables focus. Emptying the fields
        // fires the watchers, which disable the button until both are filled again.
        type = TYPE_VIEW;
        etIdNumber.setText("");
        etRealName.setText("");
        updateViews();
    }

    private String getButtonText() {
        // Returns a resource name: TYPE_GET gives "mpg_edit_card_no", TYPE_VIEW gives "mpg_save",
        // and TYPE_ADD or any other value gives "mpg_real_name_start".
        return type == TYPE_GET ? "mpg_edit_card_no" : type == TYPE_VIEW ? "mpg_save" : "mpg_real_name_start";
    }

    private void loadAuthInfo() {
        // Only view mode loads existing data; the add and save modes start empty.
        if (type == TYPE_GET) {
            new RealNameRepository().queryInfo(new ResultCallback<RealNameResult.AuthInfo>() {
                @Override
                public void onSuccess(RealNameResult.AuthInfo data) {
                    if (data != null) {
                        // Checked again because the user may already have tapped edit (type is now
                        // TYPE_VIEW) before the query returns; without it the cleared fields would
                        // be refilled.
                        if (type == TYPE_GET) {
                            etRealName.setText(data.getRealName());
                            etIdNumber.setText(data.getCardNo());
                        }
                    }
                }

                @Override
                public void onError(int errorCode, String errorMsg) {
                    Toast.makeText(RealNameActivity.this, "", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private String getTitleText() {
        // Only TYPE_ADD uses the source description. TYPE_GET and TYPE_VIEW both get the same
        // fixed title.
        String title = type == TYPE_ADD ? RealNameAuthFrom.getRightEnumType(from).getDesc() : "查看实名信息";
        return title;
    }

    private boolean isSuccessCode(int code) {
        // Success here means return code 200 exactly. reportResult uses result.isSuccess()
        // instead.
        return code == 200;
    }

    private void setInputEnabled(boolean enabled) {
        etIdNumber.setFocusable(enabled);
        etIdNumber.setFocusableInTouchMode(enabled);
        etRealName.setFocusable(enabled);
        etRealName.setFocusableInTouchMode(enabled);
    }

    /**
     * 校验实名数据
     */
    private void verify(String cardNo, String realName) {
        // The card number is passed before the name, matching submitRealName's parameter order.
        RealNameManager.getInstance().submitRealName(cardNo, realName, new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult authenticationResult) {
                // Analytics are sent first, labelled with the current title.
                reportResult(authenticationResult);

                // Routes on the mode at reply time: add mode gets the dialog and callback
                // handling, and save mode finishes and notifies resultListener.
                if (type == TYPE_ADD) {
                    handleResult(authenticationResult);
                } else {
                    handleSubmitResult(authenticationResult);
                }
            }
        });
    }

    private void reportResult(RealNameResult result) {
        String dialogName = getTitleText();
        if (result.isSuccess()) {
            IntermodalEvents.reportRealNameAuthenticationSuccess(dialogName);
        } else {
            IntermodalEvents.reportRealNameAuthenticationFail(result.getReturnMsg(), dialogName);
        }
    }

    private void submit() {
        // Both values are trimmed, so surrounding spaces do not count toward the length limits
        // below.
        String realName = etRealName.getText().toString().trim();
        String cardNo = etIdNumber.getText().toString().trim();
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(cardNo)) {
            ToastUtils.show(RealNameActivity.this, ResourceHelper.getString(this, "mpg_error_name_no_input"));
            return;
        }
        // Names of 2 to 15 characters pass. "A" (1) or a 16-character name is rejected with a
        // toast and nothing is sent.
        if (realName.length() < 2 || realName.length() > 15) {
            ToastUtils.show(RealNameActivity.this, ResourceHelper.getString(this, "mpg_error_name_too_short"));
            return;
        }
        // Card numbers of 15 to 18 characters pass, so 15, 17 and 18 are all accepted while 14 or
        // 19 are rejected.
        if (cardNo.length() < 15 || cardNo.length() > 18) {
            ToastUtils.show(RealNameActivity.this, ResourceHelper.getString(this, "mpg_error_no_too_short"));
            return;
        }

        verify(cardNo, realName);
    }

    private void updateButtonState() {
        String realName = etRealName.getText().toString().trim();
        String cardNo = etIdNumber.getText().toString().trim();
        // Only emptiness is checked here; the length rules are enforced in submit.
        boolean enabled = !TextUtils.isEmpty(realName) && !TextUtils.isEmpty(cardNo);
        tvStartCertification.setEnabled(enabled);
    }

    private void showSuccessDialog(RealNameResult result) {
        // Two-line message with the second line tinted grey.
        Spannable spannable = new SpanUtils.Builder()
                .append(ResourceHelper.getString(this, "mpg_auth_success")+"\n")
                .append(ResourceHelper.getString(this, "mpg_already_auth")).setColor("#AAAAAA")
                .build();
        SimpleDialog.builder(this)
                .setIconImage("icon_dialog_success")
                .setContent(spannable)
                .setCancelable(false)
                .setMatchWidth(false)
                .setRightButton(ResourceHelper.getString(this, "mpg_make_sure"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            // The caller receives the original server result, not a rebuilt one.
                            callback.realNameAuthenticationResult(result);
                        }
                        finish();
                    }
                })
                .build()
                .setCallback(new BaseDialogFragment.Callback() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Any dismissal also ends the activity.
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
     * Shows the localized failure text followed by the server's message on a new line.
     */
    private void showFailDialog(String errorMsg) {
        SimpleDialog.builder(this)
                .setIconImage("rc_ic_warning")
                .setContent(ResourceHelper.getString(this, "mpg_real_name_auth_failed") + "\n" + errorMsg)
                .setRightButton(null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                })
                .build()
                .showIn(getFragmentManager());
    }

    private void handleSubmitResult(RealNameResult authenticationResult) {
        if (authenticationResult != null) {
            // Uses the 200 code check rather than isSuccess.
            if (isSuccessCode(authenticationResult.getReturnCode())) {
                // Finishes first, then notifies the listener.
                finish();

                resultListener.onSuccess();
            } else {
                showFailDialog(authenticationResult.getReturnMsg());
            }
        }
    }

    private void handleResult(RealNameResult authenticationResult) {
        if (authenticationResult != null) {
            Logger.debug(TAG, authenticationResult.getReturnCode(), authenticationResult.getReturnMsg());
            if (isSuccessCode(authenticationResult.getReturnCode())) {
                showSuccessDialog(authenticationResult);
            } else {
                String returnMsg = authenticationResult.getReturnMsg();
                // Falls back to a generic message when the server sent none, so the toast is never
                // blank.
                String errorMsg = TextUtils.isEmpty(returnMsg) ? ResourceHelper.getString(this, "mpg_auth_failed") : returnMsg;
                ToastUtils.show(RealNameActivity.this, errorMsg);
                if (callback != null) {
                    // Failures are reported as code 9 carrying the raw server message, even when
                    // that message was empty.
                    callback.realNameAuthenticationResult(new RealNameResult(9, authenticationResult.getReturnMsg()));
                }
            }
        } else {
            // A null reply is reported as code 6.
            callback.realNameAuthenticationResult(new RealNameResult(6, "result is null or blank"));
        }
    }
}
