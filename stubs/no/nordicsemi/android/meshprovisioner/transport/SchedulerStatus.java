// Stand-in for the mesh library's SchedulerStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Scheduler Status (0x824A): a 16-bit field with bit n set when schedule register entry n is in use.
 */
public class SchedulerStatus extends GenericStatusMessage {

    public SchedulerStatus(final AccessMessage message) {
        super(message);
    }

    public int getSchedulers() {
        return MeshParserUtils.unsignedBytesToInt(mParameters[0], mParameters[1]);
    }

    public byte[] getByteBuffer() {
        return mParameters;
    }
}
