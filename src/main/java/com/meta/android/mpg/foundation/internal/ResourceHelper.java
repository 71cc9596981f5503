/*
 * Resolves resource ids by name and type in the context's own package, so layouts, views,
 * drawables, styles and strings can be reached without a generated R class. The overloads without
 * a Context take theirs from AppContext.getContext(). A name that does not exist resolves to 0,
 * and getString then passes 0 to Context.getString, which throws.
 */
package com.meta.android.mpg.foundation.internal;

import android.content.Context;

import com.meta.android.mpg.mix.util.AppContext;

/**
 * 按名称查找资源 id
 */
public final class ResourceHelper {

    private ResourceHelper() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // Searches only the package of the context passed in.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getViewId(String name) {
        return getViewId(AppContext.getContext(), name);
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getLayoutId(String name) {
        return getLayoutId(AppContext.getContext(), name);
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getDrawableId(String name) {
        return getDrawableId(AppContext.getContext(), name);
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }
}
