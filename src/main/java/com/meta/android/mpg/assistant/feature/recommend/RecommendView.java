/*
 * View contract for the recommend screen: showGameList receives a page, whether it replaces the
 * list, and whether more pages may follow.
 */
package com.meta.android.mpg.assistant.feature.recommend;

import com.meta.android.mpg.mix.game.GameInfo;
import com.meta.android.mpg.mix.presenter.BaseView;

import java.util.List;

public interface RecommendView extends BaseView {

    void showGameList(List<GameInfo> list, boolean refresh, boolean haveMore);
}
