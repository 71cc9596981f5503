/*
 * Hands a payment to another app by broadcast and waits for it to call payBack with the outcome.
 * pay places the order. handOver stores the callback and order details on the shared instance and
 * sends the ACTION_PAY broadcast. answer reports the pay event, then delivers the result once and
 * clears the stored callback. Results run on the attached activity's UI thread; without a live
 * attached activity they run on the thread that called payBack or handOver. Only one payment is
 * held: a second handOver overwrites the first one's callback and order fields.
 */
package com.meta.android.mpg.payment.internal.pay;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.meta.android.mpg.mix.bridge.AppInfo;
import com.meta.android.mpg.mix.callback.MapCallback;
import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.mix.pay.PayEventReporter;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Meta 应用内支付：下单后把订单交给 Meta 应用支付，结果由 payBack 回传
 */
public class InMetaAppPayController {

    private static final String TAG = "InMetaAppPay";

    /**
     * 交给 Meta 应用的支付广播
     */
    public static final String ACTION_PAY = "com.meta.android.mpg.action.PAY";

    /**
     * Weak, so the singleton does not keep a finished activity alive; once cleared, answer calls
     * back directly.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set by handOver and taken by answer; null means nothing is waiting, so late or repeated
     * results are dropped.
     */
    private PayCallback pendingCallback;
    private String orderCode;
    private String channel;
    private String price;

    private InMetaAppPayController() {
    }

    public static InMetaAppPayController getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final InMetaAppPayController INSTANCE = new InMetaAppPayController();
    }

    public void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public void pay(final Activity activity, String productName, String productCode, int productCount,
                    final int price, final PayCallback callback) {
        // The order is always requested with PAY_TYPE_ALIPAY; the channel used afterwards is
        // whatever the order returns.
        callback.requestOrder(productName, productCode, productCount, price, ExternalPayController.PAY_TYPE_ALIPAY,
                null, new MapCallback() {
                    @Override
                    public void onSuccess(PayResult payResult) {
                        handOver(activity, payResult, price, callback);
                    }
                });
    }

    private void handOver(Activity activity, PayResult payResult, int price, PayCallback callback) {
        // All four fields are set before the broadcast, so answer can report this order's event.
        this.pendingCallback = callback;
        this.orderCode = payResult.orderCode;
        this.channel = ExternalPayController.getChannelName(payResult.channel);
        this.price = String.valueOf(price);
        PayEventReporter.reportPay(channel, orderCode, this.price, null);

        Intent intent = new Intent(ACTION_PAY);
        intent.putExtra("packageName", activity.getPackageName());
        intent.putExtra("orderCode", orderCode);
        // The whole PayResult goes as Gson JSON in payInfo, beside the game's package name and the
        // order code.
        intent.putExtra("payInfo", new Gson().toJson(payResult));
        Logger.debug(TAG, "sendBroadcast", orderCode);
        // If the broadcast cannot be sent, the payment fails at once with code 8 and the game is
        // notified.
        if (!AppInfo.getClient().sendBroadcast(intent)) {
            answer(false, true, 8, "支付失败");
        }
    }

    /**
     * Meta 应用回传支付结果，json: {"code": int, "message": String}
     */
    public void payBack(boolean success, boolean notifyResult, String payResultJson) {
        // Defaults kept when the JSON cannot be parsed: 0 with the success text, or 8 with the
        // failure text.
        int code = success ? 0 : 8;
        String message = success ? "支付成功" : "支付失败";
        try {
            JSONObject json = new JSONObject(payResultJson);
            // On success the code stays 0 whatever the JSON says; the message comes from the JSON
            // when present. Example: success false with {"code":3} gives code 3 and the default
            // failure text.
            code = success ? 0 : json.optInt("code", code);
            message = json.optString("message", message);
        } catch (JSONException e) {
            Logger.error(TAG, "payBack", e.toString());
        }
        answer(success, notifyResult, code, message);
    }

    private void answer(boolean success, boolean notifyResult, final int code, final String message) {
        // Taken and cleared first, so a duplicate payBack finds null and returns.
        final PayCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback == null) {
            return;
        }
        if (success) {
            PayEventReporter.reportPaySuccess(channel, orderCode, price, null);
        } else {
            PayEventReporter.reportPayFail(channel, orderCode, price, null, code, message);
        }
        // With notifyResult false, the event is still reported but the game hears nothing.
        if (!notifyResult) {
            return;
        }
        Activity activity = activityRef != null ? activityRef.get() : null;
        if (activity == null) {
            callback.onError(code, message);
            return;
        }
        // 回到游戏的主线程通知结果
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, message);
            }
        });
    }
}
