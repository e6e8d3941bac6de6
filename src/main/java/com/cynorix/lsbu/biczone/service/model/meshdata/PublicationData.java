/*
 * Gson holder for one publication entry, binding unicastAddress, subscriborAddress, type, cadence
 * and propertyHex to JSON keys of the same names; no field is checked.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class PublicationData {
    @SerializedName("unicastAddress")
    private int unicastAddress;
    /**
     * The annotation string "subscriborAddress" is what must match the JSON, so renaming only the
     * field is harmless, but changing the string stops existing data from filling it.
     */
    @SerializedName("subscriborAddress")
    private int subscriborAddress;
    @SerializedName("type")
    private int type;
    @SerializedName("cadence")
    private int cadence;
    /**
     * propertyHex stays a String; callers parse it themselves.
     */
    @SerializedName("propertyHex")
    private String propertyHex;

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getSubscriborAddress() {
        return subscriborAddress;
    }

    public void setSubscriborAddress(int subscriborAddress) {
        this.subscriborAddress = subscriborAddress;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public String getPropertyHex() {
        return propertyHex;
    }

    public void setPropertyHex(String propertyHex) {
        this.propertyHex = propertyHex;
    }
}
