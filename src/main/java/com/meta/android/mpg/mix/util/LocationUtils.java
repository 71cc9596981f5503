/*
 * Returns the last known position as decimal strings. Each enabled provider is queried in order,
 * and the first one with a fix is used. getLongitude and getLatitude each run their own lookup.
 */
package com.meta.android.mpg.mix.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * 最后一次定位, 无权限返回 null
 */
public final class LocationUtils {

    private LocationUtils() {
    }

    public static String getLongitude(Context context) {
        Location location = getLastLocation(context);
        // Two separate calls can read fixes taken at different moments or from different
        // providers.
        return location == null ? null : String.valueOf(location.getLongitude());
    }

    public static String getLatitude(Context context) {
        Location location = getLastLocation(context);
        return location == null ? null : String.valueOf(location.getLatitude());
    }

    @SuppressLint("MissingPermission")
    private static Location getLastLocation(Context context) {
        // Only the coarse permission is checked; without it, or with a null context, no lookup
        // happens.
        if (context == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // getProviders(true) lists enabled providers only; a failure from the manager or a
            // provider is logged at debug level and yields null.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (Exception e) {
            Logger.debug("getLastLocation", e);
        }
        return null;
    }
}
