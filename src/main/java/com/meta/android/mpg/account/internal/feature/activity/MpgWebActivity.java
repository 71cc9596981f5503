/*
 * Shows a web page in its own activity. start packs the URL and title into the intent, and
 * onCreate reads them back under the same private keys, sets the title and loads the URL with
 * JavaScript enabled. Links open inside the same WebView. The back key first walks the WebView's
 * history and closes the activity only once no history is left, while the back button closes it at
 * once. The WebView is destroyed along with the activity.
 */
package com.meta.android.mpg.account.internal.feature.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;

/**
 * 展示网页（实名须知等）
 */
public class MpgWebActivity extends Activity {
    private static final String KEY_URL = "EXTRA_URL";
    private static final String KEY_TITLE = "EXTRA_TITLE";

    private WebView webView;

    /**
     * A null context returns silently. A non-activity context, such as the application, has no
     * task to start into, so FLAG_ACTIVITY_NEW_TASK is added; from an activity, the page joins
     * that activity's task.
     */
    public static void start(Context context, String url, String title) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, MpgWebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ids are looked up by name at runtime, so these names must match the layout exactly; a
        // misspelled name finds no resource and resolves to 0.
        setContentView(ResourceHelper.getLayoutId(this, "mpg_account_activity_web"));
        ImageButton ibBack = findViewById(ResourceHelper.getViewId(this, "ibBack"));
        TextView tvTitle = findViewById(ResourceHelper.getViewId(this, "tvTitle"));
        webView = findViewById(ResourceHelper.getViewId(this, "webView"));

        tvTitle.setText(getIntent().getStringExtra(KEY_TITLE));
        ibBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内跳转留在当前 WebView
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
