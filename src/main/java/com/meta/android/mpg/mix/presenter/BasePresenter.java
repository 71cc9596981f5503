/*
 * Holds the view that a presenter drives and drops that reference on destroy, so the presenter no
 * longer points at its screen afterwards.
 */
package com.meta.android.mpg.mix.presenter;

/**
 * Presenter基类，实现生命周期方法以及其他必需方法
 */
public class BasePresenter<T extends BaseView> implements Presenter {

    protected T view;

    public BasePresenter(T view){
        this.view = view;
    }
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {
        if(this.view != null){
            this.view = null;
        }
    }
}
