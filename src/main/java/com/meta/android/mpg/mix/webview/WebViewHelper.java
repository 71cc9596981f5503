/*
 * Groups static WebView chores: settings to apply before loading, calling page JavaScript, pairing
 * lifecycle pause and resume, and tearing a view down.
 */
package com.meta.android.mpg.mix.webview;

import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.json.JSONObject;

public final class WebViewHelper {

    private WebViewHelper() {
    }

    public static void setup(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
    }

    // 调用页面里的 JS 函数，参数按 JS 字符串传入
    public static void callJs(WebView webView, String function, String... args) {
        // Example: callJs(w, "onPay", "ok", "a\"b") evaluates onPay("ok","a\"b"); with no args it
        // runs onPay(). JSONObject.quote adds the quotes and escapes each argument.
        StringBuilder script = new StringBuilder(function).append('(');
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            script.append(JSONObject.quote(args[i]));
        }
        script.append(')');
        // A null callback discards the script's return value.
        webView.evaluateJavascript(script.toString(), null);
    }

    public static void onResume(WebView webView) {
        webView.onResume();
        webView.resumeTimers();
    }

    public static void onPause(WebView webView) {
        webView.onPause();
        // pauseTimers pauses JavaScript timers for every WebView in the process, not only this
        // one, so it must be paired with onResume.
        webView.pauseTimers();
    }

    public static void release(WebView webView) {
        // Detached from its parent before destroy, which expects a view no longer in the
        // hierarchy.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        webView.stopLoading();
        webView.destroy();
    }
}
