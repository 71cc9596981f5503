// Stand-in for the Meta app's analytics com.meta.analytics.Analytics (kind(event).put(map).send() called by reflection
// in mix.event.AnalyticsReflector). Sent events are kept in SENT; while failSend is set, send() throws.
package com.meta.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Analytics {

    public static final List<Builder> SENT = Collections.synchronizedList(new ArrayList<Builder>());

    public static volatile boolean failSend;

    public static Builder kind(Event event) {
        return new Builder(event);
    }

    public static final class Builder {

        public final Event event;

        public final Map<String, Object> params = new HashMap<>();

        Builder(Event event) {
            this.event = event;
        }

        public Builder put(Map<String, Object> map) {
            params.putAll(map);
            return this;
        }

        public void send() {
            if (failSend) {
                throw new IllegalStateException("analytics unavailable");
            }
            SENT.add(this);
        }
    }
}
