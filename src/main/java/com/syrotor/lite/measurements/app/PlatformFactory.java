/*
 * Supplies a new PlatformInfo on each get call, passing the system context, the owning app
 * context, the platform name given at construction and the fixed string "Android" as the fourth
 * argument.
 */
package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.device.PlatformInfo;
import com.syrotor.lite.system.SystemContext;

final class PlatformFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext system;
    private String platformName;

    PlatformFactory(DefaultAppContext owner, SystemContext system, String platformName) {
        this.owner = owner;
        this.system = system;
        this.platformName = platformName;
    }

    public final Object get() {
        return new PlatformInfo(this.system, this.owner, this.platformName, "Android");
    }
}
