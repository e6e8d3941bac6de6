// Stand-in for the mesh library's ConfigNodeResetStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigNodeResetStatus extends GenericStatusMessage {

    public ConfigNodeResetStatus(final AccessMessage message) {
        super(message);
    }

    @Override
    public int getOpCode() {
        return mOpCode;
    }
}
