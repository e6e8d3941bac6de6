// Stand-in for the mesh library's ConfigModelSubscriptionAdd (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigModelSubscriptionAdd extends ConfigMessage {

    public ConfigModelSubscriptionAdd(final int elementAddress, final int subscriptionAddress, final int modelId) {
        super(0x801B, putModelId(buffer(4, modelId).putShort((short) elementAddress).putShort((short) subscriptionAddress), modelId));
    }
}
