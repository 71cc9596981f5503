package com.meta.android.mpg.mix.toast;

import android.support.annotation.NonNull;
import android.widget.Toast;

/**
 * 自定义弹窗展示出口
 */
public interface ToastListener {

    /**
     * 展示Toast
     *
     * @param toast 自定义布局的toast
     */
    void show(@NonNull Toast toast);
}
