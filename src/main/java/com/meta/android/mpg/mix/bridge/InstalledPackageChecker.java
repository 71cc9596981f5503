package com.meta.android.mpg.mix.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.TaskExecutors;

/**
 * check meta xyx installed information
 */
final class InstalledPackageChecker {

    private static final String[] SUPPORTED_PACKAGES = new String[]{"com.meta.xyx", "com.meta.box"};
    private static boolean installed;
    private static String installedPackage;

    public static void openDeliveryPage(Activity context) {
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/apiserv/api/deliveryTest/ABTest?id=SDK"));
        context.startActivity(webIntent);
    }

    /**
     * check meta xyx installed information
     *
     * @param context context
     */
    public static void checkInstalled(final Context context) {
        if (context == null) {
            return;
        }
        TaskExecutors.getInstance().background().execute(new Runnable() {
            @Override
            public void run() {
                for (String packageName : SUPPORTED_PACKAGES) {
                    try {
                        PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
                        Logger.log(info);
                        if (info != null) {
                            installedPackage = packageName;
                            installed = true;
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Logger.log(e);
                    }
                }
            }
        });
    }

    public static boolean isInstalled() {
        return installed;
    }

    public static String getInstalledPackage() {
        return installedPackage;
    }
}
