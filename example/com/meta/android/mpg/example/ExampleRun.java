package com.meta.android.mpg.example;

import static com.meta.android.mpg.testing.SdkTestHelper.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meta.android.mpg.account.internal.feature.realname.RealNameActivity;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.testing.SdkTestHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Runs ExampleGameActivity under Robolectric against the stand-in server, pressing its buttons as a player would,
// and prints each answer. Surefire skips it by default; the README's "Example" section has the command.
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private ExampleGameActivity game;
    /**
     * Number of status lines already printed; waitForLine prints the line at this index next.
     */
    private int printed;

    @Test
    public void run() throws Exception {
        SdkTestHelper.setUp();              // stand-in server with a small config and game list
        SdkTestHelper.signIn("player-1");   // the Meta app's signed-in player (signing in is not part of the SDK)
        game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();

        press(game.init);
        waitForLine();

        press(game.assistant);
        View dialog = dialog(game, "GameAssistantDialogFragment");
        RecyclerView menu = find(dialog, game, "recycler_view");
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < menu.getChildCount(); i++) {
            titles.append(i > 0 ? ", " : "").append(((TextView) find(menu.getChildAt(i), game, "tv_title")).getText());
        }
        System.out.println("assistant menu: " + titles);
        press(find(dialog, game, "tv_back_to_game"));

        press(game.realName);
        // Robolectric does not launch started activities by itself, so the real-name page is built
        // from the intent the game tried to start.
        Activity page = Robolectric.buildActivity(RealNameActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        View form = page.getWindow().getDecorView();
        ((EditText) find(form, page, "etIdentifyRealName")).setText("张三");
        ((EditText) find(form, page, "etIdentifyNumber")).setText("110101199003071233");
        press(find(form, page, "tvStartIdentifyCertification"));
        press(find(dialog(page, "simple dialog"), page, "tv_right")); // the success dialog's button
        waitForLine();

        press(game.pay);
        TextView alipay = find(dialog(game, "simple dialog"), game, "tv_left");
        System.out.println("pay picker: " + alipay.getText() + " pressed");
        press(alipay);
        waitForLine();
    }

    private void press(View view) {
        view.performClick();
        waitFor(() -> true);
    }

    // waits for the game's next status line and prints it
    private void waitForLine() {
        // The status text ends in "\n", so its last split element is always empty. With answers
        // "a\nb\n", lines() has length 3 and printed 2 waits for length > 3.
        waitFor(() -> lines().length > printed + 1);
        // Checked again because the wait can end without a new line. In that case printed stays
        // put, and a late answer is printed by the next call.
        System.out.println(lines().length > printed + 1 ? lines()[printed++] : "(no answer in 5 s)");
    }

    private String[] lines() {
        // A limit of -1 keeps the trailing empty string; the default limit would drop it and the
        // count test would be off by one.
        return game.status.getText().toString().split("\n", -1);
    }

    // the view of a dialog the activity shows (waits for it)
    private static View dialog(Activity activity, String tag) {
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    private static <V extends View> V find(View root, Activity activity, String id) {
        // Ids are found by name in the activity's package, so SDK views are reached without R
        // constants.
        return root.findViewById(ResourceHelper.getViewId(activity, id));
    }
}
