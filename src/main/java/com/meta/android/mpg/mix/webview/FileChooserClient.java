/*
 * Answers a page's file-input request by launching the chooser intent from the fragment and
 * holding the page's callback until the matching result arrives. onShowFileChooser stores the
 * callback; onActivityResult delivers at most one Uri and clears it. In the shown code
 * onActivityResult is the only place a successful pick is answered, so the fragment has to forward
 * its results there.
 */
package com.meta.android.mpg.mix.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meta.android.mpg.mix.util.Logger;

/**
 * 处理页面里的文件选择：交给系统的选择页，结果在 onActivityResult 里回给页面
 */
public class FileChooserClient extends WebChromeClient {

    public static final int REQUEST_CODE_FILE_CHOOSER = 0x1001;

    private final Fragment fragment;
    private final WebView webView;
    /**
     * Callback of the request in progress; null when none is pending, so each callback is answered
     * once.
     */
    private ValueCallback<Uri[]> filePathCallback;

    public FileChooserClient(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        // A newer request replaces an unanswered one, which first gets null so that page is not
        // left waiting.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = callback;
        try {
            fragment.startActivityForResult(params.createIntent(), REQUEST_CODE_FILE_CHOOSER);
        } catch (ActivityNotFoundException e) {
            Logger.error("FileChooserClient", "no file chooser", e);
            filePathCallback = null;
            callback.onReceiveValue(null);
        }
        // True tells WebView this client answers the callback, which every path here does.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || filePathCallback == null) {
            return;
        }
        Logger.debug("FileChooserClient", "file chosen", webView.getUrl());
        // Only data.getData() is read: a non-OK result or missing data gives null, and a pick
        // gives a one-element array.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
        filePathCallback = null;
    }
}
