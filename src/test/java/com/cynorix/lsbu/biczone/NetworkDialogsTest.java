/*
 * Exercises the main screen's network features against a running TestMesh: the profile dialog
 * behind the title bar, the proxy selector behind the connect icon, and the side menu's export.
 * Each test clicks views, then lets mesh.run advance the app before reading a result. It takes the
 * latest dialog, or the activity that run returns, as the screen just opened. Profiles are checked
 * through the files in the app's "Networks" directory, proxy choice through GlobalClass fields,
 * and export through the file written to the Documents folder of the app's external files.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.service.ScannerOperation;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import devices.MeshDevice;

/** The main screen's network jobs: profiles, proxy choice, export selection. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDialogsTest {

    /**
     * Opens the profile dialog from the title bar and returns it as the latest dialog after a 500
     * ms run; the test calls it again after dismissing, so the reopened dialog lists files written
     * in between.
     */
    private Dialog openProfiles(TestMesh mesh) {
        mesh.main().findViewById(R.id.ll_title_layout).performClick();
        mesh.run(500);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void profilesAreRenamedDeletedAndSwapped() throws Exception {
        TestMesh mesh = TestMesh.start();
        Dialog about = openProfiles(mesh);
        ((EditText) about.findViewById(R.id.et_network_name)).setText("Lab");
        about.findViewById(R.id.dialog_btn_save).performClick();
        mesh.run(1000);
        Tap.ok();
        mesh.run(500);
        assertEquals("Lab", ((TextView) mesh.main().findViewById(R.id.head_bar_title)).getText().toString());
        // two profiles saved earlier
        File dir = mesh.main().getDir("Networks", 0);
        // Builds two more profiles from the saved Lab file: Home, a copy whose meshName is changed
        // and which gets its own .env companion, and Old, an unchanged copy that is then deleted.
        String lab = new String(Files.readAllBytes(new File(dir, "Lab").toPath()));
        Files.write(new File(dir, "Home").toPath(), lab.replace("\"meshName\":\"Lab\"", "\"meshName\":\"Home\"").getBytes());
        Files.copy(new File(dir, ".Lab.env").toPath(), new File(dir, ".Home.env").toPath());
        Files.write(new File(dir, "Old").toPath(), lab.getBytes());
        // The dialog is dismissed and reopened so its list is read again and shows Home and Old.
        about.dismiss();
        about = openProfiles(mesh);
        // Deleting needs a row picked first and then a confirmation; the Old file must be gone
        // afterwards.
        Tap.text(about.getWindow().getDecorView(), "Old");
        about.findViewById(R.id.dialog_btn_delete).performClick();
        mesh.run(500);
        Tap.ok();
        assertFalse(new File(dir, "Old").exists());
        Tap.text(about.getWindow().getDecorView(), "Home");
        // Swapping to Home is confirmed, then the main screen must come back as a new
        // NewMainActivity, which the predicate tells apart from the old instance by identity.
        about.findViewById(R.id.dialog_btn_swap).performClick();
        mesh.run(1000);
        Tap.ok();
        Activity main = mesh.until(() -> mesh.run(0) instanceof NewMainActivity && mesh.run(0) != mesh.main(), 10000, "the main screen again");
        assertEquals("Home", ((TextView) main.findViewById(R.id.head_bar_title)).getText().toString());
        // The swap leaves the previous profile's file in place.
        assertTrue(new File(dir, "Lab").exists());
    }

    @Test
    public void manualProxyChoiceConnectsToThePickedNode() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        mesh.main().findViewById(R.id.connect_image).performClick();
        mesh.run(500);
        Dialog selector = ShadowDialog.getLatestDialog();
        ((SwitchButton) selector.findViewById(R.id.sw_proxy_auto)).toggle();
        MeshDevice other = mesh.device("DT6");
        // Before any choice the automatic connection holds the Oplug node as proxy, so the later
        // check on DT6 shows that the manual pick took effect.
        assertEquals(mesh.device("Oplug").getUnicastAddress(), GlobalClass.connectedMeshToProxyAddress);
        // the list is refreshed by a java.util.Timer, on the real clock
        mesh.await(() -> AppRunner.findText(selector.getWindow().getDecorView(), other.getName()) != null, 20000, other.getName() + " listed");
        Tap.text(selector.getWindow().getDecorView(), other.getName());
        // Five seconds are allowed for the connection to the tapped node; after that auto
        // connection is off and the label names the picked node.
        mesh.run(5000);
        assertFalse(GlobalClass.isProxyAutoConnect);
        assertEquals(other.getUnicastAddress(), GlobalClass.connectedMeshToProxyAddress);
        assertEquals("Proxy:DT6_0", ((TextView) selector.findViewById(R.id.tv_proxy)).getText().toString());
    }

    /** The system recreates the main screen while the proxy list is scanned: the list's scan ends with it. */
    @Test
    public void theManualProxyScanEndsWhenTheScreenIsRecreated() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        mesh.main().findViewById(R.id.connect_image).performClick();
        mesh.run(500);
        ((SwitchButton) ShadowDialog.getLatestDialog().findViewById(R.id.sw_proxy_auto)).toggle();
        mesh.run(500);
        // The scanner that fills the proxy list is running because auto connection was switched
        // off above; it must have stopped one second after the screen is recreated.
        ScannerOperation scanner = GlobalClass.nowLsbuWebServer.getScannerOperation();
        assertTrue(scanner.IsScanning());
        mesh.main().recreate();
        mesh.run(1000);
        assertFalse(scanner.IsScanning());
    }

    @Test
    public void exportWritesOnlyTheDevicesPicked() throws Exception {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        Activity main = mesh.main();
        Tap.menu(main, R.id.left_menu_export);
        mesh.run(500);
        Tap.ok(); // retrieve the device UUIDs as well
        mesh.run(5000);
        // The 5 s run lets the UUID retrieval finish; any stored node left without a MAC address
        // fails the test.
        for (BaseDeviceModel device : new DeviceInfoDao(main).findAllForNode()) {
            assertFalse(device.getMacAddress().isEmpty());
        }
        Tap.ok(); // choose what to export
        // The second confirmation opens the export selector, which run returns as the current
        // activity.
        Activity selector = mesh.run(1000);
        // A category choice, then a tap on the DT6_0 row; the final assertions expect the file to
        // hold Oplug and not DT6 after these taps.
        selector.findViewById(R.id.tv_category_type).performClick();
        mesh.run(100);
        Tap.inDialog(selector.getString(android.R.string.ok));
        mesh.run(500);
        Tap.text(selector.getWindow().getDecorView(), "DT6_0");
        selector.findViewById(R.id.btnOK).performClick();
        mesh.run(500);
        // The test hands the selector's RESULT_OK to the main screen itself through the shadow,
        // then gives the main screen 1 s to write the file.
        shadowOf(main).receiveResult(new Intent(main, ExportSelectorActivity.class), Activity.RESULT_OK, null);
        mesh.run(1000);
        // The export is read as the first file in the Documents directory; its name prefix and the
        // JSON names inside show that only the picked device was written.
        File[] files = main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
        String export = new String(Files.readAllBytes(files[0].toPath()));
        assertTrue(files[0].getName().startsWith("Mesh_Network_"));
        assertTrue(export.contains("\"name\":\"Oplug\""));
        assertFalse(export.contains("\"name\":\"DT6\""));
    }
}
