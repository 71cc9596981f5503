package com.meta.android.mpg.account.internal.feature.realname;

import android.content.Intent;

import com.meta.android.mpg.mix.core.SdkContext;
import com.meta.android.mpg.mix.util.Logger;

final class RealNameBroadcaster {
    public static void notifyUpdate() {
        Logger.i(new Object[]{"notify real name"});
        String action = SdkContext.getInstance().getPackageName() + "_META_REAL_NAME_UPDATE";
        if (SdkContext.getInstance().getContext() != null) {
            SdkContext.getInstance().getContext().sendBroadcast(new Intent(action));
        }
    }
}
