/*
 * Defines the sendEvent contract for event senders and builds the shared parameter map a subclass
 * can start from. That map holds the app key, the SDK version name and code, and the game package,
 * each passed through DataHasher.hash before it is stored.
 */
package com.meta.android.mpg.mix.event;

import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.util.DataHasher;
import com.meta.android.mpg.mix.util.SdkInfo;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEventSender {

    /**
     * Key names are kept in fields so subclasses write the same keys; they are package-private, so
     * subclasses in this package read them directly.
     */
    String kindKey = "kind";
    String appKeyName = "app_key";
    String sdkVersionCodeKey = "sdk_version_code";
    String gamePackageKey = "game_package";


    public abstract void sendEvent(String kind, Map<String, Object> info);


    protected Map<String, Object> buildCommonParams() {
        Map<String, Object> map = new HashMap<>();
        map.put(appKeyName, DataHasher.hash(MixSdk.getInstance().getAppId()));
        map.put("sdk_version_name", DataHasher.hash(SdkInfo.getVersionName()));
        map.put(sdkVersionCodeKey, DataHasher.hash(String.valueOf(SdkInfo.getVersionCode())));
        map.put(gamePackageKey, DataHasher.hash(MixSdk.getInstance().getPackageName()));

        return map;
    }
}
