package com.meta.android.mpg.assistant.feature.recommend;

import com.meta.android.mpg.mix.mvp.IPresenter;

public interface RecommendPresenter extends IPresenter {
}
