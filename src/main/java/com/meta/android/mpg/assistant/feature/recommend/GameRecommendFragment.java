/*
 * Shows a paged list of recommended games, with an optional header built from a menu name and
 * description passed as arguments. onViewCreated wires the list, the load-status overlay and its
 * retry callbacks, then starts the first load. GameRecommendPresenter fetches pages and calls back
 * into the RecommendView methods here, which switch the overlay between loading, empty, error and
 * hidden and feed the adapter. Refresh results replace the list, later pages are appended, and the
 * load-more footer is completed or ended from the presenter's has-more flag.
 */
package com.meta.android.mpg.assistant.feature.recommend;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.android.mpg.foundation.adapter.BaseQuickAdapter;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.view.LoadStatusView;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.game.GameInfo;
import com.meta.android.mpg.mix.presenter.PresenterFragment;
import com.meta.android.mpg.mix.util.GameNavigator;
import com.meta.android.mpg.mix.util.MainThread;
import com.meta.android.mpg.mix.util.NetworkUtils;

import java.util.List;

public class GameRecommendFragment extends PresenterFragment<GameRecommendPresenter>
        implements RecommendView {

    private static final String EXTRA_MENU_NAME = "EXTRA_MENU_NAME";
    private static final String EXTRA_MENU_DESC = "EXTRA_MENU_DESC";
    private String menuName;
    private String menuDesc;

    private RecyclerView recyclerView;
    private GameRecommendAdapter adapter;
    private LoadStatusView statusView;

    /**
     * Posted by loadGames when offline: after the delay it replaces the loading state with the
     * network-error state.
     */
    private Runnable showLoadingTask = new Runnable() {
        @Override
        public void run() {
            statusView.setVisibility(View.VISIBLE);
            statusView.showNetworkError();
        }
    };

    private void loadGames() {
        // Removing any pending task first keeps an earlier offline attempt from switching the
        // overlay to the error state after this call.
        MainThread.getHandler().removeCallbacks(showLoadingTask);
        if (NetworkUtils.isNetworkAvailable()) {
            presenter.refresh();
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.showLoading();
            // While offline no request is made; the overlay shows loading for 200 ms, then
            // showLoadingTask switches it to the network error.
            MainThread.getHandler().postDelayed(showLoadingTask, 200L);
        }
    }

    public static GameRecommendFragment newInstance(@Nullable String menuName, @Nullable String menuDesc) {
        GameRecommendFragment fragment = new GameRecommendFragment();
        Bundle bundle = new Bundle();
        // Empty or null values are left out of the bundle, so onCreate reads them back as null and
        // no header is added.
        if (!TextUtils.isEmpty(menuName)) {
            bundle.putString(EXTRA_MENU_NAME, menuName);

        }
        if (!TextUtils.isEmpty(menuDesc)) {
            bundle.putString(EXTRA_MENU_DESC, menuDesc);
        }
        fragment.setArguments(bundle);
        return fragment;

    }


    @Override
    protected GameRecommendPresenter createPresenter() {
        return new GameRecommendPresenter(this);
    }

    @Override
    public String getPageName() {
        return "GameRecommend";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            menuName = arguments.getString(EXTRA_MENU_NAME);
            menuDesc = arguments.getString(EXTRA_MENU_DESC);
        }
        // The show event is reported once per fragment creation, before any view exists.
        IntermodalEvents.reportBoxRecommendShow();
    }

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view.
        return inflater.inflate(
                ResourceHelper.getLayoutId("mpg_common_recycler_view"), null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(ResourceHelper.getViewId("recycler_view"));
        statusView = view.findViewById(ResourceHelper.getViewId("load_status_view"));
        // The network-error retry goes through loadGames to check connectivity again, while the
        // load-error retry asks the presenter to refresh directly.
        statusView.setOnActionCallBack(new LoadStatusView.OnActionCallBack() {
            @Override
            public void onNetworkErrorRetry() {
                loadGames();
            }

            @Override
            public void onLoadErrorRetry() {
                presenter.refresh();
            }
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new GameRecommendAdapter();
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Positions outside the data list are skipped, so get() is only called with a
                // valid index.
                if (i >= 0 && i < adapter.getData().size()) {
                    long gameId = adapter.getData().get(i).gameId;
                    IntermodalEvents.reportBoxRecommendGameClick(gameId);
                    GameNavigator.openGameDetail(getActivity(), gameId);
                }
            }
        });
        // Load-more requests go to the presenter, which asks for the page after the last one
        // loaded.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();

            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
        // The header is added only when a menu name was passed.
        addHeaderView();

        loadGames();
    }

    private void addHeaderView() {
        if (!TextUtils.isEmpty(menuName)) {
            View headView = LayoutInflater.from(getActivity()).inflate(ResourceHelper.getLayoutId("mpg_game_assistant_head_reco_game"), null);
            TextView tvMenuName = headView.findViewById(ResourceHelper.getViewId("tv_menu_name"));
            TextView tvMenuDesc = headView.findViewById(ResourceHelper.getViewId("tv_menu_desc"));
            tvMenuName.setText(menuName);
            // A missing description hides its line, leaving only the name in the header.
            tvMenuDesc.setVisibility(TextUtils.isEmpty(menuDesc)? View.GONE : View.VISIBLE);
            tvMenuDesc.setText(menuDesc);
            adapter.addHeaderView(headView);
        }
    }

    @Override
    public void hideLoading() {
        statusView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        statusView.setVisibility(View.VISIBLE);
        statusView.showLoading();
    }

    @Override
    public void showGameList(List<GameInfo> games, boolean refresh, boolean more) {
        // On refresh the new list replaces existing data and an empty result shows the empty
        // state; otherwise the page is appended.
        if (refresh) {
            adapter.setNewData(games);
            if (games.isEmpty()) {
                statusView.setVisibility(View.VISIBLE);
                statusView.showEmpty("暂无数据~");
            } else {
                statusView.setVisibility(View.GONE);
            }
        } else {
            adapter.addData(games);
        }
        // more is false when the presenter got an empty page, and then loadMoreEnd is called
        // instead of loadMoreComplete.
        if (more) {
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd();
        }
    }

    @Override
    public void showMessage(String msg) {
        // The load-error state is shown whatever msg says; its retry calls refresh.
        statusView.setVisibility(View.VISIBLE);
        statusView.showLoadError();
    }
}
