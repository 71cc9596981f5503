/*
 * Gson model for a list reply: the games in dataList plus a separate total count.
 */
package com.meta.android.mpg.mix.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameListResponse {

    @SerializedName("dataList")
    public List<GameInfo> dataList;

    @SerializedName("total")
    public int total;
}
