/*
 * Sends events through the reflected analytics library after first replaying any cached failures
 * from EventCache. Each event is keyed by its kind with an empty id, and its map merges the common
 * parameters with the caller's, the caller's winning on equal keys. On failure the merged map is
 * cached under that key for the next sendEvent; on success any entry under an equal key is
 * removed.
 */
package com.meta.android.mpg.mix.event;

import com.meta.android.mpg.mix.analytics.StringPair;
import com.meta.android.mpg.mix.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class ReflectEventSender extends BaseEventSender {


    @Override
    public void sendEvent(String kind, Map<String, Object> info) {
        EventCache.sendCachedEvents();

        StringPair eventPair = new StringPair(kind, "");
        Map<String, Object> map = new HashMap<>();
        map.putAll(buildCommonParams());
        map.putAll(info);
        try {
            Object event = AnalyticsReflector.getInstance()
                    .createEvent(eventPair.getFirst(), eventPair.getSecond());
            AnalyticsReflector.getInstance().sendEvent(event, map);
            Logger.debug("send event success.", eventPair.getFirst(), eventPair.getSecond());
            EventCache.remove(eventPair);

        } catch (Exception e) {
            EventCache.add(eventPair, map);
            Logger.debug("send event fail.", eventPair.getFirst(), eventPair.getSecond(), e);
        }

    }
}
