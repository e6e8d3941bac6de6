// Stand-in for the mesh library's GenericOnOffStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Generic OnOff Status (0x8204): present on/off and, while in transition, the target on/off and the
 * remaining time.
 */
public class GenericOnOffStatus extends TransitionStatusMessage {

    private final boolean mPresentState;
    private Boolean mTargetState;

    public GenericOnOffStatus(final AccessMessage message) {
        super(message);
        mPresentState = mParameters[0] == 1;
        if (mParameters.length >= 3) {
            mTargetState = mParameters[1] == 1;
            mTransitionTime = mParameters[2] & 0xFF;
        }
    }

    public boolean getPresentState() {
        return mPresentState;
    }

    public Boolean getTargetState() {
        return mTargetState;
    }
}
