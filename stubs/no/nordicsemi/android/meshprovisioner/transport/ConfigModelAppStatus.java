// Stand-in for the mesh library's ConfigModelAppStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config Model App Status (0x803E): status code, element address, app key index, model id.
 */
public class ConfigModelAppStatus extends ConfigStatusMessage {

    public ConfigModelAppStatus(final AccessMessage message) {
        super(message);
    }
}
