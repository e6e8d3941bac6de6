/*
 * Drives the timer screens of a mesh whose only device is a DT6 light. timers() must run first: it
 * creates the evening scene that the editor's scene picker offers, then opens TimerMainActivity
 * directly. newTimer fills the editor with a name, a start time set through the four WheelViews of
 * the time dialog, and one scene row, then saves and returns to the list. Tests then read what the
 * light stored and the rows of TimerInfoDao. A start 2 s ahead followed by a real 3 s sleep makes
 * a timer count as ended, since the app reads the real clock; 86400 s ahead keeps it running.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynorix.lsbu.biczone.database.TimerInfoDao;
import com.cynorix.lsbu.biczone.database.Model.TimerMainModel;
import com.cynorix.lsbu.biczone.view.wheelview.view.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import devices.MeshDevice;

/** Timers: sequences of scenes that a master node plays from a start time. */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    /**
     * Walks the view tree depth first and adds wheels in layout order, which start relies on: day,
     * hour, minute, second. For a view that is not a ViewGroup the loop runs zero times.
     */
    private static void wheels(View view, List<WheelView> found) {
        if (view instanceof WheelView) {
            found.add((WheelView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            wheels(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /**
     * From the timer list: the add row, a name, the start time turned to the given seconds from
     * now (the day, hour, minute and second wheels), one row playing the first scene, save.
     */
    static Activity newTimer(TestMesh mesh, Activity timers, String name, int startIn) {
        // Child 0 of the timer list is the add row.
        GroupsTest.list(timers, R.id.lv_timer_list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_timer_name)).setText(name);
        start(editor, startIn);
        editor.findViewById(R.id.btn_add_scene).performClick();
        // findViewById returns the first tv_scene_name in the list, which is the row just added.
        GroupsTest.list(editor, R.id.rv_timer_detail_list).findViewById(R.id.tv_scene_name).performClick();
        Tap.pick(0);
        editor.findViewById(R.id.btn_save_timer).performClick();
        return GroupsTest.back(mesh, timers);
    }

    /** The start time turned to the given seconds from now: the day, hour, minute and second wheels. */
    static void start(Activity editor, int startIn) {
        editor.findViewById(R.id.tv_start_time_value).performClick();
        List<WheelView> wheels = new ArrayList<>();
        wheels(ShadowDialog.getLatestDialog().getWindow().getDecorView(), wheels);
        Calendar start = Calendar.getInstance();
        // The day of the year is taken before the seconds are added, so their difference is how
        // many days ahead the start falls.
        int today = start.get(Calendar.DAY_OF_YEAR);
        start.add(Calendar.SECOND, startIn);
        // Index 365 of the day wheel is today. On day 100, a start 86400 s ahead falls on day 101:
        // 365 + 101 − 100 = 366.
        wheels.get(0).setCurrentItem(365 + start.get(Calendar.DAY_OF_YEAR) - today);
        wheels.get(1).setCurrentItem(start.get(Calendar.HOUR_OF_DAY));
        wheels.get(2).setCurrentItem(start.get(Calendar.MINUTE));
        wheels.get(3).setCurrentItem(start.get(Calendar.SECOND));
        Tap.inDialog("OK");
    }

    static Activity timers(TestMesh mesh) {
        ScenesTest.eveningScene(mesh);
        return mesh.open(TimerMainActivity.class, 1000);
    }

    @Test
    public void sendsATimersScenesToAMasterAndLocksItUntilItEnds() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        // Starts one day ahead, so the timer is still running when it is checked.
        Activity timers = newTimer(mesh, timers(mesh), "Wake", 86400);
        assertEquals("TimerMainActivity: [Back] [Timers] [Add countdown] [Wake]", AppRunner.screenText(timers));
        // Byte 8 of the light's "scene time 0000" record must be 1 once the timer's scene is sent.
        byte[] entry = light.getState().get("scene time 0000");
        assertEquals(1, entry[8]);
        TimerInfoDao dao = new TimerInfoDao(timers);
        TimerMainModel wake = dao.findAllTimerMain().get(0);
        assertEquals(light.getUnicastAddress(), dao.findTimerDetailWithTimerId(wake.getId()).get(0).getUnicastAddress());
        // While the timer exists, the light's index map holds "0":"1". After an ended timer is
        // deleted (the next test), it holds "0":"0".
        assertTrue(dao.findIndexMapWithUAddr(light.getUnicastAddress()).getIndexMap().contains("\"0\":\"1\""));

        GroupsTest.row(GroupsTest.list(timers, R.id.lv_timer_list), R.id.tv_timer_name, "Wake").performClick();
        Activity editor = GroupsTest.settle(mesh);
        // A running timer's editor hides both save and delete.
        assertEquals(View.GONE, editor.findViewById(R.id.btn_save_timer).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.btn_del_timer).getVisibility());
    }

    @Test
    public void deletesATimerThatHasEnded() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity timers = newTimer(mesh, timers(mesh), "Wake", 2);
        // the app reads the phone's real clock: let the start time pass
        LockSupport.parkNanos(3_000_000_000L);
        GroupsTest.row(GroupsTest.list(timers, R.id.lv_timer_list), R.id.tv_timer_name, "Wake").performClick();
        // The timer has ended, so the editor shows the delete button again. Tap.ok confirms the
        // deletion.
        GroupsTest.settle(mesh).findViewById(R.id.btn_del_timer).performClick();
        Tap.ok();
        GroupsTest.back(mesh, timers);
        TimerInfoDao dao = new TimerInfoDao(timers);
        assertTrue(dao.findAllTimerMain().isEmpty());
        assertTrue(dao.findIndexMapWithUAddr(light.getUnicastAddress()).getIndexMap().contains("\"0\":\"0\""));
        assertEquals("TimerMainActivity: [Back] [Timers] [Add countdown]", AppRunner.screenText(timers));
    }

    /** A timer that has ended, started again later with a second scene: both scenes stay the timer's. */
    @Test
    public void keepsASceneAddedToAnEndedTimer() {
        TestMesh mesh = TestMesh.start("DT6");
        Activity timers = newTimer(mesh, timers(mesh), "Wake", 2);
        LockSupport.parkNanos(3_000_000_000L);
        GroupsTest.row(GroupsTest.list(timers, R.id.lv_timer_list), R.id.tv_timer_name, "Wake").performClick();
        Activity editor = GroupsTest.settle(mesh);
        // The ended timer is given a new start one day ahead before the second scene is added.
        start(editor, 86400);
        editor.findViewById(R.id.btn_add_scene).performClick();
        // Row 0 holds the existing scene, so child 1 is the row just added.
        GroupsTest.list(editor, R.id.rv_timer_detail_list).getChildAt(1).findViewById(R.id.tv_scene_name).performClick();
        Tap.pick(0);
        editor.findViewById(R.id.btn_save_timer).performClick();
        GroupsTest.back(mesh, timers);
        TimerInfoDao dao = new TimerInfoDao(timers);
        assertEquals(2, dao.findTimerDetailWithTimerId(dao.findAllTimerMain().get(0).getId()).size());
    }

    @Test
    public void opensTheAlbumOnceThePhotoPermissionIsGranted() {
        TestMesh mesh = TestMesh.start("DT6");
        GroupsTest.list(timers(mesh), R.id.lv_timer_list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        editor.findViewById(R.id.iv_timer_img).performClick();
        // Item 1 of the choice list opens the album, per the test's name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Robolectric only records the permission request, so the test grants it and calls
        // onRequestPermissionsResult itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(editor).getLastRequestedPermission();
        shadowOf(editor.getApplication()).grantPermissions(asked.requestedPermissions);
        editor.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(editor).getNextStartedActivity().getAction());
    }
}
