// Stand-in for the mesh library's ConfigProxySet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config GATT Proxy Set (0x8013): the GATT proxy state, 0 disabled, 1 enabled.
 */
public class ConfigProxySet extends ConfigMessage {

    public ConfigProxySet(final int proxyState) {
        super(0x8013, new byte[]{(byte) proxyState});
    }
}
