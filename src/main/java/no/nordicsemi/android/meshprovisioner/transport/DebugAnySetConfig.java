package no.nordicsemi.android.meshprovisioner.transport;

/**
 * DebugAnySetConfig is the message sent to a destination node to set any variable
 * or parameter I'm interested in.
 */
public class DebugAnySetConfig extends ConfigMessage {

    private int OP_CODE;
    private byte[] mPayload;

    /**
     * Constructs DebugAnySetConfig.
     *
     * @param opCode  Operation code of the message.
     * @param payload The actual payload of the message.
     */
    public DebugAnySetConfig(final int opCode, final byte[] payload) {
        this.OP_CODE = opCode;
        this.mPayload = payload;
        // Parameters are assembled during construction, so they are ready before any state reads
        // them.
        assembleMessageParameters();
    }


    @Override
    void assembleMessageParameters() {
        // The payload array is used as-is, with no copy or length check; a null payload gives null
        // parameters.
        mParameters = mPayload;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }

}
