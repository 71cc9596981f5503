// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (the SDK is not served); compiled in its place.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * A test sets the next answer (resultStatus, memo); otherwise the answer is unpaid (6001).
     */
    public static synchronized void setNextResult(String resultStatus, String memo) {
        nextResult = new HashMap<>();
        nextResult.put("resultStatus", resultStatus);
        nextResult.put("memo", memo);
    }

    private static synchronized Map<String, String> takeNextResult() {
        Map<String, String> result = nextResult;
        nextResult = null;
        return result;
    }

    /**
     * Unlike Alipay's payV2, no payment page opens, and showLoading is ignored.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = takeNextResult();
        if (result == null) {
            result = new HashMap<>();
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", orderInfo);
        return result;
    }
}
