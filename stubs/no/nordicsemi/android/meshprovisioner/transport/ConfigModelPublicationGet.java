// Stand-in for the mesh library's ConfigModelPublicationGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Config Model Publication Get (0x8018): element address, model id.
 */
public class ConfigModelPublicationGet extends ConfigMessage {

    public ConfigModelPublicationGet(final int elementAddress, final int modelId) {
        super(0x8018, putModelId(buffer(2, modelId).putShort((short) elementAddress), modelId));
    }
}
