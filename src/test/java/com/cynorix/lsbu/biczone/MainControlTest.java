package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import devices.MeshDevice;

/** The main screen's three tabs with provisioned stand-in devices: what they show, and control. */
@RunWith(RobolectricTestRunner.class)
public class MainControlTest {

    /**
     * Returns the root view of the first attached fragment of the given class after its tab title
     * is clicked, or fails with the class name. The page is matched by type, so the order
     * getFragments returns does not matter.
     */
    static View tab(TestMesh mesh, int title, Class<? extends Fragment> page) {
        NewMainActivity main = (NewMainActivity) mesh.main();
        main.findViewById(title).performClick();
        // Lets the click's page change go through before the fragment manager is read.
        mesh.run(1000);
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page.getSimpleName());
    }

    /**
     * Searches only the rows the RecyclerView has laid out as children, so a tile scrolled out of
     * view is reported as not listed. A row matches when the text appears anywhere inside it.
     */
    static View tile(View page, int list, String name) {
        RecyclerView rows = page.findViewById(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (AppRunner.findText(rows.getChildAt(i), name) != null) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    /**
     * Clicks the tile's picture, not the row. That click selects a device or group, or recalls a
     * scene.
     */
    static void pick(View page, int list, int picture, String name) {
        tile(page, list, name).findViewById(picture).performClick();
    }

    /**
     * Uses screen coordinates, so the tile and its inner views compare in one frame. For example,
     * a view at (10, 20) sized 100 by 50 gives Rect(10, 20, 110, 70).
     */
    private static Rect onScreen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The tile's picture fills its box, and its name is shown over it, within the box. */
    private static void showsItsName(View page, int list, int picture, int label, String name) {
        Tap.frame();
        View tile = tile(page, list, name);
        TextView shown = tile.findViewById(label);
        assertTrue(name, shown.isShown());
        assertEquals(name, shown.getText().toString());
        Rect box = onScreen(tile);
        // Exact equality: the picture must cover the tile's whole box.
        assertEquals(box, onScreen(tile.findViewById(picture)));
        // The size check is needed because Rect.contains only checks that the outer box is
        // non-empty. An empty label sitting inside the box would otherwise pass.
        assertTrue(onScreen(shown) + " in " + box, shown.getWidth() > 0 && shown.getHeight() > 0 && box.contains(onScreen(shown)));
    }

    /** Touches the top of the dial's ring and lets go: half way round, 127 of 255. */
    private static void turnHalfWay(View dial) {
        long now = SystemClock.uptimeMillis();
        float x = dial.getWidth() / 2f;
        // One pixel below the top of the circle fitted into the view. For a 200 by 300 dial, x =
        // 100 and y = 150 - 100 + 1 = 51.
        float y = dial.getHeight() / 2f - Math.min(dial.getWidth(), dial.getHeight()) / 2f + 1;
        // The dial must take the DOWN, which proves it handles touches at this point. The UP's
        // result is not checked.
        assertTrue(dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0)));
        dial.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits until the device holds the value: the app sends from its background queues, in real time. */
    private static void expect(TestMesh mesh, MeshDevice device, String key, byte[] value) {
        // Polls for up to 5000. A key the device has not stored yet reads as null, which
        // Arrays.equals treats as different from the value, so the wait goes on.
        mesh.await(() -> Arrays.equals(value, device.getState().get(key)), 5000, key + " = " + Arrays.toString(value));
    }

    /** The generic level the app sends for 127 of 255, as the device keeps it (little-endian). */
    private static byte[] halfLevel() {
        // 127 / 255 * 65535 = 32639, minus 32768 gives -129. Its low byte is 0x7F and -129 >> 8 is
        // -1, so the array is {0x7F, 0xFF}.
        int level = Math.round(127 / 255f * 65535f - 32768f);
        return new byte[]{(byte) level, (byte) (level >> 8)};
    }

    private static String key(String name, int address) {
        // Four upper-case hex digits. For example, "onoff" at address 5 gives "onoff 0005", and
        // "level" at 0x1A gives "level 001A".
        return String.format("%s %04X", name, address);
    }

    @Test
    public void tabsShowTheDevicesAndGroups() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        NewMainActivity main = (NewMainActivity) mesh.main();
        assertEquals(R.mipmap.icon_online, shadowOf(main.connectImage.getDrawable()).getCreatedFromResId());
        // The channel shown is 32768 minus the provisioner's address. An address of 1 would show
        // "32767".
        assertEquals(String.valueOf(32768 - GlobalClass.nowLsbuWebServer.getProvisionerAddress()), main.tvNowChannel.getText().toString());
        // The tabs are visited from the third to the first, so each click moves the pager to a
        // page it is not already on.
        tab(mesh, R.id.subHead_menu3_title, NewDimmingFragment.class);
        assertEquals("dimming", GlobalClass.NowControlView);
        assertEquals(2, main.dimmingPager.getCurrentItem());
        tab(mesh, R.id.subHead_menu2_title, NewGroupDimmingFragment.class);
        assertEquals("group_dimming", GlobalClass.NowControlView);
        assertEquals(1, main.dimmingPager.getCurrentItem());
        tab(mesh, R.id.subHead_menu1_title, ScenesControlFragment.class);
        assertEquals("scenes_control", GlobalClass.NowControlView);
        assertEquals(0, main.dimmingPager.getCurrentItem());
    }

    /** A selected tile hides its name (its page shows it under the dials), so a second group and the light are picked first. */
    @Test
    public void tilesShowTheirNamesOverTheirPictures() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        MeshDevice plug = mesh.device("Oplug");
        ScenesTest.eveningScene(mesh);
        GroupsTest.newGroup(mesh, GroupsTest.groups(mesh), "Atrium", plug).findViewById(R.id.btnBack).performClick();
        // Returns to the main screen after the group screen's back button, before the tabs are
        // read.
        mesh.mainScreen(1000);
        View scenes = tab(mesh, R.id.subHead_menu1_title, ScenesControlFragment.class);
        showsItsName(scenes, R.id.recycler_view_scenes, R.id.aiv_scene_img, R.id.tv_scene_name, "Evening");
        View groups = tab(mesh, R.id.subHead_menu2_title, NewGroupDimmingFragment.class);
        // Selecting Atrium leaves Hall unselected, so Hall's name shows on its tile.
        pick(groups, R.id.recycler_view_group, R.id.civ_group_img, "Atrium");
        showsItsName(groups, R.id.recycler_view_group, R.id.civ_group_img, R.id.tv_group_name, "Hall");
        View devices = tab(mesh, R.id.subHead_menu3_title, NewDimmingFragment.class);
        // The light is selected so that the plug's tile shows its name.
        pick(devices, R.id.recycler_view_device, R.id.civ_device_img, GroupsTest.name(mesh.device("DT6")));
        showsItsName(devices, R.id.recycler_view_device, R.id.civ_device_img, R.id.tv_device_name, GroupsTest.name(plug));
    }

    @Test
    public void controlsALightAndAPlug() {
        TestMesh mesh = TestMesh.start("DT6", "Oplug");
        MeshDevice light = mesh.device("DT6");
        MeshDevice plug = mesh.device("Oplug");
        // The DAO reads the rows the app saves, which are checked alongside what the devices hold.
        DeviceInfoDao dao = new DeviceInfoDao(mesh.main());
        View page = tab(mesh, R.id.subHead_menu3_title, NewDimmingFragment.class);
        pick(page, R.id.recycler_view_device, R.id.civ_device_img, GroupsTest.name(light));
        // A switch state of 1 on the light's row means it starts on.
        assertEquals(1, dao.findWithUnicastAddress(light.getUnicastAddress()).getSwitchState());
        page.findViewById(R.id.btn_on_off).performClick();
        mesh.run(1000);
        expect(mesh, light, key("onoff", light.getUnicastAddress()), new byte[]{0});
        // The row is read only after the device holds the value, since the app changes both from
        // its queue.
        assertEquals(0, dao.findWithUnicastAddress(light.getUnicastAddress()).getSwitchState());
        page.findViewById(R.id.btn_on_off).performClick();
        mesh.run(1000);
        expect(mesh, light, key("onoff", light.getUnicastAddress()), new byte[]{1});
        // The first dial drives the light's first element and the second dial its next element, as
        // the two level keys below show.
        turnHalfWay(page.findViewById(R.id.arc_seek_bar1_ctrl));
        turnHalfWay(page.findViewById(R.id.arc_seek_bar2_ctrl));
        mesh.run(1000);
        expect(mesh, light, key("level", light.getUnicastAddress()), halfLevel());
        expect(mesh, light, key("level", light.getUnicastAddress() + 1), halfLevel());
        BaseDeviceModel row = dao.findWithUnicastAddress(light.getUnicastAddress());
        assertEquals(127, row.getDimmingValue());
        assertEquals(127, row.getColorValue());

        pick(page, R.id.recycler_view_device, R.id.civ_device_img, GroupsTest.name(plug));
        // For the plug, 3 sets both outlet bits: 1 for outlet one and 2 for outlet two.
        assertEquals(3, dao.findWithUnicastAddress(plug.getUnicastAddress()).getSwitchState());
        page.findViewById(R.id.btn_o_plug_on_off2).performClick();
        mesh.run(1000);
        // The second outlet is the element two past the plug's unicast address.
        expect(mesh, plug, key("onoff", plug.getUnicastAddress() + 2), new byte[]{0});
        // Turning outlet two off clears its bit, so 3 becomes 1.
        assertEquals(1, dao.findWithUnicastAddress(plug.getUnicastAddress()).getSwitchState());
    }

    /** The colour goes to the group + 1, each light's colour element; the level to the group, each light's first element. */
    @Test
    public void controlsAGroup() {
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        MeshDevice light = mesh.device("DT6");
        GroupsTest.hall(mesh, mesh.devices().getDevices().toArray(new MeshDevice[0]));
        View page = tab(mesh, R.id.subHead_menu2_title, NewGroupDimmingFragment.class);
        pick(page, R.id.recycler_view_group, R.id.civ_group_img, "Hall");
        // This first press is not checked. After the second press below, the light is off.
        page.findViewById(R.id.btn_on_off).performClick();
        mesh.run(1000);
        turnHalfWay(page.findViewById(R.id.arc_seek_bar2_ctrl));
        mesh.run(1000);
        for (MeshDevice each : mesh.devices().getDevices()) {
            expect(mesh, each, key("level", each.getUnicastAddress() + 1), halfLevel());
            // The first element must not hold the colour's level, which shows the second dial
            // reached only the colour elements. A null value also passes.
            assertFalse(Arrays.equals(halfLevel(), each.getState().get(key("level", each.getUnicastAddress()))));
        }
        turnHalfWay(page.findViewById(R.id.arc_seek_bar1_ctrl));
        mesh.run(1000);
        expect(mesh, light, key("level", light.getUnicastAddress()), halfLevel());
        page.findViewById(R.id.btn_on_off).performClick();
        mesh.run(1000);
        expect(mesh, light, key("onoff", light.getUnicastAddress()), new byte[]{0});
        GroupsModel hall = GroupsTest.group("Hall");
        // The group row keeps the dial's 127 and the off switch, and the light's own row takes the
        // colour value too.
        assertEquals(127, hall.getDimmingValue());
        assertFalse(hall.isSwitchState());
        assertEquals(127, new DeviceInfoDao(mesh.main()).findWithUnicastAddress(light.getUnicastAddress()).getColorValue());
    }

    /** The scene keeps the light on at the level it had; recalled from its tile after the light was turned off. */
    @Test
    public void recallsASceneFromItsTile() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        ScenesTest.eveningScene(mesh);
        // The scene key adds the scene number as four hex digits. As used below, the stored bytes
        // are the level in their first two and the on/off value in the third.
        byte[] scene = light.getState().get(key("scene", light.getUnicastAddress()) + " 0001");
        View devices = tab(mesh, R.id.subHead_menu3_title, NewDimmingFragment.class);
        pick(devices, R.id.recycler_view_device, R.id.civ_device_img, GroupsTest.name(light));
        devices.findViewById(R.id.btn_on_off).performClick();
        mesh.run(1000);
        expect(mesh, light, key("onoff", light.getUnicastAddress()), new byte[]{0});
        View scenes = tab(mesh, R.id.subHead_menu1_title, ScenesControlFragment.class);
        pick(scenes, R.id.recycler_view_scenes, R.id.aiv_scene_img, "Evening");
        // Recalling reaches the light through the background queue, so the test waits for the
        // device rather than reading the value once.
        mesh.run(2000);
        expect(mesh, light, key("onoff", light.getUnicastAddress()), new byte[]{scene[2]});
        // Only the first two scene bytes are compared, since they hold the level in the same
        // little-endian form as the level key.
        expect(mesh, light, key("level", light.getUnicastAddress()), Arrays.copyOf(scene, 2));
    }

    @Test
    public void reordersTheScenesByDragging() {
        TestMesh mesh = TestMesh.start("DT6");
        // Adds a scene named Night after the hall scene, so there are two tiles to reorder.
        ScenesTest.newScene(mesh, ScenesTest.hallScene(mesh), "Night").findViewById(R.id.btnBack).performClick();
        mesh.mainScreen(1000);
        View page = tab(mesh, R.id.subHead_menu1_title, ScenesControlFragment.class);
        RecyclerView tiles = page.findViewById(R.id.recycler_view_scenes);
        mesh.run(2000);
        float x = tiles.getChildAt(0).getX() + 5;
        float y = tiles.getChildAt(0).getY() + 5;
        // The drag ends 15 pixels inside the second tile, in ten equal steps. With tiles at x = 0
        // and x = 200, the drag starts at 5 and moves in steps of (215 - 5) / 10 = 21, ending at
        // 215.
        float step = (tiles.getChildAt(1).getX() + 15 - x) / 10;
        long down = SystemClock.uptimeMillis();
        tiles.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // The press is held before the first move, so a drag that starts on a long press has
        // begun.
        mesh.run(1000);
        for (int i = 1; i <= 10; i++) {
            tiles.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + step * i, y, 0));
            mesh.run(100);
        }
        tiles.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + step * 10, y, 0));
        mesh.run(1000);
        assertEquals("Night", GlobalClass.mScenesList.get(0).getSceneName());
        // The Night row saved in SceneMainDao keeps "0" in its description, matching its new first
        // place.
        assertEquals("0", new SceneMainDao(mesh.main()).findAll().stream().filter(s -> s.getSceneName().equals("Night")).findFirst().get().getSceneDescription());
    }

    /** Four features (Home market) and six scenes: eight tiles and "more", which shows them all. */
    @Test
    public void showsAllTheScenes() {
        TestMesh mesh = TestMesh.start("DT6");
        Activity scenes = ScenesTest.hallScene(mesh);
        for (String name : new String[]{"Night", "Dawn", "Noon", "Dusk", "Party"}) {
            ScenesTest.newScene(mesh, scenes, name);
        }
        scenes.findViewById(R.id.btnBack).performClick();
        MainScreenTest.chooseMarket(mesh, mesh.mainScreen(1000), R.string.VerticalMarket_home);
        View page = tab(mesh, R.id.subHead_menu1_title, ScenesControlFragment.class);
        RecyclerView tiles = page.findViewById(R.id.recycler_view_scenes);
        // Four features and six scenes make ten entries, more than eight fit. So eight tiles show,
        // plus the "..." tile, for nine.
        assertEquals(9, tiles.getAdapter().getItemCount());
        pick(page, R.id.recycler_view_scenes, R.id.aiv_scene_img, "...");
        mesh.run(1000);
        // After "..." the list holds all ten entries and no "more" tile.
        assertEquals(10, tiles.getAdapter().getItemCount());
        assertTrue(AppRunner.findText(GroupsTest.list(mesh.main(), R.id.recycler_view_scenes), "Party") != null);
    }

    /** After an import (export disabled) the admin's menu offers the reset of the network. */
    @Test
    public void resetsTheNetwork() {
        TestMesh mesh = TestMesh.start("DT6");
        int light = mesh.device("DT6").getUnicastAddress();
        Activity main = mesh.main();
        // Setting disableExport marks the network as imported, the case in which the menu offers
        // the reset.
        SharedPrefsUtils.setBooleanPreference(main, UserDefaultKey.disableExport.value(), true);
        Tap.menu(main, R.id.left_menu_reset_network);
        Tap.ok();
        mesh.run(1000);
        assertTrue(new DeviceInfoDao(main).findAllForNode().isEmpty());
        assertTrue(GlobalClass.mNodesList.isEmpty());
        // The light's node must be gone from the mesh network the app holds, not only from the DAO
        // and the global node list.
        assertTrue(GlobalClass.nowLsbuWebServer.getMeshNetwork().getNodes().stream().noneMatch(node -> node.getUnicastAddress() == light));
        // The default passed is true, so this only passes when false was stored, not when the key
        // is simply missing.
        assertFalse(SharedPrefsUtils.getBooleanPreference(main, UserDefaultKey.disableExport.value(), true));
    }
}
