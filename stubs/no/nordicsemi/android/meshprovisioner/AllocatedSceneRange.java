// Stand-in for the mesh library's AllocatedSceneRange (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

/**
 * A range of scene numbers a provisioner may assign, both ends included.
 */
public class AllocatedSceneRange {

    @SerializedName("firstScene")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int firstScene;
    @SerializedName("lastScene")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int lastScene;

    public AllocatedSceneRange(final int firstScene, final int lastScene) {
        this.firstScene = firstScene;
        this.lastScene = lastScene;
    }
}
