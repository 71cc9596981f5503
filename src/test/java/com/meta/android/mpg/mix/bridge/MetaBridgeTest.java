/*
 * Tests the bridge between the game and a host app (com.meta.xyx or com.meta.box), both outside
 * and inside such a host. MetaAppHost.enter installs the host package and re-inits the facade with
 * a cache dir under the host's plugin path. MetaAppHost.leave uninstalls both packages and resets
 * static detection state, so setUp and tearDown both call it. Each test re-inits the same facade
 * object, so every later assertion reads the state left by the most recent init call.
 */
package com.meta.android.mpg.mix.bridge;

import static com.meta.android.mpg.testing.SdkTestHelper.GAME_ID;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.meta.android.mpg.foundation.internal.ChecksumUtil;
import com.meta.android.mpg.mix.util.GameNavigator;
import com.meta.android.mpg.mix.util.SdkInfo;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MetaBridgeTest {

    /**
     * Taken once per test instance; facade.init calls in the tests reconfigure this object rather
     * than a new one.
     */
    private final MetaSdkFacade facade = EnvironmentChecker.getFacade();
    private Activity game;

    @Before
    public void setUp() throws Exception {
        SdkTestHelper.setUp();
        MetaAppHost.leave();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SdkTestHelper.initSdk(game).success);
    }

    @After
    public void tearDown() throws Exception {
        MetaAppHost.leave();
    }

    @Test
    public void outsideWithoutMetaAppOpensDeliveryPage() {
        // Outside a host, the facade is not ready and not installed, the channel falls back to the
        // game's own package, and launching the host returns false.
        assertFalse(facade.isReady());
        assertFalse(facade.isInstalled());
        assertEquals(game.getPackageName(), facade.getChannelPackage());
        assertFalse(facade.launchMetaApp(game));

        // With no host, opening a game detail falls back to an ACTION_VIEW intent on the web
        // portal.
        GameNavigator.openGameDetail(game, 7);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("www.portal.example", page.getData().getHost());

        // Without a reachable host every client call fails: null context and version name, false
        // for actions, and version code 9999999.
        MetaSdkApi client = AppInfo.getClient();
        assertNull(client.getContext());
        assertFalse(client.sendBroadcast(new Intent("pay")));
        assertFalse(client.refreshUserInfo());
        assertFalse(client.goHome());
        assertNull(client.getVersionName());
        assertEquals(9999999, client.getVersionCode());
    }

    @Test
    public void insideMetaAppLaunchesItButHostModulesAreUnreachable() {
        // enter waits until isInstalled turns true, so the facade is ready before the assertions
        // run.
        MetaAppHost.enter("com.meta.xyx");
        assertTrue(facade.isReady());
        assertEquals("com.meta.xyx", facade.getChannelPackage());

        // Inside a host, the same call starts the host's entry activity by explicit component
        // instead of browsing.
        GameNavigator.openGameDetail(game, 7);
        Intent launch = shadowOf(game).getNextStartedActivity();
        assertEquals(new ComponentName("com.meta.xyx", "com.meta.xyx.sdk.entry.MetaEntryActivity"), launch.getComponent());
        assertEquals(GAME_ID, launch.getStringExtra("_metaMsg_appKey"));
        assertEquals(game.getPackageName(), launch.getStringExtra("_metaMsg_appPackage"));
        assertEquals(SdkInfo.getVersionCode(), launch.getIntExtra("_metaMsg_sdkVersion", -1));
        String content = launch.getStringExtra("_metaMsg_content");
        // The checksum covers sdk version, package, appKey and this content string in that order,
        // so any change to these extras must keep it consistent.
        assertEquals("MetaApp://sendReq?appKey=" + GAME_ID + "&type=0", content);
        assertEquals(ChecksumUtil.computeChecksum(SdkInfo.getVersionCode(), game.getPackageName(), GAME_ID, content),
                launch.getStringExtra("_metaMsg_checksum"));

        // the host's class names are hidden: its context and modules can't be reached
        MetaSdkApi client = AppInfo.getClient();
        // Even with the host ready, the client returns the same failure values as it does outside
        // a host.
        assertNull(client.getContext());
        assertFalse(client.sendBroadcast(new Intent("pay")));
        assertFalse(client.goHome());
        assertFalse(client.refreshUserInfo());
    }

    @Test
    public void channelComesFromMetaAppCacheDirAndLaunchFromInstalledApp() {
        String own = game.getPackageName();
        // Each row holds a cache dir, the expected channel package and the expected readiness. In
        // these rows the channel is the package segment after /data/data/ or /data/user/0/,
        // whatever follows it. Readiness holds only where that package differs from the game's
        // own.
        String[][] cases = {
                {"/data/data/com.meta.box/files/l/d/" + own + "/cache", "com.meta.box", "true"},
                {"/data/user/0/com.meta.xyx/app_l/d/cache", "com.meta.xyx", "true"},
                {"/data/user/0/" + own + "/cache", own, "false"},
        };
        for (String[] c : cases) {
            facade.init(MetaAppHost.withCacheDir(c[0]));
            // The path is passed as the assertion message, so a failure names the row that broke.
            assertEquals(c[0], Boolean.parseBoolean(c[2]), facade.isReady());
            assertEquals(c[0], c[1], facade.getChannelPackage());
        }

        // Installed-package detection is separate from the cache dir: after installing
        // com.meta.box and re-initing with the game's own context, isInstalled turns true later,
        // hence waitFor, and the launch targets that package.
        MetaAppHost.install("com.meta.box");
        facade.init(game);
        assertTrue(SdkTestHelper.waitFor(facade::isInstalled));
        assertTrue(facade.launchMetaApp(game));
        assertEquals("com.meta.box", shadowOf(game).getNextStartedActivity().getComponent().getPackageName());
    }
}
