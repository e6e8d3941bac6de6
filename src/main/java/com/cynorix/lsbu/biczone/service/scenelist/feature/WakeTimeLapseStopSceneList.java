/*
 * Singleton scene list for the wake_timelapse_stop feature; it only sets the feature and overrides
 * no method, so all behaviour comes from BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

public class WakeTimeLapseStopSceneList extends BaseSceneList {
    private String TAG = this.getClass().getSimpleName();

    private static WakeTimeLapseStopSceneList INSTANCE;

    public static WakeTimeLapseStopSceneList shared() {
        if (INSTANCE == null) INSTANCE = new WakeTimeLapseStopSceneList();

        return INSTANCE;
    }

    public WakeTimeLapseStopSceneList() {
        feature = SceneListFeature.wake_timelapse_stop;
    }
}
