/*
 * Handles a WebView download by sending its URL to an activity that can view it, started from the
 * context AppContext provides.
 */
package com.meta.android.mpg.mix.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.Logger;

/**
 * 页面里的下载交给浏览器
 */
public class DownloadHandler implements DownloadListener {

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK is needed when the context used for startActivity is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            AppContext.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no activity for the URL, the download is only logged and the page is not told.
            Logger.error("DownloadHandler", "no browser for " + url, e);
        }
    }
}
