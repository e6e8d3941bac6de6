/*
 * Prepares an EzConfigGroupSubscribeDataRequest for sending from a source address to a destination
 * address. The constructor rejects out-of-range addresses and then builds the transport message
 * from the request's key, flags, opcode and parameters. It links that message back to the request
 * and sets the TTL. executeSend delegates the actual send to the superclass and reports the send
 * to the status callbacks only when network PDUs were produced.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

class EzConfigGroupSubscribeDataRequestState extends MeshMessageState {

    private static final String TAG = EzConfigGroupSubscribeDataRequestState.class.getSimpleName();

    /**
     * Converts the byte-array addresses with bytesToInt and delegates, so the same range checks
     * apply.
     */
    @Deprecated
    EzConfigGroupSubscribeDataRequestState(final Context context,
                                           final byte[] src,
                                           final byte[] dst,
                                           final EzConfigGroupSubscribeDataRequest ezConfigGroupSubscribeDataRequest,
                                           final MeshTransport meshTransport,
                                           final InternalMeshMsgHandlerCallbacks callbacks)
            throws IllegalArgumentException {
        this(context, MeshParserUtils.bytesToInt(src), MeshParserUtils.bytesToInt(dst), ezConfigGroupSubscribeDataRequest, meshTransport, callbacks);
    }

    /**
     * Constructs EzConfigGroupSubscribeDataRequestState
     *
     * @param context                              Context
     * @param src                                  source address of the provisioner.
     * @param dst                                  destination address of the node.
     * @param ezConfigGroupSubscribeDataRequest  ez config group request.
     * @param meshTransport                        mesh transport.
     * @param callbacks                            callback
     */
    EzConfigGroupSubscribeDataRequestState(final Context context,
                                           final int src, final int dst,
                                           final EzConfigGroupSubscribeDataRequest ezConfigGroupSubscribeDataRequest,
                                           final MeshTransport meshTransport,
                                           final InternalMeshMsgHandlerCallbacks callbacks)
            throws IllegalArgumentException {
        // Java requires super to run first. createAccessMessage later takes the request back out
        // of mMeshMessage by casting it.
        super(context, ezConfigGroupSubscribeDataRequest, meshTransport, callbacks);
        // The throw happens before mSrc is assigned, so an invalid source address means no access
        // message is ever built.
        if (!MeshAddress.isAddressInRange(src)) {
            throw new IllegalArgumentException("Invalid address, a source address " +
                    "must be a valid 16-bit value!");
        }
        mSrc = src;

        if (!MeshAddress.isAddressInRange(dst)) {
            throw new IllegalArgumentException("Invalid address, a destination address must be a valid 16-bit value");
        }
        mDst = dst;

        // Must run after mSrc and mDst are assigned, since both are passed to createMeshMessage.
        createAccessMessage();
    }

    @Override
    public MessageState getState() {
        return MessageState.EZ_CONFIG_GROUP_SUBSCRIBE_DATA_REQUEST_STATE;
    }

    private void createAccessMessage() {
        final EzConfigGroupSubscribeDataRequest ezConfigGroupSubscribeDataRequest = (EzConfigGroupSubscribeDataRequest) mMeshMessage;
        final byte[] appKey = ezConfigGroupSubscribeDataRequest.getAppKey();
        final int akf = ezConfigGroupSubscribeDataRequest.getAkf();
        final int aid = ezConfigGroupSubscribeDataRequest.getAid();
        final int aszmic = ezConfigGroupSubscribeDataRequest.getAszmic();
        final int opCode = ezConfigGroupSubscribeDataRequest.getOpCode();
        final byte[] parameters = ezConfigGroupSubscribeDataRequest.getParameters();
        // Stores the result in the message field, which executeSend later inspects.
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, aszmic, opCode, parameters);
        // Attaches the built access message to the request, so the request object carries its own
        // transport message.
        ezConfigGroupSubscribeDataRequest.setMessage(message);
        // Called only after message exists, with the global network type.
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending");
        super.executeSend();
        // The sent callback fires only if the send produced at least one network PDU and callbacks
        // are registered. An empty PDU list or missing callbacks skip the notification silently.
        if (message.getNetworkPdu().size() > 0 && mMeshStatusCallbacks != null) {
            mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
