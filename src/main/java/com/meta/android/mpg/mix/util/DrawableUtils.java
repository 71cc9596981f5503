/*
 * Builds small UI pieces in code: a rounded solid-color background, and text whose trailing part
 * is clickable.
 */
package com.meta.android.mpg.mix.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

public final class DrawableUtils {

    public interface ClickableSpanListener {
        void onClick(View widget);
    }

    private DrawableUtils() {
    }

    // 圆角纯色背景
    public static Drawable createRoundBackground(int radius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        // The radius is in pixels and applies to all four corners; convert dp first, for example
        // with OrientationUtils.dp2px.
        drawable.setCornerRadius(radius);
        drawable.setColor(color);
        return drawable;
    }

    // prefix + 可点击的 clickText
    public static CharSequence createClickableText(String prefix, String clickText, final ClickableSpanListener listener) {
        SpannableString text = new SpannableString(prefix + clickText);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, prefix.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }
}
