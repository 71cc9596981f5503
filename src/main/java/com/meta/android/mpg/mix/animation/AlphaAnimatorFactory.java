/*
 * Builds one fade-in animator that drives a view's alpha property from a configurable start value
 * up to fully opaque (1.0).
 */
package com.meta.android.mpg.mix.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 透明度渐变动画生产工厂
 */
public class AlphaAnimatorFactory implements AnimatorFactory {
    private final float startAlpha;

    /**
     * Defaults to a start alpha of 0, so the view fades in from invisible.
     */
    public AlphaAnimatorFactory() {
        this(0.0f);
    }

    public AlphaAnimatorFactory(float startAlpha) {
        this.startAlpha = startAlpha;
    }

    @Override
    public Animator[] createAnimators(View target) {
        Animator animator = ObjectAnimator.ofFloat(target, "alpha", startAlpha, 1.0f);
        return new Animator[]{animator};
    }
}
