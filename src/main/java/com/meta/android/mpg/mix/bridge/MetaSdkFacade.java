package com.meta.android.mpg.mix.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * meta access decorate api
 */
public interface MetaSdkFacade {

    void init(Context context);

    boolean isReady();

    boolean launchMetaApp(Activity context);

    boolean isInstalled();

    String getChannelPackage();

    void openDeliveryPage(Activity context);
}
