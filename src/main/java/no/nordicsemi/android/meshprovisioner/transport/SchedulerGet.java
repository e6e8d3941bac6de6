package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * A scheduler get message is an acknowledged message used to get the scheduler state of the scheduler server,
 * the response to the Scheduler Get message is a Scheduler Status message encoding the Scheduler state field.
 *
 * Since the Scheduler Get message does not include any extra fields, the Scheduler Get message's parameter buffer is empty.
 */
public class SchedulerGet extends GenericMessage {

    private static final String TAG = SchedulerGet.class.getSimpleName();

    /**
     * This opcode value is above 255, so it needs more than one octet.
     */
    private static final int OP_CODE = 33353;

    /**
     * Constructs a SchedulerGet message
     *
     * @param appKey applicationKey for the message
     * @throws IllegalArgumentException if app key is null or is of invalid length
     */
    public SchedulerGet(final byte[] appKey) {
        super(appKey);
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        // Only the AID is derived here. mParameters is never assigned, because the Get message
        // carries no fields.
        mAid = SecureUtils.calculateK4(mAppKey);
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
