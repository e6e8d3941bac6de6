// Stand-in for the mesh library's ConfigModelPublicationGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigModelPublicationGet extends ConfigMessage {

    public ConfigModelPublicationGet(final int elementAddress, final int modelId) {
        super(0x8018, putModelId(buffer(2, modelId).putShort((short) elementAddress), modelId));
    }
}
