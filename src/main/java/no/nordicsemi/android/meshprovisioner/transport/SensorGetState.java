/*
 * Wraps a SensorGet request as a send state. Construction passes the source, destination, request,
 * transport and callbacks to the base state, then builds the mesh message once from the request's
 * key material, opcode and parameters. executeSend sends it through the base class and then
 * reports the send to the status listener. getState labels the state as a sensor get.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

class SensorGetState extends GenericMessageState {

    private static final String TAG = SensorGetState.class.getSimpleName();

    SensorGetState(final Context context,
                   final int src,
                   final int dst,
                   final SensorGet sensorGet,
                   final MeshTransport meshTransport,
                   final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, sensorGet, meshTransport, callbacks);
        createAccessMessage();
    }

    @Override
    public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SENSOR_GET_STATE;
    }

    /**
     * The cast holds because the constructor only accepts a SensorGet; every field is read from
     * that message, not passed in.
     */
    private void createAccessMessage() {
        final SensorGet sensorGet = (SensorGet) mMeshMessage;
        final byte[] appKey = sensorGet.getAppKey();
        final int akf = sensorGet.getAkf();
        final int aid = sensorGet.getAid();
        final int szmic = sensorGet.getAszmic();
        final int opCode = sensorGet.getOpCode();
        final byte[] params = sensorGet.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, szmic, opCode, params);
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Sensor get");
        super.executeSend();
        // The listener is told with the destination address and the original request, and only if
        // network PDUs exist and a listener is registered.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
