// Stand-in for the mesh library's ConfigModelAppUnbind (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigModelAppUnbind extends ConfigMessage {

    public ConfigModelAppUnbind(final int elementAddress, final int modelId, final int appKeyIndex) {
        super(0x803F, putModelId(buffer(4, modelId).putShort((short) elementAddress).putShort((short) appKeyIndex), modelId));
    }
}
