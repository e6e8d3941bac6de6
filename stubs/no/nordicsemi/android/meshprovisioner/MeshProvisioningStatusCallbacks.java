// Stand-in for the mesh library's MeshProvisioningStatusCallbacks (not served by any registry; no file names it): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import no.nordicsemi.android.meshprovisioner.provisionerstates.UnprovisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * Progress of MeshManagerApi.identifyNode and startProvisioning, set with setProvisioningStatusCallbacks.
 */
public interface MeshProvisioningStatusCallbacks {

    enum ProvisioningState {
        /** After identifyNode: meshNode.getProvisioningCapabilities() is set. */
        PROVISIONING_CAPABILITIES_RECEIVED,
        PROVISIONING_PUBLIC_KEY_SENT,
        PROVISIONING_PUBLIC_KEY_RECEIVED,
        PROVISIONING_CONFIRMATION_RECEIVED
    }

    void onProvisioningStateChanged(UnprovisionedMeshNode meshNode, ProvisioningState state);

    /** The node answered with Failed and this error code. */
    void onProvisioningFailed(UnprovisionedMeshNode meshNode, int errorCode);

    /** The node is in the network (stored), with one empty element per address until its composition data arrives. */
    void onProvisioningCompleted(ProvisionedMeshNode meshNode);
}
