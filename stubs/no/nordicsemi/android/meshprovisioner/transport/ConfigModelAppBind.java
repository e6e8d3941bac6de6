// Stand-in for the mesh library's ConfigModelAppBind (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class ConfigModelAppBind extends ConfigMessage {

    public ConfigModelAppBind(final int elementAddress, final int modelId, final int appKeyIndex) {
        super(0x803D, putModelId(buffer(4, modelId).putShort((short) elementAddress).putShort((short) appKeyIndex), modelId));
    }
}
