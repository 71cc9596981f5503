/*
 * Payment flow callback: requestOrder passes the order details and expects a reply through the
 * given MapCallback.
 */
package com.meta.android.mpg.mix.callback;

/**
 * 支付流程回调：下单，以及回传结果（code 0 为支付成功）
 */
public interface PayCallback {

    void onError(int code, String msg);

    void requestOrder(String productName, String productCode, int productCount, int payAmount,
                      int payType, String voucherId, MapCallback callback);
}
