/*
 * Callbacks a presenter uses to show messages and toggle a loading indicator.
 */
package com.meta.android.mpg.mix.presenter;

public interface BaseView {

    /**
     * 显示信息
     */
    void showMessage(String msg);

    /**
     * 开启加载
     */
    void showLoading();

    /**
     * 停止加载
     */
    void hideLoading();
}
