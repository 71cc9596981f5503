/*
 * Gson model for the init response: online flag, status, maintenance content and menu items;
 * getConfigKey picks one of two compliance config keys by the online flag.
 */
package com.meta.android.mpg.mix.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InitConfig {

    /**
     * These defaults (online false, status true) remain when the JSON omits the keys, because Gson
     * builds the object through the no-argument constructor.
     */
    @SerializedName("online")
    public boolean online = false;
    @SerializedName("status")
    public boolean status = true;
    /**
     * 维护公告
     */
    @SerializedName("content")
    public String maintainContent;

    /**
     * 菜单列表
     */
    @SerializedName("menuList")
    public List<MenuItem> menuList;

    public String getConfigKey() {
        return online ? "sdk_online_game_compliance_configure" : "sdk_single_game_compliance_configure";
    }

    @Override
    public String toString() {
        return "InitConfig{" +
                "online=" + online +
                ", status=" + status +
                ", maintain='" + maintainContent + '\'' +
                ", menuList='" + menuList + '\'' +
                '}';
    }
}
