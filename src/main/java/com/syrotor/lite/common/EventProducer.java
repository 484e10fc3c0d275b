package com.syrotor.lite.common;

/**
 * Marks a class that produces events.
 */
public interface EventProducer {
}
