/*
 * Static helpers that send three analytics events for a payment (started, failed and succeeded)
 * through EventBuilderFactory, each carrying the same type, order id, price and voucher id fields.
 */
package com.meta.android.mpg.mix.pay;

import com.meta.android.mpg.mix.analytics.EventBuilderFactory;

/**
 * 支付事件上报
 */
public class PayEventReporter {

    public static void reportPay(String type, String orderId, String price, String voucherId) {
        EventBuilderFactory.create("event_intermodal_sdk_pay")
                .put("pay_type", type)
                .put("pay_order_id", orderId)
                .put("pay_price", price)
                .put("pay_voucher_id", voucherId)
                .send();
    }

    /**
     * Adds err_code, boxed as an Integer, and err_msg to the shared fields; the failure event is
     * the only one that carries them.
     */
    public static void reportPayFail(String type, String orderId, String price, String voucherId, int errCode, String errMsg) {
        EventBuilderFactory.create("event_intermodal_sdk_pay_fail")
                .put("pay_type", type)
                .put("pay_order_id", orderId)
                .put("pay_price", price)
                .put("pay_voucher_id", voucherId)
                .put("err_code", Integer.valueOf(errCode))
                .put("err_msg", errMsg)
                .send();
    }

    /**
     * Same fields as reportPay, sent under the success event name.
     */
    public static void reportPaySuccess(String type, String orderId, String price, String voucherId) {
        EventBuilderFactory.create("event_intermodal_sdk_pay_success")
                .put("pay_type", type)
                .put("pay_order_id", orderId)
                .put("pay_price", price)
                .put("pay_voucher_id", voucherId)
                .send();
    }
}
