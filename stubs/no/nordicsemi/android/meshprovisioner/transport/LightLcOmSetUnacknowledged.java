// Stand-in for the mesh library's LightLcOmSetUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Light LC OM Set Unacknowledged (0x8297): the occupancy mode, 0 off, 1 on.
 */
public class LightLcOmSetUnacknowledged extends GenericMessage {

    public LightLcOmSetUnacknowledged(final byte[] appKey, final int mode) {
        super(appKey, 0x8297, new byte[]{(byte) mode});
    }
}
