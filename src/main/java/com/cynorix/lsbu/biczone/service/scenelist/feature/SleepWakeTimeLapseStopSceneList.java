/*
 * Singleton scene list for the sleepWake_timelapse_stop feature. The constructor only sets the
 * feature, with no prototypes or overrides, so everything else is inherited from BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

public class SleepWakeTimeLapseStopSceneList extends BaseSceneList {

    private static SleepWakeTimeLapseStopSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static SleepWakeTimeLapseStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new SleepWakeTimeLapseStopSceneList();
        }
        return INSTANCE;
    }

    public SleepWakeTimeLapseStopSceneList() {
        super();
        feature = SceneListFeature.sleepWake_timelapse_stop;
    }
}
