package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.GlobalClass.UserType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
}
