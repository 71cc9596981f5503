/*
 * Exposes native app functions to page scripts loaded in a WebView under the name given by the
 * host, either as direct calls or through one generic entry point. exec parses a JSON request into
 * JsRequest and dispatch looks the command up by name in a reflection cache built from this
 * class's own declared methods, then invokes it with the request's parameters. Requests that carry
 * a callback name run on a background executor, and their result is passed back into the page on
 * the main thread. Most methods answer with the JSON envelope built by buildResult, holding a
 * code, a message and optional data.
 */
package com.meta.android.mpg.mix.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.annotations.SerializedName;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.feature.realname.RealNameActivity;
import com.meta.android.mpg.account.model.RealNameAuthFrom;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.mix.analytics.EventBuilder;
import com.meta.android.mpg.mix.analytics.EventBuilderFactory;
import com.meta.android.mpg.mix.bridge.AppInfo;
import com.meta.android.mpg.mix.event.EventBus;
import com.meta.android.mpg.mix.lifecycle.ActivityTracker;
import com.meta.android.mpg.mix.request.CommonParams;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.CacheStore;
import com.meta.android.mpg.mix.util.DataHasher;
import com.meta.android.mpg.mix.util.JsonUtils;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.TaskExecutors;
import com.meta.android.mpg.mix.webview.WebViewHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MetaXJsInterface {

    private WebView webView;
    private TaskExecutors executors;
    /**
     * Maps a method name to its Method and is filled from every declared method of this class, so
     * dispatch can reach any of them by name, including private ones and helpers such as
     * buildResult.
     */
    private Map<String, Method> methodCache = new HashMap<>();

    public MetaXJsInterface(WebView webView) {
        this.webView = webView;
        this.executors = TaskExecutors.getInstance();
        // The cache is filled before any script call, so dispatch normally skips its own refill.
        registerMethods();
    }

    // Invokes the declared method named in the request via reflection.
    private String dispatch(JsRequest request) {
        String command = request.method;
        Object[] params = request.params;
        // A request without "param" is treated as a call with no arguments, so an argument-free
        // method such as getUserUUID can be named alone.
        if (params == null) {
            params = new Object[0];
        }
        if (DataHasher.isEmpty(command)) {
            return errorResult();
        }
        // This refill only happens if the cache is empty despite the constructor having filled it.
        if (methodCache.isEmpty()) {
            registerMethods();
        }
        try {
            Method method = methodCache.get(command);
            if (method != null) {
                // invoke throws if the argument count or types do not match the method, and that
                // lands in the catch below. A method returning void yields null here, while a
                // non-String return fails the cast and is also caught.
                return (String) method.invoke(this, params);
            } else {
                return errorResult();
            }
        } catch (Exception e) {
            Logger.error("MetaXJsInterface", "反射出错了.....", e);
            return errorResult();
        }
    }

    private void registerMethods() {
        Method[] declaredMethods = MetaXJsInterface.class.getDeclaredMethods();
        Method.setAccessible(declaredMethods, true);
        for (Method m : declaredMethods) {
            // Names are the keys, so when two declared methods share a name only the last one put
            // survives, and getDeclaredMethods gives no fixed order.
            methodCache.put(m.getName(), m);
        }
    }

    public String errorResult() {
        // With null data the result is {"code":502,"msg":"error"}.
        return buildResult(502, "error", null);
    }

    public <T> String buildResult(int code, String msg, T data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("msg", msg);
            // On Android, org.json drops the key when the value is null, so successEmpty produces
            // {"code":200,"msg":"success"} with no "data" field.
            jsonObject.put("data", data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String resultData = jsonObject.toString();
        Logger.debug("MetaXJsInterface", "result=" + resultData);
        return resultData;
    }

    public <T> String successResult(T data) {
        return buildResult(200, "success", data);
    }

    @JavascriptInterface
    public String closeActivity() {
        return successEmpty();
    }

    @JavascriptInterface
    public String closeFloatBallMenu() {
        // Listeners registered for code 1002 on the shared EventBus react to this; the web page
        // gets only the success envelope.
        EventBus.getInstance().post(1002);
        return successEmpty();
    }

    @JavascriptInterface
    public void copyTextToClipboard(String text) {
        // Script bridge calls arrive on a WebView background thread, and this runs there directly
        // instead of posting to the main thread.
        ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("simple text", text);
        clipboard.setPrimaryClip(clip);
    }

    @JavascriptInterface
    public String exec(final String param) {
        Logger.info("MetaXJsInterface", param);
        int code;
        String msg;
        if (DataHasher.isEmpty(param)) {
            code = 501;
            msg = "current parameter is empty";
        } else {
            // A sample input is {"method":"getUserUUID","asyncCallback":"onUuid"}, which takes the
            // asynchronous branch below.
            final JsRequest request = JsonUtils.fromJson(param, JsRequest.class);
            if (DataHasher.isEmpty(request.asyncCallbackName)) {
                return dispatch(request);
            } else {
                // The result is computed on the background executor, but callJs is posted to the
                // main thread, because WebView calls have to be made there.
                executors.background().execute(new Runnable() {
                    @Override
                    public void run() {
                        final String result = dispatch(request);
                        executors.mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                WebViewHelper.callJs(webView, request.asyncCallbackName, result);
                            }
                        });
                    }
                });
                // Returned at once, before dispatch runs; the page gets the real result later
                // through its named callback.
                code = 302;
                msg = "async";
            }
        }
        return buildResult(code, msg, null);
    }

    public String successEmpty() {
        return successResult(null);
    }

    @JavascriptInterface
    public String getAppChannel() {
        // A fixed channel string, not read from the app's metadata.
        return successResult("intermodal");
    }

    @JavascriptInterface
    public String getAppVersionCode() {
        int versionCode = AppInfo.getClient().getVersionCode();
        // Any value below 3000000 is raised to it, so 2500000 is reported as 3000000 while 3100000
        // passes through unchanged.
        if (versionCode < 3000000) {
            versionCode = 3000000;
        }
        return successResult(versionCode);
    }

    @JavascriptInterface
    public String getAppVersionName() {
        String versionName = AppInfo.getClient().getVersionName();
        return successResult(versionName);
    }

    @JavascriptInterface
    public String getBaseParams() {
        Map<String, String> params = CommonParams.build();
        JSONObject object = new JSONObject(params);
        // The parameters are serialised first, so "data" holds a JSON string that the page must
        // parse again rather than a nested object.
        return successResult(object.toString());
    }

    @JavascriptInterface
    public String getCacheValue(String key) {
        // Returns the raw stored string rather than the envelope, and an empty string when the key
        // is missing; it reads the store written by saveValue.
        return CacheStore.getString(AppContext.getContext(), key, "");
    }

    @JavascriptInterface
    public String getUserInfo() {
        Object userInfo = UserSession.getInstance().getUserInfo();
        return successResult(JsonUtils.toJson(userInfo));
    }

    @JavascriptInterface
    public String getUserUUID() {
        String uuid = UserSession.getInstance().getUuid();
        return successResult(uuid);
    }

    @JavascriptInterface
    public void saveValue(String key, String value) {
        CacheStore.putString(AppContext.getContext(), key, value);
    }

    @JavascriptInterface
    public void sendStatsEvent(Map<String, String> event) {
        // Without a "kind" entry nothing is sent at all.
        if (event == null || !event.containsKey("kind")) {
            return;
        }
        // Removing "kind" changes the caller's map and keeps it out of the copied properties. For
        // example, {kind:"click", id:"5"} sends a "click" event that carries only id=5.
        String kind = event.remove("kind");
        EventBuilder builder = EventBuilderFactory.create(kind);
        if (!event.isEmpty()) {
            for (Map.Entry<String, String> entry : event.entrySet()) {
                builder.put(entry.getKey(), entry.getValue());
            }
        }
        builder.send();
    }

    @JavascriptInterface
    public String setNativeTitleShow(boolean show) {
        return successResult(null);
    }

    @JavascriptInterface
    public String showRealNameAuthDialog() {
        // The dialog is opened on whichever activity ActivityTracker reports as current, and the
        // callback fires only after the user finishes it.
        RealNameActivity.start(ActivityTracker.getInstance().getCurrentActivity(), RealNameAuthFrom.FROM_BOX_SKIN.getFrom(), new RealNameAuthenticationCallback() {
            @Override
            public void realNameAuthenticationResult(RealNameResult realNameResult) {
                if (realNameResult.isSuccess()) {
                    // Other listeners for code 1001 react as well; WebFragment, for one, also
                    // calls realNameAuthCallBack in its own WebView.
                    EventBus.getInstance().post(1001);
                    WebViewHelper.callJs(webView, "realNameAuthCallBack");
                }
            }
        });
        // The success reply only means the dialog was started, not that verification passed.
        return successResult(null);
    }

    @JavascriptInterface
    public void toast(final String message) {
        // Toasts have to be shown on the main thread, while bridge calls come in on a WebView
        // background thread.
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The Gson model for exec's JSON input, where "method" names a declared method,
     * "asyncCallback" names a page function that should receive the result, and "param" gives the
     * positional arguments.
     */
    public static class JsRequest {
        @SerializedName("method")
        public String method;
        @SerializedName("asyncCallback")
        public String asyncCallbackName;
        @SerializedName("param")
        public Object[] params;

    }
}
