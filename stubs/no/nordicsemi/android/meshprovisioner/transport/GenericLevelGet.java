// Stand-in for the mesh library's GenericLevelGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class GenericLevelGet extends GenericMessage {

    public GenericLevelGet(final byte[] appKey) {
        super(appKey, 0x8205, null);
    }
}
