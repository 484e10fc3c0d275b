// Test data: a host app's R.
package com.syrotor.lite.measurements.app.resources;

public final class R {
    public static final class layout {
        public static final int main = 2;
    }

    public static final class id {
        public static final int title = 1;
    }
}
