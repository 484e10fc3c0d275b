/*
 * Tests that ids are named from the host app's R class, which is looked up by the context's
 * package name. The first test gives a context reporting this package, so id 1 resolves to
 * "title". The second uses the application package, which has no R, so it gets null and a logged
 * ClassNotFoundException.
 */
package com.syrotor.lite.measurements.app.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;

import android.content.ContextWrapper;

import com.syrotor.lite.SyrotorLite;
import com.syrotor.lite.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void startNamesIdsOfHostAppR() {
        var host = new ContextWrapper(getApplication()) {
            @Override
            public String getPackageName() {
                // Points the lookup at the test R in this package.
                return R.class.getPackage().getName();
            }
        };
        var ids = SyrotorLite.start(host, TestSupport.settings()).getActivityTracker();
        assertEquals("title", ids.getIdName(R.id.title));
        // layout.main is 2, which matches no field in R.id, so it has no name.
        assertNull(ids.getIdName(R.layout.main));
    }

    @Test
    public void appWithoutRGivesNullAndLogs() {
        var ids = SyrotorLite.start(getApplication(), TestSupport.settings()).getActivityTracker();
        assertNull(ids.getIdName(R.id.title));
        // The first log under ResourceIds's tag carries the failed class lookup.
        assertTrue(ShadowLog.getLogsForTag(ResourceIds.class.getName()).get(0).throwable instanceof ClassNotFoundException);
    }
}
