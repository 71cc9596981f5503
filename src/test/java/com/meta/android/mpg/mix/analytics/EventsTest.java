/*
 * Robolectric tests that send analytics events through the SDK and read back the logs the test
 * server received, using SdkTestHelper.posted. setUp creates the server, clears any host-app
 * state, signs in a user and initialises the SDK against a fresh activity, in that order. tearDown
 * clears host state again because the SDK keeps what it detected for the life of the sandbox,
 * which outlives one test. Every test polls with waitFor before reading logs, so assertions don't
 * race the delivery of the event.
 */
package com.meta.android.mpg.mix.analytics;

import static com.meta.android.mpg.testing.SdkTestHelper.GAME_ID;
import static com.meta.android.mpg.testing.SdkTestHelper.posted;
import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.meta.android.mpg.mix.bridge.MetaAppHost;
import com.meta.android.mpg.mix.event.FloatingBallConfig;
import com.meta.android.mpg.mix.util.SdkInfo;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    private StubServer server;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
        // Removes host packages and resets stored detection before init, so the SDK starts as a
        // game running outside any host app.
        MetaAppHost.leave();
        // The uuid "u-42" and the helper's phone value reach every posted event, as the first test
        // checks.
        SdkTestHelper.signIn("u-42");
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SdkTestHelper.initSdk(game).success);
    }

    @After
    public void tearDown() throws Exception {
        MetaAppHost.leave();
    }

    @Test
    public void outsideEventIsPostedWithCommonFieldsAndUser() {
        // A null value drops its key: the log has no "reason" entry. Level comes back as some
        // Number, hence the cast before comparing.
        EventBuilderFactory.create("event_test_level").put("level", 3).put("reason", null).send();
        assertTrue(waitFor(() -> posted("event_test_level").size() == 1));

        Map<String, Object> log = posted("event_test_level").get(0);
        assertEquals(GAME_ID, log.get("app_key"));
        assertEquals(game.getPackageName(), log.get("game_package"));
        assertEquals(String.valueOf(SdkInfo.getVersionCode()), log.get("sdk_version_code"));
        // Events built through EventBuilderFactory arrive with internal set to false.
        assertEquals(false, log.get("internal"));
        assertEquals("android", log.get("device_sys"));
        assertNotNull(log.get("kind_event_id"));
        assertNotNull(log.get("local_timestamp"));
        // Only the key's presence is asserted, so a null network state still passes.
        assertTrue(log.containsKey("network_state"));
        assertEquals(3, ((Number) log.get("level")).intValue());
        assertFalse(log.containsKey("reason"));
        assertEquals("13800000000", log.get("phone"));
        assertEquals("u-42", log.get("uuid"));
        assertFalse(FloatingBallConfig.isFloatingBallEnabled());
    }

    @Test
    public void pageTimeIsSentOnlyForStartedPage() {
        // Ending a page that was never started must post nothing; the size check of exactly one
        // log below proves it.
        PageTimer.getInstance().endPage("never-opened");
        PageTimer.getInstance().startPage("shop");
        PageTimer.getInstance().endPage("shop");
        // Waits for any page-time log, then requires exactly one, which must belong to "shop".
        assertTrue(waitFor(() -> !posted("event_intermodal_sdk_page_time").isEmpty()));

        List<Map<String, Object>> logs = posted("event_intermodal_sdk_page_time");
        assertEquals(1, logs.size());
        assertEquals("shop", logs.get(0).get("page_name"));
        // Start and end run back to back, so the elapsed time may be zero; only a negative value
        // fails.
        assertTrue(((Number) logs.get(0).get("page_time")).longValue() >= 0);
    }
}
