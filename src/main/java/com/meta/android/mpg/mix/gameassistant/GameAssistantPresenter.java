/*
 * Presenter contract for the game assistant, adding nothing to Presenter.
 */
package com.meta.android.mpg.mix.gameassistant;

import com.meta.android.mpg.mix.presenter.Presenter;

public interface GameAssistantPresenter extends Presenter {

}
