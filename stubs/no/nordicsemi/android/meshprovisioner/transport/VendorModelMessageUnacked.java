// Stand-in for the mesh library's VendorModelMessageUnacked (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * A vendor model message with no answer; laid out as {@link VendorModelMessageAcked}.
 */
public class VendorModelMessageUnacked extends GenericMessage {

    public VendorModelMessageUnacked(final byte[] appKey, final int modelId, final int companyId, final int opCode,
                                     final byte[] parameters) {
        super(appKey, VendorModelMessageAcked.vendorOpCode(opCode, companyId), parameters);
    }
}
