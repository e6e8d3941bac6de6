// Stand-in for the mesh library's ConfigProxyStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config GATT Proxy Status (0x8014): the GATT proxy state, 0 disabled, 1 enabled, 2 not supported.
 */
public class ConfigProxyStatus extends GenericStatusMessage {

    public ConfigProxyStatus(final AccessMessage message) {
        super(message);
    }

    public int getProxyState() {
        return mParameters[0] & 0xFF;
    }
}
