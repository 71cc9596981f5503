/*
 * Singleton entry point for order calls: queryOrder and takeOrder forward straight to an
 * OrderRequest, while generateSign adapts the JSON callback into a ResultCallback. The instance is
 * built lazily on the first getInstance through the holder class, which the JVM initializes once.
 */
package com.meta.android.mpg.mix.order;

import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.response.ResponseResult;
import com.meta.android.mpg.mix.response.ResultCallback;

import java.util.Map;

public class OrderApi {

    /**
     * One OrderRequest is shared by all calls; it keeps no per-request state.
     */
    private OrderRequest request = new OrderRequest();

    private OrderApi() {
    }

    public static OrderApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final OrderApi INSTANCE = new OrderApi();
    }


    public void queryOrder(String orderSkuDetailCode, ResultCallback<Boolean> callback) {
        request.queryOrder(orderSkuDetailCode, callback);
    }

    public void generateSign(Map<String, Object> params, final ResultCallback<Map<String, String>> callback) {
        request.generateSign(params, new JsonCallback<ResponseResult<Map<String, String>>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(ResponseResult<Map<String, String>> responseResult) {
                if (callback != null) {
                    // Unwraps ResponseResult: a successful result delivers only its data,
                    // otherwise its code and message go to onError; a null callback drops both
                    // outcomes.
                    if (responseResult.isSuccess()) {
                        callback.onSuccess(responseResult.data);
                    } else {
                        callback.onError(responseResult.code, responseResult.message);
                    }
                }
            }
        });
    }

    public void takeOrder(Map<String, Object> params, ResultCallback<PayResult> callback) {
        request.takeOrder(params, callback);
    }
}
