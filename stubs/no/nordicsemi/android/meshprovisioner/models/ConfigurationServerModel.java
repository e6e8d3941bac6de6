// Stand-in for the mesh library's ConfigurationServerModel (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.models;

import com.google.gson.annotations.SerializedName;

import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.utils.HeartbeatPublication;

/**
 * The Configuration Server model (id 0x0000), which also keeps the node's heartbeat publication.
 */
public class ConfigurationServerModel extends MeshModel {

    @SerializedName("heartbeatPub")
    private HeartbeatPublication heartbeatPublication;

    public ConfigurationServerModel() {
        super(0x0000);
    }

    public HeartbeatPublication getHeartbeatPublication() {
        return heartbeatPublication;
    }

    public void setHeartbeatPublication(final HeartbeatPublication heartbeatPublication) {
        this.heartbeatPublication = heartbeatPublication;
    }
}
