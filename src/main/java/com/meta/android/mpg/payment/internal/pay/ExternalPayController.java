/*
 * Takes a payment through three steps: a dialog lets the player pick one of two pay types, the
 * game's PayCallback places an order for that type, and the provider registered under the order's
 * channel name completes it. Each step runs inside the previous step's callback, so after pay
 * returns nothing more happens until a button is clicked and the order succeeds. Pay events are
 * reported when the provider starts and when it ends, and the outcome reaches the game through
 * callback.onError with 0 on success. The class keeps no state besides constants, so one shared
 * instance serves every call.
 */
package com.meta.android.mpg.payment.internal.pay;

import android.app.Activity;
import android.view.View;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.callback.MapCallback;
import com.meta.android.mpg.mix.callback.PayCallback;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.mix.pay.PayEventReporter;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.pay2.PayProviderRegistry;
import com.meta.android.mpg.mix.util.Logger;

/**
 * 外部环境支付：玩家选择支付宝或微信，下单后由订单渠道对应的支付方式支付
 */
public class ExternalPayController {

    private static final String TAG = "ExternalPay";

    /**
     * 下单的支付方式，也是订单返回的渠道
     */
    static final int PAY_TYPE_ALIPAY = 1;
    static final int PAY_TYPE_WECHAT = 2;

    private ExternalPayController() {
    }

    /**
     * Created on the first call through the holder class.
     */
    public static ExternalPayController getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final ExternalPayController INSTANCE = new ExternalPayController();
    }

    /**
     * 订单渠道 -> PayProviderRegistry 的名字
     */
    static String getChannelName(int channel) {
        // Example: getChannelName(2) returns "wxpay"; an unknown channel such as 7 becomes "7",
        // which is then used as the registry key as it is.
        switch (channel) {
            case PAY_TYPE_ALIPAY:
                return "alipay";
            case PAY_TYPE_WECHAT:
                return "wxpay";
            default:
                return String.valueOf(channel);
        }
    }

    /**
     * Only shows the dialog and returns; everything after runs from the button clicks.
     */
    public void pay(final Activity activity, final String productName, final String productCode,
                    final int productCount, final int price, final PayCallback callback) {
        // Ids of the dialog's two buttons, looked up by resource name through ResourceHelper.
        int leftId = ResourceHelper.getViewId(activity, "tv_left");
        int rightId = ResourceHelper.getViewId(activity, "tv_right");
        // The dialog is built not cancelable; the only handlers attached are the two button
        // clicks, each ordering with its own pay type.
        SimpleDialog dialog = SimpleDialog.builder(activity)
                .setContent("请选择支付方式")
                .setCancelable(false)
                .build();
        dialog.setText(leftId, "支付宝")
                .setOnClickListener(leftId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOrder(activity, productName, productCode, productCount, price, PAY_TYPE_ALIPAY, callback);
                    }
                })
                .setText(rightId, "微信")
                .setOnClickListener(rightId, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestOrder(activity, productName, productCode, productCount, price, PAY_TYPE_WECHAT, callback);
                    }
                })
                .showIn(activity.getFragmentManager());
    }

    private void requestOrder(final Activity activity, String productName, String productCode, int productCount,
                              final int price, int payType, final PayCallback callback) {
        // Only onSuccess is overridden, so the flow goes on only once an order comes back.
        callback.requestOrder(productName, productCode, productCount, price, payType, null, new MapCallback() {
            @Override
            public void onSuccess(final PayResult payResult) {
                // The provider is chosen by the channel the order returned, not by the button
                // pressed; both map through getChannelName.
                final String channel = getChannelName(payResult.channel);
                // Price as text, e.g. 600 becomes "600", shared by every pay event of this order.
                final String priceText = String.valueOf(price);
                Logger.debug(TAG, "order", payResult.orderCode, channel);
                // The start event is sent before the provider runs, so each order reports start,
                // then success or fail.
                PayEventReporter.reportPay(channel, payResult.orderCode, priceText, null);
                // The provider's result comes back through the separate pay2 PayCallback type.
                PayProviderRegistry.get(channel).pay(activity, payResult, new com.meta.android.mpg.mix.pay2.PayCallback() {
                    @Override
                    public void onResult(boolean success, int code, String message) {
                        // Success reaches the game as onError(0, message); a failure passes the
                        // provider's code and message on unchanged.
                        if (success) {
                            PayEventReporter.reportPaySuccess(channel, payResult.orderCode, priceText, null);
                            callback.onError(0, message);
                        } else {
                            PayEventReporter.reportPayFail(channel, payResult.orderCode, priceText, null, code, message);
                            callback.onError(code, message);
                        }
                    }
                });
            }
        });
    }
}
