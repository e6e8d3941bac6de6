/*
 * Singleton scene list for the sleep_stop feature. It sets only the feature and declares no
 * prototypes or overrides, so all other behaviour comes from BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

public class SleepStopSceneList extends BaseSceneList {

    private static SleepStopSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static SleepStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepStopSceneList();
        }
        return INSTANCE;
    }

    public SleepStopSceneList() {
        super();
        feature = SceneListFeature.sleep_stop;
    }
}
