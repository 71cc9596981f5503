// Stand-in for the Meta app's toggles com.meta.analytics.libra.ToggleControl (getValue called by reflection in
// mix.event.AnalyticsReflector). Answers what a test put in VALUES, else the default; asked keys are kept in ASKED.
package com.meta.analytics.libra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ToggleControl {

    public static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    public static final List<String> ASKED = Collections.synchronizedList(new ArrayList<String>());

    public static Object getValue(String key, Object defaultValue) {
        ASKED.add(key);
        return VALUES.containsKey(key) ? VALUES.get(key) : defaultValue;
    }
}
