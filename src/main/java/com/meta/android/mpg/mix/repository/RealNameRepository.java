/*
 * Calls the two real-name endpoints and routes each reply through ResultDispatcher. HTTP-layer
 * failures go to notifyError with their code and message, and parsed replies go to dispatch.
 * JsonCallback parses each reply into a ResponseResult whose data type is declared per call,
 * String for verify and AuthInfo for query. Its parse method throws ApiException when a reply is
 * unsuccessful.
 */
package com.meta.android.mpg.mix.repository;

import com.meta.android.mpg.account.model.RealNameResult;
import com.meta.android.mpg.mix.http.HttpClient;
import com.meta.android.mpg.mix.http.JsonCallback;
import com.meta.android.mpg.mix.request.ApiUrl;
import com.meta.android.mpg.mix.response.ResponseResult;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.response.ResultDispatcher;

import java.util.HashMap;
import java.util.Map;

/**
 * 实名认证接口，用户由公共请求头(CommonParams 的 uuid)区分
 * <pre>
 * POST realname/v1/verify  表单参数 idCard, realName
 *      -> {"code":200,"message":"...","data":"..."}，身份证号不合法时返回错误码和 message
 * GET  realname/v1/query   无参数
 *      -> {"code":200,"message":"...","data":{"verifyStatus":1,"uuid":"...","age":20,"realName":"...","cardNo":"..."}}
 * </pre>
 */
public class RealNameRepository extends ResultDispatcher {

    public static final String PATH_VERIFY = "realname/v1/verify";
    public static final String PATH_QUERY = "realname/v1/query";

    public void verify(String idCard, String realName, final ResultCallback<String> callback) {
        Map<String, Object> params = new HashMap<>();
        // Values are sent exactly as given; no local format check such as IdCardUtils runs before
        // the request.
        params.put("idCard", idCard);
        params.put("realName", realName);
        HttpClient.getInstance().post(ApiUrl.getUrl(PATH_VERIFY), params, new JsonCallback<ResponseResult<String>>() {
            @Override
            public void onFailure(int code, String msg) {
                notifyError(callback, code, msg);
            }

            @Override
            public void onSuccess(ResponseResult<String> result) {
                dispatch(callback, result);
            }
        });
    }

    public void queryInfo(final ResultCallback<RealNameResult.AuthInfo> callback) {
        // Passes null params because the query sends no arguments of its own.
        HttpClient.getInstance().get(ApiUrl.getUrl(PATH_QUERY), null, new JsonCallback<ResponseResult<RealNameResult.AuthInfo>>() {
            @Override
            public void onFailure(int code, String msg) {
                notifyError(callback, code, msg);
            }

            @Override
            public void onSuccess(ResponseResult<RealNameResult.AuthInfo> result) {
                dispatch(callback, result);
            }
        });
    }
}
