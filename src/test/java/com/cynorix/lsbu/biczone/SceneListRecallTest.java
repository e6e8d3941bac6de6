package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;
import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.widget.WheelHourPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.stream.Collectors;

import devices.MeshDevice;

/** A scene-list feature recalled on a group from the main screen's scene tab, then stopped. */
@RunWith(RobolectricTestRunner.class)
public class SceneListRecallTest {

    /**
     * The feature's tile on the scene tab, then the group in the panel it opens; runs until the
     * feature's status for the group (written on a background thread) is the one given. A start
     * that asks for its duration gets 23 hours: the hour wheel dragged to its end, then OK.
     */
    private static void recall(TestMesh mesh, Activity main, SceneListFeature feature, int enabled) {
        tap(mesh, main, feature);
        if (enabled == 1 && feature.needTimer()) {
            mesh.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000, "the time picker");
            View hours = AppRunner.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), WheelHourPicker.class);
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
                hours.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, action == MotionEvent.ACTION_DOWN ? 5000 : 0, 0));
            }
            mesh.run(1000);
            Tap.inDialog("OK");
        }
        SceneListDao dao = new SceneListDao(main);
        mesh.await(() -> {
            SceneListStatusModel status = dao.findStatus(feature.getFirstScene(), 0xC010);
            return status != null && status.getEnabled() == enabled;
        }, 10000, feature + " enabled " + enabled);
        mesh.run(1000);
    }

    private static void tap(TestMesh mesh, Activity main, SceneListFeature feature) {
        tap(mesh, main, feature, null);
    }

    /** The feature's tile, then the named group in the panel (the first one when no name is given). */
    private static void tap(TestMesh mesh, Activity main, SceneListFeature feature, String name) {
        int tile = SceneListCenter.shared().getFeatures().stream().map(f -> f.getSceneNum()).collect(Collectors.toList())
                .indexOf(feature.getFirstScene());
        GroupsTest.list(main, R.id.recycler_view_scenes).getChildAt(tile).findViewById(R.id.aiv_scene_img).performClick();
        mesh.await(() -> GroupsTest.list(main, R.id.recycler_view_groups).getChildCount() > 0, 10000, "the group panel");
        RecyclerView groups = GroupsTest.list(main, R.id.recycler_view_groups);
        View group = name == null ? groups.getChildAt(0) : GroupsTest.row(groups, R.id.tv_group_name, name);
        group.findViewById(R.id.civ_group_img).performClick();
    }

    @Test
    public void startsAndStopsTheCircadianOnAGroup() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        Activity main = GroupsTest.hall(mesh, light);
        MainScreenTest.chooseMarket(mesh, main, R.string.VerticalMarket_home);

        recall(mesh, main, SceneListFeature.circadian, 1);
        // the group's light now holds the circadian's everyday timer (action itself, index 1)
        byte[] timer = light.getState().get("scene time 0081");
        assertEquals(0x8030, (timer[9] & 0xFF) << 8 | timer[8] & 0xFF);
        assertEquals((byte) 0xFE, timer[6]);

        recall(mesh, main, SceneListFeature.circadian, 0);
    }

    /** Both groups' circadian stopped one right after the other: each group's lights get the reset timer. */
    @Test
    public void stopsTheCircadianOnTwoGroupsAtOnce() {
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        List<MeshDevice> lights = mesh.devices().getDevices();
        Activity groups = GroupsTest.groups(mesh);
        GroupsTest.newGroup(mesh, groups, "Hall", lights.get(0));
        GroupsTest.newGroup(mesh, groups, "Atrium", lights.get(1)).findViewById(R.id.btnBack).performClick();
        mesh.run(1000);
        Activity main = mesh.mainScreen(0);
        MainScreenTest.chooseMarket(mesh, main, R.string.VerticalMarket_home);
        SceneListDao dao = new SceneListDao(main);
        for (String group : new String[]{"Hall", "Atrium"}) {
            tap(mesh, main, SceneListFeature.circadian, group);
            int address = GroupsTest.group(group).getUnicastAddress();
            mesh.await(() -> {
                SceneListStatusModel status = dao.findStatus(SceneListFeature.circadian.getFirstScene(), address);
                return status != null && status.getEnabled() == 1;
            }, 10000, group + " started");
            mesh.run(1000);
        }

        // the second stop is picked at once, before the first one's schedule is cleared
        tap(mesh, main, SceneListFeature.circadian, "Hall");
        tap(mesh, main, SceneListFeature.circadian, "Atrium");
        mesh.run(3000);
        // each light got the stop's reset timer (timer byte 0, no weekday)
        for (MeshDevice light : lights) {
            assertTrue(light.getState().containsKey("scene time 0000"));
        }
    }

    /** The scene of the light's flash timer (the presentation's), or -1 when it holds none. */
    private static int flashScene(MeshDevice light) {
        return light.getState().entrySet().stream().filter(e -> e.getKey().startsWith("scene time") && (e.getValue()[0] & 0xC0) == 0x40)
                .mapToInt(e -> (e.getValue()[9] & 0xFF) << 8 | e.getValue()[8] & 0xFF).findFirst().orElse(-1);
    }

    @Test
    public void startsAndStopsThePresentationOnAGroupOfTwo() {
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        List<MeshDevice> lights = mesh.devices().getDevices();
        Activity main = GroupsTest.hall(mesh, lights.get(0), lights.get(1));
        MainScreenTest.chooseMarket(mesh, main, R.string.VerticalMarket_oa);

        recall(mesh, main, SceneListFeature.presentation, 1);
        // each light holds the flash timer that recalls scene 2565 when the 23 hours are over
        for (MeshDevice light : lights) {
            assertEquals(0x0A05, flashScene(light));
        }
        recall(mesh, main, SceneListFeature.presentation, 0);
        for (MeshDevice light : lights) {
            assertEquals(0, flashScene(light));
        }
        // the stored schedule keeps no active day, as the lights were sent
        String register = new SceneListDao(main).findMain(SceneListFeature.presentation.getFirstScene(), 0xC010).getScheduleRegister();
        assertEquals("0000000", register.split(":")[6]);
    }

    /** Each light of the group blinks five times (lit a second, dark a moment), then is as it was. */
    @Test
    public void whereIsMySeatBlinksTheGroupsLights() {
        TestMesh mesh = TestMesh.start("DT6", "DT6");
        MeshDevice[] lights = mesh.devices().getDevices().toArray(new MeshDevice[0]);
        Activity main = GroupsTest.hall(mesh, lights);
        MainScreenTest.chooseMarket(mesh, main, R.string.VerticalMarket_retail);
        tap(mesh, main, SceneListFeature.whereIsSeat);
        // the on/off each light went through, sampled every 100 ms of the app's clock
        StringBuilder[] seen = {new StringBuilder(), new StringBuilder()};
        for (int t = 0; t < 150; t++) {
            LockSupport.parkNanos(10_000_000L); // the app sends from its queues, in real time
            for (int i = 0; i < lights.length; i++) {
                byte[] onOff = lights[i].getState().get(String.format("onoff %04X", lights[i].getUnicastAddress()));
                char now = onOff == null ? '-' : (char) ('0' + onOff[0]);
                if (seen[i].length() == 0 || seen[i].charAt(seen[i].length() - 1) != now) {
                    seen[i].append(now);
                }
            }
            mesh.run(100);
        }
        assertEquals("-1010101010", seen[0].toString());
        assertEquals("-1010101010", seen[1].toString());
    }
}
