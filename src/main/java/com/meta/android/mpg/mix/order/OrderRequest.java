/*
 * Issues the order HTTP calls as form POSTs through HttpClient and turns each ResponseResult reply
 * into ResultCallback calls. The endpoint URLs are resolved through ApiUrl once, when the class is
 * initialized, and reused for every request.
 */
package com.meta.android.mpg.mix.order;

import com.meta.android.mpg.mix.http.HttpClient;
import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.request.ApiUrl;
import com.meta.android.mpg.mix.response.ResponseResult;
import com.meta.android.mpg.mix.response.ResultCallback;

import java.util.HashMap;
import java.util.Map;

public class OrderRequest {
    private static final String GENERATE_SIGN_PATH = ApiUrl.getUrl("order/v1/compat/generate/sign");
    private static final String TAKE_ORDER_PATH = ApiUrl.getUrl("combine/order/v1/compat/takeorder");
    private static final String QUERY_ORDER_PATH = ApiUrl.getUrl("combine/order/v1/compat/queryorder");

    static {
        // the cancel order url is resolved but never kept
        ApiUrl.getUrl("combine/order/v1/compat/cancelorder");
    }


    /**
     * Sends the code under the orderCode form field; HttpClient.init must have run before this is
     * called.
     */
    public void queryOrder(String orderSkuDetailCode, ResultCallback<Boolean> callback) {
        Map<String, Object> map = new HashMap<>();
        map.put("orderCode", orderSkuDetailCode);
        HttpClient.getInstance().post(QUERY_ORDER_PATH, map, new JsonCallback<ResponseResult<Boolean>>() {
            @Override
            public void onFailure(int code, String msg) {
                // Transport and parse failures from HttpClient arrive here with their codes, such
                // as 555, 566 or 477.
                if (callback != null) {
                    callback.onError(code, msg);
                }
            }

            @Override
            public void onSuccess(ResponseResult<Boolean> response) {
                if (callback != null) {
                    callback.onSuccess(response.data);
                }
            }
        });
    }

    /**
     * The params are form-encoded as given; null params send an empty body.
     */
    public void takeOrder(Map<String, Object> params, ResultCallback<PayResult> callback) {
        HttpClient.getInstance().post(TAKE_ORDER_PATH, params, new JsonCallback<ResponseResult<PayResult>>() {
            @Override
            public void onFailure(int errCode, String errMsg) {
                if (callback != null) callback.onError(errCode, errMsg);
            }

            @Override
            public void onSuccess(ResponseResult<PayResult> result) {
                if (callback != null) {
                    if (result.isSuccess()) {
                        callback.onSuccess(result.data);
                    } else {
                        // A non-success result reuses this callback's onFailure, so server codes
                        // and messages reach the caller through the same onError path as transport
                        // failures.
                        onFailure(result.code, result.message);
                    }
                }
            }
        });
    }

    public void generateSign(Map<String, Object> params, JsonCallback<ResponseResult<Map<String, String>>> callback) {
        // An empty header map, so only registry headers and the form Content-Type are sent; the
        // JsonCallback goes to HttpClient unchanged, leaving success checks to the caller.
        HashMap headers = new HashMap();
        HttpClient.getInstance().post(GENERATE_SIGN_PATH, headers, params, callback);
    }

}
