// Stand-in for the mesh library's Provisioner (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

/**
 * A provisioner of the network (this phone is the selected one): its own unicast address, the
 * address, group and scene ranges it assigns from, its sequence number and its global TTL.
 */
public class Provisioner {

    @SerializedName("provisionerName")
    private String provisionerName;
    @SerializedName("UUID")
    private String provisionerUuid;
    @SerializedName("allocatedUnicastRange")
    private List<AllocatedUnicastRange> allocatedUnicastRanges;
    @SerializedName("allocatedGroupRange")
    private List<AllocatedGroupRange> allocatedGroupRanges;
    @SerializedName("allocatedSceneRange")
    private List<AllocatedSceneRange> allocatedSceneRanges;
    @SerializedName("provisionerAddress")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int provisionerAddress;
    @SerializedName("provisionerNextAddress")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int provisionerNextAddress;
    @SerializedName("sequenceNumber")
    private int sequenceNumber;
    @SerializedName("globalTtl")
    private int globalTtl = 5;
    @SerializedName("lastSelected")
    private boolean lastSelected;
    private transient String meshUuid;

    public Provisioner(final String provisionerUuid, final List<AllocatedUnicastRange> allocatedUnicastRanges,
                       final List<AllocatedGroupRange> allocatedGroupRanges,
                       final List<AllocatedSceneRange> allocatedSceneRanges, final String meshUuid) {
        this.provisionerUuid = provisionerUuid;
        this.allocatedUnicastRanges = allocatedUnicastRanges;
        this.allocatedGroupRanges = allocatedGroupRanges;
        this.allocatedSceneRanges = allocatedSceneRanges;
        this.meshUuid = meshUuid;
    }

    public String getMeshUuid() {
        return meshUuid;
    }

    void setMeshUuid(final String meshUuid) {
        this.meshUuid = meshUuid;
    }

    public String getProvisionerUuid() {
        return provisionerUuid;
    }

    public String getProvisionerName() {
        return provisionerName;
    }

    public void setProvisionerName(final String provisionerName) {
        this.provisionerName = provisionerName;
    }

    public List<AllocatedUnicastRange> getAllocatedUnicastRanges() {
        return allocatedUnicastRanges;
    }

    public List<AllocatedGroupRange> getAllocatedGroupRanges() {
        return allocatedGroupRanges;
    }

    public List<AllocatedSceneRange> getAllocatedSceneRanges() {
        return allocatedSceneRanges;
    }

    public int getProvisionerAddress() {
        return provisionerAddress;
    }

    public void setProvisionerAddress(final int provisionerAddress) {
        this.provisionerAddress = provisionerAddress;
    }

    public int getProvisionerNextAddress() {
        return provisionerNextAddress;
    }

    public void setProvisionerNextAddress(final int provisionerNextAddress) {
        this.provisionerNextAddress = provisionerNextAddress;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(final int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public int getGlobalTtl() {
        return globalTtl;
    }

    public void setGlobalTtl(final int globalTtl) {
        this.globalTtl = globalTtl;
    }

    public boolean isLastSelected() {
        return lastSelected;
    }

    public void setLastSelected(final boolean lastSelected) {
        this.lastSelected = lastSelected;
    }
}
