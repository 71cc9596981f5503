/*
 * Shows the youth tip dialog for a player and acts on the user's choice. Confirming reports the
 * result and opens the real-name page through the service. Cancelling reports the result and then
 * either exits the game or kills the process. The optional flow callback gets the activity handed
 * back with the dialog result and, on a normal exit, onCancel.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.app.Activity;

import com.meta.android.mpg.account.internal.feature.dialog.DialogCallback;
import com.meta.android.mpg.account.internal.feature.dialog.MpgDialogActivity;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.callback.RealNameFlowCallback;
import com.meta.android.mpg.mix.util.GameExitHelper;
import com.meta.android.mpg.mix.util.Logger;

public class RealNameDialogHelper {
    public static final String TAG = "fsasGG";

    public static void showRealNameTip(String playerId, final Activity activity, final RealNameFlowCallback callback) {
        MpgDialogActivity.showYouthTip(activity, playerId, new DialogCallback() {
            @Override
            public void onDialogResult(int type, int action, int state, Activity activity) {
                // Only type 12 results are acted on, and within them only actions 2 and 1; any
                // other action is ignored.
                if (type != 12) {
                    return;
                }
                Logger.debug(TAG, "realname tip click result");
                if (action == 2) {
                    if (callback != null) {
                        // This is the activity delivered with the dialog result, which shadows the
                        // activity the tip was shown on.
                        callback.attachActivity(activity);
                    }
                    RealNameDialogHelper.proceedToRealName(activity, callback);
                } else if (action == 1) {
                    RealNameDialogHelper.handleCancel(callback);
                }
            }
        });
    }

    private static void proceedToRealName(Activity activity, RealNameFlowCallback callback) {
        IntermodalEvents.reportRealNameLimitDialogResult("confirm");
        RealNameServiceProvider.getService().openRealNamePage(activity, callback);
    }

    private static void handleCancel(RealNameFlowCallback callback) {
        IntermodalEvents.reportRealNameLimitDialogResult("cancel");
        // When the facade is ready the game exits normally and onCancel fires; otherwise the
        // process is killed at once and the callback is never told.
        if (EnvironmentChecker.getFacade().isReady()) {
            GameExitHelper.exitGame();
            if (callback != null) {
                callback.onCancel();
            }
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
