/*
 * Fallback provider whose stop and pay do nothing, so the given callback is never invoked.
 */
package com.meta.android.mpg.mix.pay2;

import android.app.Activity;

import com.meta.android.mpg.mix.pay.PayResult;

class NoOpPayProvider implements PayProvider {

    @Override
    public void stop() {

    }

    @Override
    public void pay(Activity activity, PayResult payInfo, PayCallback payCallback) {

    }
}
