// Stand-in for the mesh library's LightLcModeStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Light LC Mode Status (0x8294): the mode, 0 off, 1 on.
 */
public class LightLcModeStatus extends GenericStatusMessage {

    public LightLcModeStatus(final AccessMessage message) {
        super(message);
    }

    public int getMode() {
        return mParameters[0] & 0xFF;
    }
}
