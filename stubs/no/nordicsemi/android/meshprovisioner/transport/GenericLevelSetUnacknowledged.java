// Stand-in for the mesh library's GenericLevelSetUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Generic Level Set Unacknowledged (0x8207): level (signed 16 bits), transaction id, transition time
 * (resolution in the top 2 bits, steps in the low 6) and delay (in 5 ms steps).
 */
public class GenericLevelSetUnacknowledged extends GenericMessage {

    public GenericLevelSetUnacknowledged(final byte[] appKey, final int transitionSteps, final int transitionResolution,
                                         final int delay, final int level, final int tId) {
        super(appKey, 0x8207, new byte[]{(byte) level, (byte) (level >> 8), (byte) tId,
                (byte) ((transitionResolution << 6) | (transitionSteps & 0x3F)), (byte) delay});
    }
}
