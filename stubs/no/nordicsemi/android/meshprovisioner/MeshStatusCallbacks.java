// Stand-in for the mesh library's status-callback interface (not served by any registry; no file names it): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;

/**
 * Mesh messages going out and coming in, set with MeshManagerApi.setMeshStatusCallbacks.
 */
public interface MeshStatusCallbacks {

    /** The message's PDUs were handed to MeshManagerCallbacks.onMeshPduCreated. */
    void onMeshMessageSent(int dst, MeshMessage meshMessage);

    /** A status (or other message) the app reads, from the element at src; the network is already updated by it. */
    void onMeshMessageReceived(int src, MeshMessage meshMessage);

    /** A heartbeat (transport control message) from the node at src. */
    void onHeartbeatMessageReceived(int src);
}
