/*
 * Installs four named mesh devices, launches the app through AppRunner with screen printing on,
 * and checks that start-up sets the global web server and ends on NewMainActivity.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.MeshDevices;

/** The start command: the launcher under Robolectric, with the stand-in devices in range. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void launcherHandsOverToTheMainScreen() {
        // Called before launch so the four devices are already installed when the app starts.
        MeshDevices.install("DT6", "Oplug", "SW3", "ALS");
        AppRunner app = new AppRunner();
        app.printScreens = true;
        Activity screen = app.launch(6000);
        assertNotNull(GlobalClass.nowLsbuWebServer);
        assertTrue(screen instanceof NewMainActivity);
    }
}
