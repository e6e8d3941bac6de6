// Stand-in for the mesh library's SensorDescriptorStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Sensor Descriptor Status (0x51): a descriptor of 8 bytes per sensor, each starting with its property
 * id; or only the 2-byte property id asked for when the node has no such sensor.
 */
public class SensorDescriptorStatus extends GenericStatusMessage {

    private final int[] mPropertyIds;

    public SensorDescriptorStatus(final AccessMessage message) {
        super(message);
        mPropertyIds = new int[mParameters.length == 2 ? 1 : mParameters.length / 8];
        for (int i = 0; i < mPropertyIds.length; i++) {
            mPropertyIds[i] = MeshParserUtils.unsignedBytesToInt(mParameters[8 * i], mParameters[8 * i + 1]);
        }
    }

    public int[] getPropertyIDs() {
        return mPropertyIds;
    }
}
