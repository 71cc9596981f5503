/*
 * Hands out a menu index that advances on each call and wraps at the current menu size.
 */
package com.meta.android.mpg.mix.gameassistant;

import com.meta.android.mpg.mix.response.MenuItem;
import com.meta.android.mpg.mix.sdk.MixSdk;

import java.util.List;

public class RoundRobinCounter {

    /**
     * Starting at -1 makes the first call return 0. A missing or empty menu always yields 0.
     */
    private static int counter = -1;

    public static int next() {
        List<MenuItem> menuList = MixSdk.getInstance().getConfig().menuList;
        int size = menuList == null ? 0 : menuList.size();
        counter += 1;
        return size == 0 ? 0 : counter % size;
    }
}
