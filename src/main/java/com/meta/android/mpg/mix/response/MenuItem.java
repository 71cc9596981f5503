/*
 * Gson model for one menu entry with text, two icons, a link and a description; selected and
 * sortOrder hold extra state, and getSortOrder exposes sortOrder to Sortable.
 */
package com.meta.android.mpg.mix.response;

import com.google.gson.annotations.SerializedName;
import com.meta.android.mpg.mix.model.Sortable;

/**
 * 菜单
 */
public class MenuItem implements Sortable {

    @SerializedName("type")
    public String type;
    @SerializedName("title")
    public String title;
    @SerializedName("iconSelected")
    public String selectedIcon;
    @SerializedName("icon")
    public String normalIcon;
    @SerializedName("url")
    public String url;
    @SerializedName("description")
    public String description;

    public boolean selected;
    public int sortOrder;


    @Override
    public int getSortOrder() {
        return sortOrder;
    }

}
