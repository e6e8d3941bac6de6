// Stand-in for the mesh library's MeshManagerCallbacks (not served by any registry; no file names it): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import no.nordicsemi.android.meshprovisioner.provisionerstates.UnprovisionedMeshNode;

/**
 * The network's life and the Bluetooth side of MeshManagerApi, set with setMeshManagerCallbacks.
 */
public interface MeshManagerCallbacks {

    /** After loadMeshNetwork and after resetMeshNetwork: the network now in use (already stored). */
    void onNetworkLoaded(MeshNetwork meshNetwork);

    /** A node was added, changed by a configuration status, or removed (already stored). */
    void onNetworkUpdated(MeshNetwork meshNetwork);

    void onNetworkImported(MeshNetwork meshNetwork);

    void onNetworkImportFailed(String error);

    /** The network as JSON, the same text importMeshNetworkJson takes. */
    void onNetworkExported(String json);

    void onNetworkExportFailed(String error);

    /** The largest PDU the Bluetooth side writes at once (ATT MTU - 3). */
    int getMtu();

    /** Write a proxy PDU to the Mesh Provisioning Data In characteristic of the node being provisioned. */
    void sendProvisioningPdu(UnprovisionedMeshNode meshNode, byte[] pdu);

    /** Write a proxy PDU to the Mesh Proxy Data In characteristic of the connected proxy node. */
    void onMeshPduCreated(byte[] pdu);
}
