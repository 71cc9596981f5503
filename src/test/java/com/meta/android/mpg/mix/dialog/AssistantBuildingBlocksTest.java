/*
 * Tests the UI building blocks used by the assistant: SimpleDialog, the throttled click listener,
 * BaseQuickAdapter with header, child clicks and load-more, BindableItem check modes, and
 * PageDialogFragment window sizing. Page and Item are minimal subclasses that only fill in the
 * hooks; Page's ratio and margin are set per case. Dialogs are shown in a plain activity, and the
 * main looper is idled after each show, click or key press, because fragment transactions and
 * dismissals run as queued main-thread work.
 */
package com.meta.android.mpg.mix.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meta.android.mpg.R;
import com.meta.android.mpg.foundation.adapter.BaseQuickAdapter;
import com.meta.android.mpg.foundation.adapter.BaseViewHolder;
import com.meta.android.mpg.mix.item.BindableItem;
import com.meta.android.mpg.mix.throttle.ClickThrottle;
import com.meta.android.mpg.mix.throttle.ThrottledClickListener;
import com.meta.android.mpg.mix.util.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssistantBuildingBlocksTest {

    /**
     * The layout hooks are fixed. The window height comes from getHeight, which is 300, and the
     * width from ratio and margin, as pageDialogSizing checks.
     */
    public static class Page extends PageDialogFragment {
        float ratio;
        int margin;
        @Override protected int getThemeResId() { return 0; }
        @Override public int getLayoutId() { return R.layout.mpg_game_assistant_head_reco_game; }
        @Override protected String getPageName() { return "page"; }
        @Override protected void bindViews() { }
        @Override protected void onFirstViewCreated() { }
        @Override protected int getHeight() { return 300; }
        @Override protected float getWidthRatio() { return ratio; }
        @Override protected int getHorizontalMargin() { return margin; }
    }

    /**
     * Maps the overlay, action and primary views to ids 1, 2 and 3, matching the CheckBox ids that
     * bindableItemModes creates.
     */
    static class Item extends BindableItem {
        @Override public int getLayoutId() { return 0; }
        @Override protected int getOverlayId() { return 1; }
        @Override protected int getActionId() { return 2; }
        @Override protected int getPrimaryId() { return 3; }
    }

    private Activity activity;

    @Before
    public void setUp() {
        AppContext.init(RuntimeEnvironment.getApplication()); // page timing reports events
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Runs every task pending on the main looper, so posted transactions and dismissals complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SimpleDialog show(SimpleDialog dialog) {
        dialog.showIn(activity.getFragmentManager());
        idle();
        return dialog;
    }

    private static String text(SimpleDialog dialog, int id) {
        return ((TextView) dialog.getView().findViewById(id)).getText().toString();
    }

    /**
     * Sends a full down and up pair for the back key, then idles so any dismissal has finished
     * before isAdded is checked.
     */
    private static void back(SimpleDialog dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void simpleDialogButtonsClickAndBack() {
        final int[] clicks = {0};
        // With no title set, the dialog shows "提示". Clicking the right button runs its listener
        // once and dismisses the dialog.
        SimpleDialog single = show(SimpleDialog.builder(activity).setContent("内容").setRightButton("好", v -> clicks[0]++).build());
        assertEquals("提示 内容 好", text(single, R.id.tv_title) + " " + text(single, R.id.tv_content) + " " + text(single, R.id.tv_right));
        single.getView().findViewById(R.id.tv_right).performClick();
        idle();
        assertEquals(1, clicks[0]);
        assertFalse(single.isAdded());

        // With no buttons configured, the builder shows the default labels "取消" and "确定".
        SimpleDialog two = show(SimpleDialog.builder(activity).setIconImage("icon_dialog_success").build());
        assertEquals("取消 确定", text(two, R.id.tv_left) + " " + text(two, R.id.tv_right));
        // While back-dismissible is false, the back key leaves the dialog added; after it is set
        // to true, the same keys dismiss it.
        two.setBackDismissible(false);
        back(two);
        assertTrue(two.isAdded());
        two.setBackDismissible(true);
        back(two);
        assertFalse(two.isAdded());
    }

    @Test
    public void secondClickWithin300msIsIgnored() {
        final int[] clicks = {0};
        View.OnClickListener listener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                clicks[0]++;
            }
        };
        // lastClickTime is static and shared by all throttled listeners. Resetting it to 0 lets
        // the first click through, and the immediate second click is ignored. Moving it back 301
        // ms puts the third click just past the 300 ms window.
        ClickThrottle.lastClickTime = 0;
        listener.onClick(null);
        listener.onClick(null);
        assertEquals(1, clicks[0]);
        ClickThrottle.lastClickTime -= 301;
        listener.onClick(null);
        assertEquals(2, clicks[0]);
    }

    @Test
    public void adapterHeaderClicksAndLoadMore() {
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.mpg_game_assistant_item_game) {
            @Override
            protected void bindItem(BaseViewHolder holder, String item) {
                holder.setText(R.id.tv_game_name, item).addOnClickListener(R.id.tv_game_detail);
            }
        };
        final List<String> clicks = new ArrayList<>();
        final int[] loads = {0};
        adapter.setOnItemClickListener((a, v, position) -> clicks.add("item " + position));
        adapter.setOnItemChildClickListener((a, v, position) -> clicks.add("child " + position));
        // Load-more is bound to this RecyclerView before the adapter is attached.
        adapter.setOnLoadMoreListener(() -> loads[0]++, recyclerView);
        recyclerView.setAdapter(adapter);
        // The header takes adapter position 0, so three data items give an item count of 4.
        adapter.addHeaderView(new TextView(activity));
        adapter.setNewData(new ArrayList<>(Arrays.asList("a", "b", "c")));
        idle();
        assertEquals(4, adapter.getItemCount());
        assertEquals("a", ((TextView) recyclerView.getChildAt(1).findViewById(R.id.tv_game_name)).getText());
        // Listeners get positions with the header left out: child 2 is item "b" and reports "item
        // 1", and the detail button in child 3 reports "child 2".
        recyclerView.getChildAt(2).performClick();
        recyclerView.getChildAt(3).findViewById(R.id.tv_game_detail).performClick();
        assertEquals(Arrays.asList("item 1", "child 2"), clicks);
        // The first layout already shows the end of the list, so load-more fires once with no
        // scrolling.
        assertEquals(1, loads[0]);

        // loadMoreComplete re-arms loading, so adding "d" fires it again (2). After loadMoreEnd,
        // adding "e" leaves the count at 2.
        adapter.loadMoreComplete();
        adapter.addData(Arrays.asList("d"));
        idle();
        assertEquals(2, loads[0]);
        adapter.loadMoreEnd();
        adapter.addData(Arrays.asList("e"));
        idle();
        assertEquals(2, loads[0]);
    }

    @Test
    public void bindableItemModes() {
        LinearLayout layout = new LinearLayout(activity);
        for (int id = 1; id <= 3; id++) {
            CheckBox box = new CheckBox(activity);
            box.setId(id);
            layout.addView(box);
        }
        Item item = new Item();
        // mode -> checked overlay, action, primary; every box is checked before binding
        String[] expected = {"", "FFF", "TFF", "FTF", "FFT", "TTT"};
        for (int mode = 1; mode <= 5; mode++) {
            StringBuilder state = new StringBuilder();
            item.setBindMode(mode);
            for (int i = 0; i < 3; i++) {
                ((CheckBox) layout.getChildAt(i)).setChecked(true);
            }
            item.bind(new BaseViewHolder(layout));
            for (int i = 0; i < 3; i++) {
                state.append(((CheckBox) layout.getChildAt(i)).isChecked() ? 'T' : 'F');
            }
            assertEquals("mode " + mode, expected[mode], state.toString());
        }
        // An item is not active until it is made selectable.
        assertFalse(item.isActive());
        item.setSelectable(true);
        assertTrue(item.isActive());
    }

    @Test
    public void pageDialogSizing() {
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // {width ratio %, horizontal margin, expected width}
        int[][] cases = {{0, 0, ViewGroup.LayoutParams.MATCH_PARENT}, {50, 0, screenWidth / 2}, {0, 20, screenWidth - 40}};
        // Ratio 0 with margin 0 gives MATCH_PARENT. Ratio 0.5 gives half the screen width, for
        // example 240 on a 480 px screen. Margin 20 takes it from both sides: 480 - 40 = 440.
        // Height is 300 in every case.
        for (int[] c : cases) {
            Page page = new Page();
            page.ratio = c[0] / 100f;
            page.margin = c[1];
            page.show(activity.getFragmentManager(), "page");
            idle();
            WindowManager.LayoutParams lp = page.getDialog().getWindow().getAttributes();
            assertEquals(c[2] + "x300", lp.width + "x" + lp.height);
            assertEquals(R.style.MpgTranslateLeftAnimationStyle, lp.windowAnimations);
            // Dismisses and idles before the next case, so only one Page is ever added under the
            // tag "page".
            page.dismiss();
            idle();
        }
    }
}
