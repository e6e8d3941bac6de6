/*
 * Singleton scene list bound to SceneListFeature.unknown. It sets only the feature, declares no
 * prototypes or overrides, and inherits everything else from BaseSceneList.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

public class UnknownSceneList extends BaseSceneList {

    private static UnknownSceneList INSTANCE;
    private String TAG = this.getClass().getSimpleName();

    public static UnknownSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new UnknownSceneList();
        }
        return INSTANCE;
    }

    public UnknownSceneList() {
        super();
        feature = SceneListFeature.unknown;
    }
}
