package com.meta.android.mpg.assistant.feature.recommend;

import android.text.TextUtils;

import com.meta.android.mpg.mix.data.GameRepository;
import com.meta.android.mpg.mix.game.Game;
import com.meta.android.mpg.mix.game.GameListResponse;
import com.meta.android.mpg.mix.host.HostGameInfo;
import com.meta.android.mpg.mix.mvp.BasePresenter;
import com.meta.android.mpg.mix.net.ResponseCallback;
import com.meta.android.mpg.mix.response.ResponseResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameRecommendPresenter extends BasePresenter<RecommendView>
        implements RecommendPresenter {
    private GameRepository repository = new GameRepository();
    private int page = 1;

    public GameRecommendPresenter(RecommendView view) {
        super(view);
    }

    private void removeCurrentGame(List<Game> games){
        Iterator<Game> iterator = games.iterator();
        while (iterator.hasNext()){
            Game game = iterator.next();
            String packageName = game.packageName;
            if(packageName != null
                && packageName.equalsIgnoreCase(HostGameInfo.getInstance().getPackageName())){
                iterator.remove();
                break;
            }
        }

    }
    private void loadData(final boolean refresh) {
        if (refresh) {
            if (view != null) {
                view.showLoading();
            }
            page = 1;
        }
        repository.fetchRecommendGames(page, new ResponseCallback<ResponseResult<GameListResponse>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.hideLoading();
                    view.showError(TextUtils.isEmpty(msg) ? "网络请求错误" : msg);
                }
            }

            @Override
            public void onSuccess(ResponseResult<GameListResponse> result) {
                if (result.isSuccess()) {
                    page++;
                    List<Game> list = new ArrayList<>();
                    if (result.data != null && result.data.games != null) {
                        list = result.data.games;
                    }

                    removeCurrentGame(list);

                    if (view != null) {
                        view.hideLoading();
                        view.showGameList(list, refresh, !list.isEmpty());
                    }
                } else {
                    onFailure(result.code, result.message);
                }
            }
        });
    }

    public void loadMore() {
        loadData(false);
    }

    public void refresh() {
        loadData(true);
    }
}
