/*
 * One-method listener that receives a payment's final code and message.
 */
package com.meta.android.mpg.payment.callback;

/**
 * 支付结果回调，code 0 为支付成功
 */
public interface PayResultCallback {

    void onPayResult(int code, String msg);
}
