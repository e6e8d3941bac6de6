/*
 * Opens a node's sensor pages against a simulated mesh, changes their settings, and checks what
 * was written. Results are read back as hex strings of the node's state through hex(), along with
 * the rows in the app's DAOs. open is the entry to every page: it taps an item on the device page,
 * answers the connect prompt if one is showing, and waits until a new screen replaces the device
 * page. Some tests close and reopen a page to check that the page reads the values back from the
 * node.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.DataAcquisitionDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.service.model.DataAcquisitionModel;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import devices.MeshDevice;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/** A node's sensor pages: sensor settings, light level, cadence, data acquisition. */
@RunWith(RobolectricTestRunner.class)
public class SensorSettingTest {

    /**
     * Taps an entry of the device page and waits for the screen it opens; when the app is not
     * connected to that device, it first asks to connect to it, and the answer is OK.
     */
    static Activity open(TestMesh mesh, MeshDevice device, int entry, long millis) {
        // The device page is opened first, waiting up to 2000, and is kept so the wait below can
        // tell when it has been replaced.
        Activity node = mesh.editNode(device, 2000);
        node.findViewById(entry).performClick();
        mesh.run(500);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // The latest dialog may be absent, or one already dismissed, so OK is tapped only when a
        // prompt is showing.
        if (prompt != null && prompt.isShowing()) {
            Tap.ok();
        }
        // The page may take up to 30000 to appear after connecting; the extra millis then let it
        // load its values.
        mesh.await(() -> mesh.run(0) != node, 30000, "the page");
        return mesh.run(millis);
    }

    static void confirm(TestMesh mesh, String message) {
        // Waits up to 30000 for a dialog with exactly this message, taps OK, then runs the mesh
        // another 1000.
        mesh.await(() -> message.equals(Tap.message()), 30000, message);
        Tap.ok();
        mesh.run(1000);
    }

    static String hex(MeshDevice device, String key) {
        byte[] value = device.getState().get(key);
        // A missing key gives null rather than a string; the test that refuses a long major relies
        // on this. Bytes {0x0A, 0x00} become "0A00".
        return value == null ? null : MeshParserUtils.bytesToHex(value, false);
    }

    @Test
    public void enablesTheBeaconSensorForAGroup() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        GroupsTest.hall(mesh, light);
        Activity sensor = open(mesh, light, R.id.rl_btn_sensor, 3000);
        ((SwitchButton) sensor.findViewById(R.id.sw_sensor_enable)).toggle();
        mesh.run(1000);
        // The config button of the first group row picks the group the sensor publishes to.
        GroupsTest.list(sensor, R.id.rv_group_list).getChildAt(0).findViewById(R.id.btn_node_config).performClick();
        ((EditText) sensor.findViewById(R.id.et_beacon_uuid_value)).setText("00112233445566778899AABBCCDDEEFF");
        ((EditText) sensor.findViewById(R.id.et_beacon_major1)).setText("10");
        ((EditText) sensor.findViewById(R.id.et_beacon_major2)).setText("20");
        ((EditText) sensor.findViewById(R.id.et_beacon_minor1)).setText("30");
        ((EditText) sensor.findViewById(R.id.et_beacon_minor2)).setText("40");
        MaterialSpinner sensitivity = sensor.findViewById(R.id.sp_senstiviey_value);
        sensitivity.expand();
        // Position 1 of the list is the sensitivity read back as "02" on the node.
        sensitivity.getListView().performItemClick(null, 1, 1); // Med: the list leaves out the Off shown
        sensor.findViewById(R.id.btn_save_sensor).performClick();
        mesh.run(8000);
        // beacon, response interval 3, the node itself as master control; the group it publishes to
        assertEquals("00030100", hex(light, "lsbu 000D"));
        int hall = new GroupInfoDao(sensor).findAllForUsedGroup().get(0).getUnicastAddress();
        // The group address is appended low byte first; an address of 0xC010 would give
        // "0000FFFF10C0".
        assertEquals(String.format("0000FFFF%02X%02X", hall & 0xFF, hall >> 8), hex(light, "lsbu 0010"));
        // the UUID's halves, the major and minor ranges and the sensitivity; the page opened again reads the beacon back
        assertEquals("0011223344556677", hex(light, "setting 00F0 0020"));
        assertEquals("8899AABBCCDDEEFF", hex(light, "setting 00F0 0021"));
        // Each range bound is two bytes, low byte first: 10, 20, 30, 40 become 0A00, 1400, 1E00,
        // 2800.
        assertEquals("0A0014001E002800", hex(light, "setting 00F0 0013"));
        assertEquals("02", hex(light, "setting 004D 0005"));
        // The page is closed and opened again so that the fields shown come from the node, not
        // from what was typed.
        sensor.finish();
        sensor = open(mesh, light, R.id.rl_btn_sensor, 5000);
        assertEquals("00112233445566778899AABBCCDDEEFF", ((EditText) sensor.findViewById(R.id.et_beacon_uuid_value)).getText().toString());
        assertEquals("40", ((EditText) sensor.findViewById(R.id.et_beacon_minor2)).getText().toString());
    }

    @Test
    public void refreshesTheLightLevel() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        // The simulated light reports 300 for this sensor property, and the refresh button reads
        // it into the page.
        light.setSensorValue(0x0055, 300);
        Activity sensor = open(mesh, light, R.id.rl_btn_sensor, 3000);
        sensor.findViewById(R.id.btn_light_level_refresh).performClick();
        mesh.run(1000);
        assertEquals("300 LUX", ((TextView) sensor.findViewById(R.id.tv_light_level_value)).getText().toString());
    }

    @Test
    public void setsTheCadenceOfASensorProperty() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity models = open(mesh, light, R.id.rl_btn_model_setting, 2000);
        RecyclerView list = GroupsTest.list(models, R.id.rv_device_model_list);
        // The first row whose cadence button is visible is used; rows without one have the button
        // missing or hidden.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cadence = list.getChildAt(i).findViewById(R.id.detail_btn_cadence);
            if (cadence != null && cadence.getVisibility() == View.VISIBLE) {
                cadence.performClick();
                break;
            }
        }
        Activity page = mesh.run(2000);
        page.findViewById(R.id.tv_property_name).performClick();
        // Tapping the property name opens a picker, and position 1 selects the property whose
        // cadence is set.
        Tap.pick(1);
        mesh.run(1000);
        ((SeekBar) page.findViewById(R.id.sb_divisor_value)).setProgress(4);
        ((SeekBar) page.findViewById(R.id.sb_min_interval_value)).setProgress(7);
        page.findViewById(R.id.btnOk).performClick();
        mesh.run(2000);
        // divisor 4, trigger deltas 0, min interval 7, fast cadence range 0
        assertEquals("0400000000000007000000000000", hex(light, "cadence 004E"));
    }

    @Test
    public void savesTheBeaconMajorAndMinorRanges() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity page = open(mesh, light, R.id.rl_btn_data_acquisition_setting, 2000);
        ((EditText) page.findViewById(R.id.et_major_min_value)).setText("10");
        ((EditText) page.findViewById(R.id.et_major_max_value)).setText("20");
        ((EditText) page.findViewById(R.id.et_minor_min_value)).setText("30");
        ((EditText) page.findViewById(R.id.et_minor_max_value)).setText("40");
        page.findViewById(R.id.btn_save_major_minor).performClick();
        mesh.run(3000);
        // The four bounds reach the node in the same two-byte, low-byte-first layout as in the
        // sensor settings.
        assertEquals("0A0014001E002800", hex(light, "lsbu 00C4"));
        DataAcquisitionModel row = new DataAcquisitionDao(page).find(light.getUnicastAddress()).get(0);
        assertEquals(10, row.getMajorMin());
        // The same bounds are stored in DataAcquisitionDao as numbers, keyed by the device's
        // address.
        assertEquals(40, row.getMinorMax());
    }

    /** In scene mode the slider sets the scene's delay; moved alone, it is still written. */
    @Test
    public void savesTheSceneDelayMovedAlone() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        // A stored scene is needed before the sensor page can be set to scene mode.
        ScenesTest.eveningScene(mesh);
        Activity sensor = open(mesh, light, R.id.rl_btn_sensor, 3000);
        ((SwitchButton) sensor.findViewById(R.id.sw_sensor_enable)).toggle();
        mesh.run(1000);
        sensor.findViewById(R.id.btn_sensor_scene).performClick();
        ((EditText) sensor.findViewById(R.id.et_beacon_uuid_value)).setText("00112233445566778899AABBCCDDEEFF");
        ((EditText) sensor.findViewById(R.id.et_beacon_major1)).setText("10");
        ((EditText) sensor.findViewById(R.id.et_beacon_major2)).setText("20");
        ((EditText) sensor.findViewById(R.id.et_beacon_minor1)).setText("30");
        ((EditText) sensor.findViewById(R.id.et_beacon_minor2)).setText("40");
        sensor.findViewById(R.id.btn_save_sensor).performClick();
        mesh.run(8000);
        // The first save writes scene mode; only the first four hex digits of the entry are
        // checked.
        assertEquals("0080", hex(light, "lsbu 000F").substring(0, 4));
        sensor.finish();
        sensor = open(mesh, light, R.id.rl_btn_sensor, 5000);
        ((SeekBar) sensor.findViewById(R.id.sb_time_delay_value)).setProgress(19);
        sensor.findViewById(R.id.btn_save_sensor).performClick();
        mesh.run(8000);
        // scene mode, occupancy scene, then the delay: 60 s
        assertEquals("3C00", hex(light, "lsbu 000F").substring(8, 12));
    }

    @Test
    public void refusesAMajorTooLongForANumber() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity page = open(mesh, light, R.id.rl_btn_data_acquisition_setting, 2000);
        ((EditText) page.findViewById(R.id.et_major_min_value)).setText("10");
        ((EditText) page.findViewById(R.id.et_major_max_value)).setText("12345678901");
        ((EditText) page.findViewById(R.id.et_minor_min_value)).setText("30");
        ((EditText) page.findViewById(R.id.et_minor_max_value)).setText("40");
        page.findViewById(R.id.btn_save_major_minor).performClick();
        mesh.run(1000);
        assertEquals(page.getString(R.string.sensor_setting_activity_major_format_error_alert_title), Tap.message());
        // The save is refused with the format error dialog, and the node never gets a range entry.
        assertEquals(null, hex(light, "lsbu 00C4"));
    }

    @Test
    public void setsAnExternalSensorForTheLight() {
        TestMesh mesh = TestMesh.start("DT6", "TruBlu Sensor Switch");
        MeshDevice light = mesh.device("DT6"), pir = mesh.device("TruBlu Sensor Switch");
        Activity sensor = open(mesh, light, R.id.rl_btn_sensor, 3000);
        MaterialSpinner type = sensor.findViewById(R.id.sp_sensor_type);
        type.expand();
        // Position 1 of the sensor type list selects an external sensor, and the prompt that
        // follows is accepted.
        type.getListView().performItemClick(null, 1, 1);
        mesh.run(500);
        Tap.ok();
        // The cadence button of the first external sensor row opens a dialog whose button sends
        // the cadence to the sensor switch.
        GroupsTest.list(sensor, R.id.rv_external_sensor_list).getChildAt(0).findViewById(R.id.btn_cadence).performClick();
        mesh.run(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_set_cadence).performClick();
        mesh.run(5000);
        // the sensor reports presence with the page's cadence, to the light, as the app records
        assertEquals("010101060101", hex(pir, "cadence 004D"));
        assertEquals("0100", hex(pir, "pub 0004 1100").substring(0, 4));
        // The publication recorded for the sensor switch has the light's unicast address as its
        // subscriber.
        assertEquals(light.getUnicastAddress(), new PublicationDao(sensor).find(pir.getUnicastAddress()).get(0).getSubscriborAddress());
    }
}
