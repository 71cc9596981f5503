package com.meta.android.mpg.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.mix.initializer.SdkInitializerFactory;
import com.meta.android.mpg.mix.lifecycle.ForegroundDetector;
import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.stub.server.StubServer;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

// Call setUp() in @Before: stand-in server (shared; config and event log reset) + mpg.api.base/mpg.event.url, fresh SDK state, nobody signed in.
// signIn(uuid) stores the user UserSession reads; initSdk(activity) inits as a game does and waits; waitFor(cond) polls the main looper.
public final class SdkTestHelper {

    public static final String GAME_ID = "test-game-key";
    public static final int GAME_COUNT = 25;
    public static final String INIT_CONFIG = "{\"online\":false,\"status\":true,\"menuList\":["
            + "{\"type\":\"GAME_LIST\",\"title\":\"推荐游戏\"},"
            + "{\"type\":\"FREE_SKIN\",\"title\":\"免费皮肤\",\"url\":\"https://skin.portal.example/\"},"
            + "{\"type\":\"H5\",\"title\":\"活动\",\"url\":\"https://act.portal.example/\"}]}";

    /**
     * Created once and kept for the rest of the JVM. setUp resets only its init config and event
     * log, so orders and real-name records from earlier tests remain.
     */
    private static StubServer server;

    /** The result an InitCallback received: success (and whether on the main thread), or the failure's code and message. */
    public static final class InitResult {
        /**
         * Volatile because the callback may run on a thread other than the test thread that polls
         * these fields.
         */
        public volatile boolean done;
        public volatile boolean success;
        public volatile boolean onMainThread;
        public volatile int code;
        public volatile String msg;
    }

    /**
     * Must run before the other helpers: posted() reads server, which stays null until this has
     * run once.
     */
    public static synchronized StubServer setUp() throws Exception {
        if (server == null) {
            StringBuilder games = new StringBuilder("[");
            for (int i = 1; i <= GAME_COUNT; i++) {
                games.append(i > 1 ? "," : "").append("{\"id\":").append(i).append(",\"displayName\":\"Game ").append(i)
                        .append("\",\"packageName\":\"com.example.game").append(i).append("\"}");
            }
            // Games 1 to 25 give the server's 10-per-page listing three pages of 10, 10 and 5.
            server = new StubServer(INIT_CONFIG, games.append("]").toString());
        }
        server.setInitConfig(INIT_CONFIG);
        server.clearEvents();
        System.setProperty("mpg.api.base", server.getBaseUrl());
        System.setProperty("mpg.event.url", server.getEventUrl());
        // SDK singletons outlive a test in Robolectric's shared sandbox: start each test from a fresh state
        Field initialized = Class.forName("com.meta.android.mpg.mix.initializer.SdkInitializerImpl").getDeclaredField("initialized");
        initialized.setAccessible(true);
        ((AtomicBoolean) initialized.get(SdkInitializerFactory.getInitializer())).set(false);
        ForegroundDetector detector = ForegroundDetector.getInstance();
        setField(ForegroundDetector.class, detector, "startedCount", 0);
        setField(ForegroundDetector.class, detector, "resumedCount", 0);
        setField(ForegroundDetector.class, detector, "backgroundPending", true);
        setField(ForegroundDetector.class, detector, "shouldNotifyForeground", true);
        // signIn also runs AppContext.init, so each test starts with the context set and nobody
        // signed in.
        signIn(null);
        return server;
    }

    /** Stores a signed-in user (uuid, uid "uid-"+uuid, sid "sid-"+uuid) for UserSession; null signs out. */
    public static UserInfo signIn(String uuid) {
        AppContext.init(RuntimeEnvironment.getApplication());
        UserInfo user = null;
        if (uuid != null) {
            user = new UserInfo();
            user.uuid = uuid;
            user.uid = "uid-" + uuid;
            user.sid = "sid-" + uuid;
            user.phone = "13800000000";
            user.nickName = "Player " + uuid;
        }
        UserSession.getInstance().setUserInfo(user);
        return user;
    }

    /** Inits the SDK as a game does and waits (5 s) for the callback; result.done is false if none came. */
    public static InitResult initSdk(Activity activity) {
        final InitResult result = new InitResult();
        SdkInitializerFactory.getInitializer().initialize(activity, GAME_ID, new InitCallback() {
            @Override
            public void onInitializeSuccess() {
                result.success = true;
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                // Set last: after these volatile writes, a reader that sees done also sees the
                // fields written before it.
                result.done = true;
            }

            @Override
            public void onInitializeFail(int code, String msg) {
                result.code = code;
                result.msg = msg;
                result.done = true;
            }
        });
        // waitFor idles the main looper, so callbacks posted there run. Its false on timeout is
        // ignored and shows up as done being false.
        waitFor(() -> result.done);
        return result;
    }

    /** The events of that kind the stand-in server received, in order. */
    public static List<Map<String, Object>> posted(String kind) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> log : server.getEvents()) {
            if (kind.equals(log.get("kind"))) {
                found.add(log);
            }
        }
        return found;
    }

    /** A base URL on localhost where nothing listens. */
    public static String unreachableUrl() throws Exception {
        // Port 0 lets the OS pick a free port. Once the socket is closed, nothing listens on it.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        return "http://localhost:" + socket.getLocalPort() + "/";
    }

    /** Runs the main looper and sleeps 20 ms until the condition holds or 5 s pass; answers the condition. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // The condition is tested before the deadline check, so it always runs at least
                // once. That gives at most about 250 polls in 5 s at 20 ms each.
                if (condition.call()) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from the condition, or an interrupt during the sleep, fails the test as
            // an AssertionError.
            throw new AssertionError(e);
        }
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
