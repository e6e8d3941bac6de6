/*
 * Sends a SensorSetupCadenceGet. Construction forwards the addresses, request, transport and
 * callbacks to the base state and then assembles the mesh message immediately, so the state is
 * ready to send. executeSend runs the base transmission and then, when network PDUs exist, tells
 * the status listener which destination and request were sent. getState identifies the state as a
 * setup cadence get.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

class SensorSetupCadenceGetState extends GenericMessageState {

    private static final String TAG = SensorSetupCadenceGetState.class.getSimpleName();

    SensorSetupCadenceGetState(final Context context,
                               final int src,
                               final int dst,
                               final SensorSetupCadenceGet setupCadenceGet,
                               final MeshTransport meshTransport,
                               final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, setupCadenceGet, meshTransport, callbacks);
        createAccessMessage();
    }

    @Override
    public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SENSOR_SETUP_CADENCE_GET_STATE;
    }

    private void createAccessMessage() {
        // The constructor only takes a SensorSetupCadenceGet, so this cast holds. Its parameters
        // carry the property ID only when one was given.
        final SensorSetupCadenceGet sensorSetupCadenceGet = (SensorSetupCadenceGet) mMeshMessage;
        final byte[] appKey = sensorSetupCadenceGet.getAppKey();
        final int akf = sensorSetupCadenceGet.getAkf();
        final int aid = sensorSetupCadenceGet.getAid();
        final int szmic = sensorSetupCadenceGet.getAszmic();
        final int opCode = sensorSetupCadenceGet.getOpCode();
        final byte[] params = sensorSetupCadenceGet.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, szmic, opCode, params);
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Sensor Setup Cadence get");
        super.executeSend();
        if (message.getNetworkPdu().size() > 0) {
            // The sent notification needs both a non-empty PDU set and a registered listener;
            // missing either one skips it without error.
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
