/*
 * Builds styled text piece by piece: each append records where its text begins, so setColor
 * colours only the most recent piece.
 */
package com.meta.android.mpg.mix.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public final class SpanUtils {

    private SpanUtils() {
    }

    /**
     * 逐段拼接文字, setColor 作用于最后追加的一段
     */
    public static class Builder {
        private final SpannableStringBuilder builder = new SpannableStringBuilder();
        /**
         * Offset where the latest append began; before any append it is 0, so setColor then spans
         * an empty range.
         */
        private int start;

        public Builder append(CharSequence text) {
            start = builder.length();
            builder.append(text);
            return this;
        }

        public Builder setColor(String color) {
            // Example: append("Hi ") then append("you") leaves start at 3, so setColor("#FF0000")
            // colours offsets 3 to 6; Color.parseColor throws IllegalArgumentException for an
            // unknown colour.
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }

        public Spannable build() {
            // Returns the live builder itself, so later appends through this Builder still change
            // it.
            return builder;
        }
    }
}
