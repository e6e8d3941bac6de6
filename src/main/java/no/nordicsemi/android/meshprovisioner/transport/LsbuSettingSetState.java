/*
 * Sends an LsbuSettingSet message. The constructor passes it to GenericMessageState, then builds
 * the transport-level message from its key, AKF, AID, ASZMIC, opcode and parameters and sets the
 * TTL from the globalSet network type. executeSend is final, so subclasses cannot change the order
 * of the base send followed by the sent notification.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

class LsbuSettingSetState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = LsbuSettingSetState.class.getSimpleName();

    /**
     * Constructs LsbuSettingSetState
     */
    LsbuSettingSetState(final Context context,
                        final int src,
                        final int dst,
                        final LsbuSettingSet lsbuSettingSet,
                        final MeshTransport meshTransport,
                        final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, lsbuSettingSet, meshTransport, callbacks);
        // This runs after the base constructor, since it reads mMeshMessage, mSrc, mDst and
        // mMeshTransport and creates the message that executeSend relies on.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.LSBU_SETTING_SET_STATE;
    }


    /**
     * Creates an access message based on which, a network pdu is created, encrypted and sent to the node.
     */
    private void createAccessMessage() {
        final LsbuSettingSet lsbuSettingSet = (LsbuSettingSet) mMeshMessage;
        final byte[] appKey = lsbuSettingSet.getAppKey();
        final int akf = lsbuSettingSet.getAkf();
        final int aid = lsbuSettingSet.getAid();
        final int aszmic = lsbuSettingSet.getAszmic();
        final int opCode = lsbuSettingSet.getOpCode();
        final byte[] params = lsbuSettingSet.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, params);
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    @Override
    public final void executeSend() {
        Log.v(TAG, "Sending Sensor Setup Setting set acknowledged");
        super.executeSend();
        // The notification is skipped when no network PDU was produced or no status callbacks are
        // registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }

}
