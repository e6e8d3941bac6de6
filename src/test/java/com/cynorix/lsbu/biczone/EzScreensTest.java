/*
 * Drives the EZ registration and EZ group screens on a simulated mesh, then checks the device
 * table, group tables and device state they leave behind. Each test starts a mesh, adds the
 * devices it needs and assigns the shared field, then hands a screen class, name and count to ok.
 * That helper fills both fields, taps OK and keeps the mesh running long enough for the screen's
 * timers to finish.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.MeshDevice;

/** EZ registration and EZ groups, by the app's iBeacons; their side menu entries never show, so the screens are started directly. */
@RunWith(RobolectricTestRunner.class)
public class EzScreensTest {

    /**
     * Each test assigns this before calling ok, which opens and runs screens through it.
     */
    private TestMesh mesh;

    /** The page works on java.util.Timers, so real time passes too. */
    private Activity ok(Class<? extends Activity> screen, String name) throws InterruptedException {
        // The count defaults to one device.
        return ok(screen, name, "1");
    }

    private Activity ok(Class<? extends Activity> screen, String name, String count) throws InterruptedException {
        Activity page = mesh.open(screen, 1000);
        ((EditText) page.findViewById(R.id.editText_name)).setText(name);
        ((EditText) page.findViewById(R.id.editText_count)).setText(count);
        page.findViewById(R.id.btnOK).performClick();
        // Both mesh time and real time pass here, so the timers in the page get to fire.
        mesh.run(15000, 50);
        return page;
    }

    @Test
    public void ezConfigRegistersTheDeviceThatHeardTheBeacon() throws Exception {
        mesh = TestMesh.start("DT6");
        MeshDevice plug = mesh.devices().add("Oplug");
        // The trailing space is kept: the stored name is this prefix directly followed by the
        // device type and an underscore, as in Hall Oplug_.
        Activity page = ok(EzConfigActivity.class, "Hall ");
        assertTrue(plug.isProvisioned());
        assertNotNull(GlobalClass.meshNodes.get(plug.getUnicastAddress()));
        assertTrue(new DeviceInfoDao(page).findWithUnicastAddress(plug.getUnicastAddress()).getName().startsWith("Hall Oplug_"));
    }

    @Test
    public void ezConfigEndsWhenADeviceRegisteredBeforeAdvertisesToo() throws Exception {
        mesh = TestMesh.start("DT6");
        mesh.devices().add("Oplug");
        // The first run registers the Oplug; Back closes that page before a second page opens.
        ok(EzConfigActivity.class, "Hall ").findViewById(R.id.btnBack).performClick();
        MeshDevice light = mesh.devices().add("DUC");
        // Two devices are asked for but only the DUC is new, so the run ends with one done and one
        // counted as failed.
        Activity page = ok(EzConfigActivity.class, "Hall ", "2");
        assertTrue(new DeviceInfoDao(page).findWithUnicastAddress(light.getUnicastAddress()).getName().startsWith("Hall DUC_"));
        assertEquals("Devices done:1\nFailed devices:1\nFinished", Tap.message());
    }

    @Test
    public void ezGroupRecordsTheDeviceThatJoined() throws Exception {
        mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity page = ok(EzGroupActivity.class, "Kitchen");
        GroupsModel group = new GroupInfoDao(page).findAll().get(0);
        assertEquals("Kitchen", group.getName());
        // Membership on the device shows as a state key of the form group plus the group's
        // four-digit hex address.
        assertTrue(light.getState().containsKey(String.format("group %04X", group.getUnicastAddress())));
        assertEquals(group.getId(), new GroupChildNodeDao(page).findWithUnicastAddress(light.getUnicastAddress()).get(0).getGroupID());
    }
}
