/*
 * Gson model for one game entry: the JSON keys id and tagList fill gameId and tags, and every
 * other key matches its field name. Keys missing from the JSON leave Java defaults.
 */
package com.meta.android.mpg.mix.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameInfo {

    @SerializedName("displayName")
    public String displayName;

    @SerializedName("iconUrl")
    public String iconUrl;

    @SerializedName("briefIntro")
    public String briefIntro;

    @SerializedName("id")
    public long gameId;

    @SerializedName("packageName")
    public String packageName;

    @SerializedName("online")
    public boolean online;

    @SerializedName("rating")
    public float rating;

    @SerializedName("tagList")
    public List<String> tags;
}
