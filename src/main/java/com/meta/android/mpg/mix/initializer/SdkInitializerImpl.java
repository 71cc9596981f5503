package com.meta.android.mpg.mix.initializer;

import android.app.Application;
import android.content.Context;

import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.initialize.internal.feature.maintenance.SystemMaintenanceActivity;
import com.meta.android.mpg.mix.config.SdkConfig;
import com.meta.android.mpg.mix.init.InitHelper;
import com.meta.android.mpg.mix.lifecycle.ActivityTracker;
import com.meta.android.mpg.mix.lifecycle.ForegroundDetector;
import com.meta.android.mpg.mix.log.Logger;
import com.meta.android.mpg.mix.response.InitResponse;
import com.meta.android.mpg.mix.response.ResultCallback;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 游戏SDK初始化接口
 */
class SdkInitializerImpl implements SdkInitializer {
    private static final String logTag = "fa";
    private final AtomicBoolean
            initialized = new AtomicBoolean(false);
    private InitHelper initHelper = new InitHelper();

    private SdkInitializerImpl() {
    }

    private static class InitializerHolder {
        private static final SdkInitializerImpl instance = new SdkInitializerImpl();
    }

    private void initLifecycle(Context context) {
        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            ActivityTracker.getInstance().register(application);
            ForegroundDetector.getInstance().init(application);
        } else {
            Logger.warn(logTag, "Context is not an application");
        }
    }

    private void resetState() {
        ActivityTracker.getInstance().release();
    }

    public static SdkInitializerImpl getInstance() {
        return InitializerHolder.instance;
    }

    @Override
    public void initialize(Context context, String gameId, final InitCallback initCallback) {
        SdkConfig.getInstance().init(context, gameId);
        initLifecycle(context);

        InitTracker.trackInitStart();

        initHelper.requestInit(new ResultCallback<InitResponse>() {
            @Override
            public void onSuccess(InitResponse initResponse) {
                if (initResponse.status) {
                    initialized.set(true);
                    if (initCallback != null) {
                        initCallback.onInitializeSuccess();
                    }

                    InitTracker.trackInitSuccess();
                } else {
                    InitTracker.trackMaintenanceShown();
                    SystemMaintenanceActivity.start(
                            SdkConfig.getInstance().getAppContext(), initResponse.maintainContent);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                resetState();

                if (initCallback != null) {
                    initCallback.onInitializeFail(code, msg);
                }

                InitTracker.trackInitFail(String.valueOf(code), msg);
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return initialized.get();
    }
}
