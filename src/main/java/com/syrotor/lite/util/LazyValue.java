package com.syrotor.lite.util;

import com.syrotor.lite.common.LazySupplier;

/**
 * Asks its supplier once, on the first get(), and returns the same value afterwards.
 */
public final class LazyValue {
    private final LazySupplier supplier;
    private Object value;
    private boolean done;

    public LazyValue(LazySupplier supplier) {
        this.supplier = supplier;
    }

    public synchronized Object get() {
        if (!done) {
            value = supplier.get();
            done = true;
        }
        return value;
    }
}
