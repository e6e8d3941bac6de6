/*
 * Puts a FakeAppUpdateManager that offers version 42 into UpdateManager.store, starts the app with
 * no devices, and checks that the version was logged and that the immediate update flow is
 * showing.
 */
package com.cynorix.lsbu.biczone.utils;

import static org.junit.Assert.assertTrue;

import com.cynorix.lsbu.biczone.TestMesh;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The update check of the first screen, asking the in-app update library's fake store, which has version 42. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Test
    public void reportsTheStoresVersionAndStartsTheImmediateUpdate() {
        FakeAppUpdateManager fake = new FakeAppUpdateManager(RuntimeEnvironment.getApplication());
        fake.setUpdateAvailable(42);
        UpdateManager.store = fake;
        try {
            TestMesh.start();
        } finally {
            // store is static, so it is cleared in finally and the fake does not reach later tests
            // in the same JVM.
            UpdateManager.store = null;
        }
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("VersionCode:42")));
        assertTrue(fake.isImmediateFlowVisible());
    }
}
