package com.syrotor.lite.system.logging;

/**
 * How much a log line matters: Basic lines always matter, Debug lines least.
 */
public enum LogLevel {
    Basic,
    Functionality,
    Debug
}
