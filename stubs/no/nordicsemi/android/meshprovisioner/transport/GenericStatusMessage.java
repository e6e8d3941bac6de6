// Stand-in for the mesh library's GenericStatusMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A received message: the constructor keeps the access message, its opcode and parameters; each
 * subclass then parses the parameters in its own constructor (after its field initialisers ran).
 */
public abstract class GenericStatusMessage extends MeshMessage {

    GenericStatusMessage(final AccessMessage message) {
        mMessage = message;
        mOpCode = message.getOpCode();
        mParameters = message.getParameters();
    }

    /** Parses mParameters; the subclasses that have fields to fill override it. */
    void parseStatusParameters() {
    }

    public int getSrcAddress() {
        return mMessage.getSrc();
    }
}
