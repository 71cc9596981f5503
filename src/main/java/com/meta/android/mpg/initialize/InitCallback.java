/*
 * Reports the outcome of SDK initialization: success, or failure with a code and message.
 */
package com.meta.android.mpg.initialize;

/**
 * 初始化回调
 */
public interface InitCallback {

    void onInitializeSuccess();

    void onInitializeFail(int code, String msg);
}
