/*
 * Posts events straight to an HTTP endpoint rather than through the reflected library. sendEvent
 * builds an ordered map that starts with the kind, then adds a timestamp, a random per-event id,
 * and app, device, location and network fields, and finally the caller's parameters. It wraps that
 * map under a single "log" key and turns it into JSON only when the request client asks for the
 * body. Most identifying values pass through DataHasher.hash first. The result of the request is
 * only logged, and nothing is retried or cached.
 */
package com.meta.android.mpg.mix.event;

import android.content.Context;
import android.os.Build;

import com.meta.android.mpg.mix.bridge.AppInfo;
import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.net.HttpResponse;
import com.meta.android.mpg.mix.net.RequestBody;
import com.meta.android.mpg.mix.net.RequestClientFactory;
import com.meta.android.mpg.mix.net.ResponseCallback;
import com.meta.android.mpg.mix.sdk.MixSdk;
import com.meta.android.mpg.mix.util.DataHasher;
import com.meta.android.mpg.mix.util.DeviceIdUtils;
import com.meta.android.mpg.mix.util.LocationUtils;
import com.meta.android.mpg.mix.util.Logger;
import com.meta.android.mpg.mix.util.NetworkUtils;
import com.meta.android.mpg.mix.util.SdkInfo;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class CloudEventSender extends BaseEventSender {


    /**
     * internal
     * app_key
     * sdk_version_name
     * sdk_version_code
     * game_package
     * selfpackagename
     */
    private void putAppInfo(Map<String, Object> info) {

        //--应用层-------------------------------------------------------------
        info.put("internal", EnvironmentChecker.getFacade().isReady());
        // Writes the same four keys, with the same hashing, as buildCommonParams, but directly
        // into the given map.
        info.put(appKeyName, DataHasher.hash(MixSdk.getInstance().getAppId()));
        info.put("sdk_version_name", DataHasher.hash(SdkInfo.getVersionName()));
        info.put(sdkVersionCodeKey, DataHasher.hash(String.valueOf(SdkInfo.getVersionCode())));
        info.put(gamePackageKey, DataHasher.hash(MixSdk.getInstance().getPackageName()));


        //--系统层-------------------------------------------------------------
        info.put("selfpackagename", DataHasher.hash(EnvironmentChecker.getFacade().getChannelPackage()));

    }

    /**
     * 网络相关的信息
     */
    private void putNetworkInfo(Map<String, Object> map) {
        // Each network value is hashed before it is stored.
        map.put("network_state", DataHasher.hash(NetworkUtils.getNetworkState()));
        map.put("tel_operator", DataHasher.hash(NetworkUtils.getTelOperator()));
        map.put("tel_operator_name", DataHasher.hash(NetworkUtils.getTelOperatorName()));
        map.put("local_ip_address", DataHasher.hash(NetworkUtils.getLocalIpAddress(true)));
    }


    /**
     * 设备标志相关的信息
     */
    private void putDeviceIdentity(Map<String, Object> info) {

        Context context = MixSdk.getInstance().getAppContext();
        // onlyId and android_id are both filled from getAndroidId, so the two keys always carry
        // the same hashed value.
        info.put("onlyId", DataHasher.hash(DeviceIdUtils.getAndroidId(context)));
        info.put("imei", DataHasher.hash(DeviceIdUtils.getImei(context)));
        info.put("android_id", DataHasher.hash(DeviceIdUtils.getAndroidId(context)));
        info.put("oaid", DataHasher.hash(DeviceIdUtils.getOaid()));
        info.put("device_brand", DataHasher.hash(Build.BRAND));
        info.put("device_product", DataHasher.hash(Build.PRODUCT));
        info.put("device_model", DataHasher.hash(Build.MODEL));
        // The version code is stored as the raw number, unlike the hashed version name on the next
        // line.
        info.put("appversioncode", AppInfo.getClient().getVersionCode());//app版本号
        info.put("appversionname", DataHasher.hash(AppInfo.getClient().getVersionName()));//app版本名
        info.put("device_sys", "android"); //固定值
    }


    /**
     * 位置信息
     */
    private void putLocation(Map<String, Object> info) {

        Context context = MixSdk.getInstance().getAppContext();
        String lon = LocationUtils.getLongitude(context);
        String lat = LocationUtils.getLatitude(context);
        // Missing coordinates become empty strings rather than null, so both keys still reach the
        // JSON body.
        info.put("local_lon", lon == null ? "" : lon);
        info.put("local_lat", lat == null ? "" : lat);
    }


    /**
     * The timestamp and a fresh random UUID are inserted before the other common fields. The UUID
     * gives each call its own id, even for events whose other fields are identical.
     */
    private void putCommonFields(Map<String, Object> params) {
        params.put("local_timestamp", System.currentTimeMillis());
        params.put("kind_event_id", UUID.randomUUID().toString());

        putAppInfo(params);
        putDeviceIdentity(params);
        putLocation(params);
        putNetworkInfo(params);
    }


    @Override
    public void sendEvent(String kind, final Map<String, Object> param) {
        // The LinkedHashMap keeps the kind first and the common fields before the caller's.
        // Because putAll runs last, a caller key that matches a common field replaces it; for
        // example, passing "device_sys" overrides "android".
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(kindKey, kind);
        putCommonFields(map);
        map.putAll(param);

        // Has capacity 1 because the payload has exactly one entry.
        final Map<String, Object> payload = new HashMap<>(1);
        payload.put("log", map);

        // The endpoint can be overridden with the mpg.event.url system property; no extra headers
        // are sent.
        RequestClientFactory.create(MixSdk.getInstance().getAppContext())
                .request(System.getProperty("mpg.event.url", "https://events.example/in_purchase/intermodal"), "POST", new HashMap<String, String>(), new RequestBody() {
                    @Override
                    public String getContent() {
                        // The JSON is built on every getContent call, so it reflects the map as it
                        // stands when the client reads the body.
                        return new JSONObject(payload).toString();
                    }
                }, new ResponseCallback() {
                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        // Both callbacks only log, so an event whose request fails is dropped.
                        Logger.info("xxxx====send event success.");
                    }

                    @Override
                    public void onError(Exception e) {
                        Logger.info("xxxx====send event fail.");
                    }
                });


    }
}
