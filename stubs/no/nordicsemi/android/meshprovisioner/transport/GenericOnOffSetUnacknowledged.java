// Stand-in for the mesh library's GenericOnOffSetUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Generic OnOff Set Unacknowledged (0x8203): on/off, transaction id, transition time (resolution in
 * the top 2 bits, steps in the low 6) and delay (in 5 ms steps).
 */
public class GenericOnOffSetUnacknowledged extends GenericMessage {

    public GenericOnOffSetUnacknowledged(final byte[] appKey, final boolean state, final int tId, final int transitionSteps,
                                         final int transitionResolution, final int delay) {
        super(appKey, 0x8203, new byte[]{(byte) (state ? 1 : 0), (byte) tId,
                (byte) ((transitionResolution << 6) | (transitionSteps & 0x3F)), (byte) delay});
    }
}
