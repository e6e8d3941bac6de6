// Stand-in for the mesh library's GenericLevelSetUnackMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A Generic Level Set Unacknowledged (0x8207) received from another node (a switch publishing to a
 * group): level (signed 16 bits), transaction id and, optionally, transition time and delay. The
 * level it sets is both its present and its target level.
 */
public class GenericLevelSetUnackMessage extends TransitionStatusMessage {

    private final int mLevel;

    public GenericLevelSetUnackMessage(final AccessMessage message) {
        super(message);
        mLevel = (short) ((mParameters[0] & 0xFF) | mParameters[1] << 8);
        if (mParameters.length >= 5) {
            mTransitionTime = mParameters[3] & 0xFF;
        }
    }

    public int getPresentLevel() {
        return mLevel;
    }

    public Integer getTargetLevel() {
        return mLevel;
    }
}
