// Stand-in for the mesh library's VendorModel (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.models;

import no.nordicsemi.android.meshprovisioner.transport.MeshModel;

/**
 * A vendor model; its 32-bit model id carries the company identifier in the upper 16 bits.
 */
public class VendorModel extends MeshModel {

    public VendorModel(final int modelId) {
        super(modelId);
    }

    public int getCompanyIdentifier() {
        return getModelId() >>> 16;
    }
}
