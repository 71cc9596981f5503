/*
 * Gives a platform Fragment the same presenter wiring as the dialog base class, and adds page
 * timing: each resume starts a PageTimer entry and each pause ends one, both keyed by getPageName.
 */
package com.meta.android.mpg.mix.presenter;

import android.app.Fragment;
import android.os.Bundle;

import com.meta.android.mpg.mix.analytics.PageTimer;
import com.meta.android.mpg.mix.lifecycle.LifecycleDelegate;

public abstract class PresenterFragment<T extends Presenter> extends Fragment implements BaseView{

    protected T presenter;

    protected LifecycleDelegate lifecycleDelegate =
            new LifecycleDelegate();

    protected abstract T createPresenter();

    public PresenterFragment() {
    }

    public void initPresenter() {
        presenter = createPresenter();
        lifecycleDelegate.addObserver(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // dispatchCreate runs before initPresenter, so the presenter is registered only after the
        // create event has been dispatched.
        lifecycleDelegate.dispatchCreate();
        //初始化Presenter
        initPresenter();
    }

    @Override
    public void onDestroy() {
        lifecycleDelegate.dispatchDestroy();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTimer.getInstance().endPage(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTimer.getInstance().startPage(getPageName());
    }

    /**
     * Used as the key for both startPage and endPage.
     */
    public abstract String getPageName();
}
