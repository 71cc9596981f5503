/*
 * Fetches recommended games page by page from GameRepository and passes each result to the
 * RecommendView. page holds the next page to request: refresh resets it to 1 and shows loading,
 * and each successful response advances it, so loadMore continues from there. Before display, the
 * entry whose package name matches the host SDK's package name is dropped.
 */
package com.meta.android.mpg.assistant.feature.recommend;

import android.text.TextUtils;

import com.meta.android.mpg.mix.data.GameRepository;
import com.meta.android.mpg.mix.game.GameInfo;
import com.meta.android.mpg.mix.game.GameListResponse;
import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.presenter.BasePresenter;
import com.meta.android.mpg.mix.response.ResponseResult;
import com.meta.android.mpg.mix.sdk.MixSdk;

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

    /**
     * Drops only the first game whose package name matches, ignoring case; entries with no package
     * name are kept.
     */
    private void removeCurrentGame(List<GameInfo> games){
        Iterator<GameInfo> iterator = games.iterator();
        while (iterator.hasNext()){
            GameInfo game = iterator.next();
            String packageName = game.packageName;
            if(packageName != null
                && packageName.equalsIgnoreCase(MixSdk.getInstance().getPackageName())){
                iterator.remove();
                break;
            }
        }

    }
    private void loadData(final boolean refresh) {
        if (refresh) {
            // The view is null-checked before each use, so results arriving with no view attached
            // are dropped.
            if (view != null) {
                view.showLoading();
            }
            // Reset before the request so a refresh always asks for the first page.
            page = 1;
        }
        repository.fetchRecommendGames(page, new JsonCallback<ResponseResult<GameListResponse>>() {
            @Override
            public void onFailure(int code, String msg) {
                if (view != null) {
                    view.hideLoading();
                    // An empty or null message is replaced by a fixed network-error text.
                    view.showMessage(TextUtils.isEmpty(msg) ? "网络请求错误" : msg);
                }
            }

            @Override
            public void onSuccess(ResponseResult<GameListResponse> result) {
                if (result.isSuccess()) {
                    // The page advances only on success, so after a failure loadMore asks for the
                    // same page again.
                    page++;
                    List<GameInfo> list = new ArrayList<>();
                    if (result.data != null && result.data.dataList != null) {
                        // A missing data block or list is treated as an empty page.
                        list = result.data.dataList;
                    }

                    removeCurrentGame(list);

                    if (view != null) {
                        view.hideLoading();
                        // haveMore is computed after the removal, so a page whose only game was
                        // the current one reports no more pages.
                        view.showGameList(list, refresh, !list.isEmpty());
                    }
                } else {
                    // A non-success response takes the same failure path with its own code and
                    // message.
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
