package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

/**
 * Builds the access message with the node's device key at construction; sending reports to the
 * status callbacks only when network PDUs exist.
 */
public class DebugAnySetConfigState extends ConfigMessageState {

    private static final String TAG = DebugAnySetConfigState.class.getSimpleName();
    private final byte[] mDeviceKey;

    /**
     * Constructs DebugAnySetConfigState
     *
     * @param context       Context of the application
     * @param src           Source address
     * @param dst           Destination address to send the message to
     * @param deviceKey     Node's device key
     * @param setGeneric    DebugAnySetConfig object to construct the set messages
     * @param meshTransport The device's mesh transport
     * @param callbacks     {@link InternalMeshMsgHandlerCallbacks}
     */
    DebugAnySetConfigState(final Context context, final int src, final int dst, final byte[] deviceKey, final DebugAnySetConfig setGeneric, final MeshTransport meshTransport, final InternalMeshMsgHandlerCallbacks callbacks) {
        super(context, setGeneric, meshTransport, callbacks);
        this.mSrc = src;
        this.mDst = dst;
        // The device key must be set before createAccessMessage, which reads it along with mSrc
        // and mDst.
        this.mDeviceKey = deviceKey;
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.DEBUG_ANY_SET_CONFIG_STATE;
    }

    private void createAccessMessage() {
        final DebugAnySetConfig mMeshMessage = (DebugAnySetConfig) this.mMeshMessage;
        final int akf = mMeshMessage.getAkf();
        final int aid = mMeshMessage.getAid();
        final int aszmic = mMeshMessage.getAszmic();
        final int opCode = mMeshMessage.getOpCode();
        final byte[] parameters = mMeshMessage.getParameters();
        // Encrypted with the device key passed in here; akf, aid and aszmic still come from the
        // message object.
        message = mMeshTransport.createMeshMessage(mSrc, mDst, mDeviceKey, akf, aid, aszmic, opCode, parameters);
        mMeshMessage.setMessage(message);
        // TTL is chosen from the globalSet network type.
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    @Override
    public final void executeSend() {
        Log.v(TAG, "Sending debug any set config");
        super.executeSend();
        // onMeshMessageSent fires only when at least one network PDU exists, and only if a
        // callback is registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
