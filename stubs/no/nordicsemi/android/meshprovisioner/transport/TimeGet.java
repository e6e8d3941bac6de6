// Stand-in for the mesh library's TimeGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class TimeGet extends GenericMessage {

    public TimeGet(final byte[] appKey) {
        super(appKey, 0x8237, null);
    }
}
