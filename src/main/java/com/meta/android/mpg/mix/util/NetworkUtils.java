/*
 * Reports connectivity, carrier and local address details from system services reached through
 * AppContext, so AppContext.init must run before any call.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态与运营商信息
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo getActiveInfo() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager, or no active network, reads as not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveInfo();
        return info != null && info.isConnected();
    }

    // wifi / mobile / none
    public static String getNetworkState() {
        NetworkInfo info = getActiveInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Other transports return the type name reported by the system, such as the one for
        // ethernet.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : info.getTypeName();
    }

    private static TelephonyManager getTelephony() {
        return (TelephonyManager) AppContext.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getTelOperator() {
        TelephonyManager tm = getTelephony();
        // Returns "" when the telephony service is missing.
        return tm == null ? "" : tm.getSimOperator();
    }

    public static String getTelOperatorName() {
        TelephonyManager tm = getTelephony();
        return tm == null ? "" : tm.getSimOperatorName();
    }

    // 本机非回环地址, ipv4 为 false 时取 IPv6
    public static String getLocalIpAddress(boolean ipv4) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // The boolean comparison selects the address family: ipv4 true keeps
                    // Inet4Address, false keeps every other address. The first match wins, so the
                    // result depends on interface order, and failures are logged and give "".
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == ipv4) {
                        // IPv6 text can carry a scope suffix such as %wlan0.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Logger.debug("getLocalIpAddress", e);
        }
        return "";
    }
}
