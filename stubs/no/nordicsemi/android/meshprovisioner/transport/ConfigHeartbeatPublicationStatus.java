// Stand-in for the mesh library's ConfigHeartbeatPublicationStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config Heartbeat Publication Status (0x06); callers only look at its opcode.
 */
public class ConfigHeartbeatPublicationStatus extends GenericStatusMessage {

    public ConfigHeartbeatPublicationStatus(final AccessMessage message) {
        super(message);
    }

    @Override
    public int getOpCode() {
        return mOpCode;
    }
}
