// Stand-in for the mesh library's ConfigNodeReset (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigNodeReset extends ConfigMessage {

    public ConfigNodeReset() {
        super(0x8049, null);
    }
}
