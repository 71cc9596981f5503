/*
 * Collects one analytics event's name and parameters and hands them to a sender chosen once, at
 * construction, by whether the environment facade reports ready. Callers chain of, put and send,
 * and each builder owns its own insertion-ordered parameter map.
 */
package com.meta.android.mpg.mix.analytics;

import com.meta.android.mpg.mix.bridge.EnvironmentChecker;
import com.meta.android.mpg.mix.event.BaseEventSender;
import com.meta.android.mpg.mix.event.CloudEventSender;
import com.meta.android.mpg.mix.event.ReflectEventSender;
import com.meta.android.mpg.mix.util.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

public final class EventBuilder {

    private final Map<String, Object> params;

    private String eventName;

    private BaseEventSender reporter;

    private EventBuilder(String eventName) {
        this.eventName = eventName;
        this.params = new LinkedHashMap<>();
        // The sender is fixed here, so a builder created before the facade turns ready keeps using
        // CloudEventSender even after it does.
        this.reporter = EnvironmentChecker.getFacade().isReady()
                ? new ReflectEventSender() : new CloudEventSender();
    }

    public static EventBuilder of(String eventName) {
        return new EventBuilder(eventName);
    }

    // Null values are skipped and logged instead of being added to the event.
    public EventBuilder put(String key, Object value) {
        if (value != null) {
            params.put(key, value);
        } else {
            Logger.log(new Object[]{"event key = " + key + " is null"});
        }
        return this;
    }

    public void send() {
        reporter.sendEvent(eventName, params);
    }
}
