/*
 * Wraps a SceneContentGet for sending. The constructor builds the access message once, through
 * MeshTransport, from the get message's key, key flag, AID, MIC size, opcode and parameters, and
 * applies the global TTL setting. executeSend defers to the base class, then reports the send if
 * network PDUs exist.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

/**
 * State class for sending the Scene Content Get message
 */
@SuppressWarnings({"unused"})
public class SceneContentGetState extends GenericMessageState implements LowerTransportLayerCallbacks {

    private static final String TAG = "SceneContentGetState";

    SceneContentGetState(final Context context, int src, int dst, final SceneContentGet sceneContentGet,
                                 final MeshTransport meshTransport,
                                 final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, sceneContentGet, meshTransport, callbacks);
        // Runs after super, since it reads mMeshMessage, mSrc, mDst and mMeshTransport, which this
        // class never assigns itself.
        createAccessMessage();
    }

    @Override
	public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SCENE_CONTENT_GET_STATE;
    }

    private void createAccessMessage() {
        // The constructor hands a SceneContentGet to super, so this cast expects that same object.
        final SceneContentGet sceneContentGet = (SceneContentGet) mMeshMessage;
        final byte[] appKey = sceneContentGet.getAppKey();
        final int akf = sceneContentGet.getAkf();
        final int aid = sceneContentGet.getAid();
        final int szmic = sceneContentGet.getAszmic();
        final int opCode = sceneContentGet.getOpCode();
        final byte[] parameters = sceneContentGet.getParameters();
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, szmic, opCode, parameters);
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    /**
     * Sends Scene Content Get message to the connected node
     */
    @Override
    public final void executeSend() {
        Log.v(TAG, "Sending Scene Content Get");

        super.executeSend();
        // An empty PDU list skips the sent notification, and a null callback holder is tolerated.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
