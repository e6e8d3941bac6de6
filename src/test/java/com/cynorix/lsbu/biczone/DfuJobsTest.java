package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.dfu.DfuActivity;
import com.cynorix.lsbu.biczone.dfu.DfuInitiatorActivity;
import com.cynorix.lsbu.biczone.dfu.DfuService;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import devices.MeshDevice;
import devices.MeshDevices;
import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Firmware update of a provisioned and of an unprovisioned node, by intent, and the DFU CAM page.
 * Each job is followed until DfuService is started with the node in DFU mode and the chosen file;
 * the upload of an unprovisioned node runs to the end over the stand-in's Secure DFU service.
 */
@RunWith(RobolectricTestRunner.class)
public class DfuJobsTest {

    /** The next screen the activity asked a result of, past its permission requests. */
    static Intent nextForResult(Activity activity) {
        Intent request;
        do {
            request = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction()));
        return request;
    }

    /** Picks the package (the system's file picker is played), then the node in DFU mode, then uploads. */
    static Intent upload(AppRunner mesh, Activity dfu) {
        Uri zip = Uri.parse("file:///sdcard/Download/DT6.zip");
        dfu.findViewById(R.id.action_select_file).performClick();
        shadowOf(dfu).receiveResult(nextForResult(dfu), Activity.RESULT_OK, new Intent().setData(zip));
        dfu.findViewById(R.id.action_connect).performClick();
        mesh.run(3000);
        shadowOf(AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(0);
        dfu.findViewById(R.id.action_upload).performClick();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DfuService.class.getName(), service.getComponent().getClassName());
        assertEquals(zip, service.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI));
        return service;
    }

    static void namesTheNode(Activity dfu, MeshDevice light) {
        String key = light.getUuid().toString().replace("-", "").substring(0, 16);
        assertEquals("DT6 " + key + " FW 00000000", ((TextView) dfu.findViewById(R.id.device_name)).getText().toString());
    }

    /** The upload, run by DfuService on its own thread from a zip made here: the node takes the firmware and leaves DFU mode. */
    static void uploadsToTheEnd(AppRunner mesh, Activity dfu, Intent upload, MeshDevice light) throws Exception {
        byte[] firmware = "DT6 firmware".getBytes();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream entries = new ZipOutputStream(zip)) {
            entries.putNextEntry(new ZipEntry("application.dat"));
            entries.write(new byte[8]);
            entries.putNextEntry(new ZipEntry("application.bin"));
            entries.write(firmware);
        }
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(
                upload.getParcelableExtra(DfuBaseService.EXTRA_FILE_URI), () -> new ByteArrayInputStream(zip.toByteArray()));
        RuntimeEnvironment.getApplication().startService(upload);
        TextView status = dfu.findViewById(R.id.textviewUploading);
        mesh.runWhile(() -> !status.getText().toString().equals("Completed"), 300, 50);
        assertEquals("Completed", status.getText().toString());
        assertArrayEquals(firmware, light.getState().get("firmware"));
        assertNull(light.getState().get("dfu"));
    }

    @Test
    public void updateOfAnUnprovisionedNode() throws Exception {
        AppRunner.newProcess();
        List<MeshDevice> devices = MeshDevices.install("Oplug", "DT6").getDevices();
        MeshDevice plug = devices.get(0), light = devices.get(1);
        AppRunner app = new AppRunner();
        app.launch(6000);
        // the device reset page never shows its DFU CAM entry: the page is started as that entry starts it
        Activity page = app.open(DfuCamPageActivity.class, 500);
        RecyclerView list = BeaconJobsTest.list(app, page, 2);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findText(list.getChildAt(i), "DT6") != null) {
                list.getChildAt(i).findViewById(R.id.btn_check).performClick();
            }
        }
        app.run(100);
        page.findViewById(R.id.btnOK).performClick();
        Activity dfu = app.run(3000);
        namesTheNode(dfu, light);
        // the page asked the DT6 by its key to restart in DFU mode; it is the one the scanner lists, and the asking stops
        Intent upload = upload(app, dfu);
        assertEquals(light.getAddress(), upload.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals(0, shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getAdvertisementRequestCount());
        uploadsToTheEnd(app, dfu, upload, light);
        assertNull(plug.getState().get("dfu"));
        assertNull(plug.getState().get("firmware"));
    }

    @Test
    public void unprovisionPageIdentifiesAndHandsOnANode() throws Exception {
        AppRunner.newProcess();
        MeshDevice light = devices.MeshDevices.install("DT6").getDevices().get(0);
        AppRunner app = new AppRunner();
        app.launch(6000);
        Activity page = app.open(DfuUnprovisionActivity.class, 500);
        RecyclerView list = BeaconJobsTest.list(app, page, 1);
        // its beacon switch makes it show itself
        ((SwitchButton) list.getChildAt(0).findViewById(R.id.sw_beacon_on_off)).toggle(false);
        app.runWhile(() -> light.getState().get("identify") == null, 30, 50);
        assertArrayEquals(new byte[]{1}, light.getState().get("identify"));
        list.getChildAt(0).findViewById(R.id.btn_check).performClick();
        app.run(100);
        page.findViewById(R.id.btnOK).performClick();
        Activity dfu = app.run(500);
        namesTheNode(dfu, light);
    }

    @Test
    public void dfuCamAsksAgainAfterTheKeyQuestionIsCancelled() {
        TestMesh mesh = TestMesh.start("DT6");
        Activity cam = mesh.open(DfuCamPageActivity.class, 500);
        cam.findViewById(R.id.btn_provisioned).performClick();
        mesh.run(5000);
        GroupsTest.list(cam, R.id.rv_provision_list).getChildAt(0).performClick();
        String question = Tap.message();
        Tap.ok();
        mesh.run(100);
        Tap.inDialog("Cancel");
        mesh.run(100);
        // the node can be picked again
        GroupsTest.list(cam, R.id.rv_provision_list).getChildAt(0).performClick();
        assertTrue(question.startsWith("Update the firmware of "));
        assertEquals(question, Tap.message());
    }

    @Test
    public void dfuCamUpdatesAndRestoresAProvisionedNode() throws Exception {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity cam = mesh.open(DfuCamPageActivity.class, 500);
        cam.findViewById(R.id.btn_provisioned).performClick();
        mesh.run(5000);
        GroupsTest.list(cam, R.id.rv_provision_list).getChildAt(0).performClick();
        Tap.ok();
        mesh.run(100);
        Tap.inDialog("No");
        Activity dfu = mesh.run(1000);
        assertTrue(light.getState().containsKey("dfu"));
        upload(mesh, dfu);
        // DFU by intent: nothing in the app starts DfuInitiatorActivity, so it is started directly
        Activity initiator = Robolectric.buildActivity(DfuInitiatorActivity.class, new Intent()
                .putExtra(DfuBaseService.EXTRA_FILE_PATH, "/sdcard/Download/DT6.zip")).setup().get();
        mesh.run(3000);
        shadowOf(AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class)).performItemClick(0);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(light.getAddress(), service.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        assertEquals("/sdcard/Download/DT6.zip", service.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        assertTrue(initiator.isFinishing());
        dfu.findViewById(R.id.btnBack).performClick();
        shadowOf(cam).receiveResult(nextForResult(cam), Activity.RESULT_OK, shadowOf(dfu).getResultIntent());
        // the re-provisioning probes on the real clock
        mesh.runWhile(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d instanceof AlertDialog), 100, 50);
        mesh.run(1000);
        // it heard its DFU beacon and is back in the network; found again, its groups restored, the time set
        assertNull(light.getState().get("dfu"));
        assertEquals(0, GlobalClass.filterAddress);
        assertEquals("Restore complete", Tap.message());
    }
}
