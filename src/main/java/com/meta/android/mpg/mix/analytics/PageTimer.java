/*
 * Measures how long a named page stays open: startPage stores the current wall-clock millis under
 * the name, and endPage sends the elapsed time as a page_time event that carries the factory
 * identity fields. A single lazily created instance holds the map.
 */
package com.meta.android.mpg.mix.analytics;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PageTimer {

    private static PageTimer instance;

    private Map<String, Long> pageStartTimes = new ConcurrentHashMap<>();

    private PageTimer() {
    }

    public static PageTimer getInstance() {
        if (instance == null) {
            synchronized (PageTimer.class) {
                if (instance == null) {
                    instance = new PageTimer();
                }
            }
        }
        return instance;
    }

    public void endPage(String name) {
        // Entries are never removed, so ending a page twice reports time since the same start:
        // with a start at 1000, ends at 4500 and 6000 report 3500 and 5000.
        if (pageStartTimes.containsKey(name)) {
            Long startTime;
            synchronized (pageStartTimes) {
                startTime = pageStartTimes.get(name);
            }
            if (startTime == null) {
                return;
            }
            long duration = System.currentTimeMillis() - startTime;
            EventBuilderFactory.create("event_intermodal_sdk_page_time")
                    .put("page_name", name)
                    .put("page_time", duration)
                    .send();
        }
    }

    public void startPage(String name) {
        synchronized (pageStartTimes) {
            pageStartTimes.put(name, System.currentTimeMillis());
        }
    }
}
