/*
 * Payment route for use inside the host app, backed by the InMetaAppPayController singleton: pay
 * attaches the activity and then starts the payment, and payBack forwards results to the same
 * controller.
 */
package com.meta.android.mpg.mix.pay;

import android.app.Activity;

import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.payment.internal.pay.InMetaAppPayController;
import com.meta.android.mpg.payment.model.PayInfo;

/**
 * 应用内支付实现。
 */
final class InMetaAppPayApi implements PayApi {

    private final static String TAG = "gafsgg";

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallback callback) {
        Logger.debug(TAG, "pay", activity, payInfo, callback);
        // Attach runs on every call and before pay, so the controller holds the current activity
        // when the payment starts.
        InMetaAppPayController.getInstance().attach(activity);
        InMetaAppPayController.getInstance().pay(
                activity,
                payInfo.getProductName(),
                payInfo.getProductCode(),
                payInfo.getProductCount(),
                payInfo.getPrice(),
                callback);
    }

    @Override
    public void payBack(boolean success, boolean notifyResult, String payResultJson) {
        InMetaAppPayController.getInstance().payBack(success, notifyResult, payResultJson);
        Logger.debug(TAG, "payBack");
    }

}
