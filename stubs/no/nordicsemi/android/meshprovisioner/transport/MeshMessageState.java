// Stand-in for the mesh library's MeshMessageState (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;
import no.nordicsemi.android.meshprovisioner.MeshStatusCallbacks;

/**
 * Sends one message: a subclass builds the access message (with its network PDUs) in its
 * constructor; executeSend hands the PDUs on and links the access message to the message.
 */
public abstract class MeshMessageState {

    int mSrc;
    int mDst;
    MeshMessage mMeshMessage;
    MeshTransport mMeshTransport;
    MeshStatusCallbacks mMeshStatusCallbacks;
    AccessMessage message;
    private final InternalMeshMsgHandlerCallbacks mInternalTransportCallbacks;

    MeshMessageState(final Context context, final MeshMessage meshMessage, final MeshTransport meshTransport,
                     final InternalMeshMsgHandlerCallbacks callbacks) {
        mMeshMessage = meshMessage;
        mMeshTransport = meshTransport;
        mInternalTransportCallbacks = callbacks;
    }

    public abstract MessageState getState();

    /**
     * The stand-in's network PDU has no TTL field, so the TTL type chosen by a state changes nothing.
     */
    void setTtl(final MeshNetworkSetup.MeshNetworkType type) {
    }

    public void executeSend() {
        mMeshMessage.setMessage(message);
        for (int i = 0; i < message.getNetworkPdu().size(); i++) {
            mInternalTransportCallbacks.sendMeshPdu(MeshTransport.PDU_TYPE_NETWORK, message.getNetworkPdu().valueAt(i));
        }
    }

    public enum MessageState {
        DEBUG_ANY_SET_CONFIG_STATE,
        DEBUG_ANY_SET_GENERIC_STATE,
        EZ_CONFIG_COMPOSE_DATA_REQUEST_STATE,
        EZ_CONFIG_GROUP_SUBSCRIBE_DATA_REQUEST_STATE,
        LIGHT_LC_PROPERTY_SET_STATE,
        LIGHT_LC_PROPERTY_SET_UNACKNOWLEDGED_STATE,
        LSBU_SETTING_GET_STATE,
        LSBU_SETTING_SET_STATE,
        LSBU_TX_STATE,
        SCENE_CONTENT_GET_STATE,
        SCENE_CONTENT_SET_STATE,
        SENSOR_COLUMN_GET_STATE,
        SENSOR_DESCRIPTOR_GET_STATE,
        SENSOR_GET_STATE,
        SENSOR_SERIES_GET_STATE,
        SENSOR_SETUP_CADENCE_GET_STATE
    }
}
