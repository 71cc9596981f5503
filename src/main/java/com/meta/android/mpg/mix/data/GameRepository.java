/*
 * Puts the page number into a one-entry parameter map and issues a GET for the recommend path
 * through the shared HttpClient. The parsed response goes to the caller's JsonCallback.
 */
package com.meta.android.mpg.mix.data;

import com.meta.android.mpg.mix.game.GameListResponse;
import com.meta.android.mpg.mix.http.HttpClient;
import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.request.ApiUrl;
import com.meta.android.mpg.mix.response.ResponseResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐游戏列表
 * GET {base}game/v1/recommend/list?page=N (page 从 1 开始，每页条数由服务端决定)
 * 返回 ResponseResult<GameListResponse>，data.dataList 为空表示没有更多
 */
public class GameRepository {

    public static final String RECOMMEND_PATH = "game/v1/recommend/list";

    public void fetchRecommendGames(int page, JsonCallback<ResponseResult<GameListResponse>> callback) {
        Map<String, Object> params = new HashMap<>();
        // The map holds Objects, so page is boxed, and HttpClient decides how to format it.
        params.put("page", page);
        HttpClient.getInstance().get(ApiUrl.getUrl(RECOMMEND_PATH), params, callback);
    }
}
