/*
 * Builds and shows a generic message dialog with a title or icon, a content text and one or two
 * buttons. The Builder resolves view ids by name and records texts, image names, visibilities and
 * click listeners into the dialog's SparseArrays; no view is touched until onViewCreated applies
 * them to the inflated layout. onStart then sizes and dims the window, and the dismiss and show
 * overrides print failures instead of throwing. The inherited cancelable and backDismissible flags
 * decide whether outside touches and the back key close the dialog.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.util.OrientationUtils;

public class SimpleDialog extends BaseDialogFragment implements View.OnClickListener {

    private int layoutId = 0;

    /**
     * Each map is keyed by view id and replayed onto the views on every onViewCreated, so values
     * set before showing survive view recreation; putting the same id again replaces the earlier
     * value.
     */
    SparseArray<View.OnClickListener> clickListeners = new SparseArray<View.OnClickListener>();
    SparseArray<CharSequence> texts = new SparseArray<>();
    SparseArray<String> imageResIds = new SparseArray<>();
    SparseArray<Integer> visibilities = new SparseArray<>();

    private boolean transparentBackground = false;
    private boolean matchWidth = true;
    private boolean fullScreen = false;
    private boolean dismissOnClick = true;

    // margin left and right
    private int horizontalMargin = 0;
    /**
     * At exactly 1.0, onStart ignores the ratio and uses the margin, fullScreen and matchWidth
     * rules instead.
     */
    private float widthRatio = 1.0f;
    /**
     * 0 keeps the theme's gravity, 1 pins the window to the top, 2 to the bottom; any other value
     * is ignored by applyGravity.
     */
    private int gravityMode = 0;


    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {

        private String iconImage;
        private CharSequence content;
        private String title;
        private String cancelText;
        private String rightText;
        private boolean singleButton = false;
        private boolean matchWidth = true;
        private View.OnClickListener rightListener;
        private View.OnClickListener leftListener;
        private Context context;

        protected boolean cancelable = true;
        protected boolean backDismissible = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public Builder setIconImage(String iconImage) {
            this.iconImage = iconImage;
            return this;
        }

        public Builder setRightButton(String text, View.OnClickListener listener) {
            // Setting a right button switches the dialog to single-button mode, which hides the
            // left button and its divider.
            this.singleButton = true;
            this.rightText = text;
            this.rightListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setMatchWidth(boolean matchWidth) {
            this.matchWidth = matchWidth;
            return this;
        }

        // The value is ignored; the builder keeps its default.
        public Builder setBackDismissible(boolean backDismissible) {
            return this;
        }

        public SimpleDialog build() {
            SimpleDialog dialog = new SimpleDialog();

            // A non-empty icon name replaces the text title with an image; otherwise the title
            // text falls back to a fixed default string when empty.
            if (!TextUtils.isEmpty(iconImage)) {
                dialog.setVisibility(ResourceHelper.getViewId(context, "tv_title"), View.GONE)
                        .setVisibility(ResourceHelper.getViewId(context, "iv_title"), View.VISIBLE)
                        .setImageResource(ResourceHelper.getViewId(context, "iv_title"), iconImage);
            } else {
                dialog.setVisibility(ResourceHelper.getViewId(context, "tv_title"), View.VISIBLE)
                        .setVisibility(ResourceHelper.getViewId(context, "iv_title"), View.GONE)
                        .setText(ResourceHelper.getViewId(context, "tv_title"), TextUtils.isEmpty(title) ? "提示" : title);
            }



            dialog.setText(ResourceHelper.getViewId(context, "tv_content"), content);

            // In single-button mode the right button gets its own fallback text; in two-button
            // mode both buttons get separate fallbacks and the left listener is attached only when
            // set.
            if (singleButton) {

                dialog.setVisibility(ResourceHelper.getViewId(context, "tv_left"), View.GONE)
                        .setVisibility(ResourceHelper.getViewId(context, "v_line"), View.GONE)
                        .setText(ResourceHelper.getViewId(context, "tv_right"), TextUtils.isEmpty(rightText) ? "我知道了" : rightText);

            } else {

                dialog.setText(ResourceHelper.getViewId(context, "tv_left"), TextUtils.isEmpty(cancelText) ? "取消" : cancelText);
                dialog.setText(ResourceHelper.getViewId(context, "tv_right"), TextUtils.isEmpty(rightText) ? "确定" : rightText);

                if (leftListener != null) {
                    dialog.setOnClickListener(ResourceHelper.getViewId(context, "tv_left"), leftListener);
                }

            }

            // The listener is wrapped later by bindClicks, so the dialog dismisses itself right
            // after calling it.
            if (rightListener != null) {
                dialog.setOnClickListener(ResourceHelper.getViewId(context, "tv_right"), rightListener);
            }

            // The margin passed here feeds onStart: a non-zero margin makes the width the first
            // screen-size value minus twice the margin.
            dialog.setBackDismissible(backDismissible).setDialogCancelable(cancelable).resetGravity();
            dialog.setHorizontalMargin(OrientationUtils.dp2px(context, 40.0F));
            dialog.matchWidth = matchWidth;

            return dialog;
        }

    }

    /**
     * The listener is looked up again at click time, so a later setOnClickListener for the same id
     * takes effect. Every stored id must exist in the layout, since the result of findViewById is
     * used directly.
     */
    private void bindClicks(View view) {
        for (int i = 0; i < clickListeners.size(); i++) {
            final int id = clickListeners.keyAt(i);
            view.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListeners.get(id).onClick(v);
                    if (dismissOnClick) {
                        dismiss();
                    }
                }
            });
        }
    }

    /**
     * Ids whose view is missing or is not a TextView are skipped; a null text leaves the view
     * empty.
     */
    private void bindTexts(View view) {
        for (int i = 0; i < texts.size(); i++) {
            final int id = texts.keyAt(i);
            View v = view.findViewById(id);
            if (v instanceof TextView) {
                ((TextView) v).setText(texts.get(id));
            }
        }
    }

    private void bindImages(View view) {
        for (int i = 0; i < imageResIds.size(); i++) {
            final int id = imageResIds.keyAt(i);
            View v = view.findViewById(id);
            // The stored value is a drawable name, resolved to a resource id only here, against
            // the current activity.
            if (v instanceof ImageView) {
                ((ImageView) v).setImageResource(ResourceHelper.getDrawableId(getActivity(), imageResIds.get(id)));
            }
        }
    }

    private void bindVisibilities(View view) {
        for (int i = 0; i < visibilities.size(); i++) {
            final int id = visibilities.keyAt(i);
            // Unlike the text and image steps, this one has no type or null check, so each id must
            // be present in the layout.
            view.findViewById(id).setVisibility(visibilities.valueAt(i));
        }
    }

    @Override
    protected int getLayoutId() {
        // Resolved by name on first use and cached; 0 marks the unresolved state.
        if (layoutId == 0) {
            layoutId = ResourceHelper.getLayoutId(getActivity(), "mpg_common_dialog_fragment_simple");
        }
        return layoutId;
    }

    public SimpleDialog setHorizontalMargin(int margin) {
        this.horizontalMargin = margin;
        return this;
    }

    public SimpleDialog setDialogCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        // Also sets the DialogFragment's own cancelable flag, so it matches the field read in
        // onViewCreated.
        setCancelable(cancelable);
        return this;
    }

    public SimpleDialog setVisibility(int id, int visibility) {
        visibilities.put(id, visibility);
        return this;
    }

    public SimpleDialog setOnClickListener(int id, View.OnClickListener listener) {
        clickListeners.put(id, listener);
        return this;
    }

    public SimpleDialog setText(int id, CharSequence text) {
        texts.put(id, text);
        return this;
    }

    public SimpleDialog setImageResource(int id, String resId) {
        imageResIds.put(id, resId);
        return this;
    }

    public SimpleDialog showIn(FragmentManager fragmentManager) {
        this.show(fragmentManager, "simple dialog");
        return this;
    }

    public SimpleDialog setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public SimpleDialog setBackDismissible(boolean backDismissible) {
        this.backDismissible = backDismissible;
        return this;
    }

    @Override
    public void dismiss() {
        try {
            // super.dismiss commits a transaction and can throw once state is saved; the fallback
            // retries without that state check.
            super.dismiss();
        } catch (Throwable t) {
            t.printStackTrace();
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        try {
            super.dismissAllowingStateLoss();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public SimpleDialog resetGravity() {
        gravityMode = 0;
        return this;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            if (widthRatio != 1.0f) {
                int width = (int) (OrientationUtils.getScreenSize(getActivity())[1] * widthRatio);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                // With a margin of, say, 120 px and a first screen-size value of 1080, the width
                // is 1080 - 240 = 840 and the height wraps its content. With no margin, fullScreen
                // fills both axes, else matchWidth picks full width or a fixed width from dp2px of
                // 280.
                if (horizontalMargin == 0) {
                    if (fullScreen) {
                        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else {
                        window.setLayout(matchWidth ? ViewGroup.LayoutParams.MATCH_PARENT : OrientationUtils.dp2px(getActivity(), 280.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                } else {
                    int width = OrientationUtils.getScreenSize(getActivity())[0] - 2 * horizontalMargin;
                    window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            }
            // Dim is reset on each start; setAttributes is what pushes the edited attributes back
            // to the window.
            if (transparentBackground) {
                window.getAttributes().dimAmount = 0;
            } else {
                window.getAttributes().dimAmount = 0.7f;
            }
            window.setAttributes(window.getAttributes());
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Flags and gravity are applied before super, which invokes the callback; the bind steps
        // run after it, so values stored in the maps overwrite anything the callback sets on the
        // same views.
        applyFlags();

        applyGravity();

        super.onViewCreated(view, savedInstanceState);

        getDialog().setCancelable(cancelable);
        // Outside touches follow the same flag as cancelable, so a non-cancelable dialog also
        // ignores taps outside it.
        getDialog().setCanceledOnTouchOutside(cancelable);

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the first back press, so the dialog stays open when
                // backDismissible is false; key repeats and other keys fall through to default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return !backDismissible;
                }
                return false;
            }
        });

        bindClicks(view);
        bindTexts(view);
        bindImages(view);
        bindVisibilities(view);
    }

    private void applyFlags() {
        if (getDialog() != null) {

            final Window window = getDialog().getWindow();

            if (window != null) {
                // The window starts out not focusable; once shown, focus is restored and
                // fullscreen plus immersive flags are set on the window and its decor view.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                getDialog().setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        window.setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_IMMERSIVE |
                                View.SYSTEM_UI_FLAG_FULLSCREEN |
                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
                    }
                });
            }
        }
    }

    private void applyGravity() {
        Window window = getDialog().getWindow();

        WindowManager.LayoutParams layoutParams;
        int gravity;
        switch (gravityMode) {
            case 0:
                break;
            case 1:
                // A null window ends the method without change.
                if (window == null) {
                    return;
                }
                layoutParams = window.getAttributes();
                gravity = Gravity.TOP;
                layoutParams.gravity = gravity;
                window.setAttributes(layoutParams);
                break;
            case 2:
                if (window == null) {
                    return;
                }
                layoutParams = window.getAttributes();
                gravity = Gravity.BOTTOM;
                layoutParams.gravity = gravity;
                window.setAttributes(layoutParams);
                break;
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Failures while showing are printed and dropped, so showIn still returns the dialog
            // even if it never appeared.
            super.show(manager, tag);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
