/*
 * Sends a broadcast saying real-name data changed; the action is the host package name plus a
 * fixed suffix, and nothing is sent without an application context.
 */
package com.meta.android.mpg.account.internal.feature.realname;

import android.content.Intent;

import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.util.Logger;

final class RealNameBroadcaster {
    public static void notifyUpdate() {
        Logger.info(new Object[]{"notify real name"});
        String action = MixSdk.getInstance().getPackageName() + "_META_REAL_NAME_UPDATE";
        if (MixSdk.getInstance().getAppContext() != null) {
            MixSdk.getInstance().getAppContext().sendBroadcast(new Intent(action));
        }
    }
}
