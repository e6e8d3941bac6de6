/*
 * Builds and sends a Sensor Column Get for a SensorColumnGet message. The constructor turns the
 * message's key fields, opcode and parameters into a transport message through the mesh transport,
 * so the message exists before executeSend is called. executeSend hands off to the shared send
 * path, then reports the message as sent.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

/**
 * The module represents an instance of Sensor Column Get state, which will be executed to send messages that requires
 * acknowledgement from the peer node that the message was addressed to.
 */
class SensorColumnGetState extends GenericMessageState {
    private static final String TAG = SensorColumnGetState.class.getSimpleName();

    SensorColumnGetState(final Context context,
                        final int src,
                        final int dst,
                        final SensorColumnGet sensorColumnGet,
                        final MeshTransport meshTransport,
                        final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, sensorColumnGet, meshTransport, callbacks);
        // Builds the transport message at construction time, so executeSend needs no other call
        // before it.
        createAccessMessage();
    }

    @Override
    public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SENSOR_COLUMN_GET_STATE;
    }

    private void createAccessMessage() {
        // This cast holds because the constructor only accepts a SensorColumnGet as the message.
        final SensorColumnGet sensorColumnGet = (SensorColumnGet) mMeshMessage;
        final byte[] applicationKey = sensorColumnGet.getAppKey();
        final int akf = sensorColumnGet.getAkf();
        final int aid = sensorColumnGet.getAid();
        final int szmic = sensorColumnGet.getAszmic();
        final int opCode = sensorColumnGet.getOpCode();
        final byte[] parameters = sensorColumnGet.getParameters();
        message = mMeshTransport.createMeshMessage(mSrc, mDst, applicationKey, akf, aid, szmic, opCode, parameters);
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Sensor Column get");
        super.executeSend();

        // The sent callback fires only if sending produced at least one network PDU and a status
        // callback is registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null) {
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
            }
        }
    }
}
