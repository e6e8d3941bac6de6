package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.MeshDevice;

/** The Light LC page of a device: its modes and properties, lux sync and the sensors it listens to. */
@RunWith(RobolectricTestRunner.class)
public class LightLcTest {

    private TestMesh mesh;
    private MeshDevice light;

    private Activity open() {
        mesh = TestMesh.start("DT6");
        light = mesh.device("DT6");
        return SensorSettingTest.open(mesh, light, R.id.rl_btn_light_lc_setting, 8000);
    }

    /** From the group view, for a light picked: the levels go to the group + 2, each light's LC element. */
    @Test
    public void writesAGroupsRunAndStandbyLevels() {
        mesh = TestMesh.start("DT6", "DT6");
        GroupsTest.hall(mesh, mesh.devices().getDevices().toArray(new MeshDevice[0]));
        GroupsTest.groupView(mesh).findViewById(R.id.rl_btn_light_lc_setting).performClick();
        Tap.pick(0);
        mesh.run(500);
        if (!Tap.message().isEmpty()) {
            Tap.ok(); // a connection to the light picked
        }
        Activity lc = mesh.await(() -> mesh.run(0) instanceof LightLcActivity, 30000, "the group's Light LC page");
        mesh.run(8000);
        lc.findViewById(R.id.btn_lc_vacancy).performClick();
        ((SeekBar) lc.findViewById(R.id.sb_run_level)).setProgress(50);
        ((SeekBar) lc.findViewById(R.id.sb_standby_level)).setProgress(20);
        lc.findViewById(R.id.btnSave).performClick();
        mesh.run(10000);
        for (MeshDevice each : mesh.devices().getDevices()) {
            assertEquals("FF7F", SensorSettingTest.hex(each, String.format("lc property %04X 002E", each.getUnicastAddress() + 2)));
            assertEquals("3333", SensorSettingTest.hex(each, String.format("lc property %04X 0030", each.getUnicastAddress() + 2)));
        }
    }

    /** A lux of 32768 or more takes all three bytes of the property; the page opened again reads it back. */
    @Test
    public void readsBackAStandbyLuxSaved() {
        Activity lc = open();
        ((EditText) lc.findViewById(R.id.tv_standby_lux_value)).setText("40000");
        lc.findViewById(R.id.btnSave).performClick();
        mesh.run(10000);
        assertEquals("409C00", SensorSettingTest.hex(light, String.format("lc property %04X 002D", light.getUnicastAddress() + 2)));
        lc.finish();
        lc = SensorSettingTest.open(mesh, light, R.id.rl_btn_light_lc_setting, 8000);
        assertEquals("40000", ((EditText) lc.findViewById(R.id.tv_standby_lux_value)).getText().toString());
    }

    @Test
    public void syncsTheLuxLevelsWithASensor() {
        Activity lc = open();
        lc.findViewById(R.id.tv_select_lux_sensor).performClick();
        Tap.pick(0);
        lc.findViewById(R.id.btn_sync).performClick();
        // the subscriptions go out from a background thread, 100 ms of real time apart
        mesh.await(() -> light.getState().containsKey("pub 0001 1100"), 30000, "the sensor's publication");
        // the sensor reports its light level with the cadence the page sets, to the page's group + 2
        assertEquals("0301000001000006010000010000", SensorSettingTest.hex(light, "cadence 004E"));
        assertEquals("0200", SensorSettingTest.hex(light, "pub 0001 1100").substring(0, 4));
    }

    @Test
    public void picksTheSensorTheLightListensTo() {
        Activity lc = open();
        lc.findViewById(R.id.btn_pick_sensor).performClick();
        mesh.run(1000);
        GroupsTest.list(lc, R.id.rv_external_sensor_list).getChildAt(0).findViewById(R.id.btn_cadence).performClick();
        Tap.inDialog("Lux Sensor");
        Tap.inDialog(lc.getString(R.string.all_alert_set_title));
        mesh.run(5000);
        // the light level sensor reports to the element of the light's LC server
        assertEquals("0101000001000006010000010000", SensorSettingTest.hex(light, "cadence 004E"));
        assertEquals("0300", SensorSettingTest.hex(light, "pub 0001 1100").substring(0, 4));
    }
}
