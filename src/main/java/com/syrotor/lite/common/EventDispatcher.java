package com.syrotor.lite.common;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a thread-safe list of listeners and hands each fired call to all of them.
 */
public class EventDispatcher implements EventSource {
    private final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object listener) {
        listeners.add(listener);
    }

    public void fire(ListenerCall call) {
        for (Object listener : listeners) {
            call.invoke(listener);
        }
    }
}
