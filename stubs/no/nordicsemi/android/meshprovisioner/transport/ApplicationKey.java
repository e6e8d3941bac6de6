// Stand-in for the mesh library's application key (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

public class ApplicationKey {

    @SerializedName("index")
    private int keyIndex;
    @SerializedName("boundNetKey")
    private int boundNetKeyIndex;
    @SerializedName("key")
    @JsonAdapter(MeshTypeConverters.HexBytes.class)
    private byte[] key;

    public ApplicationKey(final int keyIndex, final int boundNetKeyIndex, final byte[] key) {
        this.keyIndex = keyIndex;
        this.boundNetKeyIndex = boundNetKeyIndex;
        this.key = key;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getKey() {
        return key;
    }
}
