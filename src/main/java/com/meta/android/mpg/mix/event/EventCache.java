/*
 * Keeps events that failed to send through the reflected library, keyed by a kind and id pair, and
 * replays them later. The static map is insertion-ordered, so replay follows the order in which
 * events were first added. Adding a key equal to one already present replaces its parameters but
 * keeps its place.
 */
package com.meta.android.mpg.mix.event;

import com.meta.android.mpg.mix.analytics.StringPair;
import com.meta.android.mpg.mix.util.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class EventCache {

    private static Map<StringPair, Map<String, Object>> cache = new LinkedHashMap<>();


    /**
     * Replays entries in order and removes each one only after its send returns. The first
     * exception stops the loop and leaves that entry and all later ones for the next call. For
     * example, with three entries where the second fails, the first is removed and two remain.
     */
    public static void sendCachedEvents() {
        Logger.debug("send cache fail event. size=" + cache.size());
        if (cache.isEmpty()) {
            return;
        }
        Set<Map.Entry<StringPair, Map<String, Object>>> entries = cache.entrySet();
        Iterator<Map.Entry<StringPair, Map<String, Object>>> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<StringPair, Map<String, Object>> next = iterator.next();
                StringPair key = next.getKey();
                Map<String, Object> value = next.getValue();

                Object event = AnalyticsReflector.getInstance().createEvent(key.getFirst(), key.getSecond());
                AnalyticsReflector.getInstance().sendEvent(event, value);
                iterator.remove();
                Logger.debug("send cache event .", key.getFirst());
            }
        } catch (Exception e) {
            Logger.debug("send cache event fail.", e);
        }


    }


    public static void remove(StringPair keyKind) {
        cache.remove(keyKind);
    }


    public static void add(StringPair keyKind, Map<String, Object> event) {
        cache.put(keyKind, event);
    }

}
