// Stand-in for the mesh library's NetworkTransmitSettings (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import com.google.gson.annotations.SerializedName;

public class NetworkTransmitSettings {

    @SerializedName("count")
    private int networkTransmitCount;
    @SerializedName("intervalSteps")
    private int networkIntervalSteps;

    public NetworkTransmitSettings(final int networkTransmitCount, final int networkIntervalSteps) {
        this.networkTransmitCount = networkTransmitCount;
        this.networkIntervalSteps = networkIntervalSteps;
    }
}
