/*
 * Caches the current user in memory and mirrors it to CacheStore as JSON; the first read after
 * start or logout loads the stored copy. All getters go through getUserInfo, so when no record
 * exists they see an empty UserInfo rather than null.
 */
package com.meta.android.mpg.mix.user;

import android.text.TextUtils;

import com.meta.android.mpg.mix.model.UserInfo;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.CacheStore;
import com.meta.android.mpg.mix.util.JsonUtils;

/**
 * 当前登录用户，保存在 CacheStore；登录本身不属于本 SDK，保存的用户即输入
 */
public final class UserSession {

    private static final String KEY_USER = "mpg-user-info";

    /**
     * Null means not yet loaded. setUserInfo(null) stores "", so the next read builds an empty
     * UserInfo and isLoggedIn returns false.
     */
    private UserInfo userInfo;

    private UserSession() {
    }

    private static class SingletonHolder {
        private static final UserSession instance = new UserSession();
    }

    public static UserSession getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 保存登录用户，null 表示退出
     */
    public synchronized void setUserInfo(UserInfo info) {
        userInfo = info;
        CacheStore.putString(AppContext.getContext(), KEY_USER, info == null ? "" : JsonUtils.toJson(info));
    }

    public synchronized UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = CacheStore.getString(AppContext.getContext(), KEY_USER, "");
            userInfo = TextUtils.isEmpty(json) ? new UserInfo() : JsonUtils.fromJson(json, UserInfo.class);
        }
        // Returns the cached object itself; edits to it are not persisted until it is passed back
        // to setUserInfo.
        return userInfo;
    }

    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(getUuid());
    }

    public String getUuid() {
        return getUserInfo().uuid;
    }

    public String getUid() {
        return getUserInfo().uid;
    }

    public String getSid() {
        return getUserInfo().sid;
    }

    public String getPhone() {
        return getUserInfo().phone;
    }
}
