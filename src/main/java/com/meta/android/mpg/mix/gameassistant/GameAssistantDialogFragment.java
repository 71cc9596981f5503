/*
 * Shows an in-game assistant dialog with the player's avatar, nickname and real-name status, a
 * menu of tabs, and buttons to go back to the game or exit it. Orientation is read once in
 * onCreate. It then decides the layout, the menu adapter, the list direction and whether web URLs
 * get a horizontal show model. The presenter pushes data in through showUserInfo and showMenuData,
 * and picking a menu item swaps the child fragment in the tab container. Events 1001 and 1002 are
 * registered in onCreate and unregistered in onDestroy, so the real-name label can be updated and
 * the dialog closed from elsewhere.
 */
package com.meta.android.mpg.mix.gameassistant;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.account.internal.feature.realname.RealNameActivity;
import com.meta.android.mpg.account.model.RealNameAuthFrom;
import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.assistant.feature.main.adapter.MenuLandscapeAdapter;
import com.meta.android.mpg.assistant.feature.main.adapter.MenuPortraitAdapter;
import com.meta.android.mpg.assistant.feature.recommend.GameRecommendFragment;
import com.meta.android.mpg.foundation.adapter.BaseQuickAdapter;
import com.meta.android.mpg.foundation.adapter.BaseViewHolder;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.event.Event;
import com.meta.android.mpg.mix.event.EventBus;
import com.meta.android.mpg.mix.event.EventListener;
import com.meta.android.mpg.mix.game.GameListType;
import com.meta.android.mpg.mix.jsbridge.WebFragment;
import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.presenter.PresenterDialog;
import com.meta.android.mpg.mix.response.MenuItem;
import com.meta.android.mpg.mix.throttle.ThrottledClickListener;
import com.meta.android.mpg.mix.util.GameExitHelper;
import com.meta.android.mpg.mix.util.ImageLoader;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.OrientationUtils;
import com.meta.android.mpg.mix.util.UrlParamAppender;

import java.util.List;

public class GameAssistantDialogFragment extends PresenterDialog<GameAssistantPresenterImpl> implements GameAssistantView, EventListener {

    private ImageView avatarView;
    private TextView nickNameView;
    private TextView realNameStatusView;
    private TextView realNameAuthView;
    private RecyclerView menuRecyclerView;
    private TextView backToGameView;
    private RelativeLayout exitLayout;
    private BaseQuickAdapter<MenuItem, BaseViewHolder> menuAdapter;

    /**
     * Set in onCreate and read by getLayoutId, createMenuAdapter, setupRecyclerView,
     * resolveShowModel and createTabFragment. Until onCreate runs it is false, so those methods
     * would take the landscape branch.
     */
    private boolean isPortrait = false;

    /**
     * Game-list items get a recommend fragment, which receives the title only in portrait and an
     * empty string in landscape. Every other type becomes a web page whose URL first passes
     * through resolveShowModel.
     */
    private Fragment createTabFragment(MenuItem itemData) {
        final String tabType = itemData.type;
        if (GameListType.GAME_LIST.getType().equals(tabType)) {
            return GameRecommendFragment.newInstance(isPortrait ? itemData.title : "",
                    itemData.description);

        }
        String url = resolveShowModel(itemData.url);
        return WebFragment.newInstance(url, itemData.title);
    }

    /**
     * Builds a new instance each time and shows it under a fixed tag.
     */
    public static void show(FragmentManager fragmentManager) {
        GameAssistantDialogFragment fragment = new GameAssistantDialogFragment();
        fragment.show(fragmentManager, "GameAssistantDialogFragment");
    }

    /**
     * The same flag both hides the authenticate button once verified and picks one of two fixed
     * status labels.
     */
    private void updateRealNameStatus(boolean realNameVerified) {
        realNameAuthView.setVisibility(realNameVerified ? View.GONE : View.VISIBLE);
        realNameStatusView.setText(realNameVerified ? "已实名" : "未实名");
    }

    /**
     * A successful result posts event 1001 instead of touching the views directly. onEvent then
     * calls updateRealNameStatus(true), and any other listener for 1001 hears it too. A failed
     * result changes nothing.
     */
    private void startRealNameAuth() {
        RealNameActivity.start(getActivity(),
                RealNameAuthFrom.FROM_BOX_MAIN.getFrom(),
                new RealNameAuthenticationCallback() {
                    @Override
                    public void realNameAuthenticationResult(RealNameResult realNameResult) {
                        if (realNameResult.isSuccess()) {
                            EventBus.getInstance().post(1001);
                        }
                    }
                }
        );
    }

    /**
     * Needs getView() to be non-null, so it can only run after the content view exists. Ids are
     * looked up by name, so both the portrait and the landscape layouts must define every one of
     * these names.
     */
    private void bindViews() {
        View contentView = getView();
        Activity activity = getActivity();
        avatarView = (ImageView) contentView.findViewById(ResourceHelper.getViewId(activity, "iv_head"));
        nickNameView = (TextView) contentView.findViewById(ResourceHelper.getViewId(activity, "tv_nick_name"));
        realNameAuthView = (TextView) contentView.findViewById(ResourceHelper.getViewId(activity, "tv_real_name_auth"));
        menuRecyclerView = (RecyclerView) contentView.findViewById(ResourceHelper.getViewId(activity, "recycler_view"));
        backToGameView = (TextView) contentView.findViewById(ResourceHelper.getViewId(activity, "tv_back_to_game"));
        exitLayout = (RelativeLayout) contentView.findViewById(ResourceHelper.getViewId(activity, "rl_parent_exit"));
        realNameStatusView = (TextView) contentView.findViewById(ResourceHelper.getViewId(activity, "tv_real_name_status"));
    }

    private void registerEventListeners() {
        // 1001: real name verified, 1002: close the assistant
        EventBus.getInstance().register(1001, this);
        EventBus.getInstance().register(1002, this);
    }

    /**
     * Portrait uses MenuPortraitAdapter and landscape uses MenuLandscapeAdapter, matching the list
     * direction chosen in setupRecyclerView.
     */
    private BaseQuickAdapter<MenuItem, BaseViewHolder> createMenuAdapter() {
        return isPortrait ? new MenuPortraitAdapter() : new MenuLandscapeAdapter();
    }

    /**
     * All three buttons use ThrottledClickListener and report an analytics event before they act.
     */
    private void setClickListeners() {
        backToGameView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                IntermodalEvents.reportBoxBackToGame();
                dismiss();
            }
        });

        realNameAuthView.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                IntermodalEvents.reportBoxRealNameClick();
                startRealNameAuth();
            }
        });

        exitLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View view) {
                IntermodalEvents.reportBoxExit();
                dismissAllowingStateLoss();
                GameExitHelper.exitGame();
            }
        });
    }

    /**
     * Portrait lays the menu out horizontally and landscape vertically. A tap routes to
     * selectMenuItem with the item's adapter position.
     */
    private void setupRecyclerView() {
        menuRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                isPortrait ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL, false));
        menuAdapter = createMenuAdapter();
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectMenuItem(position);
            }
        });
        menuRecyclerView.setAdapter(menuAdapter);
    }

    /**
     * Only a non-empty URL in landscape gets showModel=horizontal appended. In portrait, or for a
     * null or empty URL, the input comes back unchanged.
     */
    private String resolveShowModel(String originalUrl) {
        // landscape pages get the horizontal show model
        if (!TextUtils.isEmpty(originalUrl) && !isPortrait) {
            final String param = "showModel";
            final String value = "horizontal";
            return UrlParamAppender.appendParam(originalUrl, param, value);
        }
        return originalUrl;
    }

    /**
     * Replaces whatever the tab container holds with a newly built fragment, so the previous tab's
     * fragment is dropped. commitAllowingStateLoss lets this run even after the instance state has
     * been saved.
     */
    private void showTabContent(MenuItem menuItem) {
        getChildFragmentManager()
                .beginTransaction()
                .replace(
                        ResourceHelper.getViewId("fl_container_tab_content"),
                        createTabFragment(menuItem)
                )
                .commitAllowingStateLoss();
    }

    /**
     * True only when the host window has the FLAG_FULLSCREEN bit set. getThemeStyle uses it to
     * choose the dialog style.
     */
    private boolean isFullScreen() {
        return (getActivity().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    @Override
    protected String getPageName() {
        return "GameAssistantMain";
    }

    /**
     * Positions outside the list return early. Otherwise exactly one item ends up selected: with
     * three items and position 2, the flags become false, false, true. The list is then redrawn
     * and the tab content is replaced.
     */
    public void selectMenuItem(int selectedItemPosition) {
        List<MenuItem> menuList = menuAdapter.getData();
        final int menuSize = menuList.size();
        if (selectedItemPosition < 0 || selectedItemPosition >= menuSize) {
            return;
        }
        MenuItem item = menuList.get(selectedItemPosition);
        if (item.sortOrder == 1 || item.selected) {
            // skip the placeholder item and the item already selected
            return;
        }

        for (int i = 0; i < menuSize; i++) {
            menuList.get(i).selected = (selectedItemPosition == i);
        }
        // Redraws every row, so both the newly selected row and the one that lost its selection
        // are rebound.
        menuAdapter.notifyDataSetChanged();
        showTabContent(item);
    }

    /**
     * userInfo itself must be non-null. The avatar is loaded only when a URL is present, and a
     * null nickname is shown as empty text.
     */
    @Override
    public void showUserInfo(UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            ImageLoader.loadImage(avatarView, userInfo.avatarUrl, 0, null, null, null);
        }
        nickNameView.setText(userInfo.nickName == null ? "" : userInfo.nickName);
        updateRealNameStatus(userInfo.realNameVerified);
    }

    /**
     * Code 1001 marks the user as verified and 1002 closes the dialog. Any other code is ignored.
     */
    @Override
    public void onEvent(@NonNull Event event) {
        switch (event.getCode()) {
            case 1001:
                updateRealNameStatus(true);
                break;
            case 1002:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The default tab content is shown before the list is handed on. In landscape, the appended
     * item has sortOrder 1, which selectMenuItem refuses to select. The data reaches the list only
     * if setupRecyclerView has already created the adapter.
     */
    @Override
    public void showMenuData(List<MenuItem> menuData, int defaultPosition) {
        // Show default content by default
        if (menuData != null && defaultPosition >= 0 && defaultPosition < menuData.size()) {
            showTabContent(menuData.get(defaultPosition));
        }

        if (!isPortrait) {
            // extra placeholder item for landscape
            MenuItem placeholder = new MenuItem();
            placeholder.sortOrder = 1;
            menuData.add(placeholder);
        }
        if (menuAdapter != null) {
            menuAdapter.setNewData(menuData);
        }
    }

    /**
     * Order matters: bindViews fills the view fields that setClickListeners and setupRecyclerView
     * then use.
     */
    @Override
    protected void initView() {
        bindViews();
        setClickListeners();
        setupRecyclerView();
    }

    @Override
    protected void loadData() {
        // The presenter answers by calling showUserInfo and then showMenuData on this fragment.
        presenter.refresh();
    }

    @Override
    protected int getTitleResId() {
        return -1;
    }

    @Override
    protected GameAssistantPresenterImpl createPresenter() {
        return new GameAssistantPresenterImpl(this);
    }

    /**
     * The layout name is chosen by orientation and resolved to an id by name, so isPortrait must
     * already be set.
     */
    @Override
    public int getLayoutId() {
        String res = isPortrait ? "mpg_game_assistant_dialog_portrait"
                : "mpg_game_assistant_dialog_landscape";
        return ResourceHelper.getLayoutId(getActivity(), res);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read only here, so a later rotation does not change which branches this instance takes.
        isPortrait = OrientationUtils.isPortrait(getActivity());
        Logger.log("game---asss---o", isPortrait);
        IntermodalEvents.reportBoxShow();
        // Paired with the unregister calls in onDestroy, so the bus stops reaching this fragment
        // once it is destroyed.
        registerEventListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(1001, this);
        EventBus.getInstance().unregister(1002, this);
    }

    @Override
    protected int getThemeStyle() {
        // Fullscreen host windows get MpgSDKDialogFragmentStyle, others
        // MpgSDKDialogStyleNotFullScreen.
        String style = isFullScreen() ? "MpgSDKDialogFragmentStyle" : "MpgSDKDialogStyleNotFullScreen";
        return ResourceHelper.getStyleId(getActivity(), style);
    }
}
