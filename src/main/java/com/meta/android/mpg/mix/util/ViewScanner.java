/*
 * Reads the root views of the process's windows by reflection on WindowManagerGlobal, returning a
 * copy of its mViews list, or null if any step throws.
 */
package com.meta.android.mpg.mix.util;

import android.view.View;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过 WindowManagerGlobal 反射取得所有窗口的根 View
 */
public final class ViewScanner {

    private ViewScanner() {
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<View> getViews() {
        try {
            Class<?> clazz = Class.forName("android.view.WindowManagerGlobal");
            Object global = clazz.getMethod("getInstance").invoke(null);
            Field field = clazz.getDeclaredField("mViews");
            field.setAccessible(true);
            // Copied so callers iterate a snapshot, not the live list that changes as windows come
            // and go.
            return new ArrayList<>((List<View>) field.get(global));
        } catch (Throwable e) {
            Logger.debug("getViews", e);
            return null;
        }
    }
}
