package com.syrotor.lite.common;

/**
 * Builds a value on request; LazyValue calls it once.
 */
public interface LazySupplier {
    Object get();
}
