/*
 * Sends an LsbuSettingGet request. The constructor passes the message to GenericMessageState and
 * immediately builds the transport-level message from its key, AKF, AID, ASZMIC, opcode and
 * parameters, with the TTL taken from the global network type. executeSend performs the base send
 * and then notifies the status callbacks.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

class LsbuSettingGetState extends GenericMessageState {

    private static final String TAG = LsbuSettingGetState.class.getSimpleName();

    /**
     * Constructs LsbuSettingGetState
     */
    LsbuSettingGetState(final Context context,
                        final int src,
                        final int dst,
                        final LsbuSettingGet lsbuSettingGet,
                        final MeshTransport meshTransport,
                        final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, lsbuSettingGet, meshTransport, callbacks);
        // This must run after super, since it reads mMeshMessage, mSrc, mDst and mMeshTransport
        // and produces the message that executeSend reads.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.LSBU_SETTING_GET_STATE;
    }


    /**
     * Creates an access message based on which, a network pdu is created, encrypted and sent to the node.
     */
    private void createAccessMessage() {
        final LsbuSettingGet lsbuSettingGet = (LsbuSettingGet) mMeshMessage;
        final byte[] appKey = lsbuSettingGet.getAppKey();
        final int akf = lsbuSettingGet.getAkf();
        final int aid = lsbuSettingGet.getAid();
        final int aszmic = lsbuSettingGet.getAszmic();
        final int opCode = lsbuSettingGet.getOpCode();
        final byte[] params = lsbuSettingGet.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, params);
        // This state uses MeshNetworkType.global, whereas the set states in this package use
        // globalSet.
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.e(TAG, "Sending Sensor Setup Settings get");

        super.executeSend();
        // The sent notification is raised only when network PDUs exist and callbacks are
        // registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
