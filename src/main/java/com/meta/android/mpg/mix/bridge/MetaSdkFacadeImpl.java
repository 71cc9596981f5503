package com.meta.android.mpg.mix.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * meta sdk facade impl
 */
final class MetaSdkFacadeImpl implements MetaSdkFacade {

    /**
     * get MetaSdkFacadeImpl instance
     **/
    public static MetaSdkFacadeImpl getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * check the installed meta app and resolve the channel package
     **/
    @Override
    public void init(Context context) {
        InstalledPackageChecker.checkInstalled(context);
        ChannelResolver.resolve(context);
    }

    /**
     * current process ready for meta access, that is, it runs inside the channel app.
     **/
    @Override
    public boolean isReady() {
        return ChannelResolver.isInside();
    }

    /**
     * launch meta app.
     **/
    @Override
    public boolean launchMetaApp(Activity context) {
        return AccessLauncher.launchMetaApp(context);
    }

    @Override
    public boolean isInstalled() {
        return InstalledPackageChecker.isInstalled();
    }

    @Override
    public String getChannelPackage() {
        return ChannelResolver.getChannelPackage();
    }

    @Override
    public void openDeliveryPage(Activity context) {
        InstalledPackageChecker.openDeliveryPage(context);
    }

    private static class Holder {

        private static final MetaSdkFacadeImpl INSTANCE = new MetaSdkFacadeImpl();
    }
}
