/*
 * Process-wide SDK entry point holding the application context, app id, package name and init
 * configuration. init must run first: it stores the application context, initialises shared
 * helpers and the HTTP client, and registers a header provider that adds common request
 * parameters. Configuration passed to setConfig is kept in memory and also written as JSON to
 * CacheStore. When memory is empty, getConfig reloads it from there, or falls back to a default
 * InitConfig.
 */
package com.meta.android.mpg.mix.sdk;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.annotation.Nullable;

import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.http.HeaderProvider;
import com.meta.android.mpg.mix.http.HeaderRegistry;
import com.meta.android.mpg.mix.http.HttpClient;
import com.meta.android.mpg.mix.log.LogConfig;
import com.meta.android.mpg.mix.response.InitConfig;
import com.meta.android.mpg.mix.util.AppContext;
import com.meta.android.mpg.mix.util.CacheStore;
import com.meta.android.mpg.mix.util.JsonUtils;
import com.meta.android.mpg.mix.util.Logger;

import java.util.Map;

/**
 * SDK入口对象
 */
public final class MixSdk {
    /**
     * Application-level context, null until init succeeds; the CacheStore calls use it.
     */
    private Context appContext;
    private String appId;
    private String packageName;
    private InitConfig config;

    private MixSdk() {
    }

    private void initSdk(Context context) {
        if (Logger.isDebug()) {
            LogConfig.setLevel(2);
        }
        HttpClient.getInstance().init(context);
        // CommonParams.build is invoked on every getHeaders call rather than captured once.
        HeaderRegistry.getInstance().addProvider(new HeaderProvider() {
            @Override
            public Map<String, String> getHeaders() {
                return com.meta.android.mpg.mix.request.CommonParams.build();
            }
        });
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that thread-safe.
     */
    private static class SingletonHolder {
        @SuppressLint("StaticFieldLeak")
        private static final MixSdk instance = new MixSdk();
    }

    public static MixSdk getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 初始化SDK
     *
     * @param context Activity 或 Application 类型Context
     * @param appId   应用ID
     */
    public void init(Context context, String appId) {
        if (context == null) {
            Logger.error(" context is null,please init sdk first.");
            return;
        }
        // Keeps the application context rather than the caller's, and the cast below requires it
        // to be an Application.
        appContext = context.getApplicationContext();
        packageName = context.getPackageName();
        this.appId = appId;
        AppContext.init((Application) appContext);
        EnvironmentChecker.getFacade().init(appContext);
        initSdk(appContext);
    }

    /**
     * 配置SDK
     *
     * @param config 初始化参数
     */
    public void setConfig(InitConfig config) {
        if (config == null) {
            return;
        }
        this.config = config;
        CacheStore.putString(appContext,
                "init-config", JsonUtils.toJson(config));
    }

    // 获取Context. 注意获取的这个过程若还在初始化，则对应业务可能会请求空了
    @Nullable
    public Context getAppContext() {
        return appContext == null ? null : appContext;
    }

    public String getAppId() {
        return appId;
    }

    public String getPackageName() {
        return packageName;
    }

    public InitConfig getConfig() {
        if (config == null) {
            String json = CacheStore.getString(appContext,
                    "init-config", null);
            config = (json != null ? JsonUtils.fromJson(json, InitConfig.class) : new InitConfig());
        }
        return config;
    }

}
