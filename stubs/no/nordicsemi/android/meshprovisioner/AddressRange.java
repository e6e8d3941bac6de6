// Stand-in for the mesh library's address range base (not served by any registry): what the allocated unicast and group ranges share.
package no.nordicsemi.android.meshprovisioner;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

/**
 * A range of addresses a provisioner may assign, both ends included.
 */
public abstract class AddressRange {

    @SerializedName("lowAddress")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int lowAddress;
    @SerializedName("highAddress")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int highAddress;

    AddressRange(final int lowAddress, final int highAddress) {
        this.lowAddress = lowAddress;
        this.highAddress = highAddress;
    }

    public int getLowAddress() {
        return lowAddress;
    }

    public int getHighAddress() {
        return highAddress;
    }
}
