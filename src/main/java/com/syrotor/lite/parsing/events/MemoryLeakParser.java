package com.syrotor.lite.parsing.events;

/**
 * Parser registered for "memory_leak" events; nothing is called on it beyond its construction.
 */
public final class MemoryLeakParser {
}
