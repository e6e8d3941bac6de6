// Stand-in for the mesh library's InternalMeshMsgHandlerCallbacks (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

/**
 * Where a message state hands its PDUs: MeshManagerApi, which cuts them into proxy PDUs for the
 * Bluetooth side.
 */
public interface InternalMeshMsgHandlerCallbacks {

    /**
     * @param pduType MeshTransport.PDU_TYPE_NETWORK, or PDU_TYPE_PROXY_CONFIGURATION for a message to the proxy node itself
     */
    void sendMeshPdu(int pduType, byte[] pdu);
}
