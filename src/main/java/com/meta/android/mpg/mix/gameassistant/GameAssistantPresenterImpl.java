/*
 * Feeds the assistant dialog. It reads the current user from UserSession and the menu list from
 * the SDK config. It drops menu items whose type GameListType does not list and marks the
 * round-robin default item as selected. refresh sends user info first and then the menu data, and
 * each push is skipped while the view is null.
 */
package com.meta.android.mpg.mix.gameassistant;

import com.meta.android.mpg.mix.game.GameListType;
import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.presenter.BasePresenter;
import com.meta.android.mpg.mix.response.MenuItem;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.user.UserSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GameAssistantPresenterImpl extends BasePresenter<GameAssistantView> implements GameAssistantPresenter {

    public GameAssistantPresenterImpl(GameAssistantView view) {
        super(view);
    }

    /**
     * Removes items through the iterator, so the list held in the config is changed in place. An
     * item with a null type is kept only if the supported list contains null.
     */
    private void removeUnsupportedTypes(List<MenuItem> menuList) {
        List<String> supportedTypes = GameListType.getTypeList();
        Iterator<MenuItem> itr = menuList.iterator();
        while (itr.hasNext()) {
            MenuItem item = itr.next();
            if (!supportedTypes.contains(item.type)) {
                itr.remove();
            }
        }
    }

    private void dispatchMenuData() {
        List<MenuItem> menuList = MixSdk.getInstance().getConfig().menuList;
        if (menuList == null) {
            // A missing menu becomes an empty list, so the view still gets a non-null list.
            menuList = new ArrayList<>();
        } else {
            removeUnsupportedTypes(menuList);
        }
        // Each refresh advances the default. With three items, successive calls give 0, 1, 2, 0.
        int defaultPosition = RoundRobinCounter.next();
        for (int i = 0; i < menuList.size(); i++) {
            menuList.get(i).selected = (defaultPosition == i);
        }
        if (view != null) {
            view.showMenuData(menuList, defaultPosition);
        }
    }

    private void loadUserInfo() {
        UserInfo userInfo = UserSession.getInstance().getUserInfo();
        if (view != null) {
            view.showUserInfo(userInfo);
        }
    }

    public void refresh() {
        loadUserInfo();
        dispatchMenuData();
    }
}
