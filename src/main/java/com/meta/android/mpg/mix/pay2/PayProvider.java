/*
 * Contract for a payment channel: start a payment with a callback, or stop.
 */
package com.meta.android.mpg.mix.pay2;

import android.app.Activity;

import com.meta.android.mpg.mix.pay.PayResult;

public interface PayProvider {

    void stop();

    void pay(Activity activity, PayResult payInfo, PayCallback payCallback);
}
