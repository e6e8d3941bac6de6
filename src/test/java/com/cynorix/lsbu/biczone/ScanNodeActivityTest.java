/*
 * Checks the scan screen against one unprovisioned simulated light: identify sends attention
 * without provisioning, and tapping the row provisions, stores and configures the light.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import devices.MeshDevice;

/** Scan and provision, and identify, on the scan screen the main screen's add button opens. */
@RunWith(RobolectricTestRunner.class)
public class ScanNodeActivityTest {

    @Test
    public void identifiesThenProvisionsAndConfiguresTheTappedDevice() {
        TestMesh mesh = TestMesh.start();
        MeshDevice light = mesh.devices().add("DT6");
        RecyclerView list = mesh.scanScreen().findViewById(R.id.recycler_view_ble_devices);
        mesh.until(() -> list.getChildCount() == 1, 5000, "the device listed");
        list.getChildAt(0).findViewById(R.id.btn_identify).performClick();
        mesh.run(2000);
        assertNotNull(light.getState().get("attention"));
        mesh.run(12000); // the screen scans again 10 s after
        // After the rescan the light is still the only row and still unprovisioned, so identifying
        // alone does not provision.
        assertEquals(1, list.getChildCount());
        assertFalse(light.isProvisioned());

        list.getChildAt(0).performClick();
        // The row opens a page whose OK starts provisioning; up to 60 s are allowed for the light
        // to be provisioned and stored.
        mesh.run(0).findViewById(R.id.btnOK).performClick();
        DeviceInfoDao dao = new DeviceInfoDao(mesh.run(0));
        mesh.until(() -> light.isProvisioned() && dao.findWithUnicastAddress(light.getUnicastAddress()) != null, 60000, "stored");
        // The stored name is DT6_ followed by the unicast address divided by 4, so address 8 gives
        // DT6_2.
        assertEquals("DT6_" + light.getUnicastAddress() / 4, dao.findWithUnicastAddress(light.getUnicastAddress()).getName());
        assertNotNull(light.getState().get("bind 0001 1000 0000"));
        assertNotNull(light.getState().get("group C000"));
        // The publish address is stored low byte first, so 0xC000 reads 00 C0.
        assertArrayEquals(new byte[]{0, (byte) 0xC0}, Arrays.copyOf(light.getState().get("pub 0001 1000"), 2));
        mesh.run(5000);
        // Once provisioned, the light is no longer counted, and the title shows 0.
        assertEquals("Scan devices(0)", ((TextView) mesh.run(0).findViewById(R.id.tvTitle)).getText().toString());
    }
}
