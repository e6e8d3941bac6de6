// Stand-in for the mesh library's GenericOnOffSetUnacknowledgedMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A Generic OnOff Set Unacknowledged (0x8203) received from another node (a switch publishing to a
 * group): on/off, transaction id and, optionally, transition time and delay. The state it sets is
 * both its present and its target state.
 */
public class GenericOnOffSetUnacknowledgedMessage extends TransitionStatusMessage {

    private final boolean mState;

    public GenericOnOffSetUnacknowledgedMessage(final AccessMessage message) {
        super(message);
        mState = mParameters[0] == 1;
        if (mParameters.length >= 4) {
            mTransitionTime = mParameters[2] & 0xFF;
        }
    }

    public boolean getPresentState() {
        return mState;
    }

    public Boolean getTargetState() {
        return mState;
    }
}
