/*
 * Robolectric tests of OrderApi and HttpClient against the stub server, after sign-in and SDK
 * init. Answer adapts both ResultCallback and JsonCallback replies into one recorder that the test
 * blocks on with await. await also checks that the reply arrived on the main thread. The tests
 * cover a take/query/sign order round trip and how the common parameters and the caller's own
 * parameters reach the server. They also cover the error codes for an unreachable host, HTTP
 * errors, empty or non-JSON bodies and orders the server refuses. The stub's test/raw path answers
 * with the status and body passed in as parameters.
 */
package com.meta.android.mpg.mix.order;

import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;

import com.meta.android.mpg.mix.http.HttpClient;
import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.pay.PayResult;
import com.meta.android.mpg.mix.request.ApiUrl;
import com.meta.android.mpg.mix.response.ResponseResult;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrderApiTest {

    private StubServer server;

    // one answer: data, or code and message; and whether it came on the main thread
    static class Answer<T> implements ResultCallback<T> {
        /**
         * volatile so that the polling in await sees the write made in finish.
         */
        volatile boolean done;
        boolean onMain;
        T data;
        int code;
        String msg;

        @Override
        public void onError(int code, String msg) {
            this.code = code;
            this.msg = msg;
            finish();
        }

        @Override
        public void onSuccess(T data) {
            this.data = data;
            finish();
        }

        /**
         * onMain is written before the volatile done, so a reader that sees done == true also sees
         * the onMain value.
         */
        private void finish() {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            done = true;
        }

        /**
         * Returns this for chaining; it fails the test if no reply arrives within waitFor's limit,
         * or if the reply came off the main thread.
         */
        Answer<T> await() {
            assertTrue(waitFor(() -> done));
            assertTrue(onMain);
            return this;
        }

        /**
         * The cast is unchecked and only valid on an Answer<Map<String, Object>>. Each failure or
         * success is forwarded, with the ResponseResult wrapper dropped and only its data kept.
         */
        JsonCallback<ResponseResult<Map<String, Object>>> json() {
            final Answer<Map<String, Object>> answer = (Answer<Map<String, Object>>) this;
            return new JsonCallback<ResponseResult<Map<String, Object>>>() {
                @Override
                public void onFailure(int code, String msg) {
                    answer.onError(code, msg);
                }

                @Override
                public void onSuccess(ResponseResult<Map<String, Object>> result) {
                    answer.onSuccess(result.data);
                }
            };
        }
    }

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
        SdkTestHelper.signIn("u1");
        // Order calls need an initialised SDK, so init must succeed before any test.
        assertTrue(SdkTestHelper.initSdk(Robolectric.buildActivity(Activity.class).setup().get()).success);
    }

    /**
     * The kv array holds key/value pairs: index i is the key and i + 1 is its value, e.g. i = 0
     * puts appKey -> GAME_ID. All values are strings, including payAmount "600".
     */
    private Map<String, Object> order(String payType) {
        Map<String, Object> params = new HashMap<>();
        String[] kv = {"appKey", SdkTestHelper.GAME_ID, "productCode", "gem-60", "productName", "60 宝石",
                "payAmount", "600", "payType", payType, "cpOrderId", "cp-1"};
        for (int i = 0; i < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        return params;
    }

    @Test
    public void orderRoundTrip() {
        Answer<PayResult> taken = new Answer<>();
        OrderApi.getInstance().takeOrder(order("1"), taken);
        PayResult payResult = taken.await().data;
        // payType "1" gives channel 1, and the alipay parameter string embeds the new order code.
        assertEquals(1, payResult.channel);
        assertTrue(payResult.aliPayInfo.aliPayParam.contains(payResult.orderCode));

        Answer<Boolean> unpaid = new Answer<>();
        OrderApi.getInstance().queryOrder(payResult.orderCode, unpaid);
        // A new order reads as unpaid until the stub marks it paid.
        assertFalse(unpaid.await().data);
        server.markPaid(payResult.orderCode);
        Answer<Boolean> paid = new Answer<>();
        OrderApi.getInstance().queryOrder(payResult.orderCode, paid);
        assertTrue(paid.await().data);

        Answer<Map<String, String>> sign = new Answer<>();
        OrderApi.getInstance().generateSign(order("2"), sign);
        // The sign is checked only for its form: 32 lowercase hex characters.
        assertTrue(sign.await().data.get("sign").matches("[0-9a-f]{32}"));
    }

    @Test
    public void headersBodiesAndQueryReachTheServer() {
        String query = ApiUrl.getUrl("realname/v1/query");
        Answer<Map<String, Object>> common = new Answer<>();
        // With null params the client still sends the common ones, so the server echoes the
        // signed-in uuid u1.
        HttpClient.getInstance().get(query, null, common.json());
        assertEquals("u1", common.await().data.get("uuid"));
        Answer<Map<String, Object>> own = new Answer<>();
        // A uuid the caller passes wins over the common one.
        HttpClient.getInstance().get(query, Collections.singletonMap("uuid", "u2"), null, own.json());
        assertEquals("u2", own.await().data.get("uuid"));

        Answer<Map<String, Object>> json = new Answer<>();
        HttpClient.getInstance().postJson(ApiUrl.getUrl("combine/order/v1/compat/takeorder"), order("2"), json.json());
        // Numbers in the parsed JSON map come back as Double, hence 2.0 for channel 2 from payType
        // "2".
        assertEquals(2.0, json.await().data.get("channel"));

        Map<String, Object> raw = new HashMap<>();
        raw.put("status", 200);
        // The &, = and space in the body check that the parameters are encoded, so the value
        // reaches the stub and comes back unchanged.
        raw.put("body", "{\"code\":200,\"message\":\"a&b=c d\",\"data\":{\"echo\":\"a&b=c d\"}}");
        Answer<Map<String, Object>> encoded = new Answer<>();
        HttpClient.getInstance().get(ApiUrl.getUrl("test/raw"), raw, encoded.json());
        assertEquals("a&b=c d", encoded.await().data.get("echo"));
    }

    @Test
    public void errorPathsGiveTheirCodes() throws Exception {
        // Codes seen here: 555 for an unreachable host, the HTTP status for a non-200 reply, 566
        // for an empty body, 477 for a body that is not JSON, and the body's own code for a JSON
        // error.
        assertEquals(555, call(SdkTestHelper.unreachableUrl(), null, null).code);
        assertEquals(500, call(ApiUrl.getUrl("test/raw"), 500, "oops").code);
        assertEquals(566, call(ApiUrl.getUrl("test/raw"), 200, "").code);
        assertEquals(477, call(ApiUrl.getUrl("test/raw"), 200, "<html>").code);
        assertEquals(404, call(ApiUrl.getUrl("test/raw"), 200, "{\"code\":404,\"message\":\"gone\"}").code);

        Map<String, Object> noProduct = order("1");
        noProduct.remove("productCode");
        Answer<PayResult> refused = new Answer<>();
        OrderApi.getInstance().takeOrder(noProduct, refused);
        // A missing productCode is refused with 400, and the server's message is passed through
        // unchanged.
        assertEquals(400, refused.await().code);
        assertEquals("productCode is required", refused.msg);
        Map<String, Object> free = order("1");
        free.put("payAmount", "0");
        Answer<PayResult> zero = new Answer<>();
        OrderApi.getInstance().takeOrder(free, zero);
        assertEquals("payAmount must be greater than 0", zero.await().msg);
        Answer<Boolean> unknown = new Answer<>();
        // Querying an order code the server does not know answers 404 through onError.
        OrderApi.getInstance().queryOrder("no-such-order", unknown);
        assertEquals(404, unknown.await().code);
    }

    private Answer<Map<String, Object>> call(String url, Integer status, String body) {
        Map<String, Object> params = new HashMap<>();
        // With a null status no raw parameters are sent; the unreachable-URL case uses this,
        // because its request never reaches a server.
        if (status != null) {
            params.put("status", status);
            params.put("body", body);
        }
        Answer<Map<String, Object>> answer = new Answer<>();
        HttpClient.getInstance().post(url, params, answer.json());
        return answer.await();
    }
}
