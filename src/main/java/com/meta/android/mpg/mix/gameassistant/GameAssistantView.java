/*
 * Callbacks through which the presenter pushes the user profile, the menu list and its default
 * index.
 */
package com.meta.android.mpg.mix.gameassistant;

import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.presenter.BaseView;
import com.meta.android.mpg.mix.response.MenuItem;

import java.util.List;

public interface GameAssistantView extends BaseView {

    void showUserInfo(UserInfo userInfo);

    void showMenuData(List<MenuItem> menuData, int defaultPosition);
}
