// Stand-in for the mesh library's ConfigMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A configuration message, sent with the node's device key (AKF 0, AID 0).
 */
public abstract class ConfigMessage extends MeshMessage {

    ConfigMessage() {
    }

    ConfigMessage(final int opCode, final byte[] parameters) {
        mOpCode = opCode;
        mParameters = parameters;
    }

    void assembleMessageParameters() {
    }

    static ByteBuffer buffer(final int length, final int modelId) {
        return ByteBuffer.allocate(length + (modelId >>> 16 != 0 ? 4 : 2)).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** A SIG model id takes 2 bytes; a vendor model id 4: the company id, then the model number. */
    static byte[] putModelId(final ByteBuffer buffer, final int modelId) {
        if (modelId >>> 16 != 0) {
            buffer.putShort((short) (modelId >>> 16));
        }
        return buffer.putShort((short) modelId).array();
    }
}
