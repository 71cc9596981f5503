/*
 * Dialog fragment base that inflates a subclass-chosen layout, applies a style looked up by name,
 * and relays lifecycle events to an optional Callback. The callback hears about view teardown,
 * dismiss, pause and resume before the superclass handles them, but about view creation only after
 * the superclass has finished. The cancelable and backDismissible flags are only stored here for
 * subclasses to read.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.foundation.internal.ResourceHelper;

/**
 * Base dialog
 *
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Optional; every forwarding method checks it for null, so a fragment without one behaves like
     * a plain DialogFragment.
     */
    protected Callback callback = null;
    protected boolean cancelable = true;
    protected boolean backDismissible = true;


    protected abstract int getLayoutId();

    protected void applyStyle() {
        // Runs from onCreate, where the fragment is attached, so getActivity() is available for
        // the style lookup by name.
        setStyle(DialogFragment.STYLE_NORMAL, ResourceHelper.getStyleId(getActivity().getBaseContext(), "MpgSDKDialogFragmentStyle"));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyStyle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout params; attachToRoot is false because the
        // fragment machinery adds the view itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        if (callback != null) {
            callback.onViewDestroyed();
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            callback.onDismiss(dialog);
        }
        super.onDismiss(dialog);

    }

    @Override
    public void onPause() {
        if (callback != null) {
            callback.onPaused();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (callback != null) {
            callback.onResumed();
        }
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (callback != null) {
            callback.onViewCreated(view, this);
        }
    }

    public interface Callback {

        void onViewCreated(View view, BaseDialogFragment dialog);

        void onViewDestroyed();

        void onDismiss(DialogInterface dialog);

        void onPaused();

        void onResumed();
    }
}
