/*
 * Drives the scene screens of the app against a simulated mesh under Robolectric. Each test checks
 * three things: the screen text, the rows kept by SceneMainDao, and the byte arrays each simulated
 * node holds under keys such as "scene …" and "onoff …". The static helpers build on one another.
 * scenes opens the list, newScene fills and saves the multi-group editor, hallScene puts the first
 * device in the group "Hall" and stores "Evening", and openEvening reaches that scene from a
 * device's own page. mesh.run, mesh.until and GroupsTest.settle are called between steps, and
 * their returned activity is how each step gets hold of the screen now shown.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;


import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.locks.LockSupport;

import devices.MeshDevice;

/** Scenes: the list from the side menu, the multi-group scene editor and a device's scene editor. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * Taps the side menu entry, then polls the current activity until it is the scene list; the
     * last argument only labels the wait.
     */
    static Activity scenes(TestMesh mesh) {
        Tap.menu(mesh.main(), R.id.left_menu_scene_setup);
        return mesh.until(() -> mesh.run(0) instanceof ScenesSettingActivity, 1000, "the scene list");
    }

    /**
     * Child 0 of the scene list is the entry that opens an empty editor. The scene gets one group
     * entry: the first group in the picker, with its switch turned off. Saving returns to the
     * given list, which is what the caller gets back.
     */
    static Activity newScene(TestMesh mesh, Activity scenes, String name) {
        GroupsTest.list(scenes, R.id.lv_scene_list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_scene_name)).setText(name);
        editor.findViewById(R.id.btn_add_new).performClick();
        // Adding an entry asks, in a dialog, whether it is for a group or a device; the group
        // answer makes a row with a group selector.
        Tap.inDialog(editor.getString(R.string.common_group));
        mesh.run(200);
        // findViewById on the list returns the first matching view, so this reaches the row just
        // added. A second group row would not be reached this way.
        GroupsTest.list(editor, R.id.rv_group_scene_list).findViewById(R.id.ll_group_select).performClick();
        Tap.pick(0);
        mesh.run(200);
        ((SwitchButton) GroupsTest.list(editor, R.id.rv_group_scene_list).findViewById(R.id.sw_trunon)).toggle(false);
        GroupsTest.settle(mesh);
        editor.findViewById(R.id.btn_save_scene).performClick();
        return GroupsTest.back(mesh, scenes);
    }

    /**
     * The scene created here is the first one, so tests later look it up as scene number 1.
     */
    static Activity hallScene(TestMesh mesh) {
        GroupsTest.hall(mesh, mesh.devices().getDevices().get(0));
        return newScene(mesh, scenes(mesh), "Evening");
    }

    /** Opens the device's "Evening" scene from its settings; returns the device's scene list. */
    static Activity openEvening(TestMesh mesh, MeshDevice device) {
        // mesh.editNode opens the device's page, waiting up to the given time; its scenes entry
        // lists the scenes that include this device.
        mesh.editNode(device, 1000).findViewById(R.id.rl_btn_scenes).performClick();
        Activity deviceScenes = GroupsTest.settle(mesh);
        // The row is picked by its visible name, not by position, so other scenes in the list do
        // not matter.
        GroupsTest.row(GroupsTest.list(deviceScenes, R.id.lv_scene_list), R.id.tv_scene_name, "Evening").performClick();
        return deviceScenes;
    }

    static Activity eveningScene(TestMesh mesh) {
        // Other test classes call this when they need a stored scene but want to start from the
        // main screen.
        hallScene(mesh).findViewById(R.id.btnBack).performClick();
        return mesh.mainScreen(1000);
    }

    static Activity open(TestMesh mesh, Activity scenes, String name) {
        GroupsTest.row(GroupsTest.list(scenes, R.id.lv_scene_list), R.id.tv_scene_name, name).performClick();
        // The editor opened by the row is returned once the mesh has run, so callers can act on it
        // directly.
        return mesh.run(1000);
    }

    /**
     * On a tablet the editors open as panes beside their lists; the scene list keeps the lights'
     * state while it is shown, and gives it back when it is left.
     */
    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheSceneListGivesTheLightsBackWhenLeft() {
        // The sw600dp-land qualifier makes Robolectric use the tablet layouts, where editors open
        // as panes beside their lists.
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity groups = GroupsTest.newGroup(mesh, GroupsTest.groups(mesh), "Hall", light);
        mesh.run(20000);
        assertEquals("GroupsRegisterActivity: [Groups] [Back] [Add group] [Hall]", AppRunner.screenText(groups));
        groups.findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        Activity scenes = scenes(mesh);
        mesh.run(1000);
        // While the list is shown, the light carries a scene entry ending in FFFF. After the list
        // is left, that entry must be gone and scene 1's entry present.
        assertTrue(light.getState().containsKey("scene 0001 FFFF"));
        newScene(mesh, scenes, "Evening");
        mesh.run(3000);
        // Although the scene stores the group as off, the light still reads on while the list is
        // shown; it reads off only once the list is left.
        assertEquals(1, light.getState().get("onoff 0001")[0]);
        assertEquals("ScenesSettingActivity: [Back] [Add scene] [Evening] [Scenes]", AppRunner.screenText(scenes));
        scenes.findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(3000);
        assertEquals(0, light.getState().get("onoff 0001")[0]);
        assertFalse(light.getState().containsKey("scene 0001 FFFF"));
        assertTrue(light.getState().containsKey("scene 0001 0001"));
    }

    @Test
    public void storesAMultiGroupSceneThenAddsADevice() {
        // Two lights are started. The first becomes the group member, and the second is added to
        // the scene later as a single device.
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        MeshDevice hall = mesh.devices().getDevices().get(0);
        MeshDevice desk = mesh.devices().getDevices().get(1);
        Activity scenes = hallScene(mesh);
        SceneMainDao dao = new SceneMainDao(scenes);
        SceneMainModel evening = dao.findAll().get(0);
        assertEquals("Evening", evening.getSceneName());
        // Scene type 1 is what a scene built in the multi-group editor is stored with.
        assertEquals(1, evening.getSceneType());
        assertEquals(0xC010, dao.findGroupDetailsWithSceneNum(1).get(0).getGroupAddress());
        assertArrayEquals(new byte[]{0, 0, 1, 0}, hall.getState().get("scene 0001 0001"));
        // Before the edit, the second light holds no entry for scene 1.
        assertFalse(desk.getState().containsKey("scene 0004 0001"));

        Activity editor = open(mesh, scenes, "Evening");
        editor.findViewById(R.id.btn_add_new).performClick();
        // Choosing "device" makes a row with a device selector. The group row stays first, so
        // ll_device_select finds only the new row.
        Tap.inDialog(editor.getString(R.string.common_device));
        mesh.run(200);
        GroupsTest.list(editor, R.id.rv_group_scene_list).findViewById(R.id.ll_device_select).performClick();
        // Picker position 1 is the second started device, the one named desk here.
        Tap.pick(1);
        editor.findViewById(R.id.btn_save_scene).performClick();
        GroupsTest.back(mesh, scenes);
        assertTrue(desk.getState().containsKey("scene 0004 0001"));
        // A device entry is stored with no group address; it is found by scene number and carries
        // the device's unicast address.
        assertEquals(desk.getUnicastAddress(), dao.findSingleDetailWithGroupAddrNull(1).get(0).getSingleAddress());
    }

    @Test
    public void deletesAScene() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity scenes = hallScene(mesh);
        // The delete button asks for confirmation, which Tap.ok accepts before the list is
        // reloaded.
        open(mesh, scenes, "Evening").findViewById(R.id.btn_del_scene).performClick();
        Tap.ok();
        GroupsTest.back(mesh, scenes);
        assertFalse(light.getState().containsKey("scene 0001 0001"));
        assertTrue(new SceneMainDao(scenes).findAll().isEmpty());
        // The per-device details go along with the scene row, so looking them up by the light's
        // address finds nothing.
        assertTrue(new SceneMainDao(scenes).findSingleDetailWithSingleAddr(light.getUnicastAddress()).isEmpty());
        assertEquals("ScenesSettingActivity: [Back] [Add scene] [Scenes]", AppRunner.screenText(scenes));
    }

    @Test
    public void editsOneDevicesValuesInAScene() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        hallScene(mesh);
        Activity deviceScenes = openEvening(mesh, light);
        // The device scene editor is the screen shown once the mesh has run after opening
        // "Evening".
        Activity editor = mesh.run(2000);
        ((SwitchButton) editor.findViewById(R.id.sw_trunon)).toggle(false);
        GroupsTest.settle(mesh);
        // Toggling the switch already turns the light off, before anything is saved.
        assertEquals(0, light.getState().get("onoff 0001")[0]);
        editor.findViewById(R.id.btn_save_scene).performClick();
        GroupsTest.back(mesh, deviceScenes);
        // The saved switch state is kept per device: findDeviceScene takes the scene number and
        // the device's unicast address.
        assertEquals(0, new SceneMainDao(editor).findDeviceScene(1, light.getUnicastAddress()).getSwitchState());
        // The same switch state reaches the node: byte 2 of its scene 1 entry reads 0.
        assertEquals(0, light.getState().get("scene 0001 0001")[2]);
        // leaving the editor brings the light back to how it was before
        assertEquals(1, light.getState().get("onoff 0001")[0]);
    }

    /** A slow drag of a device's dimming bar in its scene, a few pixels a step, dims the light while the finger moves. */
    @Test
    public void aSlowDragOfTheDimmingBarDimsTheLightAsItGoes() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        hallScene(mesh);
        openEvening(mesh, light);
        Activity editor = mesh.run(2000);
        View bar = editor.findViewById(R.id.sb_dimming_value);
        String before = SensorSettingTest.hex(light, "level 0001");
        long now = SystemClock.uptimeMillis();
        // Touches start at the bar's centre. Each of the 20 moves shifts x by 4 px to the left and
        // its event time by 50 ms, so the last move sits at x - 80 and at now + 1000.
        float x = bar.getWidth() / 2f;
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            // The thread is parked for 50 ms of real time and the mesh is run for 50 ms, so each
            // move arrives after both clocks have advanced.
            LockSupport.parkNanos(50_000_000L);
            mesh.run(50);
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50 * i, MotionEvent.ACTION_MOVE, x - 4 * i, y, 0));
        }
        mesh.run(500);
        // the finger is still down
        assertNotEquals(before, SensorSettingTest.hex(light, "level 0001"));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 1050, MotionEvent.ACTION_UP, x - 80, y, 0));
    }

    /** A plug has no dimming: in its scene, turning it off and on again leaves the dimming bar off. */
    @Test
    public void aPlugsSceneKeepsItsDimmingBarOff() {
        // A light is started next to the plug, but only the plug is put in the group and scene.
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        MeshDevice plug = mesh.device("Oplug");
        GroupsTest.hall(mesh, plug);
        newScene(mesh, scenes(mesh), "Evening");
        openEvening(mesh, plug);
        Activity editor = mesh.run(2000);
        SwitchButton turnOn = editor.findViewById(R.id.sw_trunon);
        turnOn.toggle(false);
        GroupsTest.settle(mesh);
        // The second toggle turns the plug back on, which the check of isChecked confirms, yet the
        // dimming bar stays disabled.
        turnOn.toggle(false);
        GroupsTest.settle(mesh);
        assertTrue(turnOn.isChecked());
        assertFalse(editor.findViewById(R.id.sb_dimming_value).isEnabled());
    }

    /** Nothing in the app opens this editor; it is started as EditScenesSettingFragment.newInstance(0) would be. */
    @Test
    public void storesASceneWithTheOlderEditor() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        GroupsTest.hall(mesh, light);
        // The editor is started directly with the extra sceneNum set to 0, as the class comment
        // describes.
        mesh.main().startActivity(new Intent(mesh.main(), EditScenesSettingActivity.class).putExtra("sceneNum", 0));
        Activity editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_scene_name)).setText("Morning");
        editor.findViewById(R.id.rlAddGroupLayout).performClick();
        GroupsTest.list(editor, R.id.rv_group_scene_list).findViewById(R.id.ll_spinner).performClick();
        // The group selector opens an AlertDialog; item 0 is the first group, the one just made.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        mesh.run(3000);
        editor.findViewById(R.id.btn_save_scene).performClick();
        // Saving closes the editor, so the test waits up to 20000 for the main screen before
        // reading the DAO.
        mesh.mainScreen(20000);
        SceneMainModel morning = new SceneMainDao(editor).findAll().get(0);
        assertEquals("Morning", morning.getSceneName());
        assertEquals(0xC010, new SceneMainDao(editor).findGroupDetailsWithSceneNum(morning.getSceneNum()).get(0).getGroupAddress());
        // The node's key ends with the stored scene number as four hex digits: scene 1 gives
        // "scene 0001 0001".
        assertTrue(light.getState().containsKey("scene 0001 " + String.format("%04X", morning.getSceneNum())));
    }
}
