/*
 * Gson-mapped pair of range bounds, both kept as strings exactly as read, so callers must parse
 * them before comparing; nothing here checks that the low bound is at or below the high one.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class AllocatedUnicastRange {

    @SerializedName("highAddress")
    private String highAddress;
    @SerializedName("lowAddress")
    private String lowAddress;

    public void setLowAddress(String lowAddress) {
        this.lowAddress = lowAddress;
    }

    public String getLowAddress() {
        return lowAddress;
    }

    public void setHighAddress(String highAddress) {
        this.highAddress = highAddress;
    }

    public String getHighAddress() {
        return highAddress;
    }

}
