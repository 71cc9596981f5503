/*
 * Two callbacks that LifecycleDelegate calls on page create and destroy.
 */
package com.meta.android.mpg.mix.lifecycle;

/**
 * 页面生命周期观察者
 */
public interface LifecycleObserver {

    void onCreate();

    void onDestroy();
}
