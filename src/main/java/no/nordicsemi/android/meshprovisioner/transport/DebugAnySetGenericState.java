/*
 * Builds and sends an application-key-encrypted access message carrying whatever opcode and
 * payload a DebugAnySetGeneric holds. The constructor hands the addresses, message, transport and
 * callbacks to GenericMessageState and then builds the transport message straight away, so the
 * message is ready before executeSend is called. executeSend leaves the actual transmission to the
 * superclass and only then reports the send.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

public class DebugAnySetGenericState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = DebugAnySetGenericState.class.getSimpleName();

    /**
     * Constructs DebugAnySetGenericState
     *
     * @param context      Context of the application
     * @param src          Source address
     * @param dst          Destination address to send the message to
     * @param setGeneric   DebugAnySetGeneric object to construct the set messages
     * @param callbacks    {@link InternalMeshMsgHandlerCallbacks}
     */
    DebugAnySetGenericState(final Context context, final int src, final int dst, final DebugAnySetGeneric setGeneric, final MeshTransport meshTransport, final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        // createAccessMessage reads mSrc, mDst and mMeshMessage, so it must run after the
        // superclass constructor has received them.
        super(context, src, dst, setGeneric, meshTransport, callbacks);
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.DEBUG_ANY_SET_GENERIC_STATE;
    }

    private void createAccessMessage() {
        final DebugAnySetGeneric mMeshMessage = (DebugAnySetGeneric) this.mMeshMessage;
        final byte[] appKey = mMeshMessage.getAppKey();
        final int akf = mMeshMessage.getAkf();
        final int aid = mMeshMessage.getAid();
        final int aszmic = mMeshMessage.getAszmic();
        final int opCode = mMeshMessage.getOpCode();
        final byte[] parameters = mMeshMessage.getParameters();
        // The transport combines the addresses, the app key, the key flags (AKF, AID, ASZMIC), the
        // opcode and the raw payload into the mesh message that executeSend later transmits.
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, parameters);
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    @Override
    public final void executeSend() {
        Log.v(TAG, "Sending debug any set generic");
        super.executeSend();
        // An empty network PDU list means nothing was produced for sending, so the sent callback
        // is skipped.
        if(message.getNetworkPdu().size() > 0){
            if (mMeshStatusCallbacks != null) mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
