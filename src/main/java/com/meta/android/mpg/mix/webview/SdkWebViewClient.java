/*
 * Relays page start, page finish and the four-argument error callback from WebView to one
 * PageListener, after the default handling, passing only the URL each time.
 */
package com.meta.android.mpg.mix.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把页面的开始、完成、出错转给 PageListener
 */
public class SdkWebViewClient extends WebViewClient {

    private final PageListener listener;

    public SdkWebViewClient(PageListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The base handling runs before the listener, the same order in all three overrides.
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted2(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished2(url);
    }

    // 主页面加载出错（新版 onReceivedError 对主页面会回调这里）
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        listener.onReceivedError2(failingUrl);
    }

    /**
     * Implemented by the page owner; each method receives the URL involved, which on error is the
     * failing one.
     */
    public interface PageListener {

        void onPageStarted2(String url);

        void onPageFinished2(String url);

        void onReceivedError2(String failingUrl);
    }
}
