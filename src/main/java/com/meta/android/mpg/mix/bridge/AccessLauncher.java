package com.meta.android.mpg.mix.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.SdkInfo;

/**
 * access meta app by manager
 */
final class AccessLauncher {

    /**
     * build packing messageIntent
     *
     * @param position position
     * @param extra    extra
     * @return packing intent
     */
    private static Intent buildIntent(Context context, String position, String extra) {
        Intent intent = new Intent();

        int sdkVersionInt = SdkInfo.getVersionCode();
        intent.putExtra("_metaMsg_sdkVersion", sdkVersionInt);

        String packageName = context.getPackageName();
        intent.putExtra("_metaMsg_appPackage", packageName);

        String appId = com.meta.android.mpg.mix.sdk.MixSdk.getInstance().getAppId();
        intent.putExtra("_metaMsg_appKey", appId);

        String accessUri = buildAccessUri(position, extra);
        intent.putExtra("_metaMsg_content", accessUri);

        String checkSum = com.meta.android.mpg.foundation.internal.ChecksumUtil.computeChecksum(sdkVersionInt, packageName, appId, accessUri);
        intent.putExtra("_metaMsg_checksum", checkSum);

        intent.setClassName(InstalledPackageChecker.getInstalledPackage(), InstalledPackageChecker.getInstalledPackage() + ".sdk.entry.MetaEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }

    /**
     * build access url
     *
     * @param position position
     * @param extra    extra
     * @return packing url
     */
    private static String buildAccessUri(String position, String extra) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("MetaApp");
        builder.authority("sendReq");
        builder.appendQueryParameter("appKey", com.meta.android.mpg.mix.sdk.MixSdk.getInstance().getAppId());
        if (!TextUtils.isEmpty(position)) {
            builder.appendQueryParameter("type", position);
        }
        if (!TextUtils.isEmpty(extra)) {
            builder.appendQueryParameter("extra", extra);
        }
        Logger.log("createAccessUri", builder.toString());
        return builder.toString();
    }

    /**
     * start meta main activity
     *
     * @param context context
     * @return start result
     */
    public static boolean launchMetaApp(Activity context) {
        if (InstalledPackageChecker.isInstalled()) {
            Logger.log("goToMetaApp");
            Intent intent = buildIntent(context, "0", null);
            try {
                context.startActivity(intent);
                return true;
            } catch (Throwable e) {
                Logger.log("goToMetaApp error", e);
                return false;
            }
        }
        return false;
    }
}
