// Stand-in for the Meta app's analytics event com.meta.analytics.Event (built by reflection in mix.event.AnalyticsReflector:
// (kind, id) from host version 3000000 on, (kind, id, boolean) before).
package com.meta.analytics;

public class Event {

    public final String kind;

    public final String id;

    public Event(String kind, String id) {
        this.kind = kind;
        this.id = id;
    }

    public Event(String kind, String id, boolean realtime) {
        this(kind, id);
    }
}
