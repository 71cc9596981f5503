/*
 * Robolectric tests of a WebFragment that hosts a WebView, driven the way page script would drive
 * it. setUp starts the stub server, signs in, initialises the SDK and resumes a plain activity.
 * openPage then adds the fragment and takes its "MetaX" JavaScript interface. Tests call that
 * interface and read its answers in one of two ways: as returned JSON strings, or as the last
 * script the WebView was asked to evaluate. They also call the WebViewClient and WebChromeClient
 * callbacks directly to check the load-status view, downloads, file choosing and event-bus
 * notices. Every test must call openPage before using fragment, webView or metaX, because only
 * openPage sets them.
 */
package com.meta.android.mpg.mix.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.mpg.R;
import com.meta.android.mpg.account.internal.feature.realname.RealNameActivity;
import com.meta.android.mpg.foundation.view.LoadStatusView;
import com.meta.android.mpg.mix.event.Event;
import com.meta.android.mpg.mix.event.EventBus;
import com.meta.android.mpg.mix.event.EventListener;
import com.meta.android.mpg.mix.webview.DownloadHandler;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * Tests compare the shadow's last loaded URL with this value to tell whether the fragment
     * started a load.
     */
    private static final String URL = "https://skin.portal.example/";

    /**
     * Tests read the event kinds this stub server recorded to check what the SDK posted.
     */
    private StubServer server;
    private ActivityController<Activity> controller;
    private WebFragment fragment;
    private WebView webView;
    /**
     * Calling its methods stands in for calls made by page script through the interface named
     * "MetaX".
     */
    private MetaXJsInterface metaX;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
        SdkTestHelper.signIn("web-user");
        // setup() takes the activity through create, start and resume, so it can host a fragment
        // and act as the SDK's game activity.
        controller = Robolectric.buildActivity(Activity.class).setup();
        // Init must succeed here, or later bridge calls that read SDK data would fail for the
        // wrong reason.
        assertTrue(SdkTestHelper.initSdk(controller.get()).success);
        controller.pause().resume(); // the SDK tracks the game's activity from now on
    }

    // the page as the assistant shows it: a WebFragment in the game's activity
    private void openPage() {
        fragment = WebFragment.newInstance(URL, "免费皮肤");
        // commitNow attaches the fragment synchronously, so getView() is non-null on the next
        // lines; idle then runs main-looper tasks posted while the fragment was created.
        controller.get().getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        webView = fragment.getView().findViewById(R.id.wv_webview);
        // The cast throws if the object registered under "MetaX" is not a MetaXJsInterface.
        metaX = (MetaXJsInterface) shadowOf(webView).getJavascriptInterface("MetaX");
    }

    // the single argument of the last script the page was asked to run, e.g. fn("{...}")
    private static JSONObject lastJsArgument(ShadowWebView shadow, String function) throws Exception {
        // Throws if nothing was evaluated yet, because script is null; callers wait for a script
        // first.
        String script = shadow.getLastEvaluatedJavascript();
        // The failure message is the script itself, so a mismatch shows what the page was actually
        // asked to run.
        assertTrue(script, script.startsWith(function + "("));
        // For onChannel("{\"code\":200}") the substring drops the "onChannel(" prefix and the
        // final ")", which leaves a quoted JS string literal; this assumes exactly one argument
        // and a closing parenthesis.
        String args = script.substring(function.length() + 1, script.length() - 1);
        // Wrapping the literal in [ ] lets JSONArray parse and unescape it as a JSON string, and
        // that string is then parsed again as the answer object.
        return new JSONObject(new JSONArray("[" + args + "]").getString(0));
    }

    @Test
    public void pageLoadsAndAnswersExecSyncAndAsync() throws Exception {
        openPage();
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(URL, shadow.getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        // Without asyncCallback, exec returns the full answer at once as a JSON string with code,
        // msg and data.
        JSONObject sync = new JSONObject(metaX.exec("{\"method\":\"getAppChannel\"}"));
        assertEquals(200, sync.getInt("code"));
        assertEquals("success", sync.getString("msg"));
        assertEquals("intermodal", sync.getString("data"));

        // With asyncCallback, exec returns 302 at once and sends the real answer later to the
        // named page function.
        JSONObject async = new JSONObject(metaX.exec("{\"method\":\"getAppChannel\",\"asyncCallback\":\"onChannel\"}"));
        assertEquals(302, async.getInt("code"));
        // the answer is computed in the background and handed to the page on the main thread
        Thread.sleep(300);
        // The answer must not be evaluated yet; after 300 ms of real time it is still waiting for
        // the main looper to run.
        assertNull(shadow.getLastEvaluatedJavascript());
        assertTrue(SdkTestHelper.waitFor(() -> shadow.getLastEvaluatedJavascript() != null));
        JSONObject answer = lastJsArgument(shadow, "onChannel");
        assertEquals(200, answer.getInt("code"));
        assertEquals("intermodal", answer.getString("data"));
    }

    @Test
    public void bridgeMethodsAnswerFromTheSdk() throws Exception {
        openPage();
        // Empty input answers 501 and an unknown method answers 502, both as JSON rather than
        // exceptions.
        assertEquals(501, new JSONObject(metaX.exec("")).getInt("code"));
        assertEquals(502, new JSONObject(metaX.exec("{\"method\":\"noSuchMethod\"}")).getInt("code"));

        // Only a lower bound is checked, so the version code can change without breaking this
        // test.
        assertTrue(new JSONObject(metaX.exec("{\"method\":\"getAppVersionCode\"}")).getInt("data") >= 3000000);
        assertEquals(200, new JSONObject(metaX.getAppVersionName()).getInt("code"));
        // The data field of getBaseParams is itself a JSON string, so it is parsed twice.
        JSONObject base = new JSONObject(new JSONObject(metaX.getBaseParams()).getString("data"));
        assertEquals(SdkTestHelper.GAME_ID, base.getString("appKey"));
        assertEquals("web-user", base.getString("uuid"));

        metaX.exec("{\"method\":\"saveValue\",\"param\":[\"skin\",\"red\"]}");
        // getCacheValue answers with the raw stored value, not the code/msg/data envelope the
        // other methods use.
        assertEquals("red", metaX.exec("{\"method\":\"getCacheValue\",\"param\":[\"skin\"]}"));

        JSONObject user = new JSONObject(new JSONObject(metaX.getUserInfo()).getString("data"));
        assertEquals("web-user", user.getString("uuid"));
        assertEquals("Player web-user", user.getString("nickName"));
        assertEquals("web-user", new JSONObject(metaX.getUserUUID()).getString("data"));

        metaX.toast("领取成功");
        metaX.copyTextToClipboard("CODE-42");
        final List<Integer> codes = new ArrayList<>();
        // The listener is registered only around closeFloatBallMenu, so it counts only the events
        // that call posts.
        EventListener listener = new EventListener() {
            @Override
            public void onEvent(Event event) {
                codes.add(event.getCode());
            }
        };
        EventBus.getInstance().register(1002, listener);
        assertEquals(200, new JSONObject(metaX.closeFloatBallMenu()).getInt("code"));
        // Runs the main looper, which is where the event, the toast and the clipboard write are
        // handled before the assertions below.
        shadowOf(Looper.getMainLooper()).idle();
        // Unregistering before the asserts keeps the listener off the EventBus singleton even when
        // an assert fails later.
        EventBus.getInstance().unregister(1002, listener);
        assertEquals(1, codes.size());
        assertEquals(1002, (int) codes.get(0));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CODE-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void statsEventAndRealNameGoThroughTheSdk() throws Exception {
        openPage();
        Map<String, String> event = new HashMap<>();
        event.put("kind", "event_web_skin_click");
        event.put("skin_id", "7");
        metaX.sendStatsEvent(event);
        // The stats event is sent in the background, so the test polls the stub server until that
        // kind shows up.
        assertTrue(SdkTestHelper.waitFor(() -> server.getEventKinds().contains("event_web_skin_click")));
        assertEquals("7", SdkTestHelper.posted("event_web_skin_click").get(0).get("skin_id"));

        // the page asks for real-name verification; the player fills it in and confirms the success dialog
        assertEquals(200, new JSONObject(metaX.showRealNameAuthDialog()).getInt("code"));
        // Robolectric records the started intent instead of launching it, so the test builds
        // RealNameActivity itself from the same intent.
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), intent.getComponent().getClassName());
        Activity realName = Robolectric.buildActivity(RealNameActivity.class, intent).setup().get();
        ((EditText) realName.findViewById(R.id.etIdentifyRealName)).setText("张三丰");
        ((EditText) realName.findViewById(R.id.etIdentifyNumber)).setText("11010519491231002X");
        // Submitting the form is asynchronous; the success dialog appears as the activity's first
        // fragment.
        realName.findViewById(R.id.tvStartIdentifyCertification).performClick();
        assertTrue(SdkTestHelper.waitFor(() -> realName.getFragmentManager().getFragments().size() > 0));
        // tv_right is the confirm button of that dialog.
        TextView confirm = realName.getFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_right);
        confirm.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming makes the fragment evaluate realNameAuthCallBack() in the page with no
        // arguments.
        assertEquals("realNameAuthCallBack()", shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void fragmentStatesFollowThePage() throws Exception {
        // without network: loading, then 200 ms later the network-error view, whose retry checks the network again
        ConnectivityManager manager = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected NetworkInfo is kept so it can be restored later for the retry.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // A null active network is how the fragment sees the device as offline.
        network.setActiveNetworkInfo(null);
        openPage();
        ShadowWebView shadow = shadowOf(webView);
        LoadStatusView status = fragment.getView().findViewById(R.id.load_status_view);
        assertTrue(status.isShown());
        // A click during the first 200 ms is ignored, because the view is still in its loading
        // state.
        status.performClick(); // still loading: nothing to retry
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        status.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Retrying while still offline loads nothing, so the shadow still has no loaded URL.
        assertNull(shadow.getLastLoadedUrl());
        network.setActiveNetworkInfo(connected);
        status.performClick();
        // Once online, the retry click loads the URL synchronously, with no looper idle needed.
        assertEquals(URL, shadow.getLastLoadedUrl());
        WebChromeClient chrome = shadow.getWebChromeClient();

        // loading until 80 %, or until the page finished
        shadow.getWebViewClient().onPageStarted(webView, URL, null);
        assertTrue(status.isShown());
        chrome.onProgressChanged(webView, 50);
        assertTrue(status.isShown());
        // At 80 % progress the loading view hides; at 50 % it stays visible.
        chrome.onProgressChanged(webView, 80);
        assertFalse(status.isShown());
        shadow.getWebViewClient().onPageStarted(webView, URL, null);
        // Finishing the page also hides the view, even with no progress callback.
        shadow.getWebViewClient().onPageFinished(webView, URL);
        assertFalse(status.isShown());

        // a received error keeps the load-error view even at 100 %; its retry reloads the page
        shadow.getWebViewClient().onReceivedError(webView, -2, "host lookup", URL);
        chrome.onProgressChanged(webView, 100);
        assertTrue(status.isShown());
        // Loading about:blank first changes the last loaded URL, so the next assertion can only
        // pass if the retry loaded URL again.
        webView.loadUrl("about:blank");
        status.performClick();
        assertEquals(URL, shadow.getLastLoadedUrl());

        // event 1001 (real name verified elsewhere) tells the page
        EventBus.getInstance().post(1001);
        // The event is handed to the fragment on the main looper, so the looper must be idled
        // before the page sees the call.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("realNameAuthCallBack()", shadow.getLastEvaluatedJavascript());

        // downloads open the browser; file choosing goes through the fragment and answers the page
        assertTrue(shadow.getDownloadListener() instanceof DownloadHandler);
        // The arguments are URL, user agent, content disposition, MIME type and content length;
        // the handler opens the URL in an ACTION_VIEW intent.
        shadow.getDownloadListener().onDownloadStart("https://cdn.example/skin.apk", "ua", "", "application/vnd.android.package-archive", 10);
        // The intent is started from the application context, so it is read from the application's
        // shadow, not the activity's.
        Intent view = shadowOf(controller.get().getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cdn.example/skin.apk", view.getDataString());
        // A one-element array lets the anonymous callback write a result the test can read
        // afterwards.
        final Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        // The fragment starts the chooser for a result through its activity, and its requestCode
        // must be passed back unchanged.
        ShadowActivity.IntentForResult pick = shadowOf(controller.get()).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Calling onActivityResult directly stands in for the picker closing; the data Uri reaches
        // the page callback as a one-element array.
        fragment.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertNotNull(chosen[0]);
        assertEquals("content://media/1", chosen[0][0].toString());

        // the time on the page is reported when it pauses
        controller.pause();
        assertTrue(SdkTestHelper.waitFor(() -> server.getEventKinds().contains("event_intermodal_sdk_page_time")));
    }
}
