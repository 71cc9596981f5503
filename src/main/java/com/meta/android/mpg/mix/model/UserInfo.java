/*
 * Gson model for the logged-in user, persisted as JSON by UserSession; each field maps to the JSON
 * key of the same name.
 */
package com.meta.android.mpg.mix.model;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用户信息
 */
public class UserInfo {

    @SerializedName("uuid")
    public String uuid;
    @SerializedName("uid")
    public String uid;
    @SerializedName("sid")
    public String sid;
    @SerializedName("phone")
    public String phone;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("avatarUrl")
    public String avatarUrl;
    @SerializedName("realNameVerified")
    public boolean realNameVerified;
    /**
     * The initializer survives Gson parsing when the key is absent, so -1 marks an unknown age.
     */
    @SerializedName("age")
    public int age = -1;
}
