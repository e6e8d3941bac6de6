/*
 * Checks the setting pages reached from a node's edit page against simulated mesh devices, reading
 * each change from the state map the device records under keys such as "proxy", "bind ..." or "pub
 * ...". Each test starts its own TestMesh into the shared field. Then page opens the node's edit
 * page, clicks one button and returns the activity that comes up after 2 s. Dialog choices go
 * through menu, which pauses around each tap so the next dialog has appeared. Seek bars go through
 * drag, since setting progress alone does not fire the stop-tracking callback.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import devices.MeshDevice;

/** The per-node settings pages the device page opens: mesh network, models, publication, sensor publication, output curve. */
@RunWith(RobolectricTestRunner.class)
public class NodeSettingsTest {

    /**
     * Set by each test's TestMesh.start before page or menu is called; both read it.
     */
    private TestMesh mesh;

    /**
     * Opens the node's edit page with a 3 s wait, taps the given button and returns the activity
     * that run reports after 2 s, which is the settings page the button opened.
     */
    private Activity page(MeshDevice node, int button) {
        mesh.editNode(node, 3000).findViewById(button).performClick();
        return mesh.run(2000);
    }

    /**
     * Picks one entry of the current dialog by its text; the 100 ms runs before and after let the
     * dialog show and the app react before the next step.
     */
    private void menu(String item) {
        mesh.run(100);
        Tap.inDialog(item);
        mesh.run(100);
    }

    @Test
    public void networkPageSetsTheNodeProxyAndTtl() {
        mesh = TestMesh.start("DT6", "DT6");
        // Two lights are started and the second one is changed; with a single light, the next test
        // shows switching the proxy off being refused.
        MeshDevice light = mesh.devices().getDevices().get(1);
        Activity net = page(light, R.id.rl_btn_mesh_network_setting);
        ((SwitchButton) net.findViewById(R.id.sw_gatt_proxy)).toggle();
        net.findViewById(R.id.iv_ttl_plus).performClick();
        net.findViewById(R.id.btnSave).performClick();
        mesh.run(2000);
        // Proxy off is stored as 0, and the TTL is stored as a single byte.
        assertArrayEquals(new byte[]{0}, light.getState().get("proxy"));
        assertArrayEquals(new byte[]{6}, light.getState().get("ttl"));
    }

    @Test
    public void networkPageKeepsTheProxyOfTheLastLight() {
        mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity net = page(light, R.id.rl_btn_mesh_network_setting);
        SwitchButton proxy = net.findViewById(R.id.sw_gatt_proxy);
        proxy.toggle();
        // The refusal is detected through the message shown; the 2 s run after it gives the page
        // time to settle, and the switch must then be on and enabled while the device keeps proxy
        // 1.
        mesh.await(() -> net.getString(R.string.overDisableProxyLimit).equals(Tap.message()), 5000, "the refusal");
        mesh.run(2000);
        assertTrue(proxy.isChecked());
        assertTrue(proxy.isEnabled());
        assertArrayEquals(new byte[]{1}, light.getState().get("proxy"));
    }

    @Test
    public void networkPageOfTheMainScreenSetsTheChannel() {
        mesh = TestMesh.start();
        // The main screen's channel button opens the network page without a node.
        mesh.main().findViewById(R.id.btn_channel).performClick();
        Activity net = mesh.run(1000);
        net.findViewById(R.id.iv_channel_plus).performClick();
        net.findViewById(R.id.iv_channel_plus).performClick();
        net.findViewById(R.id.btnSave).performClick();
        // Two taps on channel plus, then save, are checked through the provisioner address of the
        // mesh network; the check follows the click with no run, so the save has to apply at once.
        assertEquals(32765, GlobalClass.nowLsbuWebServer.getMeshNetwork().getProvisionerAddress());
    }

    @Test
    public void modelPageBindsSubscribesAndPublishesAModel() {
        mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity models = page(light, R.id.rl_btn_model_setting);
        RecyclerView list = models.findViewById(R.id.rv_device_model_list);
        // Row 1 of the model list is the model that each following step works on; binding is
        // checked by the key the device records.
        list.getChildAt(1).findViewById(R.id.detail_btn_bind).performClick();
        mesh.run(2000);
        assertTrue(light.getState().containsKey("bind 0001 0002 0000"));
        list.getChildAt(1).findViewById(R.id.detail_btn_sub).performClick();
        // Subscription goes through Set, the group type, OK, then the group named Delta Global_1,
        // whose name the row shows afterwards.
        menu(models.getString(R.string.all_alert_set_title));
        menu(models.getString(R.string.common_group));
        menu(models.getString(android.R.string.ok));
        menu("Delta Global_1");
        mesh.run(2000);
        assertTrue(light.getState().containsKey("sub 0001 C001 0002"));
        assertEquals("Delta Global_1", ((TextView) list.getChildAt(1).findViewById(R.id.detail_sub_name)).getText().toString());
        list.getChildAt(1).findViewById(R.id.detail_btn_sub).performClick();
        // Removing the subscription deletes its key from the device state.
        menu(models.getString(R.string.all_alert_remove_title));
        mesh.run(2000);
        assertFalse(light.getState().containsKey("sub 0001 C001 0002"));
        list.getChildAt(1).findViewById(R.id.detail_btn_pub).performClick();
        // Publication to a device goes through a parameter page, which the run after OK returns.
        menu(models.getString(R.string.all_alert_set_title));
        menu(models.getString(R.string.common_device));
        menu(models.getString(android.R.string.ok));
        Activity params = mesh.run(1000);
        ((SwitchButton) params.findViewById(R.id.sw_ttl)).toggle();
        // TTL is switched to manual and dragged to 10; period button 3 is chosen with 6 steps, and
        // the retransmit count is set to 3.
        drag(params.findViewById(R.id.sb_ttl), 10);
        params.findViewById(R.id.btn_period3).performClick();
        drag(params.findViewById(R.id.sb_period), 6);
        drag(params.findViewById(R.id.sb_retransmit_count), 3);
        params.findViewById(R.id.btnOk).performClick();
        mesh.run(3000);
        // address (the provisioner), app key index, TTL, period (6 steps of 10 s), retransmit (3, 2 steps)
        int provisioner = GlobalClass.nowLsbuWebServer.getProvisionerAddress();
        // Address bytes come low then high, so a provisioner of 0x1234 gives 0x34, 0x12; 6 | 2 <<
        // 6 is 0x86 (134), and 3 | 1 << 3 is 0x0B (11).
        assertArrayEquals(new byte[]{(byte) provisioner, (byte) (provisioner >> 8), 0, 0, 10, (byte) (6 | 2 << 6), 3 | 1 << 3},
                light.getState().get("pub 0001 0002"));
        list.getChildAt(1).findViewById(R.id.detail_btn_pub).performClick();
        menu(models.getString(R.string.all_alert_remove_title));
        mesh.run(2000);
        // After removal only the publish address must be zero; the rest of the record is not
        // compared.
        assertArrayEquals(new byte[]{0, 0}, Arrays.copyOf(light.getState().get("pub 0001 0002"), 2));
    }

    /**
     * setProgress does not call onStopTrackingTouch, so the listener is called directly, giving
     * the page the same callback a finger lifting off the bar would.
     */
    private static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void sensorPublicationIsSetStoredAndRemoved() {
        // The ALS sensor publishes to the DT6 light, which the description label names and the
        // publication table stores as subscriber.
        mesh = TestMesh.start("DT6", "ALS");
        MeshDevice sensor = mesh.device("ALS");
        Activity info = page(sensor, R.id.rl_btn_publication_info);
        // Cadence opens a list from which the ambient light property is picked, then Set; the 3 s
        // runs cover the exchanges with the sensor.
        Tap.text(info.getWindow().getDecorView(), "Cadence");
        mesh.run(3000);
        menu("Present Ambient Light Level");
        menu(info.getString(R.string.all_alert_set_title));
        mesh.run(3000);
        assertEquals("Publishing to Device - DT6_0", ((TextView) info.findViewById(R.id.tv_desc_label)).getText().toString());
        assertTrue(sensor.getState().containsKey("cadence 004E"));
        // The first byte of the publication record is compared against 0 here and again after
        // removal, when the stored rows must also be gone.
        assertTrue(sensor.getState().get("pub 0004 1100")[0] != 0);
        PublicationDao publications = new PublicationDao(info);
        assertEquals(mesh.device("DT6").getUnicastAddress(), publications.find(sensor.getUnicastAddress()).get(0).getSubscriborAddress());
        // Tap.ok answers the open dialog before the same menus are walked again with Remove.
        Tap.ok();
        Tap.text(info.getWindow().getDecorView(), "Cadence");
        menu("Present Ambient Light Level");
        menu(info.getString(R.string.all_alert_remove_title));
        mesh.run(3000);
        assertEquals(0, sensor.getState().get("pub 0004 1100")[0]);
        assertTrue(publications.find(sensor.getUnicastAddress()).isEmpty());
    }

    @Test
    public void outputCurveIsReadAndSet() {
        mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity curve = page(light, R.id.rl_btn_output_control);
        // The curve switch is touched through SwitchSettingTest.touch rather than toggle, and the
        // device must then hold 1 under lsbu 0001.
        SwitchSettingTest.touch(mesh, curve.findViewById(R.id.sw_curve_type));
        mesh.run(1000);
        assertArrayEquals(new byte[]{1}, light.getState().get("lsbu 0001"));
        // Leaving and reopening the page makes it load the curve again; it must come back as
        // OutputControlActivity showing the log title that matches the value just set.
        curve.findViewById(R.id.btnBack).performClick();
        mesh.run(500).findViewById(R.id.rl_btn_output_control).performClick();
        curve = mesh.run(2000);
        assertTrue(curve instanceof OutputControlActivity);
        assertEquals(curve.getString(R.string.output_control_activity_curve_log_title),
                ((TextView) curve.findViewById(R.id.tv_curve_type)).getText().toString());
    }
}
