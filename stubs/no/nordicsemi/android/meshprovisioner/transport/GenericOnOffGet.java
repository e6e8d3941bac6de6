// Stand-in for the mesh library's GenericOnOffGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class GenericOnOffGet extends GenericMessage {

    public GenericOnOffGet(final byte[] appKey) {
        super(appKey, 0x8201, null);
    }
}
