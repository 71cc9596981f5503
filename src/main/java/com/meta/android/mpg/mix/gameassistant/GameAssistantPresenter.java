package com.meta.android.mpg.mix.gameassistant;

import com.meta.android.mpg.mix.mvp.IPresenter;

public interface GameAssistantPresenter extends IPresenter {

}
