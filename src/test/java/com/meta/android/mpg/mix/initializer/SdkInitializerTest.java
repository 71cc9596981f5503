/*
 * Tests the SDK initializer against the test server: a normal init, a maintenance response, an
 * unreachable server, and foreground and background tracking driven by activity lifecycles. setUp
 * only creates the server; each test builds its own activity and starts init itself. Several
 * assertions read the event kinds the server received, polled with waitFor because they arrive
 * after the call returns.
 */
package com.meta.android.mpg.mix.initializer;

import static com.meta.android.mpg.testing.SdkTestHelper.initSdk;
import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.initialize.internal.feature.maintenance.SystemMaintenanceActivity;
import com.meta.android.mpg.mix.http.HeaderRegistry;
import com.meta.android.mpg.mix.lifecycle.ActivityLifecycleLogger;
import com.meta.android.mpg.mix.lifecycle.ActivityTracker;
import com.meta.android.mpg.mix.lifecycle.ForegroundDetector;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class SdkInitializerTest {

    private StubServer server;
    /**
     * Taken from SdkInitializerFactory when the test instance is created.
     */
    private final SdkInitializer initializer = SdkInitializerFactory.getInitializer();

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
    }

    @Test
    public void initFromGameFetchesConfigAndStartsUserStateReport() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The helper's result records success and whether the callback ran on the main thread.
        SdkTestHelper.InitResult result = initSdk(game);
        assertTrue(result.success);
        assertTrue(result.onMainThread);
        assertTrue(initializer.isInitialized());
        // Init registers the game id as the appKey header.
        assertEquals(SdkTestHelper.GAME_ID, HeaderRegistry.getInstance().getHeaders().get("appKey"));
        assertEquals(3, MixSdk.getInstance().getConfig().menuList.size());
        // a fresh MixSdk state reads the config back from CacheStore
        Field config = MixSdk.class.getDeclaredField("config");
        config.setAccessible(true);
        // Nulling the field forces getConfig to reload. The reloaded list still has FREE_SKIN at
        // index 1, so the order is kept.
        config.set(MixSdk.getInstance(), null);
        assertEquals("FREE_SKIN", MixSdk.getInstance().getConfig().menuList.get(1).type);
        assertTrue(waitFor(() -> server.getEventKinds().containsAll(
                Arrays.asList("event_intermodal_sdk_init", "event_intermodal_sdk_init_success"))));

        // No user-state event is sent at init; it appears only after the main looper advances five
        // minutes.
        assertFalse(server.getEventKinds().contains("event_intermodal_sdk_user_state"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(waitFor(() -> server.getEventKinds().contains("event_intermodal_sdk_user_state")));
    }

    @Test
    public void maintenanceShowsNoticeAndItsButtonExitsTheGame() {
        // A false status is treated as maintenance, and the content text is shown word for word on
        // the notice page.
        server.setInitConfig("{\"status\":false,\"content\":\"系统维护中，10:00 恢复\"}");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        initializer.initialize(game, SdkTestHelper.GAME_ID, null);

        // The notice is started from the application context, so its shadow is polled, and init
        // never completes.
        assertTrue(waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertFalse(initializer.isInitialized());
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemMaintenanceActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(waitFor(() -> server.getEventKinds().contains("event_intermodal_sdk_init_maintenance_dialog_show")));

        SystemMaintenanceActivity page = Robolectric.buildActivity(SystemMaintenanceActivity.class, intent).setup().get();
        TextView content = page.findViewById(ResourceHelper.getViewId(page, "mpg_maintenance_content"));
        assertEquals("系统维护中，10:00 恢复", content.getText().toString());
        // The exit button finishes the notice page and kills the process.
        page.findViewById(ResourceHelper.getViewId(page, "mpg_maintenance_exit")).performClick();
        assertTrue(page.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void unreachableServerFailsWithClientCodeAndUnregistersTracker() throws Exception {
        // Only init sees the unreachable base; it is restored at once so the init_fail event can
        // still reach the server.
        System.setProperty("mpg.api.base", SdkTestHelper.unreachableUrl());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestHelper.InitResult result = initSdk(game);
        System.setProperty("mpg.api.base", server.getBaseUrl());

        assertTrue(result.done);
        assertFalse(result.success);
        // The failure reaches the callback with code 555.
        assertEquals(555, result.code);
        assertFalse(initializer.isInitialized());
        assertTrue(waitFor(() -> server.getEventKinds().contains("event_intermodal_sdk_init_fail")));
        // After a failed init the tracker is unregistered, so an activity started later is not
        // recorded as the current one.
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        assertNotEquals(next, ActivityTracker.getInstance().getCurrentActivity());

        // A later init with another id leaves the app id at GAME_ID.
        MixSdk.getInstance().init(null, "other-game");
        assertEquals(SdkTestHelper.GAME_ID, MixSdk.getInstance().getAppId());
    }

    @Test
    public void foregroundAndBackgroundFollowTheStartedActivities() {
        final AtomicInteger foreground = new AtomicInteger();
        final AtomicInteger background = new AtomicInteger();
        ForegroundDetector.getInstance().addListener(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground() {
                foreground.incrementAndGet();
            }

            @Override
            public void onBackground() {
                background.incrementAndGet();
            }
        });
        final AtomicInteger resumed = new AtomicInteger();
        ActivityTracker.getInstance().addCallback(new ActivityLifecycleLogger() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumed.incrementAndGet();
            }
        });
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class);
        // Init runs before setup so the tracker sees the first activity's whole lifecycle.
        // Foreground is reported once when it starts.
        assertTrue(initSdk(first.get()).success);
        first.setup();
        assertEquals(1, foreground.get());

        // switching to a second activity is neither background nor a new foreground
        first.pause();
        // The second activity starts before the first stops, as in a real switch, so there is
        // never a moment with no started activity.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(second.get(), ActivityTracker.getInstance().getCurrentActivity());
        assertTrue(ActivityTracker.getInstance().getActivities().contains(first.get()));
        // Both resumes are counted. The first activity stays in the list because it was only
        // stopped, not destroyed.
        assertEquals(2, resumed.get());
        assertEquals(1, foreground.get());
        assertEquals(0, background.get());

        // the last one stops: background once the 700 ms check has run
        second.pause().stop();
        // Idling one second runs the 700 ms check; waitFor then sees exactly one background event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> background.get() == 1));
        // Starting again after background counts as a new foreground, making two.
        second.start();
        assertEquals(2, foreground.get());
    }
}
