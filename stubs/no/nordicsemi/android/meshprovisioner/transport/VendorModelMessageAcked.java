// Stand-in for the mesh library's VendorModelMessageAcked (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A vendor model message that the node answers: 3-byte opcode (0xC0 | opcode, then the company id
 * low byte first) and the parameters as given.
 */
public class VendorModelMessageAcked extends GenericMessage {

    public VendorModelMessageAcked(final byte[] appKey, final int modelId, final int companyId, final int opCode,
                                   final byte[] parameters) {
        super(appKey, vendorOpCode(opCode, companyId), parameters);
    }

    static int vendorOpCode(final int opCode, final int companyId) {
        return (0xC0 | opCode) << 16 | (companyId & 0xFF) << 8 | (companyId >> 8) & 0xFF;
    }
}
