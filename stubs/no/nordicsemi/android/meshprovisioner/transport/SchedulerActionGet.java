// Stand-in for the mesh library's SchedulerActionGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Scheduler Action Get (0x8248): the index of the schedule register entry (0-15).
 */
public class SchedulerActionGet extends GenericMessage {

    public SchedulerActionGet(final byte[] appKey, final int index) {
        super(appKey, 0x8248, new byte[]{(byte) index});
    }
}
