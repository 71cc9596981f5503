/*
 * Makes presenters lifecycle observers, so they can be registered with a LifecycleDelegate.
 */
package com.meta.android.mpg.mix.presenter;

import com.meta.android.mpg.mix.lifecycle.LifecycleObserver;

public interface Presenter extends LifecycleObserver {

}
