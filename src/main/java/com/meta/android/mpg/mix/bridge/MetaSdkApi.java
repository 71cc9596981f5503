package com.meta.android.mpg.mix.bridge;

import android.content.Context;
import android.content.Intent;

/**
 * meta access api
 */
public interface MetaSdkApi {

    Context getContext();

    boolean sendBroadcast(Intent intent);

    String getVersionName();

    boolean refreshUserInfo();

    int getVersionCode();

    boolean goHome();
}
