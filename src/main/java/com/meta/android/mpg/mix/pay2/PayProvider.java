package com.meta.android.mpg.mix.pay2;

import android.app.Activity;

import com.meta.android.mpg.mix.model.PayInfo;

public interface PayProvider {

    void stop();

    void pay(Activity activity, PayInfo payInfo, PayCallback payCallback);
}
