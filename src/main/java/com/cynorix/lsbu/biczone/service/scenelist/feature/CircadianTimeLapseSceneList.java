/*
 * Builds the fixed list of thirteen scene prototypes for the circadian_timelapse feature, reached
 * through a lazily created shared instance. The constructor must set feature before calling
 * getPrototype, which numbers the entries from that feature's first scene.
 */
package com.cynorix.lsbu.biczone.service.scenelist.feature;

import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListDetailPrototype;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;

import java.util.ArrayList;
import java.util.List;

public class CircadianTimeLapseSceneList extends BaseSceneList {
    private String TAG = getClass().getSimpleName();
    private static CircadianTimeLapseSceneList INSTANCE;

    public CircadianTimeLapseSceneList() {
        feature = SceneListFeature.circadian_timelapse;
        prototypes = getPrototype();
    }

    /**
     * Created on the first call and reused after that; the public constructor still allows
     * separate instances.
     */
    public static CircadianTimeLapseSceneList shared() {
        if (INSTANCE == null) {
            INSTANCE = new CircadianTimeLapseSceneList();
        }
        return INSTANCE;
    }

    private List<SceneListDetailPrototype> getPrototype() {
        List<SceneListDetailPrototype> prototype = new ArrayList<>();
        // Entries take consecutive scene numbers, from the first scene plus 0 through plus 12.
        int scene = feature.getFirstScene();
        // The fourth argument runs through six values up to "7FFF" at the seventh entry, then
        // repeats them in reverse order. Only this first entry has "00" as its last argument.
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "8000", "00"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "B332", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "E664", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "1996", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "4CC8", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "6661", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "7FFF", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "6661", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "4CC8", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "1996", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "E664", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "B332", "54"));
        prototype.add(new SceneListDetailPrototype(scene++, 1, "7FFF", "8000", "54"));
        return prototype;
    }
}
