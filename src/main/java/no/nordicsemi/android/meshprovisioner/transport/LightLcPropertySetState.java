/*
 * Sends a LightLcPropertySet message. The constructor passes the message, addresses, transport and
 * callbacks to GenericMessageState. It then immediately builds the transport-level message from
 * the message's application key, AKF, AID, ASZMIC, opcode and parameters. The built message is
 * attached back to the LightLcPropertySet, and the TTL is set from the globalSet network type.
 * executeSend runs the base send and notifies the status callbacks only if network PDUs exist.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

public class LightLcPropertySetState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = LightLcPropertySetState.class.getSimpleName();

    /**
     * Constructs LightLcPropertySetState
     */
    LightLcPropertySetState(final Context context,
                            final int src,
                            final int dst,
                            final LightLcPropertySet lightLcPropertySet,
                            final MeshTransport meshTransport,
                            final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, lightLcPropertySet, meshTransport, callbacks);
        // Building the message here means the message field is ready before any call to
        // executeSend, which reads it without a null check.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.LIGHT_LC_PROPERTY_SET_STATE;
    }

    /**
     * Creates an access message based on which, a network pdu is created, encrypted and sent to the node.
     */
    private void createAccessMessage() {
        final LightLcPropertySet lightLcPropertySet = (LightLcPropertySet) mMeshMessage;
        final byte[] appKey = lightLcPropertySet.getAppKey();
        final int akf = lightLcPropertySet.getAkf();
        final int aid = lightLcPropertySet.getAid();
        final int aszmic = lightLcPropertySet.getAszmic();
        final int opCode = lightLcPropertySet.getOpCode();
        final byte[] params = lightLcPropertySet.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, params);
        lightLcPropertySet.setMessage(message);
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Light Lc Property set");
        super.executeSend();
        // No sent notification is raised when the PDU collection is empty or when no status
        // callbacks are registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
