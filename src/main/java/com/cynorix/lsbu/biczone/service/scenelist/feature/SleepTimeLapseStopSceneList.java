/*
 * Singleton scene list for the sleep_timelapse_stop feature. Its constructor only sets the
 * feature; it defines no prototypes and overrides nothing, relying entirely on BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

public class SleepTimeLapseStopSceneList extends BaseSceneList {

    private static SleepTimeLapseStopSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static SleepTimeLapseStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepTimeLapseStopSceneList();
        }
        return INSTANCE;
    }

    public SleepTimeLapseStopSceneList() {
        super();
        feature = SceneListFeature.sleep_timelapse_stop;
    }
}
