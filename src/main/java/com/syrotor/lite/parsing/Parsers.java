package com.syrotor.lite.parsing;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the parser of each event type.
 */
public final class Parsers {
    private final Map<String, Object> parsers = new ConcurrentHashMap<>();

    public void register(String eventType, Object parser) {
        parsers.put(eventType, parser);
    }
}
