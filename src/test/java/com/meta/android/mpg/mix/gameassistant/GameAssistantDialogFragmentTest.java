/*
 * Drives the assistant dialog and its game-list tab against the test server. setUp sets an init
 * config with four menu entries, signs in a user whose avatar URL points at the server,
 * initialises the SDK, then overwrites MixSdk's private packageName so the running game is
 * com.example.game3. The list test then expects that game to be left out. Helpers open the dialog,
 * read views and adapter data, select menu items and reset the shared click throttle before
 * clicks. Each helper idles the main looper so fragment work finishes before assertions run.
 */
package com.meta.android.mpg.mix.gameassistant;

import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.android.mpg.R;
import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.feature.realname.RealNameActivity;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.assistant.feature.main.adapter.MenuLandscapeAdapter;
import com.meta.android.mpg.assistant.feature.main.adapter.MenuPortraitAdapter;
import com.meta.android.mpg.assistant.feature.recommend.GameRecommendFragment;
import com.meta.android.mpg.foundation.adapter.BaseQuickAdapter;
import com.meta.android.mpg.mix.event.EventBus;
import com.meta.android.mpg.mix.game.GameInfo;
import com.meta.android.mpg.mix.jsbridge.WebFragment;
import com.meta.android.mpg.mix.response.MenuItem;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.throttle.ClickThrottle;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameAssistantDialogFragmentTest {

    /**
     * The URL already has a query string; the portrait web tab receives it unchanged.
     */
    private static final String SKIN_URL = "https://skin.portal.example/?a=1";

    private StubServer server;
    private Activity activity;
    private GameAssistantDialogFragment dialog;
    private View games;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
        // Four entries: GAME_LIST, an H5 page, FREE_SKIN with SKIN_URL, and VIDEO.
        server.setInitConfig("{\"menuList\":[{\"type\":\"GAME_LIST\"},{\"type\":\"H5\",\"url\":\"https://act.portal.example/\"},"
                + "{\"type\":\"FREE_SKIN\",\"url\":\"" + SKIN_URL + "\"},{\"type\":\"VIDEO\"}]}");
        SdkTestHelper.signIn("assistant-user").avatarUrl = server.getBaseUrl() + "avatar.png";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(SdkTestHelper.initSdk(activity).success);
        // the running game is the third game of the stand-in's list
        Field packageName = MixSdk.class.getDeclaredField("packageName");
        packageName.setAccessible(true);
        // Set through reflection after init, so the SDK reports com.example.game3 as the current
        // game.
        packageName.set(MixSdk.getInstance(), "com.example.game3");
    }

    private void open() {
        GameAssistantDialogFragment.show(activity.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        // Looked up by the tag that show uses.
        dialog = (GameAssistantDialogFragment) activity.getFragmentManager().findFragmentByTag("GameAssistantDialogFragment");
    }

    private <V extends View> V view(int id) {
        return dialog.getView().findViewById(id);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private RecyclerView menu() {
        return view(R.id.recycler_view);
    }

    private List<MenuItem> items() {
        return ((BaseQuickAdapter<MenuItem, ?>) menu().getAdapter()).getData();
    }

    /**
     * Returns the index of the first item flagged as selected, or -1 if none is.
     */
    private int selected() {
        for (int i = 0; i < items().size(); i++) {
            if (items().get(i).selected) {
                return i;
            }
        }
        return -1;
    }

    // selects a menu item and answers the tab it shows
    private Fragment select(int position) {
        // The item must already be laid out, otherwise the view-holder lookup returns null.
        menu().findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getChildFragmentManager().findFragmentById(R.id.fl_container_tab_content);
    }

    private void click(int id) {
        // Clears the static throttle time, so an earlier click within 300 ms can't swallow this
        // one.
        ClickThrottle.lastClickTime = 0;
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAndSwitchesFromGameListToWebTab() {
        open();
        assertEquals("Player assistant-user", text(view(R.id.tv_nick_name)));
        assertEquals("未实名", text(view(R.id.tv_real_name_status)));
        assertEquals(View.VISIBLE, view(R.id.tv_real_name_auth).getVisibility());
        // The avatar URL is stored as the image view's tag, so it can be compared with the session
        // user's URL.
        assertEquals(UserSession.getInstance().getUserInfo().avatarUrl, view(R.id.iv_head).getTag());
        assertTrue(menu().getAdapter() instanceof MenuPortraitAdapter);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) menu().getLayoutManager()).getOrientation());
        // Portrait lists three of the four configured entries, while landscape lists all four.
        assertEquals(3, items().size());

        assertTrue(select(0) instanceof GameRecommendFragment);
        // In portrait, position 2 opens a WebFragment whose extra_url is the FREE_SKIN URL.
        Fragment web = select(2);
        assertEquals(2, selected());
        assertTrue(web instanceof WebFragment);
        assertEquals(SKIN_URL, web.getArguments().getString("extra_url"));
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMenuAndRoundRobinDefaultTab() {
        open();
        assertTrue(menu().getAdapter() instanceof MenuLandscapeAdapter);
        assertEquals(4, items().size());
        // The default tab rotates: after closing and reopening, the selection moves from first to
        // (first + 1) % 3, so only the first three items take turns.
        int first = selected();
        select(3); // "more functions" can't be selected
        assertEquals(first, selected());
        assertEquals("https://act.portal.example/?showModel=horizontal", select(1).getArguments().getString("extra_url"));

        click(R.id.tv_back_to_game);
        assertFalse(dialog.isAdded());
        open();
        assertEquals((first + 1) % 3, selected());
    }

    @Test
    public void realNameSuccessUpdatesHeaderAndEventsCloseOrExit() throws Exception {
        open();
        click(R.id.tv_real_name_auth);
        assertEquals(RealNameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Reads the static callback by reflection and reports a 200 result directly, without
        // running RealNameActivity. The header then shows "已实名" and hides the verify button.
        Field callback = RealNameActivity.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((RealNameAuthenticationCallback) callback.get(null)).realNameAuthenticationResult(new RealNameResult(200, "ok"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已实名", text(view(R.id.tv_real_name_status)));
        assertEquals(View.GONE, view(R.id.tv_real_name_auth).getVisibility());

        // Posting 1002 on the EventBus dismisses the open dialog.
        EventBus.getInstance().post(1002);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isAdded());

        open();
        // The exit row dismisses the dialog and kills the process. The dismissal is not immediate,
        // hence waitFor.
        click(R.id.rl_parent_exit);
        assertTrue(waitFor(() -> !dialog.isAdded()));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    // the game list tab on its own in the game's activity
    private void openGames() {
        // Committed with commitNow, so getView is available on the next line.
        GameRecommendFragment fragment = GameRecommendFragment.newInstance("推荐游戏", null);
        activity.getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        games = fragment.getView();
    }

    private RecyclerView list() {
        return games.findViewById(R.id.recycler_view);
    }

    private List<GameInfo> gameList() {
        return ((BaseQuickAdapter<GameInfo, ?>) list().getAdapter()).getData();
    }

    private ViewGroup status() {
        return games.findViewById(R.id.load_status_view);
    }

    /**
     * Returns the first child's text while the status view is visible, otherwise an empty string.
     */
    private String statusText() {
        return status().getVisibility() == View.VISIBLE ? text(status().getChildAt(0)) : "";
    }

    @Test
    public void gameListPagesWithoutCurrentGameAndOpensDetail() {
        openGames();
        // Child 0 is a title header, so child 2 is data index 1, and its click posts game id 2.
        // Game 3 is left out, so data index 2 holds id 4.
        assertTrue(waitFor(() -> gameList().size() == 9));
        assertEquals("", statusText());
        assertEquals("推荐游戏", text(list().getChildAt(0).findViewById(R.id.tv_menu_name)));
        assertEquals(4, gameList().get(2).gameId);
        list().getChildAt(2).findViewById(R.id.tv_game_detail).performClick();
        assertTrue(waitFor(() -> !SdkTestHelper.posted("event_intermodal_sdk_box_recommend_game_click").isEmpty()));
        assertEquals(2, ((Number) SdkTestHelper.posted("event_intermodal_sdk_box_recommend_game_click").get(0).get("recommend_gameid")).longValue());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());

        // Scrolling to the last item loads the next page each time: 9, then 19, then 24 games.
        for (final int size : new int[]{19, 24}) {
            list().scrollToPosition(list().getAdapter().getItemCount() - 1);
            assertTrue(waitFor(() -> gameList().size() == size));
        }
        // With id 3 skipped, 24 games cover ids 1 to 25, so index 23 is 25.
        assertEquals(25, gameList().get(23).gameId);
    }

    @Test
    public void gameListEmptyErrorAndNoNetworkStates() throws Exception {
        // The mpg.api.base property redirects requests to the server's raw endpoint with a chosen
        // status and body. An empty dataList shows "暂无数据~", and status 500 shows "加载失败，点击重试".
        // After the base is restored, tapping the status view retries and loads 9 games.
        String raw = server.getBaseUrl() + "test/raw?status=";
        String empty = URLEncoder.encode("{\"code\":200,\"data\":{\"dataList\":[]}}", "UTF-8");
        System.setProperty("mpg.api.base", raw + "200&body=" + empty + "&path=");
        openGames();
        assertTrue(waitFor(() -> "暂无数据~".equals(statusText())));

        System.setProperty("mpg.api.base", raw + "500&path=");
        openGames();
        assertTrue(waitFor(() -> "加载失败，点击重试".equals(statusText())));
        System.setProperty("mpg.api.base", server.getBaseUrl());
        status().performClick();
        assertTrue(waitFor(() -> gameList().size() == 9 && "".equals(statusText())));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, "加载中..." shows first and switches to the no-network text only
        // after the looper advances 200 ms. Tapping retry after restoring the network loads the
        // list.
        shadowOf(cm).setActiveNetworkInfo(null);
        openGames();
        assertEquals("加载中...", statusText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("网络不可用，点击重试", statusText());
        shadowOf(cm).setActiveNetworkInfo(network);
        status().performClick();
        assertTrue(waitFor(() -> gameList().size() == 9));
    }
}
