// Stand-in for the mesh library's ConfigModelSubscriptionStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config Model Subscription Status (0x801F): status code, element address, address, model id.
 */
public class ConfigModelSubscriptionStatus extends ConfigStatusMessage {

    public ConfigModelSubscriptionStatus(final AccessMessage message) {
        super(message);
    }
}
