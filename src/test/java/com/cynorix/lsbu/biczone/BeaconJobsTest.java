/*
 * Drives the EZ beacon screen and the beacon debug screen under Robolectric. list forces layout
 * passes until the unprovisioned-node list has enough rows. broadcast checks row 0, types a major
 * and a minor, and switches broadcasting on. It then compares the UUID shown on screen and the
 * manufacturer data the shadow advertiser last received against a UUID built from a fixed prefix
 * and the node's own UUID. The EZ test instead confirms provisioning and checks the name stored
 * for the plug.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.UUID;

import devices.MeshDevice;
import devices.MeshDevices;

/** EZ beacon provisioning and the beacon debug page (the developer debug page is in MainScreenDevicesTest). */
@RunWith(RobolectricTestRunner.class)
public class BeaconJobsTest {

    /** The screen's unprovisioned-node list once the EZ scan listed the nodes (it reports on a java.util.Timer, so wall-clock time passes too). */
    static RecyclerView list(AppRunner app, Activity page, int nodes) throws InterruptedException {
        // A RecyclerView only creates child views during measure and layout, so each round lays it
        // out again; without this, getChildCount would stay at zero however long the scan runs.
        RecyclerView list = page.findViewById(R.id.rv_unprovision_list);
        app.runWhile(() -> {
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            return list.getChildCount() < nodes;
        }, 100, 50);
        return list;
    }

    static void broadcast(AppRunner app, Activity page, MeshDevice node) throws InterruptedException {
        // Checking the first row selects the node whose beacon is then shown and advertised, so
        // callers pass the node they expect in row 0.
        list(app, page, 1).getChildAt(0).findViewById(R.id.btn_check).performClick();
        app.run(100);
        ((EditText) page.findViewById(R.id.et_beacon_major)).setText("258");
        ((EditText) page.findViewById(R.id.et_beacon_minor)).setText("772");
        ((SwitchButton) page.findViewById(R.id.sw_beacon_broadcast)).toggle(false);

        // the beacon UUID: the prefix, then the first 8 bytes of the node's UUID
        String hex = "414d4c5365744d61" + node.getUuid().toString().replace("-", "").substring(0, 16);
        // The string is 32 hex digits (16 from the prefix, 16 from the node); the regex splits
        // them 8-4-4-4-12 and adds hyphens so UUID.fromString accepts them.
        UUID beacon = UUID.fromString(hex.replaceAll("(.{8})(.{4})(.{4})(.{4})(.{12})", "$1-$2-$3-$4-$5"));
        assertEquals(beacon.toString(), ((TextView) page.findViewById(R.id.tv_beacon_uuid)).getText().toString());
        // The payload is looked up under manufacturer id 0x004C in the most recent advertising
        // data.
        ByteBuffer ad = ByteBuffer.wrap(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                .getLastAdvertisingData().getManufacturerSpecificData().get(0x004C));
        // Two bytes come before the 16 UUID bytes in this payload, so reading starts at position
        // 2.
        ad.position(2);
        // ByteBuffer reads big-endian by default, so the first long is the most significant half
        // and the second the least.
        assertEquals(beacon, new UUID(ad.getLong(), ad.getLong()));
        // 258 is bytes 0x01 0x02 and 772 is 0x03 0x04; if the app wrote them little-endian, they
        // would read back as 513 and 1027.
        assertEquals(258, ad.getShort());
        assertEquals(772, ad.getShort());
    }

    @Test
    public void ezBeaconProvisionsTheCheckedNode() throws Exception {
        TestMesh mesh = TestMesh.start("DT6");
        // The plug is added after the mesh starts, so it is the node the test expects in the first
        // row of the unprovisioned list.
        MeshDevice plug = mesh.devices().add("Oplug");
        Tap.menu(mesh.main(), R.id.left_menu_ez_beacon_config);
        Activity page = mesh.run(500);
        list(mesh, page, 1).getChildAt(0).findViewById(R.id.btn_check).performClick();
        ((EditText) page.findViewById(R.id.editText_name)).setText("Lab ");
        page.findViewById(R.id.btnOK).performClick();
        TextView provisioned = page.findViewById(R.id.btn_segment_provisioned);
        // The provisioned segment's label ends with the count in parentheses, so "(1)" means one
        // node has joined.
        mesh.runWhile(() -> !provisioned.getText().toString().endsWith("(1)"), 300, 50);
        assertTrue(provisioned.getText().toString().endsWith("(1)"));
        // the plug heard its beacon and joined at the address the app gave it, under the typed prefix
        assertTrue(plug.isProvisioned());
        BaseDeviceModel row = new DeviceInfoDao(page).findWithUnicastAddress(plug.getUnicastAddress());
        // The stored name is the typed prefix, trailing space kept, then the product, "_", and the
        // unicast address divided by 4; for example, address 8 gives "Lab Oplug_2".
        assertEquals("Lab Oplug_" + plug.getUnicastAddress() / 4, row.getName());
    }

    @Test
    public void unprovisionedBeaconDebugBroadcastsTheNodesBeacon() throws Exception {
        AppRunner.newProcess();
        MeshDevice light = MeshDevices.install("DT6").getDevices().get(0);
        AppRunner app = new AppRunner();
        app.launch(6000);
        // The installed light is passed along so the expected beacon UUID is derived from its
        // UUID.
        broadcast(app, app.open(DevDebugBeaconActivity.class, 500), light);
    }

    @Test
    public void aMajorTooLongForANumberIsClamped() throws Exception {
        AppRunner.newProcess();
        MeshDevices.install("DT6");
        AppRunner app = new AppRunner();
        app.launch(6000);
        EditText major = app.open(DevDebugBeaconActivity.class, 500).findViewById(R.id.et_beacon_major);
        major.setText("12345678901");
        // Eleven digits exceed a 16-bit field, and the field holds 65535, the largest unsigned
        // 16-bit value.
        assertEquals("65535", major.getText().toString());
    }
}
