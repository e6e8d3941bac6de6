// Stand-in for the mesh library's node key entry (not served by any registry): the index of a key a node holds.
package no.nordicsemi.android.meshprovisioner.transport;

import com.google.gson.annotations.SerializedName;

public class NodeKey {

    @SerializedName("index")
    private int index;

    public NodeKey(final int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
