/*
 * A single centred TextView fills the frame and shows one of four states; each show method records
 * the state and sets its text. A tap anywhere on the view triggers a retry only in the two error
 * states: network error goes to onNetworkErrorRetry and load error to onLoadErrorRetry. Taps while
 * loading or empty do nothing. The view starts in the loading state but shows no text until a show
 * method runs.
 */
package com.meta.android.mpg.foundation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 加载状态：加载中、加载失败、无网络、空数据；失败时点击重试
 */
public class LoadStatusView extends FrameLayout {

    private static final int STATE_LOADING = 0;
    private static final int STATE_LOAD_ERROR = 1;
    private static final int STATE_NETWORK_ERROR = 2;
    private static final int STATE_EMPTY = 3;

    private final TextView textView;
    /**
     * The click handler reads this value, so it must match the text on screen; every show method
     * updates both together.
     */
    private int state = STATE_LOADING;
    private OnActionCallBack onActionCallBack;

    public LoadStatusView(Context context) {
        this(context, null);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The listener sits on the frame. The TextView child is not clickable by default, so taps
        // on the text reach it too.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, taps are ignored in every state.
                if (onActionCallBack == null) {
                    return;
                }
                if (state == STATE_NETWORK_ERROR) {
                    onActionCallBack.onNetworkErrorRetry();
                } else if (state == STATE_LOAD_ERROR) {
                    onActionCallBack.onLoadErrorRetry();
                }
            }
        });
    }

    public void setOnActionCallBack(OnActionCallBack onActionCallBack) {
        this.onActionCallBack = onActionCallBack;
    }

    private void show(int state, CharSequence text) {
        this.state = state;
        textView.setText(text);
    }

    public void showLoading() {
        show(STATE_LOADING, "加载中...");
    }

    public void showLoadError() {
        show(STATE_LOAD_ERROR, "加载失败，点击重试");
    }

    public void showNetworkError() {
        show(STATE_NETWORK_ERROR, "网络不可用，点击重试");
    }

    /**
     * The empty state has no retry, and its text comes from the caller.
     */
    public void showEmpty(CharSequence msg) {
        show(STATE_EMPTY, msg);
    }

    public interface OnActionCallBack {

        void onNetworkErrorRetry();

        void onLoadErrorRetry();
    }
}
