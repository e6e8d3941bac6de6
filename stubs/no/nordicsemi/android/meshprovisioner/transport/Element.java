// Stand-in for the mesh library's Element (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.LinkedHashMap;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

public class Element {

    @SerializedName("address")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int elementAddress;
    @SerializedName("location")
    private int locationDescriptor;
    @SerializedName("models")
    private Map<Integer, MeshModel> meshModels;

    public Element(final int elementAddress, final int locationDescriptor, final Map<Integer, MeshModel> meshModels) {
        this.elementAddress = elementAddress;
        this.locationDescriptor = locationDescriptor;
        this.meshModels = meshModels == null ? new LinkedHashMap<>() : meshModels;
    }

    public int getElementAddress() {
        return elementAddress;
    }

    public void setElementAddress(final int elementAddress) {
        this.elementAddress = elementAddress;
    }

    public Map<Integer, MeshModel> getMeshModels() {
        return meshModels;
    }
}
