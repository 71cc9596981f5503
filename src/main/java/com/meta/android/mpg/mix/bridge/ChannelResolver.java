package com.meta.android.mpg.mix.bridge;

import android.content.Context;
import android.text.TextUtils;

import com.meta.android.mpg.mix.util.Logger;

import java.io.File;

/**
 * Resolve and store channelApp Information
 */
final class ChannelResolver {

    private static final String TAG = "fa";
    private static String channelPackage;
    private static boolean inside;

    public static String getChannelPackage() {
        return channelPackage;
    }

    /**
     * Removes the given prefix from the path and returns its first segment.
     *
     * @param path path
     * @return channelapp's packageName
     */
    private static String extractPackage(String path, String extr) {
        String home = path.replace(extr, "");
        Logger.log(TAG, "path", home);
        String[] layers = home.split("/");
        return layers[0];
    }


    /**
     * resolve channel info
     *
     * @param context context
     */
    public static void resolve(Context context) {
        File dir = context.getCacheDir();
        String relPath = dir.getAbsolutePath();
        if (relPath == null || !relPath.contains("l/d")) {
            inside = false;
            channelPackage = context.getPackageName();
            Logger.log(TAG, "outside", "channelPackage", channelPackage);
        } else {
            inside = true;
            if (relPath.startsWith("/data/data/")) {
                channelPackage = extractPackage(relPath, "/data/data/");
            } else if (relPath.startsWith("/data/user/0/")) {
                channelPackage = extractPackage(relPath, "/data/user/0/");
            }
            if (!TextUtils.isEmpty(channelPackage)) {
                Logger.log(TAG, "inside", "channelPackage", channelPackage);
            } else {
                channelPackage = context.getPackageName();
                Logger.log(TAG, "outside", "channelPackage", channelPackage);
                return;
            }
        }
    }

    /**
     * return current context is inside
     *
     * @return current context is inside
     */
    public static boolean isInside() {
        return inside;
    }
}
