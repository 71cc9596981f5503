/*
 * Entry point for payments: pay validates PayInfo, lazily picks a payment route and hands it a
 * PayCallbackImpl that links the route back to the caller's PayResultCallback. When the route asks
 * for an order, the callback builds request parameters from the user session, the SDK app id and
 * PayInfo and submits them through OrderApi. A requesting flag drops repeat requests until the
 * order call answers or an error arrives. payBack forwards the result JSON, after DataHasher.hash,
 * to the same cached route.
 */
package com.meta.android.mpg.mix.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.meta.android.mpg.mix.callback.MapCallback;
import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.order.OrderApi;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.DataHasher;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.payment.callback.PayResultCallback;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private static volatile PayManager instance;

    /**
     * Created on the first pay and reused after that; it stays null until then, so a payBack
     * before any pay does nothing.
     */
    private PayApi payApi;

    private PayManager() {
    }

    /**
     * Defaults to the external route and swaps in the in-app route only when the environment
     * facade is ready; either way the route is wrapped in InitGuardPayApi. The check runs once,
     * because the result is cached in payApi.
     */
    private static PayApi createPayApi() {
        PayApi api = new ExternalPayApiImpl();
        api = InitGuardPayApi.wrap(api);
        if (EnvironmentChecker.getFacade().isReady()) {
            api = new InMetaAppPayApi();
            api = InitGuardPayApi.wrap(api);
        }
        return api;
    }

    /**
     * 校验参数，返回缺失的字段名，全部有效时返回空串
     */
    private String validate(PayInfo payInfo) {
        // Checks run in this order and the first failure wins: an empty productCode together with
        // price 0 returns "productCode", and a price of 0 alone returns "price".
        if (TextUtils.isEmpty(payInfo.getProductCode())) {
            return "productCode";
        }
        if (TextUtils.isEmpty(payInfo.getCpOrderId())) {
            return "cpOrderId";
        }
        if (payInfo.getPrice() <= 0) {
            return "price";
        }
        if (TextUtils.isEmpty(payInfo.getProductName())) {
            return "productName";
        }
        return "";
    }

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void pay(Activity activity, PayInfo payInfo, final PayResultCallback callback) {
        String validateResult = validate(payInfo);
        if (!TextUtils.isEmpty(validateResult)) {
            // A failure reports code 8 with the field name, e.g. "cpOrderId is empty"; a
            // non-positive price also reads "price is empty".
            callback.onPayResult(8, validateResult + " is empty");
            return;
        }

        if (payApi == null) {
            payApi = createPayApi();
        }
        // Each payment gets a new PayCallbackImpl, so the requesting flag is never shared between
        // payments.
        payApi.pay(activity, payInfo, new PayCallbackImpl(this, payInfo, callback));
    }

    public void payBack(boolean success, boolean notifyResult, String payResultJson) {
        if (payApi != null) {
            payApi.payBack(success, notifyResult, DataHasher.hash(payResultJson));
        }
    }

    static class PayCallbackImpl implements PayCallback {

        final PayInfo payInfo;
        final PayResultCallback resultCallback;
        /**
         * True while an order request is in flight; reset on success or on any error.
         */
        boolean requesting = false;

        PayCallbackImpl(PayManager payManager, PayInfo payInfo, PayResultCallback resultCallback) {
            this.payInfo = payInfo;
            this.resultCallback = resultCallback;
        }

        @Override
        public void onError(int code, String msg) {
            if (resultCallback != null) {
                resultCallback.onPayResult(code, msg);
            }
            requesting = false;
        }

        @Override
        public void requestOrder(final String productName,
                                 final String productCode,
                                 int productCount,
                                 int payAmount,
                                 int payType,
                                 String voucherId,
                                 final MapCallback callback) {

            /*
              请求中再次请求，拒绝
             */
            if (requesting) {
                return;
            }

            // Set before the request is sent, so a second call arriving in the meantime returns at
            // once without calling any callback.
            requesting = true;

            Map<String, Object> requestParams = new HashMap<>();
            requestParams.put("appKey", MixSdk.getInstance().getAppId());
            requestParams.put("cpUid", UserSession.getInstance().getUid());
            requestParams.put("cpSid", UserSession.getInstance().getSid());
            requestParams.put("productName", productName);
            requestParams.put("productCode", productCode);
            // Numeric values are sent as strings, e.g. a productCount of 2 becomes "2".
            requestParams.put("productCount", String.valueOf(productCount));
            requestParams.put("payAmount", String.valueOf(payAmount));
            requestParams.put("payType", String.valueOf(payType));
            requestParams.put("cpOrderId", payInfo.getCpOrderId());
            requestParams.put("voucherId", voucherId);
            requestParams.put("cpExtra", payInfo.getCpExtra());

            OrderApi.getInstance().takeOrder(requestParams, new MapResultCallback(this, callback));
        }

        class MapResultCallback implements ResultCallback<PayResult> {

            final PayCallbackImpl payCallback;
            final MapCallback mapCallback;

            MapResultCallback(PayCallbackImpl payCallback, MapCallback mapCallback) {
                this.payCallback = payCallback;
                this.mapCallback = mapCallback;
            }

            @Override
            public void onError(int code, String msg) {
                // Order failures always reach the caller as code 8 with the order call's message,
                // whatever code that call gave.
                payCallback.onError(8, msg);
                payCallback.requesting = false;
            }

            @Override
            public void onSuccess(PayResult data) {
                Logger.info("fill-map", data);
                mapCallback.onSuccess(data);
                payCallback.requesting = false;
            }
        }
    }

}
