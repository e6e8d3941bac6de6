/*
 * Drives one Bluetooth link and the mesh library together. connect opens the link, and each
 * notification goes to MeshManagerApi through onDataReceived. The library's outgoing PDUs come
 * back through sendProvisioningPdu and onMeshPduCreated and are written to the link. In a
 * provisioning run, identifyNode leads to capabilities in getUnProvisionedMeshNode, and the caller
 * then calls startProvisioning. onProvisioningCompleted drops the link, onDeviceDisconnected
 * reconnects to the same device, and onDeviceReady sends the app key, whose status
 * onMeshMessageReceived spots. The flags mIsProvisioningComplete, mReconnectToProvisionedNode and
 * mReconnecting carry that sequence across the callbacks.
 */
package com.cynorix.lsbu.biczone.repository;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.ble.BleMeshManagerCallbacks;
import com.cynorix.lsbu.biczone.livedata.ProvisioningStatusLiveData;
import com.cynorix.lsbu.biczone.livedata.TransactionStatusLiveData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshBeacon;
import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.MeshManagerCallbacks;
import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.MeshProvisioningStatusCallbacks;
import no.nordicsemi.android.meshprovisioner.MeshStatusCallbacks;
import no.nordicsemi.android.meshprovisioner.UnprovisionedBeacon;
import no.nordicsemi.android.meshprovisioner.provisionerstates.UnprovisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.ApplicationKey;
import no.nordicsemi.android.meshprovisioner.transport.DebugAnySetConfig;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigGroupStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * Joins the mesh network (MeshManagerApi) and the Bluetooth link to one node (BleMeshManager),
 * and tells the app through LiveData what happens on both. Provisioning runs on the link to an
 * unprovisioned node; once the node is provisioned the link is made again to its proxy service
 * and the node gets the network's application key.
 */
public class NrfMeshRepository implements MeshManagerCallbacks, MeshProvisioningStatusCallbacks,
        MeshStatusCallbacks, BleMeshManagerCallbacks {

    private static final String TAG = "NrfMeshRepository";
    /** Connection states, as Utils.getConnectStateString names them; FAILED flags a connect that failed. */
    private static final int CONNECTING = 1, CONNECTED = 2, DISCONNECTING = 3, DISCOVERING = 4,
            INITIALIZING = 5, PROVISIONED = 6, NODE_FOUND = 7, FAILED = 0x8000;
    /**
     * Opcode given to DebugAnySetConfig in addAppKey; the parameters built there carry the key
     * indexes and the key.
     */
    private static final int CONFIG_APPKEY_ADD = 0x00;
    /**
     * Opcode compared in onMeshMessageReceived to recognise the provisioned node's answer to the
     * key add.
     */
    private static final int CONFIG_APPKEY_STATUS = 0x8003;

    /**
     * Main-looper handler that update uses to move values set on Bluetooth or library callback
     * threads onto the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final MeshManagerApi mMeshManagerApi;
    private final BleMeshManager mBleMeshManager;

    /**
     * Set true in onDeviceReady; onDeviceDisconnected sets it false together with mIsConnected and
     * mIsConnectedToProxy.
     */
    private final MutableLiveData<Boolean> mIsDeviceReady = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsConnected = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mIsConnectedToProxy = new MutableLiveData<>();
    private final MutableLiveData<Integer> mConnectionState = new MutableLiveData<>();
    /**
     * Unicast address of the node behind the current proxy link, or 0 when onDeviceReady could not
     * find it.
     */
    private final MutableLiveData<Integer> mConnectedMeshNodeAddress = new MutableLiveData<>();
    private final MutableLiveData<Integer> mHeartbeat = new MutableLiveData<>();
    private final MutableLiveData<List<ProvisionedMeshNode>> mProvisionedNodes = new MutableLiveData<>();
    private final MutableLiveData<ProvisionedMeshNode> mSelectedMeshNode = new MutableLiveData<>();
    private final MutableLiveData<Element> mSelectedElement = new MutableLiveData<>();
    private final MutableLiveData<MeshModel> mSelectedModel = new MutableLiveData<>();
    private final MutableLiveData<MeshMessage> mMeshMessage = new MutableLiveData<>();
    private final MutableLiveData<String> mNetworkLoadState = new MutableLiveData<>();
    private final MutableLiveData<String> mNetworkExportState = new MutableLiveData<>();
    private final MutableLiveData<EzConfigGroupStatus> mEzConfigGroupStatus = new MutableLiveData<>();
    /**
     * The node of the current provisioning run, or null outside one. onMeshMessageReceived matches
     * the key status against it, onDeviceReady sends it the app key, and provisioningFail deletes
     * it from the network.
     */
    private final MutableLiveData<ProvisionedMeshNode> mProvisionedMeshNode = new MutableLiveData<>();
    private final TransactionStatusLiveData mTransactionStatus = new TransactionStatusLiveData();
    /** Made again for every connection and provisioning run, so that no earlier value reaches a new observer. */
    private MutableLiveData<UnprovisionedMeshNode> mUnprovisionedMeshNode = new MutableLiveData<>();
    private MutableLiveData<Boolean> mIsReconnecting = new MutableLiveData<>();
    /**
     * Also replaced in identifyNode, so each run's progress starts empty; observers must fetch it
     * again with getProvisioningStatus after that call.
     */
    private ProvisioningStatusLiveData mProvisioningStatus = new ProvisioningStatusLiveData();

    /**
     * Device of the last connect, and the target of the reconnection after provisioning;
     * clearBleCatch sets it to null.
     */
    private ExtendedBluetoothDevice mDevice;
    private boolean mIsProvisioningComplete;
    /**
     * One-shot request set by onProvisioningCompleted that makes the next disconnect reconnect to
     * mDevice; onDeviceDisconnected clears it before acting on it.
     */
    private boolean mReconnectToProvisionedNode;
    /**
     * True from that reconnection until the device is ready, when the app key is sent, or until
     * the reconnection fails.
     */
    private boolean mReconnecting;
    /** Provisioner address to hand over in the next export; 0 for none. */
    private int mNextProvisionerAddress;

    /**
     * Registers itself for every callback before loading the stored network, so the load result
     * already reaches onNetworkLoaded and the node list is published.
     */
    @Inject
    public NrfMeshRepository(final MeshManagerApi meshManagerApi, final BleMeshManager bleMeshManager) {
        mMeshManagerApi = meshManagerApi;
        mBleMeshManager = bleMeshManager;
        mMeshManagerApi.setMeshManagerCallbacks(this);
        mMeshManagerApi.setProvisioningStatusCallbacks(this);
        mMeshManagerApi.setMeshStatusCallbacks(this);
        mBleMeshManager.setGattCallbacks(this);
        mMeshManagerApi.loadMeshNetwork();
    }

    /**
     * Every value reaches the observers, in order, on the main thread.
     */
    private <T> void update(final MutableLiveData<T> liveData, final T value) {
        // On the main thread the value is set at once. From any other thread each value is queued
        // as its own runnable rather than through postValue, which keeps only the latest pending
        // value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            liveData.setValue(value);
        } else {
            mHandler.post(() -> liveData.setValue(value));
        }
    }

    public MeshManagerApi getMeshManagerApi() {
        return mMeshManagerApi;
    }

    public BleMeshManager getBleMeshManager() {
        return mBleMeshManager;
    }

    public LiveData<List<ProvisionedMeshNode>> getProvisionedNodes() {
        return mProvisionedNodes;
    }

    /**
     * setValue must run on the main thread, so the setSelected methods must be called from it.
     */
    public void setSelectedMeshNode(final ProvisionedMeshNode node) {
        mSelectedMeshNode.setValue(node);
    }

    public LiveData<ProvisionedMeshNode> getSelectedMeshNode() {
        return mSelectedMeshNode;
    }

    public void setSelectedElement(final Element element) {
        mSelectedElement.setValue(element);
    }

    public LiveData<Element> getSelectedElement() {
        return mSelectedElement;
    }

    public void setSelectedModel(final MeshModel model) {
        mSelectedModel.setValue(model);
    }

    public LiveData<MeshModel> getSelectedModel() {
        return mSelectedModel;
    }

    public LiveData<Boolean> isDeviceReady() {
        return mIsDeviceReady;
    }

    public LiveData<Boolean> isConnected() {
        return mIsConnected;
    }

    public LiveData<Boolean> isConnectedToProxy() {
        return mIsConnectedToProxy;
    }

    public LiveData<Boolean> isReconnecting() {
        return mIsReconnecting;
    }

    public LiveData<Integer> getConnectionState() {
        return mConnectionState;
    }

    public LiveData<Integer> getConnectedMeshNodeAddress() {
        return mConnectedMeshNodeAddress;
    }

    /** The unicast address of each node whose heartbeat arrives. */
    public LiveData<Integer> getHeartbeatLiveData() {
        return mHeartbeat;
    }

    public LiveData<MeshMessage> getMeshMessageLiveData() {
        return mMeshMessage;
    }

    public LiveData<String> getNetworkLoadState() {
        return mNetworkLoadState;
    }

    public LiveData<String> getNetworkExportState() {
        return mNetworkExportState;
    }

    public TransactionStatusLiveData getTransactionStatusLiveData() {
        return mTransactionStatus;
    }

    public LiveData<EzConfigGroupStatus> getEzConfigGroupStatusLiveData() {
        return mEzConfigGroupStatus;
    }

    public void resetEzConfigGroupStatusLiveData() {
        // Cleared so that an observer attaching later does not get the previous group status; this
        // also has to run on the main thread.
        mEzConfigGroupStatus.setValue(null);
    }

    public LiveData<UnprovisionedMeshNode> getUnProvisionedMeshNode() {
        return mUnprovisionedMeshNode;
    }

    public LiveData<ProvisionedMeshNode> getProvisionedMeshNode() {
        return mProvisionedMeshNode;
    }

    public ProvisioningStatusLiveData getProvisioningStatus() {
        return mProvisioningStatus;
    }

    public boolean isProvisioningComplete() {
        return mIsProvisioningComplete;
    }

    //======connection========
    /**
     * Connects to the device: to its proxy service with connectToNetwork, else to its provisioning
     * service for a new provisioning run.
     */
    public void connect(final Context context, final ExtendedBluetoothDevice device, final boolean connectToNetwork) {
        GlobalClass.myLoge(TAG, "connect:" + device.getAddress() + ":" + connectToNetwork);
        mDevice = device;
        // A provisioning connection starts a new run: earlier completion and reconnection flags
        // are dropped, and observers of getProvisionedMeshNode see null.
        if (!connectToNetwork) {
            mIsProvisioningComplete = false;
            mReconnectToProvisionedNode = false;
            mReconnecting = false;
            update(mProvisionedMeshNode, null);
        }
        // Any existing link is closed first; both requests go into the manager's queue, so the
        // disconnect runs before the connect.
        mBleMeshManager.disconnect().enqueue();
        // Up to three retries 200 ms apart. If all of them fail, the state carries FAILED with the
        // status in its low bits, so status 5 gives 0x8005.
        mBleMeshManager.connect(device.getDevice()).retry(3, 200)
                .fail((d, status) -> update(mConnectionState, FAILED | status)).enqueue();
    }

    public void disconnect() {
        GlobalClass.myLoge(TAG, "disconnect");
        mReconnectToProvisionedNode = false;
        mReconnecting = false;
        // New instances, so observers of the old ones hear nothing from the next connection;
        // callers must fetch them again through getUnProvisionedMeshNode and isReconnecting.
        mUnprovisionedMeshNode = new MutableLiveData<>();
        mIsReconnecting = new MutableLiveData<>();
        mBleMeshManager.disconnect().enqueue();
    }

    /**
     * Forgets the device of the last connection, so that nothing reconnects to it.
     */
    public void clearBleCatch() {
        mDevice = null;
        mReconnectToProvisionedNode = false;
        mReconnecting = false;
    }

    //======provisioning========
    /**
     * Asks the connected unprovisioned node for its capabilities; they arrive through
     * getUnProvisionedMeshNode. The device UUID is the one in its beacon or service data.
     */
    public void identifyNode(final ExtendedBluetoothDevice device, final String nodeName) {
        // Without a UUID in the beacon or the service data, nothing is sent and no capabilities
        // arrive.
        final UUID uuid = getDeviceUuid(device);
        GlobalClass.myLoge(TAG, "identifyNode:" + nodeName + ":" + uuid);
        if (uuid != null) {
            mProvisioningStatus = new ProvisioningStatusLiveData();
            mMeshManagerApi.identifyNode(uuid, nodeName);
        }
    }

    /**
     * An unprovisioned beacon takes precedence. Otherwise the first 16 bytes of the provisioning
     * service data are read big-endian (ByteBuffer's default) as the high and then the low 64
     * bits, and any further bytes are ignored. Shorter or missing data gives null.
     */
    private UUID getDeviceUuid(final ExtendedBluetoothDevice device) {
        final MeshBeacon beacon = device.getBeacon();
        if (beacon instanceof UnprovisionedBeacon) {
            return ((UnprovisionedBeacon) beacon).getUuid();
        }
        final byte[] serviceData = Utils.getServiceData(device.getScanResult(), BleMeshManager.MESH_PROVISIONING_UUID);
        if (serviceData != null && serviceData.length >= 16) {
            final ByteBuffer buffer = ByteBuffer.wrap(serviceData);
            return new UUID(buffer.getLong(), buffer.getLong());
        }
        return null;
    }

    public void startProvisioning(final UnprovisionedMeshNode meshNode) {
        // Takes the node that arrived through getUnProvisionedMeshNode; progress then comes
        // through onProvisioningStateChanged and ends in onProvisioningCompleted or
        // onProvisioningFailed.
        mMeshManagerApi.startProvisioning(meshNode);
    }

    public void provisioningFail() {
        // Stops the follow-up reconnection. When this run had produced a node, the node is also
        // deleted from the network and the node list is published again; otherwise only the flags
        // change.
        final ProvisionedMeshNode node = mProvisionedMeshNode.getValue();
        mIsProvisioningComplete = false;
        mReconnectToProvisionedNode = false;
        mReconnecting = false;
        if (node != null) {
            final MeshNetwork network = mMeshManagerApi.getMeshNetwork();
            network.deleteNode(node);
            update(mProvisionedMeshNode, null);
            onNetworkUpdated(network);
        }
    }

    /**
     * Back to the stored network, after the EZ screens worked on another.
     */
    public void ProvisionChange() {
        // The result comes back through onNetworkLoaded, which publishes the name and the node
        // list again.
        mMeshManagerApi.loadMeshNetwork();
    }

    //======network========
    public void importMeshNetwork(final Uri uri, final String networkJson) {
        GlobalClass.myLoge(TAG, "importMeshNetwork:" + uri);
        // The uri only reaches the log. The outcome arrives through onNetworkImported or
        // onNetworkImportFailed.
        mMeshManagerApi.importMeshNetworkJson(networkJson);
    }

    public void resetMeshNetwork() {
        mMeshManagerApi.resetMeshNetwork();
    }

    /**
     * The next export carries a provisioner at 0x7FFF - minusValue, so that the phone importing it
     * sends from an address of its own.
     */
    public void setNextProvisionerAddress(final int minusValue) {
        // For example, minusValue 1 gives 0x7FFE. A result of 0 or less counts as none in
        // onNetworkExported, so a minusValue of 0x7FFF or more leaves the export unchanged.
        mNextProvisionerAddress = 0x7FFF - minusValue;
    }

    @Override
    public void onNetworkLoaded(final MeshNetwork meshNetwork) {
        // The same LiveData carries the network name here and the error text in
        // onNetworkImportFailed; an import also ends here through onNetworkImported.
        update(mNetworkLoadState, meshNetwork.getMeshName());
        onNetworkUpdated(meshNetwork);
    }

    @Override
    public void onNetworkUpdated(final MeshNetwork meshNetwork) {
        // Each load, import or deletion publishes the full node list again.
        update(mProvisionedNodes, meshNetwork.getNodes());
    }

    @Override
    public void onNetworkImported(final MeshNetwork meshNetwork) {
        onNetworkLoaded(meshNetwork);
    }

    @Override
    public void onNetworkImportFailed(final String error) {
        GlobalClass.myLoge(TAG, "onNetworkImportFailed:" + error);
        update(mNetworkLoadState, error);
    }

    @Override
    public void onNetworkExported(final String json) {
        String exported = json;
        // One-shot: the address is written into this export only and then reset, so later exports
        // keep the network's own provisioner address.
        if (mNextProvisionerAddress > 0) {
            final MeshNetwork network = MeshNetwork.fromJson(json);
            network.setProvisionerAddress(mNextProvisionerAddress);
            exported = network.toJson();
            mNextProvisionerAddress = 0;
        }
        update(mNetworkExportState, exported);
    }

    @Override
    public void onNetworkExportFailed(final String error) {
        GlobalClass.myLoge(TAG, "onNetworkExportFailed:" + error);
        // Null marks the failure for observers; LsbuWebServer turns it into a failed export for
        // its listeners.
        update(mNetworkExportState, null);
    }

    @Override
    public int getMtu() {
        // The mesh library reads the link's maximum packet size through this callback.
        return mBleMeshManager.getMaximumPacketSize();
    }

    @Override
    public void sendProvisioningPdu(final UnprovisionedMeshNode meshNode, final byte[] pdu) {
        // Provisioning PDUs and mesh PDUs go out over the same link; the target node argument is
        // not used.
        mBleMeshManager.sendPdu(pdu);
    }

    @Override
    public void onMeshPduCreated(final byte[] pdu) {
        mBleMeshManager.sendPdu(pdu);
    }

    @Override
    public void onProvisioningStateChanged(final UnprovisionedMeshNode meshNode, final ProvisioningState state) {
        GlobalClass.myLoge(TAG, "onProvisioningStateChanged:" + state);
        // Capabilities go to the screen, which then calls startProvisioning. Each other state
        // becomes progress, mapped by its name, so ProvisioningLiveDataState needs a constant for
        // every ProvisioningState name, or valueOf throws IllegalArgumentException.
        if (state == ProvisioningState.PROVISIONING_CAPABILITIES_RECEIVED) {
            update(mUnprovisionedMeshNode, meshNode);
        } else {
            mProvisioningStatus.setProvisionerProgress(ProvisioningStatusLiveData.ProvisioningLiveDataState.valueOf(state.name()));
        }
    }

    @Override
    public void onProvisioningFailed(final UnprovisionedMeshNode meshNode, final int errorCode) {
        GlobalClass.myLoge(TAG, "onProvisioningFailed:" + errorCode);
        // Only the progress changes here; the flags and the network are left for provisioningFail.
        mProvisioningStatus.setProvisionerProgress(ProvisioningStatusLiveData.ProvisioningLiveDataState.PROVISIONING_FAILED);
    }

    @Override
    public void onProvisioningCompleted(final ProvisionedMeshNode meshNode) {
        GlobalClass.myLoge(TAG, "onProvisioningCompleted:" + meshNode.getUnicastAddress());
        mIsProvisioningComplete = true;
        // The reconnect request must be set before the disconnect is queued below, because
        // onDeviceDisconnected reads it to reconnect to mDevice as a proxy.
        mReconnectToProvisionedNode = true;
        update(mProvisionedMeshNode, meshNode);
        mProvisioningStatus.setProvisionerProgress(ProvisioningStatusLiveData.ProvisioningLiveDataState.PROVISIONING_COMPLETE);
        update(mConnectionState, PROVISIONED);
        // mDevice must still be set here. Its address is recorded against the new unicast address
        // so that onDeviceReady can report which node the proxy is.
        GlobalClass.connDeviceAddressMap.put(mDevice.getAddress(), meshNode.getUnicastAddress());
        mBleMeshManager.disconnect().enqueue();
    }

    private void addAppKey(final ProvisionedMeshNode node) {
        final MeshNetwork network = mMeshManagerApi.getMeshNetwork();
        final ApplicationKey appKey = network.getAppKey(0);
        // Net key index in bits 0 to 11 and app key index in bits 12 to 23 (the shift binds before
        // the OR): net index 0 and app index 1 give 0x1000.
        final int keyIndexes = network.getPrimaryNetworkKey().getKeyIndex() | appKey.getKeyIndex() << 12;
        // Three little-endian index bytes plus a 16-byte key fill the 19 bytes, so 0x1000 is
        // written as 00 10 00. A key longer than 16 bytes would overflow the buffer and throw.
        final byte[] parameters = ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) keyIndexes).put((byte) (keyIndexes >> 16)).put(appKey.getKey()).array();
        mProvisioningStatus.setProvisionerProgress(ProvisioningStatusLiveData.ProvisioningLiveDataState.SENDING_APP_KEY_ADD);
        // The node's answer is matched in onMeshMessageReceived by its source and opcode.
        mMeshManagerApi.sendMeshMessage(node.getUnicastAddress(), new DebugAnySetConfig(CONFIG_APPKEY_ADD, parameters));
    }

    //======mesh messages========
    @Override
    public void onMeshMessageSent(final int dst, final MeshMessage meshMessage) {
        GlobalClass.myLoge(TAG, "onMeshMessageSent:" + dst + ":" + meshMessage.getClass().getSimpleName());
    }

    @Override
    public void onMeshMessageReceived(final int src, final MeshMessage meshMessage) {
        final ProvisionedMeshNode node = mProvisionedMeshNode.getValue();
        // The key status counts only when it comes from the node of the current run. Every
        // message, this one included, is then published in mMeshMessage.
        if (node != null && node.getUnicastAddress() == src && meshMessage.getMessage() != null
                && meshMessage.getMessage().getOpCode() == CONFIG_APPKEY_STATUS) {
            mProvisioningStatus.setProvisionerProgress(ProvisioningStatusLiveData.ProvisioningLiveDataState.APP_KEY_STATUS_RECEIVED);
        }
        if (meshMessage instanceof EzConfigGroupStatus) {
            // Group statuses also go to their own LiveData, which resetEzConfigGroupStatusLiveData
            // clears.
            update(mEzConfigGroupStatus, (EzConfigGroupStatus) meshMessage);
        }
        update(mMeshMessage, meshMessage);
    }

    @Override
    public void onHeartbeatMessageReceived(final int src) {
        // Posted on every heartbeat, even when the address repeats the previous one, so each
        // arrival reaches the observers.
        update(mHeartbeat, src);
    }

    //======Bluetooth link========
    @Override
    public void onDataReceived(final BluetoothDevice device, final int mtu, final byte[] pdu) {
        // Each notification goes to the mesh library, which answers through the provisioning and
        // status callbacks above.
        mMeshManagerApi.handleNotifications(pdu);
    }

    @Override
    public void onDataSent(final BluetoothDevice device, final int mtu, final byte[] pdu) {
        // Every PDU is written whole; nothing waits for the write to finish.
    }

    @Override
    public void onDeviceConnecting(final BluetoothDevice device) {
        update(mConnectionState, CONNECTING);
    }

    @Override
    public void onDeviceConnected(final BluetoothDevice device) {
        update(mIsConnected, true);
        update(mConnectionState, CONNECTED);
    }

    @Override
    public void onDeviceDisconnecting(final BluetoothDevice device) {
        update(mConnectionState, DISCONNECTING);
    }

    /**
     * After provisioning the node is connected again, now as a proxy. Any other loss of the link
     * during that reconnection fails it.
     */
    @Override
    public void onDeviceDisconnected(final BluetoothDevice device) {
        GlobalClass.myLoge(TAG, "onDeviceDisconnected:" + device.getAddress());
        // Each loss of the link clears the three flags and resets the state to 0 before any
        // reconnection starts.
        update(mIsConnected, false);
        update(mIsDeviceReady, false);
        update(mIsConnectedToProxy, false);
        update(mConnectionState, 0);
        // A disconnect without the request, or with mDevice cleared, ends any reconnection that is
        // under way.
        if (mReconnectToProvisionedNode && mDevice != null) {
            mReconnectToProvisionedNode = false;
            mReconnecting = true;
            update(mIsReconnecting, true);
            update(mConnectionState, NODE_FOUND);
            // If all three retries fail, reconnectFailed clears mReconnecting and posts false.
            mBleMeshManager.connect(mDevice.getDevice()).retry(3, 200).fail((d, status) -> reconnectFailed()).enqueue();
        } else {
            reconnectFailed();
        }
    }

    private void reconnectFailed() {
        // Posts only when a reconnection was under way, so a plain disconnect leaves
        // isReconnecting untouched.
        if (mReconnecting) {
            mReconnecting = false;
            update(mIsReconnecting, false);
        }
    }

    @Override
    public void onLinkLossOccurred(final BluetoothDevice device) {
        GlobalClass.myLoge(TAG, "onLinkLossOccurred:" + device.getAddress());
    }

    @Override
    public void onServicesDiscovered(final BluetoothDevice device, final boolean optionalServicesFound) {
        update(mConnectionState, DISCOVERING);
    }

    @Override
    public void onDeviceReady(final BluetoothDevice device) {
        update(mConnectionState, INITIALIZING);
        // For a proxy link the address comes from connDeviceAddressMap, else from the first node
        // with the device's Bluetooth address, else 0.
        if (mBleMeshManager.isProvisioningComplete()) {
            Integer address = GlobalClass.connDeviceAddressMap.get(device.getAddress());
            for (ProvisionedMeshNode node : mMeshManagerApi.getMeshNetwork().getNodes()) {
                if (address == null && device.getAddress().equalsIgnoreCase(node.getBluetoothAddress())) {
                    address = node.getUnicastAddress();
                }
            }
            update(mConnectedMeshNodeAddress, address == null ? 0 : address);
            update(mIsConnectedToProxy, true);
        }
        update(mIsDeviceReady, true);
        final ProvisionedMeshNode node = mProvisionedMeshNode.getValue();
        // The device that becomes ready after the post-provisioning reconnection gets the app key
        // once. The flag is cleared first, so a later ready sends nothing.
        if (mReconnecting && node != null) {
            mReconnecting = false;
            addAppKey(node);
        }
    }

    @Override
    public void onBondingRequired(final BluetoothDevice device) {
    }

    @Override
    public void onBonded(final BluetoothDevice device) {
    }

    @Override
    public void onBondingFailed(final BluetoothDevice device) {
    }

    @Override
    public void onError(final BluetoothDevice device, final String message, final int errorCode) {
        GlobalClass.myLoge(TAG, "onError:" + message + ":" + errorCode);
    }

    @Override
    public void onDeviceNotSupported(final BluetoothDevice device) {
        GlobalClass.myLoge(TAG, "onDeviceNotSupported:" + device.getAddress());
        // The link is dropped, and onDeviceDisconnected then resets the flags and the state.
        mBleMeshManager.disconnect().enqueue();
    }
}
