/*
 * Prepares and sends an EzConfigComposeDataRequest to one node. Both constructors end in the
 * int-address constructor. It checks that the source and destination are valid 16-bit mesh
 * addresses, stores them and then builds the transport message from the request's key, flags,
 * opcode and parameters. That message is also attached to the request and given the global TTL
 * setting. executeSend transmits through the superclass and tells the status callbacks only when
 * network PDUs were produced.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

class EzConfigComposeDataRequestState extends MeshMessageState {

    private static final String TAG = EzConfigComposeDataRequestState.class.getSimpleName();

    /**
     * Constructs EzConfigComposeDataRequestState
     *
     * @param context Context of the application
     * @param src Source address
     * @param dst Destination address to send the message to
     * @param ezConfigComposeDataRequest  EzConfigComposeDataRequest object to construct the request message
     * @param meshTransport {@link MeshTransport}
     * @param callbacks   {@link InternalMeshMsgHandlerCallbacks}
     */
    @Deprecated
    EzConfigComposeDataRequestState(final Context context, final byte[] src, final byte[] dst, final EzConfigComposeDataRequest ezConfigComposeDataRequest, final MeshTransport meshTransport, final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        // Byte-array addresses are turned into ints with bytesToInt and passed on, so the same
        // range checks apply to both forms.
        this(context, MeshParserUtils.bytesToInt(src), MeshParserUtils.bytesToInt(dst), ezConfigComposeDataRequest, meshTransport, callbacks);
    }

    EzConfigComposeDataRequestState(final Context context, final int src, final int dst, final EzConfigComposeDataRequest ezConfigComposeDataRequest, final MeshTransport meshTransport, final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, ezConfigComposeDataRequest, meshTransport, callbacks);
        // Each address is checked before it is stored; an out-of-range value throws
        // IllegalArgumentException after the superclass constructor has already run.
        if (!MeshAddress.isAddressInRange(src)) {
            throw new IllegalArgumentException("Invalid address, a source address must be a valid 16-bit value!");
        }
        this.mSrc = src;

        if (!MeshAddress.isAddressInRange(dst)) {
            throw new IllegalArgumentException("Invalid address, a destination address must be a valid 16-bit value");
        }
        this.mDst = dst;
        // This must come last, because building the message reads mSrc and mDst.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.EZ_CONFIG_COMPOSE_DATA_REQUEST_STATE;
    }

    /**
     * Creates the access message.
     */
    private void createAccessMessage() {
        final EzConfigComposeDataRequest mMeshMessage = (EzConfigComposeDataRequest) this.mMeshMessage;
        final byte[] appKey = mMeshMessage.getAppKey();
        final int akf = mMeshMessage.getAkf();
        final int aid = mMeshMessage.getAid();
        final int aszmic = mMeshMessage.getAszmic();
        final int opCode = mMeshMessage.getOpCode();
        final byte[] parameters = mMeshMessage.getParameters();
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, parameters);
        // Attaching the built message lets code holding only the request reach its transport form.
        mMeshMessage.setMessage(message);
        // The TTL comes from the global network type, whereas the debug states use globalSet.
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending");
        super.executeSend();
        // No callback is made when no network PDUs were produced or when no status callbacks are
        // registered.
        if(message.getNetworkPdu().size() > 0){
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
