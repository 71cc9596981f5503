/*
 * Robolectric tests of PayManager.pay and its callback. They cover pay-info checks, pay before
 * init, the picker dialog, the alipay and wxpay flows, the inside-host path, and refusing a second
 * order while one is in flight. setUp clears the PayManager singleton by reflection and leaves
 * MetaAppHost, so each test picks its own environment. Each game callback is appended to results
 * as {code, msg}, and assertResult waits until the given index exists. Some tests read private
 * provider fields (webView, pollCount) by reflection to follow the wxpay page and its polling.
 */
package com.meta.android.mpg.mix.pay;

import static com.meta.android.mpg.testing.SdkTestHelper.posted;
import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.bridge.MetaAppHost;
import com.meta.android.mpg.mix.dialog.SimpleDialog;
import com.meta.android.mpg.payment.model.PayInfo;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    private StubServer server;
    private ActivityController<Activity> controller;
    private Activity game;
    // 游戏收到的结果: {code, msg}
    private final List<Object[]> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
        // A test that entered the host must not leave the next test inside it; tearDown does the
        // same.
        MetaAppHost.leave();
        // PayManager 按环境选定的支付方式在沙箱里会留到下一个测试
        Field instance = PayManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        controller = Robolectric.buildActivity(Activity.class).setup();
        game = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        MetaAppHost.leave();
    }

    private static PayInfo order() {
        // Every field is valid, so the tests can blank one field at a time; price 600 is later
        // reported as pay_price "600".
        return new PayInfo().setProductCode("gem_60").setProductName("60 钻石").setPrice(600)
                .setCpOrderId("cp-1001").setCpExtra("server=1");
    }

    private void pay(PayInfo info) {
        PayManager.getInstance().pay(game, info, (code, msg) -> results.add(new Object[]{code, msg}));
        // Idling shows the picker, or delivers answers given at once, before the test looks for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void initSignedIn() {
        SdkTestHelper.signIn("u-7");
        assertTrue(SdkTestHelper.initSdk(game).success);
    }

    private void assertResult(int index, int code, String msg) {
        // Waits for index + 1 results; the int code is boxed, so it must equal the stored Integer.
        assertTrue(waitFor(() -> results.size() > index));
        assertEquals(code, results.get(index)[0]);
        assertEquals(msg, results.get(index)[1]);
    }

    // 玩家在选择框里点支付宝 (tv_left) 或微信 (tv_right)
    private void choose(String buttonId, String label) {
        // Returns null and throws on getView if no picker is shown under the tag "simple dialog".
        SimpleDialog dialog = (SimpleDialog) game.getFragmentManager().findFragmentByTag("simple dialog");
        TextView button = dialog.getView().findViewById(ResourceHelper.getViewId(game, buttonId));
        // Checking the label first makes a swapped button fail here, not at a later, less clear
        // assert.
        assertEquals(label, button.getText().toString());
        button.performClick();
    }

    // 同 waitFor，但每轮推进主线程时钟 100ms（轮询间隔是延时任务）
    private static boolean waitAdvancing(Callable<Boolean> condition) throws Exception {
        // At most 250 rounds, each moving the looper clock 100 ms and sleeping 20 ms of real time;
        // the last check decides the result.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return condition.call();
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so fields declared in a
        // superclass are not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void invalidPayInfoAndPayBeforeInitAreAnswered() {
        pay(order().setProductCode(""));
        pay(order().setCpOrderId(null));
        pay(order().setPrice(0));
        pay(order().setProductName(null));
        pay(order());
        // Each invalid info answers code 8 naming its first bad field, while a valid order before
        // init answers 6.
        assertResult(0, 8, "productCode is empty");
        assertResult(1, 8, "cpOrderId is empty");
        assertResult(2, 8, "price is empty");
        assertResult(3, 8, "productName is empty");
        assertResult(4, 6, "initialization fail");
        // None of these calls shows the picker.
        assertNull(game.getFragmentManager().findFragmentByTag("simple dialog"));
    }

    @Test
    public void externalAlipayAnswersUnpaidMemoThenPaid() {
        initSignedIn();
        pay(order());
        choose("tv_left", "支付宝");
        // Without a next result set, paying with alipay answers 6001.
        assertResult(0, 6001, "用户中途取消");
        assertTrue(waitFor(() -> posted("event_intermodal_sdk_pay_fail").size() == 1));
        Map<String, Object> payEvent = posted("event_intermodal_sdk_pay").get(0);
        assertEquals("alipay", payEvent.get("pay_type"));
        assertEquals("600", payEvent.get("pay_price"));
        // The pay and pay_fail events carry the same pay_order_id; err_code arrives as a Number,
        // so it is compared through intValue.
        assertEquals(payEvent.get("pay_order_id"), posted("event_intermodal_sdk_pay_fail").get(0).get("pay_order_id"));
        assertEquals(6001, ((Number) posted("event_intermodal_sdk_pay_fail").get(0).get("err_code")).intValue());

        // Sets the next PayTask result to status 9000, which reaches the game as code 0.
        PayTask.setNextResult("9000", "支付成功");
        pay(order());
        choose("tv_left", "支付宝");
        assertResult(1, 0, "支付成功");
        assertTrue(waitFor(() -> posted("event_intermodal_sdk_pay_success").size() == 1));
    }

    @Test
    public void backOnPayPickerKeepsItShownAndGameUnanswered() {
        initSignedIn();
        pay(order());
        Dialog picker = ((SimpleDialog) game.getFragmentManager().findFragmentByTag("simple dialog")).getDialog();
        // Both DOWN and UP are sent so the dialog sees a full back press.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isShowing());
        assertTrue(results.isEmpty());
        choose("tv_left", "支付宝");
        assertResult(0, 6001, "用户中途取消");
    }

    @Test
    public void externalWechatIsPaidAfterPolling() throws Exception {
        initSignedIn();
        pay(order());
        choose("tv_right", "微信");
        // The wxpay provider is fetched from the registry by reflection, and the test waits until
        // its WebView exists and has loaded a URL.
        Object provider = Class.forName("com.meta.android.mpg.mix.pay2.PayProviderRegistry")
                .getMethod("get", String.class).invoke(null, "wxpay");
        assertTrue(waitFor(() -> field(provider, "webView") != null
                && shadowOf((WebView) field(provider, "webView")).getLastLoadedUrl() != null));
        WebView webView = (WebView) field(provider, "webView");
        ShadowWebView page = shadowOf(webView);
        String payUrl = page.getLastLoadedUrl();
        assertTrue(payUrl.startsWith("weixin://wap/pay?"));
        // The pay page is loaded with the stub server's base URL as Referer.
        assertEquals(server.getBaseUrl(), page.getLastAdditionalHttpHeaders().get("Referer"));

        // 支付页跳到微信：打开微信，游戏回到前台时查询订单
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(webView, payUrl));
        Intent wechat = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(payUrl, wechat.getDataString());
        assertTrue(waitFor(() -> posted("event_intermodal_sdk_pay").size() == 1));
        // The order code is taken from the pay event, because the game callback has not answered
        // yet.
        String orderCode = (String) posted("event_intermodal_sdk_pay").get(0).get("pay_order_id");

        // Pausing and resuming the activity counts as the game coming back to the foreground,
        // which starts the order query.
        controller.pause().resume();
        // 首次查询未支付后开始轮询，此时服务端才标记为已支付
        assertTrue(waitFor(() -> (Integer) field(provider, "pollCount") >= 1));
        assertTrue(results.isEmpty());
        // Marking the order paid only after the first poll means success can only come from
        // polling.
        server.markPaid(orderCode);
        // A plain waitFor would not move the looper clock, so the delayed poll would never run.
        assertTrue(waitAdvancing(() -> !results.isEmpty()));
        assertResult(0, 0, "支付成功");
        assertTrue(waitFor(() -> posted("event_intermodal_sdk_pay_success").size() == 1));
        assertEquals("wxpay", posted("event_intermodal_sdk_pay_success").get(0).get("pay_type"));
    }

    @Test
    public void insideMetaAppOrderFailsWhenMetaAppCantBeReached() {
        initSignedIn();
        // Entering the host by package name sends the order through the host instead of showing
        // the picker.
        MetaAppHost.enter("com.meta.xyx");
        pay(order());
        // 订单交给 Meta 应用的广播发不出去（宿主类名被隐藏），游戏收到失败，不弹选择框
        assertResult(0, 8, "支付失败");
        assertNull(game.getFragmentManager().findFragmentByTag("simple dialog"));
    }

    @Test
    public void secondOrderRequestWhileOneIsInFlightIsRefused() throws Exception {
        initSignedIn();
        // Building PayCallbackImpl directly lets the test call requestOrder twice without the
        // picker; a fifth argument of 2 or 1 shows up as channel 2 or 1.
        PayManager.PayCallbackImpl callback = new PayManager.PayCallbackImpl(PayManager.getInstance(), order(),
                (code, msg) -> results.add(new Object[]{code, msg}));
        final List<PayResult> orders = new ArrayList<>();
        callback.requestOrder("60 钻石", "gem_60", 1, 600, 2, null, orders::add);
        callback.requestOrder("60 钻石", "gem_60", 1, 600, 1, null, orders::add);
        assertTrue(waitFor(() -> !orders.isEmpty()));
        // Sleeping and idling give a second answer time to arrive; only one order means the second
        // request was dropped without reaching the game callback.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, orders.size());
        assertEquals(2, orders.get(0).channel);
        assertNotNull(orders.get(0).wxPayInfo.payUrl);
        assertTrue(results.isEmpty());
        // 上一单结束后可以再下单
        callback.requestOrder("60 钻石", "gem_60", 1, 600, 1, null, orders::add);
        assertTrue(waitFor(() -> orders.size() == 2));
        assertEquals(1, orders.get(1).channel);
    }
}
