// Stand-in for the mesh library's Scene (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

/**
 * A scene of the network: its number, name and the addresses of the elements that store it.
 */
public class Scene {

    @SerializedName("number")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int number;
    @SerializedName("name")
    private String name;
    @SerializedName("addresses")
    private List<Integer> addresses;

    public Scene(final int number, final List<Integer> addresses, final String meshUuid) {
        this.number = number;
        this.addresses = addresses;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
