/*
 * Exercises the group list from the side menu, the group editor and the group view from the group
 * tab, all on a simulated mesh. The tests check the screen text, the group and membership tables,
 * and each device's state keys, such as group C010 for the first group's address. Static helpers
 * here are also used by other test classes. list and row find rows in a RecyclerView, and
 * newGroup, hall, groups and groupView chain them to reach a screen. settle and back move the app
 * clock and real time forward so that the app's background threads can finish.
 */
package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import devices.MeshDevice;

/** Groups: the list from the side menu, the group editor, and the group view from the group tab. */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /** A list laid out as the screen shows it, so that its rows exist. */
    static RecyclerView list(Activity screen, int id) {
        RecyclerView list = screen.findViewById(id);
        // Without a real window nothing binds rows, so the list is measured and laid out at a
        // fixed 1000 by 3000 px; rows below that height are not created.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    static View row(RecyclerView list, int id, String text) {
        // Only rows already laid out are searched, and the first row whose view with the given id
        // shows the text wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text.contentEquals(((TextView) list.getChildAt(i).findViewById(id)).getText())) {
                return list.getChildAt(i);
            }
        }
        // Fails the test with the text that was sought.
        throw new AssertionError("no row " + text);
    }

    static void tick(Activity editor, MeshDevice device) {
        // The same button adds a device that is not a member and removes one that is, as the edit
        // tests rely on.
        row(list(editor, R.id.rv_add_group_node), R.id.tv_node_name, name(device)).findViewById(R.id.btn_node_config).performClick();
    }

    static String name(MeshDevice device) {
        // The name is read from the device table by unicast address, so the device must already be
        // registered.
        return new DeviceInfoDao(RuntimeEnvironment.getApplication()).findWithUnicastAddress(device.getUnicastAddress()).getName();
    }

    static Activity newGroup(TestMesh mesh, Activity groups, String name, MeshDevice... members) {
        // The first row of the group list is the Add group entry, ahead of the groups themselves.
        list(groups, R.id.rv_group_list).getChildAt(0).performClick();
        Activity editor = settle(mesh);
        ((EditText) editor.findViewById(R.id.edGroupName)).setText(name);
        for (MeshDevice member : members) {
            tick(editor, member);
        }
        editor.findViewById(R.id.btnOk).performClick();
        // The editor closes itself after OK; this waits until the group list is in front again.
        return back(mesh, groups);
    }

    static Activity hall(TestMesh mesh, MeshDevice... members) {
        // Leaves the group list by Back, then returns the main screen after a second of mesh time.
        newGroup(mesh, groups(mesh), "Hall", members).findViewById(R.id.btnBack).performClick();
        mesh.run(1000);
        return mesh.mainScreen(0);
    }

    static Activity back(TestMesh mesh, Activity screen) {
        // Polls the foreground activity for up to 30 seconds of the wait's limit.
        mesh.until(() -> mesh.run(0) == screen, 30000, "back on " + screen);
        return settle(mesh);
    }

    /** Half a second of the app's clock, with real time for the app's background threads too. */
    static Activity settle(TestMesh mesh) {
        // Five rounds of 20 ms real sleep and 100 ms of app time: 500 ms of app clock and about
        // 100 ms of real time.
        for (int i = 0; i < 5; i++) {
            LockSupport.parkNanos(20_000_000L);
            mesh.run(100);
        }
        return mesh.run(0);
    }

    static Activity groups(TestMesh mesh) {
        Tap.menu(mesh.main(), R.id.left_menu_group_setup);
        // Fails if the group list is not in front within 1000.
        return mesh.until(() -> mesh.run(0) instanceof GroupsRegisterActivity, 1000, "the group list");
    }

    /** From the main screen's group tab: the selected group's setting icon opens the group view. */
    static Activity groupView(TestMesh mesh) {
        Activity main = mesh.mainScreen(1000);
        // Opens the group tab before the setting icon, so the icon acts on the group selected
        // there.
        main.findViewById(R.id.subHead_menu2_title).performClick();
        settle(mesh);
        main.findViewById(R.id.edit_setting_icon).performClick();
        return settle(mesh);
    }

    static int kitchen(Context context) {
        GroupsModel kitchen = new GroupsModel();
        kitchen.setName("Kitchen");
        // A fixed group address, 0xC010; the row's id is then read back by that address.
        kitchen.setUnicastAddress(0xC010);
        new GroupInfoDao(context).insert(kitchen);
        return new GroupInfoDao(context).findWithUnicastAddress(0xC010).getId();
    }

    static GroupsModel group(String name) {
        // Exact name match among the used groups; null when none matches.
        return new GroupInfoDao(RuntimeEnvironment.getApplication()).findAllForUsedGroup().stream()
                .filter(g -> g.getName().equals(name)).findFirst().orElse(null);
    }

    @Test
    public void browsesSearchesAndSortsTheGroups() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity groups = groups(mesh);
        newGroup(mesh, groups, "Hall", light);
        newGroup(mesh, groups, "Atrium", light);
        // Groups are listed in the order they were made.
        assertEquals("GroupsRegisterActivity: [Groups] [Back] [Add group] [Hall] [Atrium]", AppRunner.screenText(groups));
        ((SearchView) groups.findViewById(R.id.sv_group)).setQuery("TRI", false);
        mesh.run(200);
        assertEquals("GroupsRegisterActivity: [Groups] [Back] [Add group] [Atrium]", AppRunner.screenText(groups));
        ((SearchView) groups.findViewById(R.id.sv_group)).setQuery("", false);
        // The first press sorts by name; the second press brings back the original order.
        groups.findViewById(R.id.btn_sort_gp).performClick();
        mesh.run(200);
        assertEquals("GroupsRegisterActivity: [Groups] [Back] [Add group] [Atrium] [Hall]", AppRunner.screenText(groups));
        groups.findViewById(R.id.btn_sort_gp).performClick();
        mesh.run(200);
        assertEquals("GroupsRegisterActivity: [Groups] [Back] [Add group] [Hall] [Atrium]", AppRunner.screenText(groups));
    }

    /** The member that leaves loses the group, and the group's scenes and their schedules. */
    @Test
    public void editsTheMembersAndTheName() {
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        MeshDevice first = mesh.devices().getDevices().get(0);
        MeshDevice second = mesh.devices().getDevices().get(1);
        SchedulesTest.dinner(mesh).findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        Activity groups = groups(mesh);
        row(list(groups, R.id.rv_group_list), R.id.tv_group_name, "Hall").performClick();
        Activity editor = settle(mesh);
        ((EditText) editor.findViewById(R.id.edGroupName)).setText("Lobby");
        // The first device leaves the group and the second joins it, since each tick toggles
        // membership.
        tick(editor, first);
        tick(editor, second);
        editor.findViewById(R.id.btnOk).performClick();
        back(mesh, groups);
        GroupsModel lobby = group("Lobby");
        assertFalse(first.getState().containsKey("group C010"));
        assertFalse(first.getState().containsKey("scene 0001 0001"));
        assertEquals(0xF, SchedulesTest.action(first, 0));
        assertTrue(second.getState().containsKey("group C010"));
        assertEquals(1, new GroupChildNodeDao(groups).findWithGroupId(lobby.getId()).size());
        assertEquals(second.getUnicastAddress(), new GroupChildNodeDao(groups).findWithGroupId(lobby.getId()).get(0).getUnicastAddress());
        // Removing the member also removed every scene schedule row.
        assertTrue(new SceneScheduleDao(groups).findAll().isEmpty());
    }

    /** One member leaves and another joins while both are out of order: the editor counts both as failed. */
    @Test
    public void countsTheFailedJoinAndLeave() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug", "DUC");
        List<MeshDevice> nodes = new ArrayList<>(mesh.devices().getDevices());
        // The device the phone is connected through stays in the group and stays on. It is taken
        // out of the list so that both devices switched off are ones other than the connection.
        MeshDevice proxy = nodes.stream().filter(d -> d.getUnicastAddress() == GlobalClass.connectedMeshToProxyAddress).findFirst().get();
        nodes.remove(proxy);
        MeshDevice leaving = nodes.get(0);
        MeshDevice joining = nodes.get(1);
        // The group starts with the proxy and the device that will leave; the joining device is
        // not in it yet.
        Activity groups = newGroup(mesh, groups(mesh), "Hall", proxy, leaving);
        leaving.switchOff();
        joining.switchOff();
        row(list(groups, R.id.rv_group_list), R.id.tv_group_name, "Hall").performClick();
        Activity editor = settle(mesh);
        tick(editor, leaving);
        tick(editor, joining);
        editor.findViewById(R.id.btnOk).performClick();
        // The two failed changes can take a long time to report, hence the two-minute limit.
        mesh.await(() -> !Tap.message().isEmpty(), 120000, "the failure");
        assertEquals(editor.getString(R.string.all_alert_failed_title) + ":2", Tap.message());
    }

    @Test
    public void deletesAGroup() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity groups = newGroup(mesh, groups(mesh), "Hall", light);
        GroupsModel hall = group("Hall");
        assertTrue(light.getState().containsKey("group C010"));
        assertEquals(light.getUnicastAddress(), new GroupChildNodeDao(groups).findWithGroupId(hall.getId()).get(0).getUnicastAddress());
        // The id is kept so the rows can still be looked up once the group is gone.
        int id = hall.getId();
        row(list(groups, R.id.rv_group_list), R.id.tv_group_name, "Hall").performClick();
        Activity editor = settle(mesh);
        editor.findViewById(R.id.btnDelGroup).performClick();
        // Confirms the delete dialog.
        Tap.ok();
        back(mesh, groups);
        assertFalse(light.getState().containsKey("group C010"));
        assertNull(new GroupInfoDao(groups).findWithId(id));
        assertTrue(new GroupChildNodeDao(groups).findWithGroupId(id).isEmpty());
        assertEquals("GroupsRegisterActivity: [Groups] [Back] [Add group]", AppRunner.screenText(groups));
    }

    @Test
    public void renamesTheMembersAfterTheGroup() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity groups = newGroup(mesh, groups(mesh), "Hall", light);
        row(list(groups, R.id.rv_group_list), R.id.tv_group_name, "Hall").performClick();
        Activity editor = settle(mesh);
        editor.findViewById(R.id.btn_all_rename).performClick();
        settle(mesh);
        // The new name joins the group name, device type and unicast address divided by four;
        // address 8 gives Hall_DT6_2.
        assertEquals("Hall_DT6_" + light.getUnicastAddress() / 4, name(light));
        assertTrue(AppRunner.screenText(editor).contains("[Hall_DT6_" + light.getUnicastAddress() / 4 + "]"));
    }

    @Test
    public void viewsAGroupFromTheGroupTabAndSavesItsName() {
        TestMesh mesh = TestMesh.start("DT6");
        hall(mesh, mesh.device("DT6"));
        Activity view = groupView(mesh);
        // Opened from the group tab, the editor hides its delete button.
        assertEquals(View.GONE, view.findViewById(R.id.btnDelGroup).getVisibility());
        ((EditText) view.findViewById(R.id.edGroupName)).setText("Lobby");
        view.findViewById(R.id.btnOk).performClick();
        assertEquals(view.getString(R.string.Common_Saved_Successfully), Tap.message());
        assertEquals("Lobby", new GroupInfoDao(view).findWithUnicastAddress(0xC010).getName());
    }
}
