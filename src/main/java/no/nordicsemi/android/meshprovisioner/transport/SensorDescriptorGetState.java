/*
 * Turns a SensorDescriptorGet into a sendable state. The constructor hands the addresses, the
 * request, the transport and the callbacks to the base state. It then builds the mesh message at
 * once from the request's key, AKF, AID, SZMIC, opcode and parameters. executeSend leaves
 * transmission to the base class and afterwards notifies status listeners. getState tags the state
 * as a descriptor get.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;
import android.util.Log;

import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;

class SensorDescriptorGetState extends GenericMessageState {

    private static final String TAG = SensorDescriptorGetState.class.getSimpleName();

    SensorDescriptorGetState(final Context context,
                             final int src,
                             final int dst,
                             final SensorDescriptorGet descriptorGet,
                             final MeshTransport meshTransport,
                             final InternalMeshMsgHandlerCallbacks callbacks) throws IllegalArgumentException {
        super(context, src, dst, descriptorGet, meshTransport, callbacks);
        createAccessMessage();
    }

    @Override
    public MeshMessageState.MessageState getState() {
        return MeshMessageState.MessageState.SENSOR_DESCRIPTOR_GET_STATE;
    }

    /**
     * This runs only from the constructor, so message is already built by the time executeSend
     * reads its network PDUs.
     */
    private void createAccessMessage() {
        final SensorDescriptorGet sensorDescriptorGet = (SensorDescriptorGet) mMeshMessage;
        final byte[] appKey = sensorDescriptorGet.getAppKey();
        final int akf = sensorDescriptorGet.getAkf();
        final int aid = sensorDescriptorGet.getAid();
        final int szmic = sensorDescriptorGet.getAszmic();
        final int opCode = sensorDescriptorGet.getOpCode();
        final byte[] params = sensorDescriptorGet.getParameters();

        message = mMeshTransport.createMeshMessage(mSrc, mDst, appKey, akf, aid, szmic, opCode, params);
        // TTL is set for the global network type, whichever destination was given.
        setTtl(MeshNetworkSetup.MeshNetworkType.global);
    }

    @Override
    public void executeSend() {
        Log.v(TAG, "Sending Sensor Descriptor get");
        super.executeSend();
        // onMeshMessageSent fires only when the base send left at least one network PDU and a
        // status listener is set; otherwise nothing is reported.
        if (message.getNetworkPdu().size() > 0) {
            if (mMeshStatusCallbacks != null)
                mMeshStatusCallbacks.onMeshMessageSent(mDst, mMeshMessage);
        }
    }
}
