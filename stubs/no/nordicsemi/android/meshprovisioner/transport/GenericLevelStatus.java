// Stand-in for the mesh library's GenericLevelStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Generic Level Status (0x8208): present level (signed 16 bits) and, while in transition, the target
 * level and the remaining time.
 */
public class GenericLevelStatus extends TransitionStatusMessage {

    private final int mPresentLevel;
    private Integer mTargetLevel;

    public GenericLevelStatus(final AccessMessage message) {
        super(message);
        mPresentLevel = (short) ((mParameters[0] & 0xFF) | mParameters[1] << 8);
        if (mParameters.length >= 5) {
            mTargetLevel = (int) (short) ((mParameters[2] & 0xFF) | mParameters[3] << 8);
            mTransitionTime = mParameters[4] & 0xFF;
        }
    }

    public int getPresentLevel() {
        return mPresentLevel;
    }

    public Integer getTargetLevel() {
        return mTargetLevel;
    }
}
