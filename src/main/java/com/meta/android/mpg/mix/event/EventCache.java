package com.meta.android.mpg.mix.event;

import com.meta.android.mpg.mix.analytics.EventPair;
import com.meta.android.mpg.mix.util.Logger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

class EventCache {

    private static Map<EventPair, Map<String, Object>> cache = new LinkedHashMap<>();


    public static void sendCachedEvents() {
        Logger.debug("send cache fail event. size=" + cache.size());
        if (cache.isEmpty()) {
            return;
        }
        Set<Map.Entry<EventPair, Map<String, Object>>> entries = cache.entrySet();
        Iterator<Map.Entry<EventPair, Map<String, Object>>> iterator = entries.iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry<EventPair, Map<String, Object>> next = iterator.next();
                EventPair key = next.getKey();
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


    public static void remove(EventPair keyKind) {
        cache.remove(keyKind);
    }


    public static void add(EventPair keyKind, Map<String, Object> event) {
        cache.put(keyKind, event);
    }

}
