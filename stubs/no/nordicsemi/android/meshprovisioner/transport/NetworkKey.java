// Stand-in for the mesh library's NetworkKey (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

public class NetworkKey {

    @SerializedName("index")
    private int keyIndex;
    @SerializedName("key")
    @JsonAdapter(MeshTypeConverters.HexBytes.class)
    private byte[] key;

    public NetworkKey(final int keyIndex, final byte[] key) {
        this.keyIndex = keyIndex;
        this.key = key;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getKey() {
        return key;
    }
}
