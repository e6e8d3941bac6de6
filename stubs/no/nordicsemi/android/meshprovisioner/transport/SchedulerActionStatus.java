// Stand-in for the mesh library's SchedulerActionStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Scheduler Action Status (0x5F): the 80-bit schedule register entry, packed from its lowest bit up:
 * index (4 bits), year, month, day, hour, minute, second, day of week, action, transition time and
 * scene number.
 */
public class SchedulerActionStatus extends GenericStatusMessage {

    public SchedulerActionStatus(final AccessMessage message) {
        super(message);
    }

    public int getIndex() {
        return mParameters[0] & 0x0F;
    }

    /** A copy, so that callers may reverse it in place. */
    public byte[] getScheduleRegister() {
        return mParameters.clone();
    }

    public byte[] getByteBuffer() {
        return mParameters;
    }
}
