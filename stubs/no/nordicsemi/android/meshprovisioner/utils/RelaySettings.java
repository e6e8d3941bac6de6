// Stand-in for the mesh library's RelaySettings (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import com.google.gson.annotations.SerializedName;

public class RelaySettings {

    @SerializedName("count")
    private int relayTransmitCount;
    @SerializedName("intervalSteps")
    private int relayIntervalSteps;

    public RelaySettings(final int relayTransmitCount, final int relayIntervalSteps) {
        this.relayTransmitCount = relayTransmitCount;
        this.relayIntervalSteps = relayIntervalSteps;
    }
}
