// Stand-in for the mesh library's LightLcModeSetUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Light LC Mode Set Unacknowledged (0x8293): the mode, 0 off, 1 on.
 */
public class LightLcModeSetUnacknowledged extends GenericMessage {

    public LightLcModeSetUnacknowledged(final byte[] appKey, final int mode) {
        super(appKey, 0x8293, new byte[]{(byte) mode});
    }
}
