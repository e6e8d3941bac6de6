// Stand-in for the mesh library's ConfigProxyGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigProxyGet extends ConfigMessage {

    public ConfigProxyGet() {
        super(0x8012, null);
    }
}
