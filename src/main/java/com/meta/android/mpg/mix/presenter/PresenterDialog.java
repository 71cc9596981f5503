/*
 * A dialog base class that creates its presenter in onCreate and forwards create and destroy
 * events to it through a LifecycleDelegate. The delegate's create event is dispatched before the
 * presenter is created and registered. Destroy is dispatched before the dialog's own teardown
 * runs. The BaseView callbacks are left empty for subclasses to override.
 */
package com.meta.android.mpg.mix.presenter;

import android.os.Bundle;

import com.meta.android.mpg.mix.dialog.BaseDialog;
import com.meta.android.mpg.mix.lifecycle.LifecycleDelegate;

public abstract class PresenterDialog<T extends Presenter> extends BaseDialog implements BaseView{

    protected T presenter;

    protected LifecycleDelegate lifecycleDelegate =
            new LifecycleDelegate();

    protected abstract T createPresenter();

    public void initPresenter() {
        presenter = createPresenter();
        lifecycleDelegate.addObserver(presenter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    public void showMessage(String msg) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
