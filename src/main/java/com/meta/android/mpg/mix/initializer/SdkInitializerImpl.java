/*
 * Runs game SDK initialization as a singleton. initialize sets up MixSdk and lifecycle tracking,
 * logs a start event, then asks InitHelper for a remote config. That config's callback decides the
 * outcome: a true status marks the SDK initialized and notifies the caller, a false status opens
 * the maintenance screen instead, and an error undoes activity tracking and reports failure.
 * isInitialized only reads the flag that the success path sets.
 */
package com.meta.android.mpg.mix.initializer;

import android.app.Application;
import android.content.Context;

import com.meta.android.mpg.initialize.InitCallback;
import com.meta.android.mpg.initialize.internal.feature.maintenance.SystemMaintenanceActivity;
import com.meta.android.mpg.mix.analytics.IntermodalEvents;
import com.meta.android.mpg.mix.init.InitHelper;
import com.meta.android.mpg.mix.lifecycle.ActivityTracker;
import com.meta.android.mpg.mix.lifecycle.ForegroundDetector;
import com.meta.android.mpg.mix.response.InitConfig;
import com.meta.android.mpg.mix.response.ResultCallback;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 游戏SDK初始化接口
 */
class SdkInitializerImpl implements SdkInitializer {
    private static final String logTag = "fa";
    /**
     * Set to true only by a config whose status is true, and never cleared, so a later failed
     * initialize call leaves it true.
     */
    private final AtomicBoolean
            initialized = new AtomicBoolean(false);
    private InitHelper initHelper = new InitHelper();

    private SdkInitializerImpl() {
    }

    /**
     * The holder class defers building the instance until getInstance first runs, and JVM class
     * initialization yields exactly one instance.
     */
    private static class InitializerHolder {
        private static final SdkInitializerImpl instance = new SdkInitializerImpl();
    }

    private void initLifecycle(Context context) {
        // The trackers need an Application; for any other application context a warning is logged
        // and nothing is registered.
        if (context.getApplicationContext() instanceof Application) {
            Application application = (Application) context.getApplicationContext();
            ActivityTracker.getInstance().register(application);
            ForegroundDetector.getInstance().register(application);
        } else {
            Logger.warn(logTag, "Context is not an application");
        }
    }

    private void resetState() {
        ActivityTracker.getInstance().unregister();
    }

    public static SdkInitializerImpl getInstance() {
        return InitializerHolder.instance;
    }

    @Override
    public void initialize(Context context, String gameId, final InitCallback initCallback) {
        MixSdk.getInstance().init(context, gameId);
        initLifecycle(context);

        InitTracker.trackInitStart();

        initHelper.requestInit(new ResultCallback<InitConfig>() {
            @Override
            public void onSuccess(InitConfig initResponse) {
                if (initResponse.status) {
                    initialized.set(true);
                    if (initCallback != null) {
                        initCallback.onInitializeSuccess();
                    }

                    InitTracker.trackInitSuccess();
                    IntermodalEvents.scheduleUserStateReport();
                } else {
                    // On a false status the caller's callback gets neither success nor failure and
                    // the flag stays false; only the maintenance screen opens, using MixSdk's app
                    // context.
                    InitTracker.trackMaintenanceShown();
                    SystemMaintenanceActivity.start(
                            MixSdk.getInstance().getAppContext(), initResponse.maintainContent);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Only ActivityTracker is unregistered here; ForegroundDetector stays registered.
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
