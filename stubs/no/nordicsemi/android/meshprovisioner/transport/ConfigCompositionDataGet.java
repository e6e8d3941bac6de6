// Stand-in for the mesh library's ConfigCompositionDataGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config Composition Data Get (0x8008) for page 0.
 */
public class ConfigCompositionDataGet extends ConfigMessage {

    public ConfigCompositionDataGet() {
        super(0x8008, new byte[]{0x00});
    }
}
