package com.meta.android.mpg.mix.initializer;

import android.content.Context;

import com.meta.android.mpg.initialize.InitCallback;

/**
 * Implemented by SdkInitializerImpl and obtained through SdkInitializerFactory.
 */
public interface SdkInitializer {

    /**
     * 初始化游戏SDK
     *
     * @param context  上下文
     * @param gameId   游戏密钥
     * @param callback 初始化回调
     */
    void initialize(Context context, String gameId, InitCallback callback);

    /**
     * 检测sdk是否已初始化
     */
    boolean isInitialized();
}
