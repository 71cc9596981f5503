/*
 * Runs an Alipay payment for the order string carried in PayResult. pay stores the callback, runs
 * PayTask.payV2 on a new thread and posts the result map to a main-looper handler. The handler
 * turns the map into a success flag, an integer code and a memo for the stored callback, then
 * clears that callback.
 */
package com.meta.android.mpg.mix.pay2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.util.Logger;

import java.util.Map;

final class AlipayProvider implements PayProvider {

    private PayCallback callback;

    private AlipayProvider() {

    }

    public static AlipayProvider getInstance() {
        return AlipayHolder.instance;
    }

    private static class AlipayHolder {
        private static final AlipayProvider instance = new AlipayProvider();
    }

    @Override
    public void stop() {

    }

    @Override
    public void pay(Activity activity, PayResult payInfo, PayCallback payCallback) {
        this.callback = payCallback;
        pay(activity, payInfo.aliPayInfo.aliPayParam);
    }


    /**
     * The new thread keeps payV2 off the caller's thread, and the result comes back to the main
     * thread through mainHandler tagged SDK_PAY_FLAG.
     */
    void pay(final Activity activity, final String orderInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mainHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static final int SDK_PAY_FLAG = 1;
    @SuppressLint("HandlerLeak")
    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Anything other than a result map is dropped without a callback.
                    if (!(msg.obj instanceof Map)) {
                        break;
                    }
                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    Logger.debug(new Object[]{"alipay result: " + map});
                    String memo = map.get("memo");
                    String resultCode = map.get("resultStatus");

                    if (callback != null) {
                        // The payment counts as a success only when resultStatus is exactly
                        // "9000"; for example, "6001" gives onResult(false, 6001, memo).
                        boolean isSuccess = TextUtils.equals(resultCode, "9000");
                        int code = Integer.parseInt(resultCode);
                        callback.onResult(isSuccess, code, memo);
                        // Clearing the callback gives each pay call at most one result; later
                        // messages are logged but not delivered.
                        callback = null;
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

}
