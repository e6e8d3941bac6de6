/*
 * Sends a LightLcPropertySetUnacknowledged message. The constructor hands it to
 * GenericMessageState, then builds the transport-level message from the message's key, AKF, AID,
 * ASZMIC, opcode and parameters. It attaches that message back to the message object and sets the
 * TTL from the globalSet network type. The state reports itself as
 * LIGHT_LC_PROPERTY_SET_UNACKNOWLEDGED_STATE, and executeSend performs the base send before
 * notifying the status callbacks.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

public class LightLcPropertySetUnacknowledgedState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = LightLcPropertySetUnacknowledgedState.class.getSimpleName();

    /**
     * Constructs LightLcPropertySetUnacknowledgedState
     */
    LightLcPropertySetUnacknowledgedState(final Context context,
                                          final int src,
                                          final int dst,
                                          final LightLcPropertySetUnacknowledged lightLcPropertySetUnack,
                                          final MeshTransport meshTransport,
                                          final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, lightLcPropertySetUnack, meshTransport, callbacks);
        // This runs after the base constructor because it reads mMeshMessage, mSrc, mDst and
        // mMeshTransport, which that constructor received, and executeSend later reads the message
        // it produces.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.LIGHT_LC_PROPERTY_SET_UNACKNOWLEDGED_STATE;
    }

    /**
     * Creates an access message based on which, a network pdu is created, encrypted and sent to the node.
     */
    private void createAccessMessage() {
        final LightLcPropertySetUnacknowledged lightLcPropertySetUnack = (LightLcPropertySetUnacknowledged) mMeshMessage;
        final byte[] appKey = lightLcPropertySetUnack.getAppKey();
        final int akf = lightLcPropertySetUnack.getAkf();
        final int aid = lightLcPropertySetUnack.getAid();
        final int aszmic = lightLcPropertySetUnack.getAszmic();
        final int opCode = lightLcPropertySetUnack.getOpCode();
        final byte[] params = lightLcPropertySetUnack.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, params);
        lightLcPropertySetUnack.setMessage(message);
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Light Lc Property set unacknowledged");
        super.executeSend();
        // The onMeshMessageSent callback fires only when at least one network PDU exists and
        // callbacks are registered; otherwise the send produces no notification.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
