// Part of the mesh-library stand-in (not served by any registry): sends each message through the maker's *State class for it, else directly.
package no.nordicsemi.android.meshprovisioner.transport;

import android.content.Context;

import no.nordicsemi.android.meshprovisioner.MeshStatusCallbacks;

/**
 * Turns a message into network PDUs for InternalMeshMsgHandlerCallbacks. A message with a State
 * class goes through it; any other goes with its application key (AKF 1) or the node's device key
 * (AKF 0), and a message to address 0 goes to the proxy node itself as a proxy configuration PDU.
 */
public class MeshMessageHandler {

    private final Context mContext;
    private final MeshTransport mMeshTransport;
    private final InternalMeshMsgHandlerCallbacks mCallbacks;
    private MeshStatusCallbacks mMeshStatusCallbacks;

    public MeshMessageHandler(final Context context, final MeshTransport meshTransport,
                              final InternalMeshMsgHandlerCallbacks callbacks) {
        mContext = context;
        mMeshTransport = meshTransport;
        mCallbacks = callbacks;
    }

    public void setMeshStatusCallbacks(final MeshStatusCallbacks meshStatusCallbacks) {
        mMeshStatusCallbacks = meshStatusCallbacks;
    }

    /**
     * @param deviceKey the destination node's device key, or null when the network has no such node
     */
    public void sendMeshMessage(final int src, final int dst, final byte[] deviceKey, final MeshMessage meshMessage) {
        final MeshMessageState state = createState(src, dst, deviceKey, meshMessage);
        if (state != null) {
            state.mMeshStatusCallbacks = mMeshStatusCallbacks;
            state.executeSend();
            return;
        }
        // Any message without a state of its own is sent here directly, unlike the mesh library,
        // which also sends configuration and generic messages through states of their own.
        final int akf = meshMessage.getAkf();
        final byte[] key = akf == 1 ? ((GenericMessage) meshMessage).getAppKey() : deviceKey;
        final AccessMessage message = mMeshTransport.createMeshMessage(src, dst, key, akf, meshMessage.getAid(),
                meshMessage.getAszmic(), meshMessage.getOpCode(), meshMessage.getParameters());
        meshMessage.setMessage(message);
        final int pduType = dst == 0 ? MeshTransport.PDU_TYPE_PROXY_CONFIGURATION : MeshTransport.PDU_TYPE_NETWORK;
        for (int i = 0; i < message.getNetworkPdu().size(); i++) {
            mCallbacks.sendMeshPdu(pduType, message.getNetworkPdu().valueAt(i));
        }
        if (mMeshStatusCallbacks != null) {
            mMeshStatusCallbacks.onMeshMessageSent(dst, meshMessage);
        }
    }

    private MeshMessageState createState(final int src, final int dst, final byte[] deviceKey, final MeshMessage msg) {
        final Context c = mContext;
        final MeshTransport t = mMeshTransport;
        final InternalMeshMsgHandlerCallbacks cb = mCallbacks;
        if (msg instanceof DebugAnySetConfig) {
            return new DebugAnySetConfigState(c, src, dst, deviceKey, (DebugAnySetConfig) msg, t, cb);
        } else if (msg instanceof DebugAnySetGeneric) {
            return new DebugAnySetGenericState(c, src, dst, (DebugAnySetGeneric) msg, t, cb);
        } else if (msg instanceof EzConfigComposeDataRequest) {
            return new EzConfigComposeDataRequestState(c, src, dst, (EzConfigComposeDataRequest) msg, t, cb);
        } else if (msg instanceof EzConfigGroupSubscribeDataRequest) {
            return new EzConfigGroupSubscribeDataRequestState(c, src, dst, (EzConfigGroupSubscribeDataRequest) msg, t, cb);
        } else if (msg instanceof LightLcPropertySet) {
            return new LightLcPropertySetState(c, src, dst, (LightLcPropertySet) msg, t, cb);
        } else if (msg instanceof LightLcPropertySetUnacknowledged) {
            return new LightLcPropertySetUnacknowledgedState(c, src, dst, (LightLcPropertySetUnacknowledged) msg, t, cb);
        } else if (msg instanceof LsbuSettingGet) {
            return new LsbuSettingGetState(c, src, dst, (LsbuSettingGet) msg, t, cb);
        } else if (msg instanceof LsbuSettingSet) {
            return new LsbuSettingSetState(c, src, dst, (LsbuSettingSet) msg, t, cb);
        } else if (msg instanceof LsbuTxMessage) {
            return new LsbuTxState(c, src, dst, (LsbuTxMessage) msg, t, cb);
        } else if (msg instanceof SceneContentGet) {
            return new SceneContentGetState(c, src, dst, (SceneContentGet) msg, t, cb);
        } else if (msg instanceof SceneContentSet) {
            return new SceneContentSetState(c, src, dst, (SceneContentSet) msg, t, cb);
        } else if (msg instanceof SensorColumnGet) {
            return new SensorColumnGetState(c, src, dst, (SensorColumnGet) msg, t, cb);
        } else if (msg instanceof SensorDescriptorGet) {
            return new SensorDescriptorGetState(c, src, dst, (SensorDescriptorGet) msg, t, cb);
        } else if (msg instanceof SensorGet) {
            return new SensorGetState(c, src, dst, (SensorGet) msg, t, cb);
        } else if (msg instanceof SensorSeriesGet) {
            return new SensorSeriesGetState(c, src, dst, (SensorSeriesGet) msg, t, cb);
        } else if (msg instanceof SensorSetupCadenceGet) {
            return new SensorSetupCadenceGetState(c, src, dst, (SensorSetupCadenceGet) msg, t, cb);
        }
        return null;
    }
}
