/*
 * Registers the circadian_timelapse_stop feature as a lazily created shared scene list. Unlike the
 * start list it builds no prototypes and leaves all other behaviour to BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

public class CircadianTimeLapseStopSceneList extends BaseSceneList {
    private String TAG = getClass().getSimpleName();
    private static CircadianTimeLapseStopSceneList INSTANCE;

    public CircadianTimeLapseStopSceneList() {
        feature = SceneListFeature.circadian_timelapse_stop;
    }

    public static CircadianTimeLapseStopSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new CircadianTimeLapseStopSceneList();
        }
        return INSTANCE;
    }
}
