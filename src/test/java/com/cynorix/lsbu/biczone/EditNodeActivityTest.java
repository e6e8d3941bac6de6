/*
 * Opens EditNodeActivity for a node on a test mesh and exercises each of the page's jobs: rename
 * and picture choice, gallery photo, clock and temperature refresh, about text, QR identifier,
 * delete versus remove, group rows, device replacement by scan or by QR code, and the two remote
 * update ways. The fields mesh, light and edit are shared. Each test sets them first, either
 * through open() or by starting its own mesh and then calling page(). Results are checked on both
 * sides: the stored row read through stored(), and the MeshDevice's state map.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.dfu.DfuActivity;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


import devices.MeshDevice;

/** The device page (EditNodeActivity) the device list's setting icon opens, and its jobs. */
@RunWith(RobolectricTestRunner.class)
public class EditNodeActivityTest {

    /**
     * Set by open() or by a test itself; stored() and page() read it, so it must be assigned
     * before either is called.
     */
    private TestMesh mesh;
    private MeshDevice light;
    private Activity edit;

    private void open() {
        mesh = TestMesh.start("DT6");
        light = mesh.device("DT6");
        page();
    }

    /**
     * Needs mesh and light already set; groupRowsAddAndRemoveTheDevice and replaceBy assign them
     * and then call this.
     */
    private void page() {
        edit = mesh.editNode(light, 3000);
    }

    private BaseDeviceModel stored() {
        // The row is read fresh on every call, keyed by the light's unicast address, and is null
        // once the device has been deleted or removed.
        return new DeviceInfoDao(mesh.run(0)).findWithUnicastAddress(light.getUnicastAddress());
    }

    @Test
    public void renamesTheDeviceAndPicksAPicture() {
        open();
        ((EditText) edit.findViewById(R.id.edDeviceName)).setText("Desk");
        ((ViewPager2) edit.findViewById(R.id.df_device_pic_pager)).setCurrentItem(8);
        edit.findViewById(R.id.btnOk).performClick();
        assertTrue(mesh.run(1000) instanceof NewMainActivity);
        assertEquals("Desk", stored().getName());
        assertEquals("icon_oplug", stored().getPhoto());
    }

    @Test
    public void aNameOfSpacesIsRefused() {
        open();
        // The name is read first so the test can show that a refused rename leaves it unchanged.
        String name = stored().getName();
        ((EditText) edit.findViewById(R.id.edDeviceName)).setText("   ");
        edit.findViewById(R.id.btnOk).performClick();
        // Three spaces count as an empty name, so the empty-name alert appears and nothing is
        // saved.
        assertEquals(edit.getString(R.string.alert_device_name_empty), Tap.message());
        assertEquals(name, stored().getName());
    }

    @Test
    public void pictureFromTheGalleryIsStored() throws Exception {
        open();
        // The storage permission is granted before the picture is tapped, so the gallery path is
        // not held up asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ((RecyclerView) ((ViewPager2) edit.findViewById(R.id.df_device_pic_pager)).getChildAt(0)).getChildAt(0)
                .findViewById(R.id.ivDfDeviceImg).performClick();
        // Item 1 of the picture-source list is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // Gallery
        // the system's picker is not played: it hands back the picture picked
        shadowOf(edit).receiveResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(LoginActivityTest.picture(edit))));
        mesh.run(6000, 50);
        edit.findViewById(R.id.btnOk).performClick();
        assertTrue(stored().getPhoto().startsWith("iVBORw0KGgo")); // a PNG, in base64
    }

    @Test
    public void refreshShowsTheDeviceClockAndTemperature() {
        open();
        light.setSensorValue(0x004F, 25);
        // Setting the time first gives the device a real clock; otherwise the page would show the
        // all-zero time checked against below.
        GlobalClass.nowLsbuWebServer.execSetTime();
        // the time set goes out from the command manager's thread, on the real clock
        mesh.await(() -> light.getState().get("time") != null, 3000, "the device clock set");
        // One refresh reads both the temperature and the device clock.
        edit.findViewById(R.id.btn_refresh).performClick();
        mesh.run(3000);
        assertEquals("25°C", ((TextView) edit.findViewById(R.id.tv_device_temp)).getText().toString());
        assertFalse("00-00 00:00:00".equals(((TextView) edit.findViewById(R.id.tv_device_time)).getText().toString()));
    }

    @Test
    public void aboutShowsProductFirmwareAndDeviceId() {
        open();
        edit.findViewById(R.id.rl_btn_about_device).performClick();
        mesh.run(3000);
        String about = Tap.message();
        // The message is also the assertion's failure text, so a mismatch prints what was actually
        // shown.
        assertTrue(about, about.startsWith("Product ID: 0001\nVersion ID: 0001\nFW Version: 0.0.0.b01\nDevice ID:"));
        // The device ID is whatever follows the last colon, and it must equal the stored
        // getDeivceKey value.
        assertEquals(about.substring(about.lastIndexOf(':') + 1), stored().getDeivceKey());
    }

    @Test
    public void deviceIdentifierShowsTheDeviceKeyAsQrCode() throws Exception {
        open();
        edit.findViewById(R.id.rl_btn_device_identifier).performClick();
        mesh.run(500);
        Dialog sheet = ShadowDialog.getLatestDialog();
        Bitmap qr = ((BitmapDrawable) ((ImageView) sheet.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        // The bitmap's pixels go through RGBLuminanceSource, HybridBinarizer and QRCodeReader,
        // decoding the code the page drew back into its text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
        assertEquals(stored().getDeivceKey(), text);
        // Saving the QR sheet reports the saved title as a message.
        sheet.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.saved_title), Tap.message());
    }

    @Test
    public void deleteResetsTheDevice() {
        open();
        edit.findViewById(R.id.btnDelDevice).performClick();
        Tap.ok();
        assertTrue(mesh.run(5000) instanceof NewMainActivity);
        // Delete resets the node, so it is no longer provisioned, unlike remove below.
        assertFalse(light.isProvisioned());
        assertNull(stored());
    }

    /** The phone ends the app's process behind the device page and restores the page: its user is a plain user, no editing. */
    @Test
    public void aPlainUsersDevicePageHasNoDeleteRemoveOrPictures() throws Exception {
        open();
        Intent page = edit.getIntent();
        // A new process drops the app's in-memory state, and the page is restarted from its saved
        // intent, as the phone would do after killing the app.
        AppRunner.newProcess();
        edit = AppRunner.startActivity(page);
        mesh.run(2000);
        // With the login state gone, the user type falls back to a plain user.
        assertEquals(GlobalClass.UserType.user, GlobalClass.loginUserType);
        // Saving, delete, remove and the picture tab are each hidden for a plain user.
        for (int id : new int[]{R.id.btnOk, R.id.btnDelDevice, R.id.btnRemove, R.id.df_device_pic_tab}) {
            assertEquals(View.GONE, edit.findViewById(id).getVisibility());
        }
    }

    @Test
    public void removeOnlyForgetsTheDevice() {
        open();
        edit.findViewById(R.id.btnRemove).performClick();
        Tap.ok();
        assertTrue(mesh.run(2000) instanceof NewMainActivity);
        // Remove only drops the app's row; the node stays provisioned.
        assertTrue(light.isProvisioned());
        assertNull(stored());
    }

    @Test
    public void groupRowsAddAndRemoveTheDevice() {
        mesh = TestMesh.start("DT6");
        // The Kitchen group is created before the page opens, so the page lists its row.
        GroupsTest.kitchen(mesh.main());
        light = mesh.device("DT6");
        page();
        GroupChildNodeDao members = new GroupChildNodeDao(edit);
        // Tapping the Kitchen row and confirming toggles membership: the first pass adds the node,
        // the second removes it.
        Tap.text(edit.findViewById(R.id.llInGroup), "Kitchen");
        Tap.ok();
        mesh.run(2000);
        // The node records the group under this state key, and the app's group table gains one row
        // for it.
        assertTrue(light.getState().containsKey("group C010"));
        assertEquals(1, members.findWithUnicastAddress(light.getUnicastAddress()).size());
        Tap.text(edit.findViewById(R.id.llInGroup), "Kitchen");
        Tap.ok();
        mesh.run(2000);
        assertFalse(light.getState().containsKey("group C010"));
        assertTrue(members.findWithUnicastAddress(light.getUnicastAddress()).isEmpty());
    }

    /** The device breaks down and a new one is put in range; the device's page, Device replace, then the way. */
    private MeshDevice replaceBy(String product, String way) {
        mesh = TestMesh.start("DT6", "Oplug");
        light = mesh.device(product);
        page();
        // This pins which node is the app's proxy link before that node is switched off.
        assertEquals(product.equals("Oplug"), GlobalClass.nowLsbuWebServer.isDeviceConnecting(light.getUnicastAddress()));
        light.switchOff();
        // The fresh device has the same product but a new UUID, so the key check in replaced()
        // proves the new one was adopted.
        MeshDevice fresh = mesh.devices().add(product);
        edit.findViewById(R.id.rl_btn_device_replace).performClick();
        mesh.run(100);
        // way is the dialog button's text, "Scan" or "QR Code".
        Tap.inDialog(way);
        mesh.run(500);
        return fresh;
    }

    /** Confirms, lets the new device be found (by java.util.Timers, so real time passes) and checks it took the old one's place. */
    private void replaced(MeshDevice fresh) throws InterruptedException {
        Tap.ok();
        mesh.await(() -> "Device replaced".equals(Tap.message()), 60000, "Device replaced");
        // The fresh device got a time set, took the old unicast address, and its first 16 UUID hex
        // digits, uppercased, became the stored key.
        assertTrue(fresh.getState().containsKey("time"));
        assertEquals(light.getUnicastAddress(), fresh.getUnicastAddress());
        assertEquals(fresh.getUuid().toString().replace("-", "").substring(0, 16).toUpperCase(), stored().getDeivceKey());
    }

    @Test
    public void replaceByScanPutsTheNewDeviceInThePlaceOfTheOld() throws Exception {
        MeshDevice fresh = replaceBy("DT6", "Scan");
        Dialog scan = ShadowDialog.getLatestDialog();
        RecyclerView list = scan.findViewById(R.id.rv_ble_devices);
        mesh.runWhile(() -> list.getChildCount() == 0, 100, 50);
        ((SwitchButton) list.getChildAt(0).findViewById(R.id.sw_beacon_on_off)).toggle();
        mesh.runWhile(() -> fresh.getState().get("identify") == null, 100, 20);
        assertArrayEquals(new byte[]{1}, fresh.getState().get("identify"));
        list.getChildAt(0).performClick();
        scan.findViewById(R.id.btnOK).performClick();
        mesh.run(200);
        replaced(fresh);
    }

    /** The Oplug is the proxy the app is connected to: its link drops with it, and the app finds the new one by its name. */
    @Test
    public void replaceByQrCodeUsesTheScannedDeviceId() throws Exception {
        MeshDevice fresh = replaceBy("Oplug", "QR Code");
        // Switching off the Oplug dropped the proxy link, so the app is no longer connected.
        assertFalse(GlobalClass.isConnectedMeshToProxy);
        // run(0) hands back the current screen, the scanner; its back button carries the device
        // page's title.
        Activity scanner = mesh.run(0);
        assertEquals(edit.getString(R.string.edit_node_activity_title), ((TextView) scanner.findViewById(R.id.btnBack)).getText().toString());
        // the camera is not played: the scanner hands back what it read
        Intent read = new Intent().putExtra(Intents.Scan.RESULT, fresh.getUuid().toString().replace("-", "").substring(0, 16).toUpperCase());
        // The scanner is closed by hand, then its result is delivered to the device page as a
        // reply to the scan intent aimed at ScanBarCodeActivity.
        scanner.finish();
        mesh.run(100);
        shadowOf(edit).receiveResult(new Intent(Intents.Scan.ACTION).setClass(edit, ScanBarCodeActivity.class), Activity.RESULT_OK, read);
        replaced(fresh);
    }

    /**
     * Opens the device page, taps remote update, picks the button given by way, and confirms.
     */
    private void remoteUpdate(int way) {
        open();
        edit.findViewById(R.id.rl_btn_remote_update).performClick();
        mesh.run(500);
        ShadowDialog.getLatestDialog().findViewById(way).performClick();
        Tap.ok();
    }

    @Test
    public void deleteAndUpdateForgetsTheNodeAndOpensTheUpdatePage() {
        remoteUpdate(R.id.btn_delete_and_update);
        // This way drops the app's row, puts the node in DFU mode, and closes the device page on
        // its way to DfuActivity.
        assertTrue(mesh.run(2000) instanceof DfuActivity);
        assertTrue(edit.isFinishing());
        assertTrue(light.getState().containsKey("dfu"));
        assertNull(stored());
    }

    @Test
    public void autoUpdateReprovisionsTheNodeAndRestoresItAfterTheUpdatePage() throws Exception {
        remoteUpdate(R.id.btn_auto_dfu);
        Activity dfu = mesh.run(3000);
        // the node was told its key and restarted in DFU mode
        assertArrayEquals(light.getState().get("lsbu 0002"), light.getState().get("dfu"));
        dfu.findViewById(R.id.btnBack).performClick();
        mesh.run(500);
        // DfuActivity's result is handed back to the device page, and that starts the restore.
        shadowOf(edit).receiveResult(new Intent(edit, DfuActivity.class), Activity.RESULT_OK, shadowOf(dfu).getResultIntent());
        // The node is back once it has left DFU mode and the address filter has returned to 0.
        mesh.runWhile(() -> light.getState().containsKey("dfu") || GlobalClass.filterAddress != 0, 100, 30);
        mesh.run(2000);
        assertEquals(edit.getString(R.string.alert_restore_complete_title), Tap.message());
    }
}
