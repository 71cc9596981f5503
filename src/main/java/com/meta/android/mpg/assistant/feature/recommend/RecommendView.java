package com.meta.android.mpg.assistant.feature.recommend;

import com.meta.android.mpg.mix.game.Game;
import com.meta.android.mpg.mix.mvp.BaseView;

import java.util.List;

public interface RecommendView extends BaseView {

    void showGameList(List<Game> list, boolean refresh, boolean haveMore);
}
