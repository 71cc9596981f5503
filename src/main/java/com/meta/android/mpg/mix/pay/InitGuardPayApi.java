/*
 * Decorator that blocks payments until the SDK initializer reports that it is initialized, and
 * otherwise passes pay and payBack through to the wrapped PayApi.
 */
package com.meta.android.mpg.mix.pay;

import android.app.Activity;

import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.mix.initializer.SdkInitializerFactory;
import com.meta.android.mpg.payment.model.PayInfo;

/**
 * 初始化守卫
 */
class InitGuardPayApi implements PayApi {

    private PayApi payApi;

    private InitGuardPayApi(PayApi payApi) {
        this.payApi = payApi;
    }

    public static PayApi wrap(PayApi payApi) {
        return new InitGuardPayApi(payApi);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo, PayCallback payCallback) {
        // Checked on every call rather than once at wrap time; a failure reports code 6 with
        // "initialization fail", or nothing at all when no callback is given.
        if (!SdkInitializerFactory.getInitializer().isInitialized()) {
            if (payCallback != null) {
                payCallback.onError(6, "initialization fail");
            }
            return;
        }
        if (payApi != null) {
            payApi.pay(activity, payInfo, payCallback);
        }
    }

    @Override
    public void payBack(boolean success, boolean notifyResult, String payResultJson) {
        // payBack does not depend on initialization.
        if (payApi != null) {
            payApi.payBack(success, notifyResult, payResultJson);
        }
    }
}
