/*
 * Gson holder for a named provisioner with its UUID, its address and a list of
 * AllocatedUnicastRange entries; the accessors only store or return references.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Provisioners {

    @SerializedName("provisionerName")
    private String provisionerName;
    /**
     * The JSON key is upper-case "UUID" and the field name matches it; it is a plain String with
     * no format check.
     */
    @SerializedName("UUID")
    private String UUID;
    /**
     * The list is null if the key is absent, and nothing here orders the ranges or checks them for
     * overlap.
     */
    @SerializedName("allocatedUnicastRange")
    private List<AllocatedUnicastRange> allocatedUnicastRange;
    @SerializedName("provisionerAddress")
    private String provisionerAddress;

    public void setProvisionerName(String provisionerName) {
        this.provisionerName = provisionerName;
    }

    public String getProvisionerName() {
        return provisionerName;
    }

    public void setProvisionerAddress(String provisionerAddress) {
        this.provisionerAddress = provisionerAddress;
    }

    public String getProvisionerAddress() {
        return provisionerAddress;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public String getUUID() {
        return UUID;
    }

    public void setAllocatedUnicastRange(List<AllocatedUnicastRange> allocatedUnicastRange) {
        this.allocatedUnicastRange = allocatedUnicastRange;
    }

    public List<AllocatedUnicastRange> getAllocatedUnicastRange() {
        return allocatedUnicastRange;
    }

}
