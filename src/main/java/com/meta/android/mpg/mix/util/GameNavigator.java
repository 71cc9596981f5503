/*
 * Logs the game id, then asks the facade from EnvironmentChecker to launch the companion app, and
 * opens the delivery page when that launch returns false.
 */
package com.meta.android.mpg.mix.util;

import android.app.Activity;

import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.bridge.MetaSdkFacade;

/**
 * 打开游戏详情: 拉起233乐园, 未安装则打开下载页
 */
public final class GameNavigator {

    private GameNavigator() {
    }

    public static void openGameDetail(Activity activity, long gameId) {
        Logger.log("openGameDetail", gameId);
        MetaSdkFacade facade = EnvironmentChecker.getFacade();
        if (!facade.launchMetaApp(activity)) {
            facade.openDeliveryPage(activity);
        }
    }
}
