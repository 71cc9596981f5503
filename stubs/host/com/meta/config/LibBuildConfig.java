// Stand-in for the Meta app's build config com.meta.config.LibBuildConfig (fields read by reflection from
// mix.bridge.MetaSdkClient).
package com.meta.config;

public final class LibBuildConfig {

    public static int META_VERSION_CODE = 3010000;

    public static String META_VERSION_NAME = "3.1.0";
}
