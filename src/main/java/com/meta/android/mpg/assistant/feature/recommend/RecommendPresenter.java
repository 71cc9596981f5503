/*
 * Presenter type for the recommend screen; it adds nothing to Presenter.
 */
package com.meta.android.mpg.assistant.feature.recommend;

import com.meta.android.mpg.mix.presenter.Presenter;

public interface RecommendPresenter extends Presenter {
}
