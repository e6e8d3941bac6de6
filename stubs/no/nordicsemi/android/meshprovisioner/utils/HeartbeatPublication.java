// Stand-in for the mesh library's HeartbeatPublication (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import no.nordicsemi.android.meshprovisioner.Features;

/**
 * Heartbeat publication of a node's Configuration Server, as a Config Heartbeat Publication Set
 * carries it.
 */
public class HeartbeatPublication {

    @SerializedName("address")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int dst;
    @SerializedName("countLog")
    private int countLog;
    @SerializedName("periodLog")
    private int periodLog;
    @SerializedName("ttl")
    private int ttl;
    @SerializedName("features")
    private Features features;
    @SerializedName("index")
    private int netKeyIndex;

    public HeartbeatPublication(final int dst, final int countLog, final int periodLog, final int ttl,
                                final Features features, final int netKeyIndex) {
        this.dst = dst;
        this.countLog = countLog;
        this.periodLog = periodLog;
        this.ttl = ttl;
        this.features = features;
        this.netKeyIndex = netKeyIndex;
    }

    public int getDst() {
        return dst;
    }
}
