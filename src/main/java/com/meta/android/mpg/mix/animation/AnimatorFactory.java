package com.meta.android.mpg.mix.animation;

import android.animation.Animator;
import android.view.View;

/**
 * 动画生产工厂
 */
public interface AnimatorFactory {
    /**
     * 构造动画
     * @param target 构造动画作用目标
     */
    Animator[] createAnimators(View target);
}
