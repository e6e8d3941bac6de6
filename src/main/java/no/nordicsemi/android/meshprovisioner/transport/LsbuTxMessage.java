/*
 * Wraps a caller-supplied byte payload as the parameters of an application-key message with a
 * fixed opcode. It computes the AID from the key during construction, so the message is complete
 * before a sending state reads it.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Mesh message carrying a raw LSBU payload
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class LsbuTxMessage extends GenericMessage {

    private static final String TAG = LsbuTxMessage.class.getSimpleName();
    private static final int OP_CODE = 0xC39E06;

    private byte[] mPayload;

    public LsbuTxMessage(final byte[] payload,
                                             final byte[] appKey) throws IllegalArgumentException {
        super(appKey);
        // Stored by reference, so later changes to the caller's array show up in the parameters.
        mPayload = payload;
        assembleMessageParameters();
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }

    @Override
    void assembleMessageParameters() {
        // The AID is derived from the app key with K4. The parameters are the payload unchanged,
        // with no header added.
        mAid = SecureUtils.calculateK4(mAppKey);
        mParameters = mPayload;
    }
}
