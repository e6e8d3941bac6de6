// Stand-in for the mesh library's ConfigModelSubscriptionDelete (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigModelSubscriptionDelete extends ConfigMessage {

    public ConfigModelSubscriptionDelete(final int elementAddress, final int subscriptionAddress, final int modelId) {
        super(0x801C, putModelId(buffer(4, modelId).putShort((short) elementAddress).putShort((short) subscriptionAddress), modelId));
    }
}
