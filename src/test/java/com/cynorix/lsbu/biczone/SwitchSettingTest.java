package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.thirdparty.mcwong.TruBluSwitchSettingActivity;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import devices.MeshDevice;

import java.util.Arrays;

/** A switch's settings: the switch list, button functions, scene toggles, idle mode and binding. */
@RunWith(RobolectricTestRunner.class)
public class SwitchSettingTest {

    /**
     * Set by every test, either through editor or directly. Each test starts its own mesh, so
     * nothing carries over between tests.
     */
    private TestMesh mesh;
    /**
     * The switch under test. It must be set before openEditor, which opens this device's page.
     */
    private MeshDevice sw;

    /**
     * Starts a mesh of a DT6 and the given product, keeps that product's device in sw, and opens
     * its settings page.
     */
    private Activity editor(String product) {
        mesh = TestMesh.start("DT6", product);
        sw = mesh.device(product);
        return openEditor();
    }

    /**
     * Passes mesh, sw, the rl_btn_switch_setup button and 3000 ms to SensorSettingTest.open, so
     * both fields must already be set.
     */
    private Activity openEditor() {
        return SensorSettingTest.open(mesh, sw, R.id.rl_btn_switch_setup, 3000);
    }

    /**
     * row is a child index among the list's laid-out views (getChildAt), not an adapter position.
     * index is the picker entry that Tap.pick selects before tapping OK. The 500 ms lets the page
     * apply the choice before the next step.
     */
    private void pick(Activity page, int list, int row, int index) {
        GroupsTest.list(page, list).getChildAt(row).performClick();
        Tap.pick(index);
        mesh.run(500);
    }

    /**
     * Sends a down and an up at (10, 10), 50 ms apart in event time, rather than calling
     * performClick. Both events share the down time now, which MotionEvent uses to pair the up
     * with its down.
     */
    static void touch(TestMesh mesh, View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        mesh.run(1000);
    }

    @Test
    public void listsTheSwitchesAndOpensOne() {
        mesh = TestMesh.start("DT6", "SW3");
        sw = mesh.device("SW3");
        // nothing in the app starts the switch list: it is started as its own screen
        Activity list = mesh.open(SwitchSettingMainActivity.class, 1000);
        RecyclerView switches = GroupsTest.list(list, R.id.lv_switch_list);
        // Only SW3 is installed besides the DT6 light, so the switch list has exactly one row.
        assertEquals(1, switches.getChildCount());
        switches.getChildAt(0).performClick();
        Activity page = mesh.run(2000);
        assertTrue(page instanceof EditSwitch3SettingActivity);
        // Opening a row leaves GlobalClass.switchSettingModel holding that switch, so its address
        // must be the installed one's.
        assertEquals(sw.getUnicastAddress(), GlobalClass.switchSettingModel.getUnicastAddress());
    }

    /** These pages send only the mode's two bytes: the switch keeps them with the rest and answers all of it. */
    @Test
    public void setsTheModeOfSw4VirtualAndSw6Switches() {
        mesh = TestMesh.start("DT6", "SW4", "VSW", "SW6");
        for (String product : new String[]{"SW4", "VSW", "SW6"}) {
            sw = mesh.device(product);
            // openEditor uses sw, which is reassigned just above for each product in turn.
            Activity page = openEditor();
            page.findViewById(R.id.btn_save_switch).performClick();
            SensorSettingTest.confirm(mesh, page.getString(R.string.edit_switch_setting_activity_setting_finish_alert));
            // the mode the page sent (0), then the rest of the switch's settings
            assertEquals("0000000000000000000000000000", SensorSettingTest.hex(sw, "switch"));
            // The page is closed and 1000 ms run before the next product's editor is opened from
            // the mesh.
            page.finish();
            mesh.run(1000);
        }
    }

    @Test
    public void setsTheOneButtonOfAnSw1() {
        Activity page = editor("SW1");
        // its one button, button 2, turns on and off
        pick(page, R.id.rv_switch_btn_list, 0, 0);
        page.findViewById(R.id.btn_save_switch).performClick();
        SensorSettingTest.confirm(mesh, page.getString(R.string.edit_switch_setting_activity_setting_finish_alert));
        // combination 2: dim up, on/off, dim down
        assertEquals("0200", SensorSettingTest.hex(sw, "switch").substring(0, 4));
        // Reopening the editor checks that the saved choice is read back: the button list must
        // show the on/off option's text.
        page.finish();
        page = openEditor();
        assertTrue(AppRunner.findText(page.findViewById(R.id.rv_switch_btn_list), page.getString(R.string.edit_switch_setting_activity_option_onoff)) != null);
    }

    @Test
    public void setsTheSceneToggles() {
        mesh = TestMesh.start("DT6", "SW3");
        sw = mesh.device("SW3");
        ScenesTest.eveningScene(mesh);
        Activity page = openEditor();
        // Row 0 of the button list is set to picker entry 3, which the comment below reads as
        // combination 16.
        pick(page, R.id.rv_switch_btn_list, 0, 3);
        // Toggle row 0 is set to the first scene the picker offers, the evening scene.
        pick(page, R.id.rv_scene_toggle_list, 0, 0);
        page.findViewById(R.id.btn_save_switch).performClick();
        SensorSettingTest.confirm(mesh, page.getString(R.string.edit_switch_setting_activity_setting_finish_alert));
        // combination 16: every button toggles scenes; toggle 1 recalls the scene, the others none
        assertEquals("1000", SensorSettingTest.hex(sw, "switch").substring(0, 4));
        // The first byte of each toggle record is the toggle's own number (01 for toggle 1, 06 for
        // toggle 6). Only toggle 1 carries more than that.
        assertEquals("0101000000", SensorSettingTest.hex(sw, "toggle 0001"));
        assertEquals("0600000000", SensorSettingTest.hex(sw, "toggle 0006"));
    }

    @Test
    public void sw4AndVirtualSwitchesToggleAScenesTransition() {
        mesh = TestMesh.start("DT6", "SW4", "VSW");
        ScenesTest.eveningScene(mesh);
        Activity scenes = ScenesTest.scenes(mesh);
        Activity editor = ScenesTest.open(mesh, scenes, "Evening");
        // The evening scene is given a 1 s transition before the switches are set, so their toggle
        // records carry it.
        editor.findViewById(R.id.btn_add_new).performClick();
        Tap.inDialog(editor.getString(R.string.edit_scenes_setting_activity_add_transition_time));
        mesh.run(200);
        NumberPicker seconds = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), NumberPicker.class);
        // The wheel's index is looked up by its displayed text, so the test does not depend on the
        // order of the values.
        seconds.setValue(Arrays.asList(seconds.getDisplayedValues()).indexOf("1")); // 1 s
        Tap.inDialog("OK");
        editor.findViewById(R.id.btn_save_scene).performClick();
        // Goes back to the scene list, then leaves it with its own back button, and waits for the
        // main screen.
        GroupsTest.back(mesh, scenes).findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        for (String product : new String[]{"SW4", "VSW"}) {
            sw = mesh.device(product);
            Activity page = openEditor();
            // Only the toggle list is set here; the SW4 and virtual switch pages are saved without
            // a button choice.
            pick(page, R.id.rv_scene_toggle_list, 0, 0);
            page.findViewById(R.id.btn_save_switch).performClick();
            SensorSettingTest.confirm(mesh, page.getString(R.string.edit_switch_setting_activity_setting_finish_alert));
            // toggle 1 recalls the scene with 1 s dimming and colour transitions (resolution 0, 10 steps)
            assertEquals("0101000A0A", SensorSettingTest.hex(sw, "toggle 0001"));
            page.finish();
            mesh.run(1000);
        }
    }

    @Test
    public void setsTheScenesOfADtaSwitch() {
        mesh = TestMesh.start("DT6", "DTA-SS-A01-01");
        sw = mesh.device("DTA-SS-A01-01");
        ScenesTest.eveningScene(mesh);
        // The DTA switch opens from a different button on its page and saves with btnOK instead of
        // btn_save_switch.
        Activity page = SensorSettingTest.open(mesh, sw, R.id.rl_btn_dta_smart_switch_setting, 3000);
        // Row 1 of the toggle list is toggle 2, hence the key "toggle 0002" and the leading byte
        // 02.
        pick(page, R.id.rv_scene_toggle_list, 1, 0);
        page.findViewById(R.id.btnOK).performClick();
        SensorSettingTest.confirm(mesh, page.getString(R.string.edit_switch_setting_activity_setting_finish_alert));
        assertEquals("0201000000", SensorSettingTest.hex(sw, "toggle 0002"));
    }

    @Test
    public void setsTheIdleMode() {
        Activity page = editor("SW3");
        // Touching the AC switch itself sends the setting. No save button is pressed before the
        // confirmation.
        touch(mesh, page.findViewById(R.id.sw_set_switch_ac));
        SensorSettingTest.confirm(mesh, page.getString(R.string.edit_switch_setting_activity_setting_finish_alert));
        // switched off: awake on AC power (0xFF), maximum radio power (4)
        assertEquals("FF", SensorSettingTest.hex(sw, "lsbu 0087"));
        assertEquals("04", SensorSettingTest.hex(sw, "lsbu 0003"));
    }

    @Test
    public void bindsTheSwitch() {
        Activity page = editor("SW4");
        ((SwitchButton) page.findViewById(R.id.sw_bind_enable)).toggle();
        mesh.run(3000);
        assertEquals("0200", SensorSettingTest.hex(sw, "lsbu 000A"));
    }

    @Test
    public void joinsAGroupAndSyncsALight() {
        mesh = TestMesh.start("DT6", "TruBlu Sensor Switch");
        MeshDevice light = mesh.device("DT6");
        sw = mesh.device("TruBlu Sensor Switch");
        GroupsTest.hall(mesh, light);
        Activity node = mesh.editNode(sw, 2000);
        // Taps the Hall row in the node's group section, then confirms the alert that follows.
        Tap.text(node.findViewById(R.id.llInGroup), "Hall");
        Tap.ok();
        // the switch's clients now publish to the group; the light to follow is picked on the TruBlu page
        mesh.await(() -> "TruBlu".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 30000, "the sync prompt");
        // The negative button of the sync prompt is what leads to the TruBlu page.
        Tap.alert(DialogInterface.BUTTON_NEGATIVE);
        mesh.await(() -> mesh.run(0) instanceof TruBluSwitchSettingActivity, 30000, "the TruBlu page");
        Activity page = mesh.run(1000);
        // The hall is the only group created, so it is the first used group.
        int hall = new GroupInfoDao(page).findAllForUsedGroup().get(0).getUnicastAddress();
        // The publish address is stored low byte first: a group at 0xC001 would read "01C0".
        assertEquals(String.format("%02X%02X", hall & 0xFF, hall >> 8), SensorSettingTest.hex(sw, "pub 0006 1302").substring(0, 4));
        page.findViewById(R.id.tv_sync_value).performClick();
        mesh.run(500);
        // Chooses the first light the sync picker offers, which is the DT6, the mesh's only light.
        Tap.pick(0);
        page.findViewById(R.id.btnSync).performClick();
        mesh.run(3000);
        // the light's lightness server reports to the switch's third element
        assertEquals("0600", SensorSettingTest.hex(light, "pub 0001 1300").substring(0, 4));
    }
}
