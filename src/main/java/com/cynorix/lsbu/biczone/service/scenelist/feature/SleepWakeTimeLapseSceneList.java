/*
 * Singleton scene list for the sleepWake_timelapse feature, holding five scene prototypes with
 * consecutive scene numbers from the feature's first scene. Recall, stop and all other behaviour
 * are inherited from BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

import java.util.ArrayList;
import java.util.List;

public class SleepWakeTimeLapseSceneList extends BaseSceneList {

    private static SleepWakeTimeLapseSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static SleepWakeTimeLapseSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepWakeTimeLapseSceneList();
        }
        return INSTANCE;
    }

    public SleepWakeTimeLapseSceneList() {
        super();
        feature = SceneListFeature.sleepWake_timelapse;
        // Set after feature, because getPrototype reads feature.getFirstScene().
        prototypes = getPrototype();
    }

    private List<SceneListDetailPrototype> getPrototype() {

        List<SceneListDetailPrototype> mPrototypes = new ArrayList<>();
        // Post-increment numbers the five prototypes N to N+4 for a first scene N. The second and
        // third entries carry identical settings and differ only in scene number.
        int scene = feature.getFirstScene();
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "CCCC",
                "8000",
                "00"
        ));
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "8CCD",
                "8000",
                "7C"
        ));
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "8CCD",
                "8000",
                "7C"
        ));
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "CCCC",
                "8000",
                "7C"
        ));
        // Scene N+4 is the only entry whose two leading strings are equal to each other.
        mPrototypes.add(new SceneListDetailPrototype(
                scene++,
                1,
                "7FFF",
                "7FFF",
                "00"
        ));

        return mPrototypes;
    }
}
