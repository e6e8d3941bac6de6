/*
 * Prepares a SensorSeriesGet for sending. The constructor gives the base state the addresses,
 * request, transport and callbacks, then builds the mesh message straight away. executeSend relies
 * on that prebuilt message: it calls the base send, then checks that network PDUs were produced
 * before notifying a status listener. getState reports the series-get state, so the caller can
 * tell this request apart from the other sensor gets.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

class SensorSeriesGetState extends GenericMessageState {

    private static final String TAG = SensorSeriesGetState.class.getSimpleName();

    SensorSeriesGetState(final Context context,
                         final int src,
                         final int dst,
                         final SensorSeriesGet sensorSeriesGet,
                         final MeshTransport meshTransport,
                         final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, sensorSeriesGet, meshTransport, callbacks);
        createAccessMessage();
    }

    @Override
    public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SENSOR_SERIES_GET_STATE;
    }

    private void createAccessMessage() {
        // The cast holds because the constructor only accepts a SensorSeriesGet. Parameters come
        // from the message: its property ID.
        final SensorSeriesGet sensorSeriesGet = (SensorSeriesGet) mMeshMessage;
        final byte[] appKey = sensorSeriesGet.getAppKey();
        final int akf = sensorSeriesGet.getAkf();
        final int aid = sensorSeriesGet.getAid();
        final int szmic = sensorSeriesGet.getAszmic();
        final int opCode = sensorSeriesGet.getOpCode();
        final byte[] params = sensorSeriesGet.getParameters();

        // The transport combines the source and destination with the key, AKF, AID, SZMIC, opcode
        // and property-ID bytes into one message held by the state.
        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, szmic, opCode, params);
        // TTL follows the global network type rather than anything carried in the request.
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Sensor Series get");
        super.executeSend();
        // An empty PDU set means nothing was produced to send, so no sent event is raised; a null
        // listener also suppresses it.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
