package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.GlobalClass.UserType;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The main screen closed and opened again with provisioned devices: login, import, what the nodes send. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenDevicesTest {

    /** Logout, then Login from the side menu with the password: the main screen again. */
    private static Activity logOutAndIn(TestMesh mesh, String password) {
        Activity main = mesh.run(0);
        main.findViewById(R.id.headbar_image).performClick();
        main.findViewById(R.id.left_menu_logout).performClick();
        main = mesh.run(3000);
        main.findViewById(R.id.headbar_image).performClick();
        main.findViewById(R.id.left_menu_login).performClick();
        return LoginActivityTest.logIn(mesh, mesh.run(500), password);
    }

    @Test
    public void logsOutAndInAfterProvisioning() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        assertTrue(logOutAndIn(mesh, GlobalClass.defaultPwd) instanceof NewMainActivity);
        assertEquals(UserType.admin, GlobalClass.loginUserType);
    }

    /** Export, then Import of that file, OK: the app starts again, connects to a proxy by itself and checks its address. */
    @Test
    public void reconnectsAfterAnImport() throws Exception {
        TestMesh mesh = TestMesh.start("DT6");
        Activity main = mesh.main();
        main.findViewById(R.id.headbar_image).performClick();
        File file = MainScreenTest.export(mesh, main);
        main.findViewById(R.id.left_menu_import).performClick();
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        mesh.run(500);
        Tap.ok();
        assertTrue(mesh.run(3000) instanceof NewMainActivity);
        mesh.connected();
        mesh.until(() -> !SharedPrefsUtils.getBooleanPreference(main, "ImportCheckAddress", true), 10000, "the address check");
    }
}
