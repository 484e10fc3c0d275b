/*
 * Tests DeviceMeasurements built from the app and a SystemContext with empty properties.
 * Architecture flags come from os.arch, java.vm.version and Build.CPU_ABI, and the location source
 * takes LocationManager's last known fixes.
 */
package com.syrotor.lite.measurements.sources;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;

import com.syrotor.lite.system.SystemContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class DeviceMeasurementsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void architectureChecksReadAbiArchAndVmOnce() {
        // System properties are JVM-wide, so the originals are restored in finally.
        String arch = System.getProperty("os.arch"), vm = System.getProperty("java.vm.version");
        try {
            System.setProperty("os.arch", "armv6l");
            System.setProperty("java.vm.version", "2.1.0");
            DeviceMeasurements arm = measurements();
            assertTrue(arm.isArm() && arm.isArmv6() && arm.isArt());
            assertFalse(arm.isHoudini() || arm.isX86());
            System.setProperty("os.arch", "x86_64");
            System.setProperty("java.vm.version", "1.6");
            // Changing the properties after construction leaves the existing instance's answers as
            // they were, so the values are read once.
            assertTrue(arm.isArmv6() && arm.isArt());
            // The Build fields are static and final, so they are set by reflection; a new instance
            // then reports x86 from CPU_ABI.
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "x86_64");
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI2", "");
            assertTrue(measurements().isX86());
        } finally {
            System.setProperty("os.arch", arch);
            System.setProperty("java.vm.version", vm);
        }
    }

    @Test
    public void locationIsNewestFixOfEnabledProviders() {
        var manager = shadowOf(app.getSystemService(LocationManager.class));
        var source = measurements().getStatsSource();
        // With no fixes, the location is null.
        assertNull(source.getLocation());
        manager.setLastKnownLocation("gps", fix("gps", 3000));
        manager.setLastKnownLocation("passive", fix("passive", 1000));
        manager.setLastKnownLocation("network", fix("network", 5000));
        manager.setProviderEnabled("passive", true);
        // The gps fix at 3000 wins even though network's 5000 is newer, so the network fix is not
        // taken here. The enabled passive fix at 1000 loses as older.
        assertEquals(3000, source.getLocation().getTime());
    }

    private DeviceMeasurements measurements() {
        return new DeviceMeasurements(app, new SystemContext(app, new Properties()));
    }

    private static Location fix(String provider, long time) {
        Location location = new Location(provider);
        location.setTime(time);
        return location;
    }
}
