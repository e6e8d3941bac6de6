/*
 * Wraps a SceneContentSet for sending, following the same steps as the get state. The constructor
 * builds the access message from the set message's key, key flag, AID, MIC size, opcode and
 * parameters, but applies the globalSet TTL setting instead of global. executeSend defers to the
 * base class, then notifies the status callbacks.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

/**
 * State class for sending the Scene Content Set message
 */
@SuppressWarnings({"unused"})
public class SceneContentSetState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = "SceneContentSetState";

    SceneContentSetState(final Context context, int src, int dst, final SceneContentSet sceneContentSet,
                         final MeshTransport meshTransport,
                         final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, sceneContentSet, meshTransport, callbacks);
        // Must follow super, because createAccessMessage reads the message, addresses and
        // transport held by the base class and fills the message that executeSend uses.
        createAccessMessage();
    }

    @Override
	public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SCENE_CONTENT_SET_STATE;
    }

    private void createAccessMessage() {
        final SceneContentSet sceneContentSet = (SceneContentSet) mMeshMessage;
        final byte[] appKey = sceneContentSet.getAppKey();
        final int akf = sceneContentSet.getAkf();
        final int aid = sceneContentSet.getAid();
        final int szmic = sceneContentSet.getAszmic();
        final int opCode = sceneContentSet.getOpCode();
        final byte[] parameters = sceneContentSet.getParameters();
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, szmic, opCode, parameters);
        setTtl(MeshNetworkSetup.MeshNetworkType.globalSet);
    }

    /**
     * Sends Scene Content Set message to the connected node
     */
    @Override
    public final void executeSend() {
        Log.v(TAG, "Sending Scene Content Set");

        super.executeSend();
        // Nothing is reported when no network PDUs were produced, and the callback holder may be
        // null.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
