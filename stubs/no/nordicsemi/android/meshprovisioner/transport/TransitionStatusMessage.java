// Part of the mesh-library stand-in (not served by any registry): base of the statuses with a transition time.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A status or set message with a transition time: resolution in the top 2 bits, steps in the low 6.
 */
public abstract class TransitionStatusMessage extends GenericStatusMessage {

    int mTransitionTime;

    TransitionStatusMessage(final AccessMessage message) {
        super(message);
    }

    public int getTransitionSteps() {
        return mTransitionTime & 0x3F;
    }

    public int getTransitionResolution() {
        return mTransitionTime >> 6;
    }
}
