// Stand-in for the mesh library's VendorModelMessageStatus (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A vendor model message received from a node (3-byte opcode: 0xC0 | opcode, then the company id low
 * byte first).
 */
public class VendorModelMessageStatus extends GenericStatusMessage {

    public VendorModelMessageStatus(final AccessMessage message) {
        super(message);
    }

    public byte[] getAccessPayload() {
        return mMessage.getAccessPdu();
    }
}
