package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.cynorix.lsbu.biczone.service.LTDMS;
import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

import devices.MeshDevices;

/** The main screen's side menu with no devices yet: the screens it opens, the network file, the web server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final AppRunner app = new AppRunner();
    private final Context context = RuntimeEnvironment.getApplication();

    static Activity start(AppRunner app) throws Exception {
        AppRunner.newProcess();
        MeshDevices.install();
        Activity main = app.launch(6000);
        assertTrue(main instanceof NewMainActivity);
        return main;
    }

    /** The admin's side menu with no devices opens the EZ beacon screen; its back button ends the provisioning stage it began. */
    @Test
    public void sideMenuOpensTheBeaconScreenWhoseBackButtonEndsItsProvisioning() throws Exception {
        Activity main = start(app);
        main.findViewById(R.id.headbar_image).performClick();
        assertTrue(((NewMainActivity) main).left_menu_is_open);
        Tap.frame();
        main.findViewById(R.id.left_menu_ez_beacon_config).performClick();
        app.run(1000).findViewById(R.id.btnBack).performClick();
        assertSame(main, app.run(1000));
        assertFalse(GlobalClass.isInProvisioning);
    }

    /** Export with "No" to each question (the device UUIDs, the selector): the whole network goes to the file. */
    static File export(AppRunner app, Activity main) throws Exception {
        Tap.frame();
        main.findViewById(R.id.left_menu_export).performClick();
        app.run(1000);
        while (!Tap.message().isEmpty()) {
            Tap.alert(DialogInterface.BUTTON_NEGATIVE);
            app.run(500);
        }
        File[] files = main.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS).listFiles();
        assertEquals(1, files.length);
        return files[0];
    }

    /** As the engineer (superAdmin); the server is bound to this machine only, on a free port (another run on this machine may hold the app's). */
    @Test
    public void webServerSwitchStartsAndStopsTheServer() throws Exception {
        Activity main = LoginActivityTest.logIn(app, LoginActivityTest.loginScreen(app), GlobalClass.enginePwd);
        ReflectionHelpers.setField(GlobalClass.nowLsbuWebServer, "hostname", "127.0.0.1");
        ReflectionHelpers.setField(GlobalClass.nowLsbuWebServer, "myPort", 0);
        main.findViewById(R.id.left_menu_bic_server_setting).performClick();
        Tap.frame();
        Switch onOff = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), Switch.class);
        onOff.performClick();
        assertTrue(GlobalClass.nowLsbuWebServer.isAlive());
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + GlobalClass.nowLsbuWebServer.getListeningPort() + "/").openConnection();
        assertEquals(200, http.getResponseCode());
        http.disconnect();
        onOff.performClick();
        assertFalse(GlobalClass.nowLsbuWebServer.isAlive());
    }

    static void chooseMarket(AppRunner app, Activity main, int market) {
        main.findViewById(R.id.left_menu_vertical_market).performClick();
        for (int text : new int[]{market, R.string.ok}) {
            Tap.inDialog(main.getString(text));
        }
        app.run(1500);
    }

    /** A lab code that is not one is kept, and turns nothing on. */
    @Test
    public void aLabCodeThatIsNotOneTurnsNothingOnButIsKept() throws Exception {
        Activity main = start(app);
        main.findViewById(R.id.left_menu_lab_feature).performClick();
        Tap.frame();
        AlertDialog lab = Tap.alert();
        ((TextView) lab.findViewById(R.id.dialog_password)).setText("1234");
        lab.findViewById(R.id.dialog_btn_confirm).performClick();
        app.run(500);
        assertEquals("1234", SharedPrefsUtils.getStringPreference(context, UserDefaultKey.enableLabFeature.value()));
        assertFalse(LTDMS.Bic.Edge.isEnable() || LTDMS.Bic.Demo.isEnable());
    }

    /** Nothing in the app opens the picker: it is started here as its own screen. */
    @Test
    public void colourPickerMovesTheBars() throws Exception {
        AppRunner.newProcess();
        Activity picker = AppRunner.startActivity(new Intent(context, ColorPickerActivity.class));
        View colours = picker.findViewById(R.id.rectangle_picker_view);
        long now = SystemClock.uptimeMillis();
        colours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, colours.getHeight() / 2f, 0));
        assertEquals(255, ((SeekBar) picker.findViewById(R.id.sb_red_bar)).getProgress());
        assertEquals(0, ((SeekBar) picker.findViewById(R.id.sb_green_bar)).getProgress());
        assertEquals(0, ((SeekBar) picker.findViewById(R.id.sb_blue_bar)).getProgress());
    }
}
