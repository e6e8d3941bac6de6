// Stand-in for the mesh library's LightLcModeGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class LightLcModeGet extends GenericMessage {

    public LightLcModeGet(final byte[] appKey) {
        super(appKey, 0x8291, null);
    }
}
