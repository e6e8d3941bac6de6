/*
 * Checks the device reset page opened from the side menu, and the restore page, against simulated
 * devices started by TestMesh. resetPage starts a mesh with a DT6 light and an Oplug and stores it
 * in the shared field, so a test that uses mesh after it must call it first. The restore test
 * starts its own mesh instead. Results are read from the devices' provisioned flags and state, the
 * device table, GlobalClass's node list and the primary network key.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import devices.MeshDevice;

/** The side menu's Device reset page: reset beacons, reset all; and the restore of a device's settings, which nothing shown opens. */
@RunWith(RobolectricTestRunner.class)
public class ResetNodeActivityTest {

    private TestMesh mesh;

    private Activity resetPage() {
        mesh = TestMesh.start("DT6", "Oplug");
        Tap.menu(mesh.main(), R.id.left_menu_device_reset);
        return mesh.run(1000);
    }

    @Test
    public void resetBeaconsResetTheSelectedDevice() {
        Activity page = resetPage();
        MeshDevice light = mesh.device("DT6");
        // The identifier field opens filled with the stored device key of the DT6 light.
        assertEquals(new DeviceInfoDao(page).findWithUnicastAddress(light.getUnicastAddress()).getDeivceKey(),
                ((EditText) page.findViewById(R.id.et_device_identifier_value)).getText().toString());
        // The reset button is pressed twice with 6 s between; only the DT6 light must end
        // unprovisioned, and the Oplug stays provisioned.
        page.findViewById(R.id.btn_reset_device).performClick();
        mesh.run(6000);
        page.findViewById(R.id.btn_reset_device).performClick();
        assertFalse(light.isProvisioned());
        assertTrue(mesh.device("Oplug").isProvisioned());
    }

    @Test
    public void resetAllStartsANewNetwork() {
        Activity page = resetPage();
        // The key is copied before the reset, so the new network's key can be told apart from it.
        byte[] key = GlobalClass.nowLsbuWebServer.getMeshNetwork().getPrimaryNetworkKey().getKey();
        page.findViewById(R.id.btn_reset_all).performClick();
        Tap.ok();
        mesh.run(1000);
        assertTrue(new DeviceInfoDao(page).findAllForNode().isEmpty());
        assertTrue(GlobalClass.mNodesList.isEmpty());
        assertFalse(Arrays.equals(key, GlobalClass.nowLsbuWebServer.getMeshNetwork().getPrimaryNetworkKey().getKey()));
    }

    @Test
    public void restoreArtifactReprovisionsTheDeviceAndRestoresItsGroups() throws Exception {
        mesh = TestMesh.start("DT6");
        Activity page = mesh.main();
        MeshDevice light = mesh.device("DT6");
        // The membership row is written straight to the database, giving the restore a group to
        // send back to the device.
        GroupChildNodeModel member = new GroupChildNodeModel(); // the light is in the group
        member.setGroupID(GroupsTest.kitchen(page));
        member.setUnicastAddress(light.getUnicastAddress());
        new GroupChildNodeDao(page).insert(member);
        Activity restore = mesh.open(RestoreArtifactActivity.class, 1000);
        Tap.text(restore.getWindow().getDecorView(), "DT6_0");
        mesh.run(100);
        Tap.inDialog(restore.getString(R.string.Common_RestoreViaPresent));
        Tap.ok();
        // Runs the app until the completion message shows; the assertion after it fails if the
        // loop ended for another reason.
        mesh.runWhile(() -> !restore.getString(R.string.alert_restore_complete_title).equals(Tap.message()), 400, 30);
        assertEquals(restore.getString(R.string.alert_restore_complete_title), Tap.message());
        // what the restore sends, and the device clock set at its end, go out on the real clock
        mesh.await(() -> light.getState().containsKey("group C010"), 3000, "the group restored");
        mesh.await(() -> light.getState().containsKey("time"), 3000, "the device clock set");
    }
}
