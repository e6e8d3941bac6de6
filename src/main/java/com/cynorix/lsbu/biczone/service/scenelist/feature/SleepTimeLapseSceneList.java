/*
 * Singleton scene list for the sleep_timelapse feature, holding two scene prototypes numbered
 * consecutively from the feature's first scene. All other behaviour is inherited from
 * BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

import java.util.ArrayList;
import java.util.List;

public class SleepTimeLapseSceneList extends BaseSceneList {

    private static SleepTimeLapseSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static SleepTimeLapseSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepTimeLapseSceneList();
        }
        return INSTANCE;
    }

    public SleepTimeLapseSceneList() {
        super();
        feature = SceneListFeature.sleep_timelapse;
        // Must run after feature is assigned, because getPrototype reads feature.getFirstScene().
        prototypes = getPrototype();
    }

    private List<SceneListDetailPrototype> getPrototype() {

        List<SceneListDetailPrototype> mPrototypes = new ArrayList<>();
        // Each post-increment gives the next prototype the following scene number, so the two
        // entries get the first scene N and N+1.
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
        return mPrototypes;
    }
}
