package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * DebugAnySetGeneric is the message sent to a destination node to set any variable
 * or parameter I'm interested in.
 */
public class DebugAnySetGeneric extends GenericMessage {

    private static final String TAG = DebugAnySetGeneric.class.getSimpleName();
    private int OP_CODE;
    private byte[] mPayload;

    /**
     * Constructs DebugAnySetGeneric. All the parameters must be in proper format and the application key must be 16 octets long and be proper AES-128 encrypted key.
     *
     * @param opCode Operation code of the message.
     * @param payload  The actual payload of the message.
     * @param appKey Application key used to encrypt the message
     */
    public DebugAnySetGeneric(final int opCode, final byte[] payload, final byte[] appKey) throws IllegalArgumentException {
        // The superclass receives the application key; construction can throw
        // IllegalArgumentException.
        super(appKey);
        this.OP_CODE = opCode;
        this.mPayload = payload;
        assembleMessageParameters();
    }


    @Override
    void assembleMessageParameters() {
        // AID is derived from the application key with k4, so it always matches the key this
        // message carries.
        mAid = SecureUtils.calculateK4(mAppKey);
        // The payload reference becomes the parameters unchanged, with no copy or length check.
        mParameters = mPayload;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }

}
