/*
 * Contract for real-name authentication: starting the flow, submitting a name and ID card number,
 * querying the status and opening a page, each reporting through a callback.
 */
package com.meta.android.mpg.mix.realname;

import android.content.Context;

import com.meta.android.mpg.account.callback.RealNameAuthenticationCallback;
import com.meta.android.mpg.mix.callback.RealNameFlowCallback;

/**
 * 实名服务
 */
public interface RealNameService {

    void startRealName(Context context, boolean isShowDialog, RealNameAuthenticationCallback callback);

    void submitRealName(String realName, String idCard, RealNameAuthenticationCallback callback);

    void queryRealName(boolean useCache, RealNameAuthenticationCallback callback);

    void openRealNamePage(Context context, RealNameFlowCallback callback);
}
