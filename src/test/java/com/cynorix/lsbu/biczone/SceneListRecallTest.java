package com.cynorix.lsbu.biczone;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.database.Model.SceneListStatusModel;
import com.cynorix.lsbu.biczone.service.scenelist.SceneListCenter;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

import devices.MeshDevice;

/** A scene-list feature recalled on a group from the main screen's scene tab, then stopped. */
@RunWith(RobolectricTestRunner.class)
public class SceneListRecallTest {

    /**
     * The feature's tile on the scene tab, then the group in the panel it opens; runs until the
     * feature's status for the group (written on a background thread) is the one given.
     */
    private static void recall(TestMesh mesh, Activity main, SceneListFeature feature, int enabled) {
        int tile = SceneListCenter.shared().getFeatures().stream().map(f -> f.getSceneNum()).collect(Collectors.toList())
                .indexOf(feature.getFirstScene());
        GroupsTest.list(main, R.id.recycler_view_scenes).getChildAt(tile).findViewById(R.id.aiv_scene_img).performClick();
        mesh.run(1000);
        View group = GroupsTest.list(main, R.id.recycler_view_groups).getChildAt(0);
        group.findViewById(R.id.civ_group_img).performClick();
        SceneListDao dao = new SceneListDao(main);
        mesh.await(() -> {
            SceneListStatusModel status = dao.findStatus(feature.getFirstScene(), 0xC010);
            return status != null && status.getEnabled() == enabled;
        }, 10000, feature + " enabled " + enabled);
        mesh.run(1000);
    }

    @Test
    public void startsAndStopsTheCircadianOnAGroup() {
        TestMesh mesh = TestMesh.start("DT6");
        MeshDevice light = mesh.device("DT6");
        GroupsTest.newGroup(mesh, GroupsTest.groups(mesh), "Hall", light).findViewById(R.id.btnBack).performClick();
        Activity main = mesh.mainScreen(1000);
        MainScreenTest.chooseMarket(mesh, main, R.string.VerticalMarket_home);

        recall(mesh, main, SceneListFeature.circadian, 1);
        // the group's light now holds the circadian's everyday timer (action itself, index 1)
        byte[] timer = light.getState().get("scene time 0081");
        assertEquals(0x8030, (timer[9] & 0xFF) << 8 | timer[8] & 0xFF);
        assertEquals((byte) 0xFE, timer[6]);

        recall(mesh, main, SceneListFeature.circadian, 0);
    }
}
