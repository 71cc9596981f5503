/*
 * Template dialog fragment where subclasses supply theme, layout, page name, height and view
 * binding, and may override hooks for gravity, dim, animation, width and cancel behavior.
 * onViewCreated applies those hooks to the dialog window, then calls bindViews on every view
 * creation and onFirstViewCreated once per instance. onResume starts page timing and sizes the
 * window, and onPause ends timing under the same page name. show first removes any fragment
 * already registered under the tag.
 */
package com.meta.android.mpg.mix.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.analytics.PageTimer;
import com.meta.android.mpg.mix.util.OrientationUtils;

/**
 * base dialog
 *
 */
public abstract class PageDialogFragment extends DialogFragment {

	/**
	 * Kept on the instance, so it survives the view being destroyed and recreated; this is what
	 * limits onFirstViewCreated to a single call.
	 */
	protected boolean firstViewCreated = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, getThemeResId());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), null);

		return view;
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

		// Set on each resume rather than once, with the width from computeWidth and the height
		// from the subclass.
		getDialog().getWindow().setLayout(computeWidth(), getHeight());
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		Dialog dialog = getDialog();
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = getGravity();
		// A transparent background overrides getDimAmount and removes dimming completely.
		lp.dimAmount = isTransparentBackground() ? 0 : getDimAmount();
		lp.windowAnimations = getAnimationStyle();
		window.setAttributes(lp);

		dialog.setCancelable(allowsCancel());
		dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());

		if (isImmersive()) {
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}

		bindViews();

		if (!firstViewCreated) {
			firstViewCreated = true;

			onFirstViewCreated();
		}
	}

	protected boolean isImmersive() {
		return false;
	}

	protected boolean allowsCancel() {
		return true;
	}

	protected boolean isCanceledOnTouchOutside() {
		return true;
	}

	protected abstract int getThemeResId();

	public abstract int getLayoutId();

	protected abstract String getPageName();

	protected abstract void bindViews();

	protected abstract void onFirstViewCreated();

	protected int getAnimationStyle() {
		return ResourceHelper.getStyleId(getActivity(), "MpgTranslateLeftAnimationStyle");
	}

	protected int getGravity() {
		return Gravity.LEFT | Gravity.TOP;
	}

	protected float getDimAmount() {
		return 0.7f;
	}

	protected int getHorizontalMargin() {
		return 0;
	}

	protected float getWidthRatio() {
		return 0;
	}

	protected int getDefaultWidth() {
		return ViewGroup.LayoutParams.MATCH_PARENT;
	}

	protected abstract int getHeight();

	protected boolean isTransparentBackground() {
		return false;
	}

	@Override
	public void dismiss() {
		dismissAllowingStateLoss();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		FragmentTransaction ft = manager.beginTransaction();
		// Removing any fragment with the same tag in its own commit before super.show keeps a
		// second copy from stacking over the first.
		Fragment prev = manager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.commitAllowingStateLoss();
		super.show(manager, tag);
	}

	/**
	 * With the defaults, ratio 0 keeps MATCH_PARENT and margin 0 returns it unchanged. With ratio
	 * 0.8 and a first screen-size value of 1000, width is 800, and a margin of 50 gives 800 - 100
	 * = 700. MATCH_PARENT with margin 24 on a size of 1080 gives 1080 - 48 = 1032. WRAP_CONTENT or
	 * zero widths fail the check and come back untouched.
	 */
	private int computeWidth() {
		int marginHorizontal = getHorizontalMargin();
		float ratio = getWidthRatio();

		int width = getDefaultWidth();
		if (ratio > 0) {
			width = (int) (ratio * OrientationUtils.getScreenSize(getActivity())[0]);
		}

		if (marginHorizontal > 0 && (width > 0 || width == ViewGroup.LayoutParams.MATCH_PARENT)) {
			if (width == ViewGroup.LayoutParams.MATCH_PARENT) {
				width = OrientationUtils.getScreenSize(getActivity())[0];
			}
			return width - 2 * marginHorizontal;
		}

		return width;
	}
}
