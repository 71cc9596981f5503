/*
 * Keeps a list of observers and forwards create and destroy to each one in insertion order;
 * destroy also empties the list.
 */
package com.meta.android.mpg.mix.lifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * 把页面的生命周期分发给观察者
 */
public class LifecycleDelegate {

    private final List<LifecycleObserver> observers = new ArrayList<>();

    public void addObserver(LifecycleObserver observer) {
        // Null observers and ones already added (compared by equals) are ignored, so each observer
        // is notified once per dispatch.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void dispatchCreate() {
        // Iterates over a copy, so an observer can add observers during its callback without a
        // ConcurrentModificationException; newly added observers are first called on the next
        // dispatch.
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            observer.onCreate();
        }
    }

    public void dispatchDestroy() {
        for (LifecycleObserver observer : new ArrayList<>(observers)) {
            observer.onDestroy();
        }
        // After destroy, observers must be added again before another create reaches them.
        observers.clear();
    }
}
