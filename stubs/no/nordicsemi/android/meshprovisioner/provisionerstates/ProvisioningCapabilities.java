// Stand-in for the mesh library's ProvisioningCapabilities (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.provisionerstates;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/** The parameters of a Provisioning Capabilities PDU (11 bytes, the first the number of elements). */
public class ProvisioningCapabilities {

    private final byte[] mParameters;

    public ProvisioningCapabilities(final byte[] parameters) {
        mParameters = parameters;
    }

    public int getNumberOfElements() {
        return mParameters[0] & 0xFF;
    }

    @Override
    public String toString() {
        return "ProvisioningCapabilities{elements=" + getNumberOfElements() + ", " + MeshParserUtils.bytesToHex(mParameters, true) + "}";
    }
}
