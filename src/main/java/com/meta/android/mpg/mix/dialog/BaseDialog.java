/*
 * Template for dialog pages built on the framework DialogFragment. onCreate picks the style by
 * whether getTitleResId is positive, and onCreateView inflates getLayoutId. onViewCreated sets the
 * title, then calls initView before loadData, so views exist before data is loaded into them.
 * onResume and onPause bracket a PageTimer session under getPageName.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.mix.analytics.PageTimer;

/**
 * 弹窗页面基类：主题、布局、标题由子类给出，视图创建后 initView 再 loadData
 */
public abstract class BaseDialog extends DialogFragment {

    protected abstract String getPageName();

    protected abstract void initView();

    protected abstract void loadData();

    /**
     * @return 标题的字符串资源，<= 0 表示不显示标题
     */
    protected abstract int getTitleResId();

    protected abstract int getLayoutId();

    protected abstract int getThemeStyle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A positive title id keeps the normal style, so the title bar exists; 0 or a negative id
        // selects STYLE_NO_TITLE.
        setStyle(getTitleResId() > 0 ? STYLE_NORMAL : STYLE_NO_TITLE, getThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getTitleResId() > 0) {
            getDialog().setTitle(getTitleResId());
        }
        initView();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getPageName must return the same name here and in onPause, so the timer can pair each
        // start with its end.
        PageTimer.getInstance().startPage(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTimer.getInstance().endPage(getPageName());
    }
}
