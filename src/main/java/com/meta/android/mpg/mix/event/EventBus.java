/*
 * Process-wide bus keyed by int code. Listeners register per code, and post builds an Event and
 * later delivers it on the main thread to every listener registered for that code at delivery
 * time.
 */
package com.meta.android.mpg.mix.event;

import com.meta.android.mpg.mix.util.MainThread;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按事件码注册监听，事件在主线程分发
 */
public final class EventBus {

    /**
     * Each per-code list is a CopyOnWriteArrayList, so delivery can keep iterating while listeners
     * unregister, even from inside onEvent.
     */
    private final Map<Integer, List<EventListener>> listeners = new ConcurrentHashMap<>();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return EventBusHolder.instance;
    }

    private static class EventBusHolder {
        private static final EventBus instance = new EventBus();
    }

    /**
     * synchronized stops two first registrations for the same code from creating two lists. A
     * listener already present is skipped, so registering twice still delivers once.
     */
    public synchronized void register(int code, EventListener listener) {
        List<EventListener> list = listeners.get(code);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            listeners.put(code, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(int code, EventListener listener) {
        List<EventListener> list = listeners.get(code);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Returns at once on any thread. If no listener is registered when the runnable runs, the
     * event is dropped; a listener that registers after post but before delivery still receives
     * it.
     */
    public void post(final int code) {
        final Event event = new Event(code);
        MainThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                List<EventListener> list = listeners.get(code);
                if (list == null) {
                    return;
                }
                for (EventListener listener : list) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
