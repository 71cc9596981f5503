/*
 * Payment route for use outside the host app: pay hands the product name, code, count and price
 * from PayInfo, plus the caller's callback, to the ExternalPayController singleton.
 */
package com.meta.android.mpg.mix.pay;

import android.app.Activity;

import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.payment.internal.pay.ExternalPayController;
import com.meta.android.mpg.payment.model.PayInfo;

/**
 * 外部环境支付实现。
 */
final class ExternalPayApiImpl implements PayApi {

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallback callback) {
        Logger.debug("ExternalPayApiImpl pay", activity, payInfo, callback);
        ExternalPayController.getInstance().pay(
                activity,
                payInfo.getProductName(),
                payInfo.getProductCode(),
                payInfo.getProductCount(),
                payInfo.getPrice(),
                callback);
    }

    /**
     * Left empty, so any payment result passed back on this route is dropped.
     */
    @Override
    public void payBack(boolean success, boolean notifyResult, String payResultJson) {

    }
}
