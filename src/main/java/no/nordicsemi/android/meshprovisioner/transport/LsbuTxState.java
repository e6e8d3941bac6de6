/*
 * Sends an LsbuTxMessage. The constructor asks the transport to build the mesh access message from
 * the message's key, AKF, AID, ASZMIC, opcode and parameters, then attaches the result back to the
 * message. executeSend sends through the base state and reports the message as sent to the status
 * callbacks.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

/**
 * State class for sending an LsbuTxMessage
 */
public class LsbuTxState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = LsbuTxState.class.getSimpleName();

    LsbuTxState(final Context context,
                                    final int src,
                                    final int dst,
                                    final LsbuTxMessage lsbuTxMessage,
                                    final MeshTransport meshTransport,
                                    final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, lsbuTxMessage, meshTransport, callbacks);
        // Runs in the constructor because executeSend reads message and expects it to be built
        // already.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.LSBU_TX_STATE;
    }

    private void createAccessMessage() {
        final LsbuTxMessage mMeshMessage = ((LsbuTxMessage) super.mMeshMessage);
        final byte[] appKey = mMeshMessage.getAppKey();
        final int akf = mMeshMessage.getAkf();
        final int aid = mMeshMessage.getAid();
        final int aszmic = mMeshMessage.getAszmic();
        final int opCode = mMeshMessage.getOpCode();
        final byte[] parameters = mMeshMessage.getParameters();
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, parameters);
        // Links the built transport message back, so the mesh message object carries it.
        mMeshMessage.setMessage(message);
        // TTL comes from a setting shared across the network setup, not from the message itself.
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    @Override
    public final void executeSend() {
        Log.v(TAG, "Sending light lightness set acknowledged");
        super.executeSend();
        // The callback fires only when the send produced at least one network PDU and status
        // callbacks are registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
