// Stand-in for the mesh library's SceneRecallUnacknowledged (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Scene Recall Unacknowledged (0x8243): scene number, transaction id and, when transition steps are
 * given, the transition time (resolution in the top 2 bits, steps in the low 6) and delay.
 */
public class SceneRecallUnacknowledged extends GenericMessage {

    public SceneRecallUnacknowledged(final byte[] appKey, final Integer sceneNumber, final int tId) {
        this(appKey, null, null, null, sceneNumber, tId);
    }

    public SceneRecallUnacknowledged(final byte[] appKey, final Integer transitionSteps,
                                     final Integer transitionResolution, final Integer delay,
                                     final Integer sceneNumber, final int tId) {
        super(appKey, 0x8243, transitionSteps == null
                ? new byte[]{(byte) (int) sceneNumber, (byte) (sceneNumber >> 8), (byte) tId}
                : new byte[]{(byte) (int) sceneNumber, (byte) (sceneNumber >> 8), (byte) tId,
                (byte) ((transitionResolution << 6) | (transitionSteps & 0x3F)), (byte) (int) delay});
    }
}
