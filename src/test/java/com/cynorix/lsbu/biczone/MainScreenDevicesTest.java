package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.service.model.ProfileManager;
import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.GlobalClass.UserType;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

import com.google.android.material.tabs.TabLayout;
import com.suke.widget.SwitchButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import devices.MeshDevice;

/** The main screen closed and opened again with provisioned devices: login, import, what the nodes send. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDevicesTest {

    @Test
    public void logsOutAndInAfterProvisioning() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        LoginActivityTest.logInAgain(mesh, mesh.main(), GlobalClass.defaultPwd);
        mesh.mainScreen(0);
        assertEquals(UserType.admin, GlobalClass.loginUserType);
    }

    /** Export, then Import of that file (its name names the network), OK: the app starts again, connects to a proxy by itself and checks its address. */
    @Test
    public void reconnectsAfterAnImport() throws Exception {
        TestMesh mesh = TestMesh.start("DT6");
        Activity main = mesh.main();
        File exported = MainScreenTest.export(mesh, main);
        assertTrue(exported.getName(), exported.getName().startsWith(ProfileManager.shared().getName().replace(" ", "_") + "_"));
        JSONObject meshInfo = new JSONObject(new String(Files.readAllBytes(exported.toPath()))).getJSONObject("MeshInfo");
        assertTrue(meshInfo.getJSONObject("provisionedData").has("netKeys"));
        assertEquals(1, SharedPrefsUtils.getIntegerPreference(main, UserDefaultKey.exportCount.value(), 0));
        File file = new File(main.getCacheDir(), "Office_20240101_120000.txt");
        Files.move(exported.toPath(), file.toPath());
        Tap.menu(main, R.id.left_menu_import);
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        mesh.run(500);
        assertTrue(SharedPrefsUtils.getBooleanPreference(main, UserDefaultKey.disableExport.value(), false));
        assertEquals("Office", ProfileManager.shared().getName());
        assertEquals(main.getString(R.string.alert_import_finish), Tap.message());
        Tap.ok();
        assertTrue(mesh.run(3000) instanceof NewMainActivity);
        assertEquals(UserType.user, GlobalClass.loginUserType);
        mesh.connected();
        mesh.until(() -> !SharedPrefsUtils.getBooleanPreference(main, "ImportCheckAddress", true), 10000, "the address check");
    }

    /** Import of an export whose device table is damaged (a device lacks its address): it fails, and the network and devices stay as they were. */
    @Test
    public void aFailedImportKeepsTheNetworkAndDevices() throws Exception {
        TestMesh mesh = TestMesh.start("DT6");
        Activity main = mesh.main();
        String name = GlobalClass.nowLsbuWebServer.getMeshNetwork().getMeshName();
        int address = mesh.device("DT6").getUnicastAddress();
        JSONObject export = new JSONObject(new String(Files.readAllBytes(MainScreenTest.export(mesh, main).toPath())));
        export.getJSONObject("MeshInfo").getJSONArray("deviceInfoData").getJSONObject(0).getJSONObject("data").remove("unicastAddress");
        File file = new File(main.getCacheDir(), "Office_20240101_120000.txt");
        Files.write(file.toPath(), export.toString().getBytes());
        Tap.menu(main, R.id.left_menu_import);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        mesh.run(500);
        assertEquals(main.getString(R.string.alert_import_fail), Tap.message());
        assertEquals(name, GlobalClass.nowLsbuWebServer.getMeshNetwork().getMeshName());
        assertNotNull(new DeviceInfoDao(main).findWithUnicastAddress(address));
    }

    /** A second Import, logged in as the admin again: the app checks its address after that one too. */
    @Test
    public void checksTheAddressAfterEachImport() throws Exception {
        TestMesh mesh = TestMesh.start("DT6");
        Activity main = mesh.main();
        File exported = MainScreenTest.export(mesh, main);
        for (int i = 1; i <= 2; i++) {
            if (i == 2) {
                Tap.menu(main, R.id.left_menu_login);
                main = LoginActivityTest.logIn(mesh, mesh.run(500), GlobalClass.defaultPwd);
            }
            File file = new File(main.getCacheDir(), "Office_2024010" + i + "_120000.txt");
            Files.copy(exported.toPath(), file.toPath());
            Tap.menu(main, R.id.left_menu_import);
            Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            mesh.run(500);
            Tap.ok();
            main = mesh.run(3000);
            mesh.connected();
            // the check passes, or (when the proxy's answer goes to a later config command) asks what to do
            mesh.await(() -> !SharedPrefsUtils.getBooleanPreference(mesh.main(), "ImportCheckAddress", true) || asks(mesh), 60000, "the address check " + i);
            if (asks(mesh)) {
                Tap.inDialog(main.getString(R.string.Common_Ignore));
            }
        }
    }

    static boolean asks(TestMesh mesh) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && AppRunner.findText(dialog.getWindow().getDecorView(), mesh.main().getString(R.string.AutoSwitchProvisionerAddress_title)) != null;
    }

    /** On the debug page's mesh commands: the address of the element, picked by device (in name order), then by name. */
    static void address(TestMesh mesh, Activity debug, int device, String element) {
        debug.findViewById(R.id.tv_address_value).performClick();
        mesh.run(200);
        Tap.inDialog("Device");
        Tap.pick(device);
        mesh.run(200);
        Tap.inDialog(element);
    }

    static int send(TestMesh mesh, Activity debug, String opCode, String payload, MeshDevice device) {
        ((EditText) debug.findViewById(R.id.et_op_code_value)).setText(opCode);
        ((EditText) debug.findViewById(R.id.et_payload)).setText(payload);
        debug.findViewById(R.id.btn_send).performClick();
        mesh.run(1000);
        return new DeviceInfoDao(debug).findWithUnicastAddress(device.getUnicastAddress()).getSwitchState();
    }

    /**
     * As the super admin, from the developer debug page: it broadcasts a new node's beacon; the plug's
     * second outlet answers Gets (switchState: bit 1 outlet 1, bit 2 outlet 2); the light, set
     * unacknowledged, publishes its status, which changes its row and the devices tab's switch, and
     * answers the energy log Get.
     */
    @Test
    public void takesWhatTheNodesSend() throws Exception {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        MeshDevice light = mesh.device("DT6");
        MeshDevice plug = mesh.device("Oplug");
        MeshDevice fresh = mesh.devices().add("Oplug");
        Tap.menu(LoginActivityTest.logInAgain(mesh, mesh.main(), GlobalClass.enginePwd), R.id.left_menu_dev_debug);
        Activity debug = mesh.run(500);
        BeaconJobsTest.broadcast(mesh, debug, fresh);
        ((TabLayout) debug.findViewById(R.id.df_dev_debug_type_tab)).getTabAt(1).select();
        mesh.run(500);
        ((SwitchButton) debug.findViewById(R.id.sw_use_app_key)).toggle(false);
        address(mesh, debug, 1, GroupsTest.name(plug) + "_2");
        send(mesh, debug, "8203", "0001", plug);
        assertEquals(1, send(mesh, debug, "8201", "", plug));
        send(mesh, debug, "8203", "0102", plug);
        assertEquals(3, send(mesh, debug, "8201", "", plug));
        address(mesh, debug, 0, GroupsTest.name(light));
        assertEquals(0, send(mesh, debug, "8203", "0003", light));
        // the energy log status is shown for "LSBU Energy Get Status Message"
        debug.findViewById(R.id.tv_response_message_opcode).performClick();
        mesh.run(200);
        Tap.pick(32);
        mesh.run(200);
        send(mesh, debug, "D59E06", "01", light);
        // one hour's log: what the light used since it was turned on
        assertTrue(((TextView) debug.findViewById(R.id.et_response_text)).getText().toString()
                .matches("D69E06[0-9A-F]{8}\nsource:" + light.getUnicastAddress()));
        debug.findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        View devices = MainControlTest.tab(mesh, R.id.subHead_menu3_title, NewDimmingFragment.class);
        MainControlTest.pick(devices, R.id.recycler_view_device, R.id.civ_device_img, GroupsTest.name(light));
        assertEquals(R.mipmap.lightoff_icon, shadowOf(((ImageView) devices.findViewById(R.id.light_onoff_image)).getDrawable()).getCreatedFromResId());
    }
}
