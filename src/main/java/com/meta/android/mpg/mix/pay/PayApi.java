/*
 * Contract shared by the payment routes: start a payment for an activity, and pass a payment
 * result back.
 */
package com.meta.android.mpg.mix.pay;

import android.app.Activity;

import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.payment.model.PayInfo;

public interface PayApi {

    /**
     * 支付
     */
    void pay(Activity activity, PayInfo payInfo, PayCallback callback);

    /**
     * 支付结果回传
     */
    void payBack(boolean success, boolean notifyResult, String payResultJson);
}
