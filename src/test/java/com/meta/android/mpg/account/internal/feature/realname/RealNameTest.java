/*
 * Robolectric tests for the real-name flow: RealNameService calls, the RealNameActivity form,
 * MpgDialogActivity dialogs and the countdown that ends a session. Each test starts from
 * SdkTestHelper.setUp, which returns the stub server the SDK talks to, and builds an uncreated
 * game Activity whose setup() the test runs when it chooses. Answers gather in results in arrival
 * order and are compared through codes(); network answers are awaited with waitFor, and posted UI
 * work runs by idling the main Looper. Started activities do not launch on their own: open takes
 * the next started intent and builds that activity.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.feature.dialog.DialogCallback;
import com.meta.android.mpg.account.internal.feature.dialog.MpgDialogActivity;
import com.meta.android.mpg.account.model.RealNameAuthFrom;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.bridge.MetaAppHost;
import com.meta.android.mpg.mix.lifecycle.ForegroundDetector;
import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.realname.RealNameService;
import com.meta.android.mpg.mix.user.UserSession;
import com.meta.android.mpg.stub.server.StubServer;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Accepted by the stub server; the expected age comes from the birth date carried in its
     * digits, matching the LocalDate built in serviceSubmitVerifiesOnServerAndUpdatesUser.
     */
    private static final String ID = "110101199003071233";
    /**
     * Differs from ID only in the last digit, and the stub server refuses it.
     */
    private static final String REFUSED_ID = "110101199003071234";
    private final List<RealNameResult> results = new ArrayList<>();
    /**
     * Arguments of each DialogCallback call, in order: type, pos, reason, page.
     */
    private final List<Object[]> answers = new ArrayList<>();
    private final DialogCallback dialogCallback = (type, pos, reason, page) -> answers.add(new Object[]{type, pos, reason, page});
    private final RealNameService service = RealNameServiceProvider.getService();
    private StubServer server;
    private ActivityController<Activity> controller;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        server = SdkTestHelper.setUp();
        // Built but not created; each test calls setup() itself, directly or through initSignedIn.
        controller = Robolectric.buildActivity(Activity.class);
        game = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        MetaAppHost.leave();
    }

    @Test
    public void oneLetterNameShowsTooShortToast() {
        controller.setup();
        RealNameActivity.start(game, results::add);
        Activity page = open(game, RealNameActivity.class);
        // Before any submission the button shows the start text.
        assertEquals(string("mpg_real_name_start"), text(page, "tvStartIdentifyCertification"));
        // A one-character name is rejected locally with a toast.
        submit(page, "张", ID);
        assertEquals(string("mpg_error_name_too_short"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void serviceSubmitVerifiesOnServerAndUpdatesUser() {
        initSignedIn("u-submit");
        service.submitRealName("张三", ID, results::add);
        // waitFor returns whether the condition came true, so each wait is asserted.
        assertTrue(waitFor(() -> !results.isEmpty()));
        // Computed from the current date, so the expected age moves with the clock.
        int age = Period.between(LocalDate.of(1990, 3, 7), LocalDate.now()).getYears();
        RealNameResult.AuthInfo info = results.get(0).getData();
        // A verified submit answers 200 with verify status 1, the signed-in uuid and the age.
        assertEquals(Arrays.asList(200, 1, "u-submit", age), Arrays.asList(results.get(0).getReturnCode(),
                info.getVerifyStatus(), info.getUuid(), info.getAge()));
        UserInfo user = UserSession.getInstance().getUserInfo();
        assertTrue(user.realNameVerified);
        assertEquals(age, user.age);
        // The last broadcast must carry the game's package name with the _META_REAL_NAME_UPDATE
        // suffix.
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(game.getPackageName() + "_META_REAL_NAME_UPDATE", sent.get(sent.size() - 1).getAction());

        // A refused number answers 1002 with the server's message.
        service.submitRealName("张三", REFUSED_ID, results::add);
        assertTrue(waitFor(() -> results.size() == 2));
        assertEquals(1002, results.get(1).getReturnCode());
        assertEquals("invalid id card number", results.get(1).getReturnMsg());
    }

    @Test
    public void serviceGuardsAnswerWithoutAsking() {
        controller.setup();
        service.startRealName(game, true, results::add);
        service.submitRealName("张三", ID, results::add);
        service.queryRealName(false, results::add);
        SdkTestHelper.initSdk(game);
        service.startRealName(game, true, results::add);
        service.queryRealName(false, results::add);
        SdkTestHelper.signIn("u-guard");
        service.submitRealName("", ID, results::add);
        service.submitRealName("张三", "", results::add);
        // Three calls before initSdk answer 7, two after initSdk but before signIn answer 11, then
        // an empty name and an empty number answer 5; no waitFor is needed, so these answers
        // arrive before each call returns.
        assertEquals(Arrays.asList(7, 7, 7, 11, 11, 5, 5), codes());
        // None of the guarded calls, startRealName included, launches an activity.
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void queryUsesCacheOnlyWhenAskedAndFailsWith4() throws Exception {
        initSignedIn("u-cache-a");
        // With nothing cached yet, this cache-allowed query goes to the server.
        service.queryRealName(true, results::add);
        assertTrue(waitFor(() -> results.size() == 1));
        SdkTestHelper.signIn("u-cache-b");
        // Still u-cache-a's data: with cache allowed, the earlier answer is reused after switching
        // users, and it arrives without waiting.
        service.queryRealName(true, results::add);
        assertEquals("u-cache-a", results.get(1).getData().getUuid());
        // Passing false skips the cache and fetches the current user.
        service.queryRealName(false, results::add);
        assertTrue(waitFor(() -> results.size() == 3));
        assertEquals("u-cache-b", results.get(2).getData().getUuid());

        // Binding port 0 picks a free port; closing it at once leaves nothing listening there, so
        // the next query cannot connect.
        ServerSocket socket = new ServerSocket(0);
        socket.close();
        System.setProperty("mpg.api.base", "http://localhost:" + socket.getLocalPort() + "/");
        service.queryRealName(false, results::add);
        boolean answered = waitFor(() -> results.size() == 4);
        // Restored before asserting, so a failed assertion cannot leave requests pointed at the
        // closed port.
        System.setProperty("mpg.api.base", server.getBaseUrl());
        assertTrue(answered);
        // The connection failure answers code 4.
        assertEquals(Arrays.asList(200, 200, 200, 4), codes());
    }

    @Test
    public void validPairShowsSuccessDialogWhoseButtonAnswers200() {
        initSignedIn("u-page");
        // Started with a source whose description must appear as the page_type of a reported
        // event.
        RealNameActivity.start(game, RealNameAuthFrom.FROM_BOX_MAIN.getFrom(), results::add);
        Activity page = open(game, RealNameActivity.class);
        submit(page, "张三", ID);
        pressSuccessDialogButton(page);
        assertEquals(200, results.get(0).getReturnCode());
        // Pressing the success dialog's button answers 200 and finishes the page.
        assertTrue(page.isFinishing());
        String title = RealNameAuthFrom.FROM_BOX_MAIN.getDesc();
        // Events reach the stub server later, hence the wait.
        assertTrue(waitFor(() -> server.getEvents().stream().anyMatch(e -> title.equals(e.get("page_type")))));
    }

    @Test
    public void formChecksRefusedPairAndBack() {
        initSignedIn("u-form");
        RealNameActivity.start(game, results::add);
        Activity page = open(game, RealNameActivity.class);
        // Each row holds a name, a number and the resource name of the expected toast; the
        // 16-character name, the 14-digit number and the 19-character ID + "1" all fail the local
        // checks.
        String[][] cases = {{"", ID, "mpg_error_name_no_input"}, {"张三", "", "mpg_error_name_no_input"},
                {"张三李四王五赵六钱七孙八周九吴郑", ID, "mpg_error_name_too_short"},
                {"张三", "11010119900307", "mpg_error_no_too_short"}, {"张三", ID + "1", "mpg_error_no_too_short"}};
        for (String[] c : cases) {
            submit(page, c[0], c[1]);
            // The resource name is the assertion message, so a failure shows which row broke.
            assertEquals(c[2], string(c[2]), ShadowToast.getTextOfLatestToast());
        }
        // Only this pair reaches the server, and the page shows its refusal as a toast with the
        // server's message.
        submit(page, "张三", REFUSED_ID);
        assertTrue(waitFor(() -> !results.isEmpty()));
        assertEquals("invalid id card number", ShadowToast.getTextOfLatestToast());
        tap(page, "ibBack"); // a real touch: the word laid over the back button lets it through
        // the checked entries sent nothing: only the refused pair and the back button answered
        assertEquals(Arrays.asList(9, 10), codes());
        assertTrue(page.isFinishing());
    }

    @Test
    public void viewFormShowsStoredInfoAndEditSaves() {
        initSignedIn("u-view");
        // Verifying first gives the page stored data to show in view mode.
        service.submitRealName("张三", ID, results::add);
        assertTrue(waitFor(() -> !results.isEmpty()));
        final boolean[] saved = {false};
        // This start overload takes a no-argument callback, here flipping saved.
        RealNameActivity.start(game, () -> saved[0] = true);
        Activity page = open(game, RealNameActivity.class);
        // The 18-digit number is masked as its first 3 and last 4 digits around 11 asterisks.
        assertTrue(waitFor(() -> "张三 110***********1233".equals(text(page, "etIdentifyRealName") + " " + text(page, "etIdentifyNumber"))));
        // Pressing the button in view mode switches to editing: the name field clears and the
        // button becomes save.
        click(page, "tvStartIdentifyCertification");
        assertEquals(Arrays.asList("", string("mpg_save")), Arrays.asList(text(page, "etIdentifyRealName"), text(page, "tvStartIdentifyCertification")));
        // Saving the edit answers through the no-argument callback.
        submit(page, "李四", ID);
        assertTrue(waitFor(() -> saved[0]));
    }

    @Test
    public void dialogActivityShowsEachTypeAndAnswersCallback() {
        controller.setup();
        MpgDialogActivity.showTwoButtonDialog(game, "确定要退出游戏吗？", "mpg_quit_game", "mpg_make_sure", dialogCallback);
        // For the two-button dialog, the right button answers type 22, pos 2, reason 0, and the
        // dialog closes.
        checkDialog(shadowOf(game).getNextStartedActivity(), "确定要退出游戏吗？", "退出游戏", "确定", "tvRealNameRight", 22, 2, 0, true);
        MpgDialogActivity.showRealNameHint(game, "请先完成实名认证", dialogCallback);
        // The real-name hint is answered from its left button with pos 1, and it stays open.
        checkDialog(shadowOf(game).getNextStartedActivity(), "请先完成实名认证", "玩其他游戏", "完善实名信息", "tvRealNameLeft", 4, 1, 0, false);
        MpgDialogActivity.showYouthTip(game, "player-9", dialogCallback);
        checkDialog(shadowOf(game).getNextStartedActivity(), "player-9", "退出游戏", "前往实名认证", "tvRealNameRight", 12, 2, 0, false);
        // Built by hand to show that extra_int_reason comes back as the reason, 3 here, for type
        // 11.
        Intent notSignedIn = new Intent(game, MpgDialogActivity.class).putExtra("extra_int_type", 11).putExtra("extra_int_reason", 3);
        checkDialog(notSignedIn, "您还没有登录，请先登录", "退出", "去登录", "tvRealNameLeft", 11, 1, 3, true);
    }

    @Test
    public void countdownShowsTipAndRealNameThereExitsGame() {
        initSignedIn("u-child");
        RealNameTimeManager.getInstance().startCountdown(3000, "player-7");
        // With a 3000 ms countdown, nothing has started after 2 seconds; the tip appears once the
        // third second passes.
        idleFor(2);
        assertNull(shadowOf(game).peekNextStartedActivity());
        idleFor(1);
        Activity tip = openTip();
        assertEquals("player-7", text(tip, "tvRealNameContent"));
        // The tip's right button starts the real-name page from the tip, so open reads the tip's
        // intent.
        click(tip, "tvRealNameRight");
        Activity page = open(tip, RealNameActivity.class);
        submit(page, "张三", ID);
        pressSuccessDialogButton(page);
        // Finishing real name from the tip closes the tip and the game, kills the process and
        // reports the time-up exit event.
        assertTrue(tip.isFinishing());
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(waitFor(() -> server.getEventKinds().contains("event_intermodal_sdk_child_time_up_exit")));
    }

    @Test
    public void inBackgroundTipWaitsForGameAndCancelExits() {
        initSignedIn("u-child");
        final boolean[] background = {false};
        RealNameTimeManager.getInstance().startCountdown(2000, "player-8");
        // Records when ForegroundDetector sees the app go to the background.
        ForegroundDetector.getInstance().addListener(new ForegroundDetector.ForegroundListener() {
            @Override
            public void onForeground() {
            }

            @Override
            public void onBackground() {
                background[0] = true;
            }
        });
        // Pausing and stopping the only activity puts the app in the background.
        controller.pause().stop();
        idleFor(1);
        assertTrue(waitFor(() -> background[0]));
        // Three seconds have now passed, beyond the 2000 ms countdown, yet no tip starts while in
        // the background.
        idleFor(2);
        assertNull(shadowOf(game).peekNextStartedActivity());
        // Back in the foreground the waiting tip starts, and its left button also kills the
        // process.
        controller.start().resume();
        click(openTip(), "tvRealNameLeft");
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Order: sign in, initialize the SDK, then create the game activity.
     */
    private void initSignedIn(String uuid) {
        SdkTestHelper.signIn(uuid);
        SdkTestHelper.initSdk(game);
        controller.setup();
    }

    /**
     * Builds the dialog from intent, checks its three texts, clicks button, then compares the
     * single DialogCallback call, page instance included, and whether the page finished.
     */
    private void checkDialog(Intent intent, String content, String left, String right, String button,
                             int type, int pos, int reason, boolean closes) {
        Activity page = Robolectric.buildActivity(MpgDialogActivity.class, intent).setup().get();
        assertEquals(Arrays.asList(content, left, right),
                Arrays.asList(text(page, "tvRealNameContent"), text(page, "tvRealNameLeft"), text(page, "tvRealNameRight")));
        // Cleared so answers.get(0) is this click's answer.
        answers.clear();
        click(page, button);
        assertArrayEquals(new Object[]{type, pos, reason, page}, answers.get(0));
        assertEquals(closes, page.isFinishing());
    }

    private Activity openTip() {
        // Peeking leaves the intent queued for open, which takes it with getNextStartedActivity.
        Intent intent = shadowOf(game).peekNextStartedActivity();
        assertEquals(12, intent.getIntExtra("extra_int_type", 0));
        return open(game, MpgDialogActivity.class);
    }

    /**
     * Takes the next intent started from from and runs it through setup, that is create, start and
     * resume.
     */
    private static Activity open(Activity from, Class<? extends Activity> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    private static void submit(Activity page, String name, String number) {
        ((TextView) page.findViewById(ResourceHelper.getViewId(page, "etIdentifyRealName"))).setText(name);
        ((TextView) page.findViewById(ResourceHelper.getViewId(page, "etIdentifyNumber"))).setText(number);
        click(page, "tvStartIdentifyCertification");
        // Idling runs posted main-thread work such as toasts; server answers still need waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pressSuccessDialogButton(Activity page) {
        // The success dialog is a fragment tagged "simple dialog" that may be added later, hence
        // the wait.
        assertTrue(waitFor(() -> page.getFragmentManager().findFragmentByTag("simple dialog") != null));
        View dialog = ((DialogFragment) page.getFragmentManager().findFragmentByTag("simple dialog")).getView();
        dialog.findViewById(ResourceHelper.getViewId(page, "tv_right")).performClick();
    }

    /**
     * performClick calls the listener directly and skips touch dispatch; tap is used where
     * dispatch matters.
     */
    private static void click(Activity page, String id) {
        page.findViewById(ResourceHelper.getViewId(page, id)).performClick();
    }

    private static void tap(Activity page, String id) {
        View view = page.findViewById(ResourceHelper.getViewId(page, id));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Centre of the view in window coordinates: a 40x40 view at (10, 20) is tapped at (30,
        // 40).
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down, then up, through the decor view, so views drawn over the target see the touch
        // first.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            page.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity page, String id) {
        return ((TextView) page.findViewById(ResourceHelper.getViewId(page, id))).getText().toString();
    }

    private static String string(String name) {
        return ResourceHelper.getString(RuntimeEnvironment.getApplication(), name);
    }

    private static void idleFor(int seconds) {
        // Advances the main Looper's clock and runs what falls due, which drives the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Return codes of results in arrival order.
     */
    private List<Integer> codes() {
        List<Integer> codes = new ArrayList<>();
        for (RealNameResult result : results) {
            codes.add(result.getReturnCode());
        }
        return codes;
    }
}
