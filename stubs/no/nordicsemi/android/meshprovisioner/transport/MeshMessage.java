// Stand-in for the mesh library's MeshMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Base of every message sent or received: its opcode, its parameters (without the opcode) and the
 * access message it was sent in or received as. Sent messages set mOpCode and mParameters when
 * they are made; received ones take both from their access message.
 */
public abstract class MeshMessage {

    int mOpCode;
    byte[] mParameters;
    AccessMessage mMessage;

    int getOpCode() {
        return mOpCode;
    }

    /** 1 when the message is encrypted with an application key, 0 with the device key. */
    public int getAkf() {
        return 0;
    }

    public int getAid() {
        return 0;
    }

    /** Size of the transport MIC: 0 for 32 bits. */
    public int getAszmic() {
        return 0;
    }

    public byte[] getParameters() {
        return mParameters;
    }

    void setMessage(final AccessMessage message) {
        mMessage = message;
    }

    public AccessMessage getMessage() {
        return mMessage;
    }

    public int getSrc() {
        return mMessage.getSrc();
    }

    public int getDst() {
        return mMessage.getDst();
    }
}
