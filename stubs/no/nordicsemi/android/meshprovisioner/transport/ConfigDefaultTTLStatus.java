// Stand-in for the mesh library's ConfigDefaultTTLStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigDefaultTTLStatus extends GenericStatusMessage {

    public ConfigDefaultTTLStatus(final AccessMessage message) {
        super(message);
    }

    public int getDefaultTTL() {
        return mParameters[0] & 0xFF;
    }
}
