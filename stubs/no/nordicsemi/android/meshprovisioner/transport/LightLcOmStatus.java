// Stand-in for the mesh library's LightLcOmStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Light LC OM Status (0x8298): the occupancy mode, 0 off, 1 on.
 */
public class LightLcOmStatus extends GenericStatusMessage {

    public LightLcOmStatus(final AccessMessage message) {
        super(message);
    }

    public int getMode() {
        return mParameters[0] & 0xFF;
    }
}
