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
import android.graphics.Rect;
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
        Tap.menu(main, R.id.left_menu_ez_beacon_config);
        app.run(1000).findViewById(R.id.btnBack).performClick();
        assertSame(main, app.run(1000));
        assertFalse(GlobalClass.isInProvisioning);
    }

    /** The admin's entries show only once the menu button opens the menu, within its width over the dim shadow; a tap on the shadow beside it closes it. */
    @Test
    public void sideMenuShowsOnlyWhenOpenAndATapBesideItClosesIt() throws Exception {
        Activity main = start(app);
        int[] entries = {R.id.left_menu_import, R.id.left_menu_export, R.id.left_menu_device_reset, R.id.left_menu_logout,
                R.id.left_menu_ez_beacon_config, R.id.left_menu_bic_cam, R.id.left_menu_vertical_market, R.id.left_menu_lab_feature};
        for (int entry : entries) {
            assertFalse(main.findViewById(entry).isShown());
        }
        main.findViewById(R.id.headbar_image).performClick();
        app.run(500);
        assertTrue(((NewMainActivity) main).left_menu_is_open);
        assertTrue(main.findViewById(R.id.cl_shadow).isShown());
        Rect menu = new Rect();
        Rect shown = new Rect();
        assertTrue(main.findViewById(R.id.sv_menu).getGlobalVisibleRect(menu));
        for (int entry : entries) {
            assertTrue(main.findViewById(entry).isShown() && main.findViewById(entry).getGlobalVisibleRect(shown));
            assertTrue(shown + " within " + menu, shown.left >= menu.left && shown.right <= menu.right);
        }
        View screen = main.getWindow().getDecorView();
        float x = menu.right + 20, y = screen.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        Tap.frame();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        app.run(500);
        assertFalse(main.findViewById(R.id.left_menu_export).isShown());
        assertFalse(((NewMainActivity) main).left_menu_is_open);
    }

    /** Export with "No" to each question (the device UUIDs, the selector): the whole network goes to the file. */
    static File export(AppRunner app, Activity main) throws Exception {
        Tap.menu(main, R.id.left_menu_export);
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
        Tap.menu(main, R.id.left_menu_bic_server_setting);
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
        Tap.menu(main, R.id.left_menu_vertical_market);
        for (int text : new int[]{market, R.string.ok}) {
            Tap.inDialog(main.getString(text));
        }
        app.run(1500);
    }

    /** A lab code that is not one is kept, and turns nothing on. */
    @Test
    public void aLabCodeThatIsNotOneTurnsNothingOnButIsKept() throws Exception {
        Activity main = start(app);
        Tap.menu(main, R.id.left_menu_lab_feature);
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
