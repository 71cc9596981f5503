package com.meta.android.mpg.mix.pay2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleLogger;
import com.meta.android.mpg.mix.lifecycle.ActivityTracker;
import com.meta.android.mpg.mix.order.OrderApi;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.util.Logger;

import java.util.HashMap;
import java.util.Map;

class WxPayProvider implements PayProvider {

    private static final String TAG = "gsgaf";

    private PayCallback callback;
    private WebView webView;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts the delayed re-queries made so far; startPay and stopPolling reset it to zero.
     */
    private int pollCount;
    private String orderId;

    private WxPayProvider() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void startPay(final Activity activity, String url, final String referer, String orderId) {
        this.orderId = orderId;
        pollCount = 0;

        webView = new WebView(activity);
        Logger.debug(TAG, "startPay", url, referer, orderId);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");

        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The API 21+ overload delegates to the string version, so both paths share the
                // same handling.
                return shouldOverrideUrlLoading(view, request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.debug(TAG, url);
                // 必须跳转到微信界面
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    activity.startActivity(intent);
                    // 监听从支付页面回来，查询订单
                    ActivityTracker.getInstance().addCallback(activityCallback);
                    return true;
                }

                // Every other navigation is loaded by hand so each request carries the same
                // Referer header as the first load.
                Map<String, String> extraHeaders = new HashMap<>(1);
                extraHeaders.put("Referer", referer);
                view.loadUrl(url, extraHeaders);
                return true;
            }
        });

        Map<String, String> extraHeaders = new HashMap<>(1);
        extraHeaders.put("Referer", referer);
        webView.loadUrl(url, extraHeaders);
    }

    /**
     * Fires on the next resumed activity, queries the order once and unregisters itself, so only
     * the first return triggers a query.
     */
    private final ActivityLifecycleLogger activityCallback = new ActivityLifecycleLogger() {
        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            Logger.debug(TAG, "come back");
            queryOrder();

            ActivityTracker.getInstance().removeCallback(activityCallback);
        }
    };

    private void queryOrder() {
        Logger.info("执行订单查询操作_" + pollCount);
        OrderApi.getInstance().queryOrder(orderId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                if (isSuccess) {
                    if (callback != null) {
                        callback.onResult(isSuccess, 0, "支付成功");
                    }

                    stopPolling();
                } else {
                    startPolling();
                }

            }

            @Override
            public void onError(int code, String msg) {
                // A query error reports failure with code 8 and ends the cycle, since no further
                // poll is scheduled.
                if (callback != null) {
                    callback.onResult(false, 8, msg);
                }
            }
        });
    }

    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // 轮询上限3次
            Logger.info("执行轮询——" + pollCount);
            // Trace with every query unpaid: the first query after return posts a poll at 0 ms.
            // Polls then run with pollCount 0, 1 and 2, each incrementing it and querying, and the
            // next post comes at 400, 800, then 1200 ms. The run that sees 3 reports code 8,
            // making four queries in all.
            if (pollCount >= 3) {
                if (callback != null) {
                    callback.onResult(false, 8, "支付失败或支付中");
                }
                stopPolling();
                return;
            }
            pollCount++;

            // 查询订单
            queryOrder();
        }
    };

    private void stopPolling() {
        pollCount = 0;
        handler.removeCallbacks(pollRunnable);
    }

    public static WxPayProvider getInstance() {
        return WxPayHolder.instance;
    }

    private static class WxPayHolder {
        @SuppressLint("StaticFieldLeak")
        private static final WxPayProvider instance = new WxPayProvider();
    }

    private void startPolling() {
        // The delay grows by 400 ms per completed poll: 0, 400, 800, 1200.
        int interval = 400 * pollCount;
        Logger.info("开始轮询次数--" + pollCount + "," + interval);
        handler.postDelayed(pollRunnable, interval);
    }

    @Override
    public void stop() {
        // Only a pending poll is removed; a query already sent still delivers its result.
        stopPolling();
    }

    @Override
    public void pay(Activity activity, PayResult payInfo, PayCallback payCallback) {
        this.callback = payCallback;
        PayResult.WxPayInfo wxPayInfo = payInfo.wxPayInfo;
        startPay(activity, wxPayInfo.payUrl, wxPayInfo.refer, payInfo.orderCode);
    }

}
