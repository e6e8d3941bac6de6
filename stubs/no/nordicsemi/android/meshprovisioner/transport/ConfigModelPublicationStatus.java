// Stand-in for the mesh library's ConfigModelPublicationStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Config Model Publication Status (0x8019): status code, element address, publish address, then the
 * rest of the publication as in the set message.
 */
public class ConfigModelPublicationStatus extends ConfigStatusMessage {

    private final int mPublishAddress;

    public ConfigModelPublicationStatus(final AccessMessage message) {
        super(message);
        mPublishAddress = MeshParserUtils.unsignedBytesToInt(mParameters[3], mParameters[4]);
    }

    public int getPublishAddress() {
        return mPublishAddress;
    }
}
