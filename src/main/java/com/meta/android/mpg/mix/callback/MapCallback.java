/*
 * Hands back the PayResult once an order has been placed.
 */
package com.meta.android.mpg.mix.callback;

import com.meta.android.mpg.mix.pay.PayResult;

/**
 * 下单结果
 */
public interface MapCallback {

    void onSuccess(PayResult payResult);
}
