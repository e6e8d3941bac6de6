// Stand-in for the mesh library's ConfigAppKeyStatus (not served by any registry): written from the mesh profile's Config AppKey Status.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config AppKey Status (0x8003): status code, then the NetKeyIndex (low 12 bits) and the
 * AppKeyIndex (high 12 bits) packed in 3 bytes, little-endian.
 */
public class ConfigAppKeyStatus extends ConfigStatusMessage {

    public ConfigAppKeyStatus(final AccessMessage message) {
        super(message);
    }

    public int getAppKeyIndex() {
        return ((mParameters[2] & 0xFF) >> 4) | ((mParameters[3] & 0xFF) << 4);
    }
}
