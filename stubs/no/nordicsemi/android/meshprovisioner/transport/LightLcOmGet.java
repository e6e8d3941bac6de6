// Stand-in for the mesh library's LightLcOmGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class LightLcOmGet extends GenericMessage {

    public LightLcOmGet(final byte[] appKey) {
        super(appKey, 0x8295, null);
    }
}
