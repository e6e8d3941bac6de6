// Stand-in for the mesh library's ConfigDefaultTTLSet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigDefaultTTLSet extends ConfigMessage {

    public ConfigDefaultTTLSet(final int ttl) {
        super(0x800D, new byte[]{(byte) ttl});
    }
}
