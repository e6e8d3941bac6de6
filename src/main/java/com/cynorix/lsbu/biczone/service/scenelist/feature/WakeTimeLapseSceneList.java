/*
 * Singleton scene list for wake_timelapse that supplies its own detail prototypes: two entries,
 * for the feature's first scene and the scene after it.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

import java.util.ArrayList;
import java.util.List;

public class WakeTimeLapseSceneList extends BaseSceneList {
    private String TAG = this.getClass().getSimpleName();

    private static WakeTimeLapseSceneList INSTANCE;

    public static WakeTimeLapseSceneList shared() {
        if (INSTANCE == null) INSTANCE = new WakeTimeLapseSceneList();

        return INSTANCE;
    }

    public WakeTimeLapseSceneList() {
        feature = SceneListFeature.wake_timelapse;
        // Must come after the feature assignment, because getPrototype reads
        // feature.getFirstScene().
        prototypes = getPrototype();
    }

    /**
     * Only the scene number and the last hex field differ between the two entries.
     */
    private List<SceneListDetailPrototype> getPrototype() {
        List<SceneListDetailPrototype> prototypes = new ArrayList<>();

        int scene = feature.getFirstScene();

        prototypes.add(new SceneListDetailPrototype(scene, 1, "8CCD", "8000", "00"));

        // Uses scene first+1; apart from the scene number, its first hex string and its last field
        // differ from the first entry's.
        prototypes.add(new SceneListDetailPrototype(scene + 1, 1, "CCCC", "8000", "7C"));

        return prototypes;
    }
}
