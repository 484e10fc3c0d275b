package com.syrotor.lite.measurements.app;

import com.syrotor.lite.common.LazySupplier;
import com.syrotor.lite.measurements.app.device.PlatformInfo;
import com.syrotor.lite.system.SystemContext;

final class PlatformFactory
        implements LazySupplier {
    private DefaultAppContext owner;
    private SystemContext logger;
    private String platformName;

    PlatformFactory(DefaultAppContext paramAppContext, SystemContext paramMainLogger, String paramString) {
        this.owner = paramAppContext;
        this.logger = paramMainLogger;
        this.platformName = paramString;
    }

    public final Object get() {
        // The platform family is always "Android". The name given at construction is passed
        // alongside it unchanged.
        return new PlatformInfo(this.logger, this.owner, this.platformName, "Android");
    }
}
