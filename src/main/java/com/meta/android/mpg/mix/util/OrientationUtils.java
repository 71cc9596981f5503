/*
 * Reads orientation, pixel size and density from a context's current resources.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

/**
 * 屏幕方向与尺寸
 */
public final class OrientationUtils {

    private OrientationUtils() {
    }

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // {宽, 高} 像素
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current configuration, so width and height swap when the screen rotates.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int dp2px(Context context, float dp) {
        // Adds 0.5 before truncating in order to round: 10dp at density 2.75 is 27.5, and adding
        // 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
