package com.syrotor.lite.common;

/**
 * Something that listeners can register with.
 */
public interface EventSource {
    void register(Object listener);
}
