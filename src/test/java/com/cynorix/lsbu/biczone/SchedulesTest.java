/*
 * Drives the three schedule editors against a simulated mesh: group schedules from the group view,
 * scene schedules from the side menu, and one device's schedules from its page. After each save or
 * delete, action() reads the action of the scheduler entry the node holds at an index, and the DAO
 * rows are checked as well. The helpers chain. add opens an empty editor, names it and hands off
 * to save, which confirms the dialog and waits for the list given. dinner builds on
 * ScenesTest.eveningScene to schedule a scene. Tests that leave a screen tap its back button and
 * then wait for the screen below.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.jaredrummler.materialspinner.MaterialSpinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import devices.MeshDevice;

/** Schedules written to the nodes' schedulers: of a group, of a scene, of one device. */
@RunWith(RobolectricTestRunner.class)
public class SchedulesTest {

    /** Picks the entry of the spinner's drop-down list (which leaves out the entry shown). */
    static void choose(Activity screen, int spinner, int index) {
        MaterialSpinner list = screen.findViewById(spinner);
        // Example: with entry 0 selected and index 1 wanted, the click goes to list position 0.
        // With entry 2 selected and index 1 wanted, position 1 is clicked unchanged.
        list.getListView().performItemClick(null, index > list.getSelectedIndex() ? index - 1 : index, 0);
    }

    /** The scheduler entry the node holds at the index: 10 bytes, the action in the high half of byte 6. */
    static int action(MeshDevice device, int index) {
        // The key holds the address and index as four hex digits each; address 2, index 0 gives
        // "schedule 0002 0000". A byte 6 of 0x2A yields (0x2A & 0xF0) >> 4 = 2.
        return (device.getState().get(String.format("schedule %04X %04X", device.getUnicastAddress(), index))[6] & 0xF0) >> 4;
    }

    static Activity groupSchedules(TestMesh mesh) {
        // The group is made from the started device named "DT6", then its schedule entry is opened
        // from the group view.
        GroupsTest.hall(mesh, mesh.device("DT6"));
        GroupsTest.groupView(mesh).findViewById(R.id.rl_group_schedule).performClick();
        return GroupsTest.settle(mesh);
    }

    static Activity add(TestMesh mesh, Activity schedules, int list, String name) {
        // Child 0 of the schedule list is the entry that opens an empty editor.
        GroupsTest.list(schedules, list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_schedule_name)).setText(name);
        return save(mesh, editor, schedules);
    }

    static Activity save(TestMesh mesh, Activity editor, Activity back) {
        editor.findViewById(R.id.btn_save_schedule).performClick();
        // Saving asks for confirmation; the returned screen is the one the caller passed as back.
        Tap.ok();
        return GroupsTest.back(mesh, back);
    }

    @Test
    public void writesEditsAndDeletesAGroupSchedule() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity schedules = add(mesh, groupSchedules(mesh), R.id.rv_group_schedule_list, "Night");
        assertEquals("GroupScheduleActivity: [Group schedule] [Back] [Add schedule] [Night]", AppRunner.screenText(schedules));
        // A new group schedule is written to the light's scheduler slot 0 with action 1.
        assertEquals(1, action(light, 0));
        SceneScheduleDao dao = new SceneScheduleDao(schedules);
        assertEquals(0xC010, dao.findDetailAll().get(0).getGroupAddress());

        GroupsTest.row(GroupsTest.list(schedules, R.id.rv_group_schedule_list), R.id.tv_schedule_name, "Night").performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_schedule_name)).setText("Late");
        // Index 0 of the action spinner replaces the action; after the save, slot 0 reads action
        // 0.
        choose(editor, R.id.sp_action_type, 0);
        save(mesh, editor, schedules);
        assertEquals(0, action(light, 0));
        assertEquals("Late", dao.findAll().get(0).getScheduleName());

        GroupsTest.row(GroupsTest.list(schedules, R.id.rv_group_schedule_list), R.id.tv_schedule_name, "Late").performClick();
        GroupsTest.settle(mesh).findViewById(R.id.btn_del_schedule).performClick();
        Tap.ok();
        GroupsTest.back(mesh, schedules);
        // After the delete, the test expects slot 0 to read 0xF, and both schedule tables to be
        // empty.
        assertEquals(0xF, action(light, 0));
        assertTrue(dao.findAll().isEmpty());
        assertTrue(dao.findDetailAll().isEmpty());
        assertEquals("GroupScheduleActivity: [Group schedule] [Back] [Add schedule]", AppRunner.screenText(schedules));
    }

    /**
     * A light that joins the group already uses the group schedule's slot for a schedule of its
     * own: the edit clears the old entry and writes the schedule in a slot free on every member.
     */
    @Test
    public void movesAGroupScheduleWhenAJoiningLightUsesItsSlot() {
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        MeshDevice first = mesh.devices().getDevices().get(0);
        MeshDevice second = mesh.devices().getDevices().get(1);
        // The second light first gets a schedule of its own from its device page, filling a slot
        // before it joins the group.
        mesh.editNode(second, 1000).findViewById(R.id.rl_btn_schedule).performClick();
        Activity own = GroupsTest.settle(mesh);
        GroupsTest.list(own, R.id.lv_scene_list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((ViewGroup) editor.findViewById(R.id.rl_picker_day)).getChildAt(1).performClick();
        // save returns the device's schedule list; leaving it and then the device page leads back
        // to the main screen.
        save(mesh, editor, own).findViewById(R.id.btnBack).performClick();
        GroupsTest.settle(mesh).findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        // The group "Hall" is made with the first light only, and "Night" is written to it before
        // the second light joins.
        GroupsTest.hall(mesh, first);
        GroupsTest.groupView(mesh).findViewById(R.id.rl_group_schedule).performClick();
        add(mesh, GroupsTest.settle(mesh), R.id.rv_group_schedule_list, "Night").findViewById(R.id.btnBack).performClick();
        mesh.run(1000);
        GroupsTest.settle(mesh).findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        Activity groups = GroupsTest.groups(mesh);
        GroupsTest.row(GroupsTest.list(groups, R.id.rv_group_list), R.id.tv_group_name, "Hall").performClick();
        Activity group = GroupsTest.settle(mesh);
        // GroupsTest.tick marks the second light on the group's page, and OK stores the changed
        // membership.
        GroupsTest.tick(group, second);
        group.findViewById(R.id.btnOk).performClick();
        GroupsTest.back(mesh, groups).findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);

        GroupsTest.groupView(mesh).findViewById(R.id.rl_group_schedule).performClick();
        Activity schedules = GroupsTest.settle(mesh);
        GroupsTest.row(GroupsTest.list(schedules, R.id.rv_group_schedule_list), R.id.tv_schedule_name, "Night").performClick();
        editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_schedule_name)).setText("Late");
        // Only the name changes in this edit, but saving it is what moves the schedule.
        save(mesh, editor, schedules);
        assertEquals("GroupScheduleActivity: [Group schedule] [Back] [Add schedule] [Late]", AppRunner.screenText(schedules));
        // On the first light the old slot 0 is cleared to 0xF, and the schedule now sits in slot 1
        // with action 1.
        assertEquals(0xF, action(first, 0));
        assertEquals(1, action(first, 1));
    }

    static Activity sceneSchedules(TestMesh mesh) {
        Tap.menu(mesh.main(), R.id.left_menu_schedule_setup);
        // Same wait as the scene list, polling until the scene schedule list is the current
        // activity.
        return mesh.until(() -> mesh.run(0) instanceof ScenesScheduleActivity, 1000, "the scene schedule list");
    }

    /** The scene "Evening" of the group "Hall", and a scene schedule "Dinner" of it, from the side menu. */
    static Activity dinner(TestMesh mesh) {
        ScenesTest.eveningScene(mesh);
        Activity schedules = sceneSchedules(mesh);
        GroupsTest.list(schedules, R.id.rv_scene_schedule_list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((EditText) editor.findViewById(R.id.et_schedule_name)).setText("Dinner");
        // Index 1 of the scene spinner is chosen; choose turns it into the list position that
        // skips the entry shown.
        choose(editor, R.id.sp_select_scene, 1);
        return save(mesh, editor, schedules);
    }

    @Test
    public void writesEditsAndDeletesASceneSchedule() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity schedules = dinner(mesh);
        assertEquals("ScenesScheduleActivity: [Scene schedule] [Back] [Add schedule] [Dinner]", AppRunner.screenText(schedules));
        // A scene schedule reaches the light's slot 0 with action 2, and its row points at scene
        // number 1.
        assertEquals(2, action(light, 0));
        SceneScheduleModel dinner = new SceneScheduleDao(schedules).findAllSceneSchedule().get(0);
        assertEquals(1, dinner.getSceneNum());

        GroupsTest.row(GroupsTest.list(schedules, R.id.rv_scene_schedule_list), R.id.tv_schedule_name, "Dinner").performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((com.suke.widget.SwitchButton) editor.findViewById(R.id.sw_background_recall)).toggle(false);
        save(mesh, editor, schedules);
        assertEquals(8, action(light, 0));

        GroupsTest.row(GroupsTest.list(schedules, R.id.rv_scene_schedule_list), R.id.tv_schedule_name, "Dinner").performClick();
        GroupsTest.settle(mesh).findViewById(R.id.btn_del_schedule).performClick();
        Tap.ok();
        GroupsTest.back(mesh, schedules);
        // The test expects slot 0 to read 0xF after the delete, and the schedule table to be
        // empty.
        assertEquals(0xF, action(light, 0));
        assertTrue(new SceneScheduleDao(schedules).findAll().isEmpty());
    }

    @Test
    public void writesReadsAndDeletesADeviceSchedule() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        mesh.editNode(light, 1000).findViewById(R.id.rl_btn_schedule).performClick();
        Activity schedules = GroupsTest.settle(mesh);
        GroupsTest.list(schedules, R.id.lv_scene_list).getChildAt(0).performClick();
        Activity editor = GroupsTest.settle(mesh);
        ((ViewGroup) editor.findViewById(R.id.rl_picker_day)).getChildAt(1).performClick();
        save(mesh, editor, schedules);
        assertEquals(1, action(light, 0));
        assertEquals(1, new SceneScheduleDao(schedules).findScheduleDtlDatas(light.getUnicastAddress(), 0).size());

        // The stored repeat days are a string of binary digits; "101", for example, parses to 5.
        String week = new SceneScheduleDao(schedules).findAll().get(0).getRepeatWeekly();
        // Child 1 is the saved schedule, since child 0 opens a new one.
        GroupsTest.list(schedules, R.id.lv_scene_list).getChildAt(1).performClick();
        // the entry read back from the node's scheduler
        editor = mesh.run(1000);
        // The editor opened from the node's entry carries the days as the int extra mWeek, which
        // must equal the stored string read in base 2.
        assertEquals(Integer.parseInt(week, 2), editor.getIntent().getIntExtra("mWeek", 0));
        editor.findViewById(R.id.btn_del_schedule).performClick();
        Tap.ok();
        GroupsTest.back(mesh, schedules);
        assertEquals(0xF, action(light, 0));
        assertTrue(new SceneScheduleDao(schedules).findScheduleDtlDatas(light.getUnicastAddress(), 0).isEmpty());
    }
}
