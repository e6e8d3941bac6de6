/*
 * Serves a folder over HTTP and drives the app's proxy connection to the mesh. The constructor
 * builds the DAOs and command managers and observes the repository's LiveData forever; those
 * observers feed messages, heartbeats, exports and proxy changes to listeners held in tag-keyed
 * maps. Automatic connecting runs connectJob, startProxyScan, onProxyScanResults and then connect,
 * with a 20 s timeout armed at the scan and again at the connect. onProxyConnection ends an
 * attempt or schedules the next one 1 s after a loss. The GlobalClass node, group and scene lists
 * are rebuilt from the database in that order, and importNetwork and exportMeshInfo move the
 * network together with the tables as one JSON object.
 */
package com.cynorix.lsbu.biczone.service.elonen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.database.SceneListDao;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.database.TimerInfoDao;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.MeshService;
import com.cynorix.lsbu.biczone.service.ScannerOperation;
import com.cynorix.lsbu.biczone.service.model.ConnectType;
import com.cynorix.lsbu.biczone.service.model.meshdata.EnvShareData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import fi.iki.elonen.SimpleWebServer;
import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * The hub of the app. It serves its root folder over HTTP once start() is called, and holds the
 * two command managers (view and web API), the shared scanner, the proxy connection and the
 * GlobalClass lists of nodes, groups and scenes. Every mesh message the repository receives is
 * handed to the command managers and to the screen's callback listener.
 */
public class LsbuWebServer extends SimpleWebServer {

    /**
     * Also the tag of the scans started here; stopScan only stops a scan that carries it.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Milliseconds given to a proxy scan, and again to the connect that follows, before
     * onConnectTimeout runs.
     */
    private static final long CONNECT_TIMEOUT = 20000;
    /**
     * Milliseconds before reconnectJob runs after a lost proxy, a timeout without waiting
     * listeners, or the end of a direct connection.
     */
    private static final long RECONNECT_DELAY = 1000;

    private final Context mContext;
    private final MeshServiceViewModel mViewModel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final DeviceInfoDao deviceInfoDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupChildNodeDao groupChildNodeDao;
    private final SceneMainDao sceneMainDao;
    private final SceneScheduleDao sceneScheduleDao;
    private final CommandManager viewCommandManager;
    private final CommandManager webApiCommandManager;
    private final ScannerOperation scannerOperation;

    /**
     * Keyed by the caller's tag, so a screen that registers again replaces its own entry.
     * Concurrent maps allow registration while callbacks iterate over them.
     */
    private final Map<String, ConnectListener> connectListeners = new ConcurrentHashMap<>();
    private final Map<String, LoadNodeListener> loadNodeListeners = new ConcurrentHashMap<>();
    private final Map<String, ExportNetWorkListener> exportNetWorkListeners = new ConcurrentHashMap<>();
    private final Map<String, CircadianOnListener> circadianOnListeners = new ConcurrentHashMap<>();
    private final Map<String, HeartbeatListener> heartbeatListeners = new ConcurrentHashMap<>();
    private final Map<String, DataCallBackListener> viewCallBackListeners = new ConcurrentHashMap<>();
    private final Map<String, DataCallBackListener> webApiCallBackListeners = new ConcurrentHashMap<>();
    private final Map<String, ConnectTimeOutListener> connectTimeOutListeners = new ConcurrentHashMap<>();
    /**
     * A single slot, unlike the maps: the latest setCallBackListener replaces any earlier one.
     */
    private CallBackListener callBackListener;
    private String callBackTag = "";

    /** Proxy state of each node as last read (GATT proxy on or off), by unicast address. */
    private final Map<Integer, Boolean> proxyStates = new ConcurrentHashMap<>();

    /**
     * Mirrors the repository's proxy flag as last seen by onProxyConnection.
     */
    private boolean proxyConnected;
    /**
     * True from the start of a scan or connect until stopConnecting; connectJob does nothing while
     * it is set.
     */
    private boolean isConnecting;
    /**
     * While set, connectJob stays idle and onProxyScanResults matches devices against
     * specificAddress.
     */
    private boolean specificConnect;
    private int specificAddress;

    /**
     * Kept in fields so that doDisconnectClose can remove the same observer instances.
     */
    private final Observer<MeshMessage> meshMessageObserver = this::onMeshMessage;
    private final Observer<Boolean> proxyObserver = this::onProxyConnection;
    private final Observer<Integer> connectionStateObserver = this::onConnectionState;
    /**
     * A null address is stored as 0.
     */
    private final Observer<Integer> proxyAddressObserver = address -> GlobalClass.connectedMeshToProxyAddress = address == null ? 0 : address;
    private final Observer<String> exportObserver = this::onNetworkExported;
    private final Observer<Integer> heartbeatObserver = this::onHeartbeat;
    private final Observer<List<ProvisionedMeshNode>> nodesObserver = this::setMeshNodes;
    /**
     * Runnables kept in fields so that removeCallbacks can cancel their pending posts.
     */
    private final Runnable connectTimeout = this::onConnectTimeout;
    private final Runnable reconnectJob = this::connectJob;

    public LsbuWebServer(String host, int port, File wwwroot, boolean quiet, Context context, MeshService meshService, MeshServiceViewModel viewModel) {
        super(host, port, wwwroot, quiet);
        mContext = context;
        mViewModel = viewModel;
        deviceInfoDao = new DeviceInfoDao(context);
        groupInfoDao = new GroupInfoDao(context);
        groupChildNodeDao = new GroupChildNodeDao(context);
        sceneMainDao = new SceneMainDao(context);
        sceneScheduleDao = new SceneScheduleDao(context);
        viewCommandManager = new CommandManager(context, viewModel, this, deviceInfoDao, groupInfoDao, groupChildNodeDao, sceneMainDao, sceneScheduleDao);
        viewCommandManager.setType(CommandManager.CmType.view);
        viewCommandManager.setHandler(mHandler);
        webApiCommandManager = new CommandManager(context, viewModel, this, deviceInfoDao, groupInfoDao, groupChildNodeDao, sceneMainDao, sceneScheduleDao);
        webApiCommandManager.setType(CommandManager.CmType.webapi);
        scannerOperation = new ScannerOperation(context, viewModel, mHandler);

        // observeForever must be called on the main thread, so the server has to be built there;
        // these observers stay until doDisconnectClose.
        viewModel.getMeshMessageLiveData().observeForever(meshMessageObserver);
        viewModel.isConnectedToProxy().observeForever(proxyObserver);
        viewModel.getConnectionState().observeForever(connectionStateObserver);
        viewModel.getConnectedMeshNodeAddress().observeForever(proxyAddressObserver);
        viewModel.getNetworkExportState().observeForever(exportObserver);
        viewModel.getNrfMeshRepository().getHeartbeatLiveData().observeForever(heartbeatObserver);
        viewModel.getProvisionedNodes().observeForever(nodesObserver);
        // Fills the node, group and scene lists before anything is served.
        reNewAllInfo();
    }

    //======command managers========
    public CommandManager getViewCommandManager(Handler handler) {
        // One shared instance: each call moves it onto the caller's handler, so the last screen to
        // ask receives its posts.
        viewCommandManager.setHandler(handler);
        return viewCommandManager;
    }

    /**
     * The web API has no screen, so its operations run on the main looper.
     */
    public CommandManager getWebApiCommandManager() {
        webApiCommandManager.setHandler(mHandler);
        return webApiCommandManager;
    }

    public ScannerOperation getScannerOperation() {
        return scannerOperation;
    }

    public void setPreferences(String key, String value) {
        SharedPrefsUtils.setStringPreference(mContext, key, value);
    }

    //======nodes, groups and scenes========
    public NodeInfo findNodeInfo(int unicastAddress) {
        // Linear search under the list's lock; null when no node has the address.
        synchronized (GlobalClass.mNodesList) {
            for (NodeInfo nodeInfo : GlobalClass.mNodesList) {
                if (nodeInfo.getUnicastAddress() == unicastAddress) {
                    return nodeInfo;
                }
            }
        }
        return null;
    }

    public void reNewAllInfo() {
        reNewNodeInfo();
        reNewGroupInfo();
        reNewSceneInfo();
    }

    public void reNewNodeInfo() {
        // meshNodes is refreshed first because each NodeInfo below takes its node from it; a
        // database row with no node in the network gets null.
        setMeshNodes(getMeshNetwork().getNodes());
        List<NodeInfo> nodes = new ArrayList<>();
        GlobalClass.mainAddress.clear();
        for (BaseDeviceModel device : deviceInfoDao.findAllForNode()) {
            // the lights can be the master that plays a timer's scenes
            if (EzConfigStatus.isControllableDevice(device.getDefaultName())) {
                GlobalClass.mainAddress.add(device.getUnicastAddress());
            }
            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.setId(device.getId());
            nodeInfo.setDeviceData(device);
            nodeInfo.setName(device.getName());
            nodeInfo.setProductName(device.getDefaultName());
            nodeInfo.setNode(GlobalClass.meshNodes.get(device.getUnicastAddress()));
            nodes.add(nodeInfo);
        }
        // The new list is built outside the lock and swapped in at once, so readers never see a
        // half-filled list.
        synchronized (GlobalClass.mNodesList) {
            GlobalClass.mNodesList.clear();
            GlobalClass.mNodesList.addAll(nodes);
        }
        // Listeners run synchronously on the caller's thread, after the swap.
        for (LoadNodeListener listener : loadNodeListeners.values()) {
            listener.onLoadNodes();
        }
    }

    /**
     * Also the observer of the provisioned nodes, so the map follows each published node list.
     */
    private void setMeshNodes(List<ProvisionedMeshNode> nodes) {
        GlobalClass.meshNodes.clear();
        for (ProvisionedMeshNode node : nodes) {
            GlobalClass.meshNodes.put(node.getUnicastAddress(), node);
        }
    }

    public void reNewGroupInfo() {
        List<GroupsModel> groups = groupInfoDao.findAllForUsedGroup();
        // each group's member with the most level models stands for the group
        for (GroupsModel group : groups) {
            // Reads mNodesList, so node info must be fresh first, which reNewAllInfo ensures by
            // its order. The stored member is replaced only by one with strictly more level
            // models: with the stored member at 2, members 5 (3) and 6 (3) make 5 the choice. When
            // the stored member is unknown, the first known member is taken.
            NodeInfo max = findNodeInfo(group.getMaxNodeAddress());
            int maxCount = max == null ? 0 : max.levelModelCount();
            for (GroupChildNodeModel child : groupChildNodeDao.findWithGroupId(group.getId())) {
                NodeInfo node = findNodeInfo(child.getUnicastAddress());
                if (node == null) {
                    continue;
                }
                int count = node.levelModelCount();
                if (max == null || count > maxCount) {
                    group.setMaxNodeAddress(child.getUnicastAddress());
                    max = node;
                    maxCount = count;
                }
            }
        }
        // Swapped in under the lock in the same way as the node list.
        synchronized (GlobalClass.mGroupsList) {
            GlobalClass.mGroupsList.clear();
            GlobalClass.mGroupsList.addAll(groups);
        }
        for (LoadNodeListener listener : loadNodeListeners.values()) {
            listener.onLoadGroups();
        }
    }

    /**
     * Scenes in the order the user gave them (their description holds the position), each with
     * its group detail for the recall transition.
     */
    public void reNewSceneInfo() {
        List<SceneMainModel> scenes = sceneMainDao.findAll();
        for (SceneMainModel scene : scenes) {
            scene.setGroupInfo(sceneMainDao.findOneGroupDetailWithSceneNum(scene.getSceneNum()));
        }
        // Descriptions "2", "0" and "x" sort as "0", "2", "x": a non-number goes last, and the
        // stable sort keeps the DAO order among equal positions.
        Collections.sort(scenes, (a, b) -> Integer.compare(position(a), position(b)));
        synchronized (GlobalClass.mScenesList) {
            GlobalClass.mScenesList.clear();
            GlobalClass.mScenesList.addAll(scenes);
        }
        for (LoadNodeListener listener : loadNodeListeners.values()) {
            listener.onLoadScenes();
        }
    }

    private static int position(SceneMainModel scene) {
        String description = scene.getSceneDescription();
        return Utils.isInteger(description) ? Integer.parseInt(description) : Integer.MAX_VALUE;
    }

    //======network========
    public MeshNetwork getMeshNetwork() {
        return mViewModel.getMeshManagerApi().getMeshNetwork();
    }

    public int getProvisionerAddress() {
        return getMeshNetwork().getProvisionerAddress();
    }

    public void storeNrfMeshSequenceNumber() {
        getMeshNetwork().save();
    }

    public int getTtlData(int address) {
        MeshNetwork network = getMeshNetwork();
        // Address 0 means the provisioner's global TTL, and a node without its own TTL falls back
        // to it as well.
        ProvisionedMeshNode node = address == 0 ? null : network.getNode(address);
        if (node != null && node.getTtl() != null) {
            return node.getTtl();
        }
        return network.getSelectedProvisioner().getGlobalTtl();
    }

    public void setTtlData(int address, int ttl) {
        MeshNetwork network = getMeshNetwork();
        // An address with no node, 0 included, sets the global TTL; in either case the network is
        // saved.
        ProvisionedMeshNode node = address == 0 ? null : network.getNode(address);
        if (node != null) {
            node.setTtl(ttl);
        } else {
            network.getSelectedProvisioner().setGlobalTtl(ttl);
        }
        network.save();
    }

    public void addProxyState(int address, boolean proxyState) {
        proxyStates.put(address, proxyState);
    }

    /**
     * Counts only the nodes recorded as off; nodes never recorded don't count.
     */
    public int getProxyStateDisableCount() {
        int count = 0;
        for (boolean proxyState : proxyStates.values()) {
            if (!proxyState) {
                count++;
            }
        }
        return count;
    }

    public void setClearProvisionNode(boolean clearData, int unicastAddress) {
        GlobalClass.myLoge(TAG, "setClearProvisionNode:" + clearData + ":" + unicastAddress);
        // With clearData false nothing happens.
        if (clearData) {
            MeshNetwork network = getMeshNetwork();
            ProvisionedMeshNode node = network.getNode(unicastAddress);
            if (node != null) {
                network.deleteNode(node);
                // Publishes the node list again, which through nodesObserver also refreshes
                // meshNodes.
                mViewModel.getNrfMeshRepository().onNetworkUpdated(network);
            }
            GlobalClass.meshNodes.remove(unicastAddress);
            proxyStates.remove(unicastAddress);
        }
    }

    public void resetAllDevice() {
        GlobalClass.myLoge(TAG, "resetAllDevice");
        // Apart from the network, only in-memory state is cleared here; this method does not touch
        // the database tables.
        mViewModel.getNrfMeshRepository().resetMeshNetwork();
        proxyStates.clear();
        GlobalClass.meshNodes.clear();
        synchronized (GlobalClass.mNodesList) {
            GlobalClass.mNodesList.clear();
        }
        synchronized (GlobalClass.mGroupsList) {
            GlobalClass.mGroupsList.clear();
        }
        synchronized (GlobalClass.mScenesList) {
            GlobalClass.mScenesList.clear();
        }
    }

    /**
     * Imports an export of exportNowNetwork: the mesh network, then the app's tables in place of
     * the current ones. An empty name keeps the network's own name.
     */
    public boolean importNetwork(String json, String networkName) {
        GlobalClass.myLoge(TAG, "importNetwork:" + networkName);
        try {
            // Expects {"MeshInfo": {...}} holding provisionedData and optionally networkSetupData;
            // a missing key throws, and the catch returns false.
            JSONObject meshInfo = new JSONObject(json).getJSONObject("MeshInfo");
            MeshNetwork oldNetwork = getMeshNetwork();
            mViewModel.importMeshNetwork(null, meshInfo.getJSONObject("provisionedData").toString());
            MeshNetwork network = getMeshNetwork();
            // The import counts as failed when getMeshNetwork still returns the same object right
            // after the call.
            if (network == oldNetwork) {
                return false;
            }
            if (!TextUtils.isEmpty(networkName)) {
                network.setMeshName(networkName);
            }
            // If the tables can't be imported, the old network is imported back from its own JSON
            // and the result is false.
            if (!deviceInfoDao.batchImport(meshInfo)) {
                mViewModel.importMeshNetwork(null, oldNetwork.toJson());
                return false;
            }
            groupInfoDao.groupImportOK();
            proxyStates.clear();
            JSONObject setup = meshInfo.optJSONObject("networkSetupData");
            if (setup != null) {
                JSONObject ttl = setup.optJSONObject("ttl");
                // TTL keys are unicast addresses, with "0" for the global TTL, as exportMeshInfo
                // writes them.
                for (Iterator<String> it = ttl == null ? Collections.emptyIterator() : ttl.keys(); it.hasNext(); ) {
                    String address = it.next();
                    setTtlData(Integer.parseInt(address), ttl.getInt(address));
                }
                JSONObject proxyState = setup.optJSONObject("proxyState");
                for (Iterator<String> it = proxyState == null ? Collections.emptyIterator() : proxyState.keys(); it.hasNext(); ) {
                    String address = it.next();
                    // Proxy state 1 means on; any other number means off.
                    addProxyState(Integer.parseInt(address), proxyState.getInt(address) == 1);
                }
            }
            reNewAllInfo();
            return true;
        } catch (Exception e) {
            GlobalClass.myLoge(TAG, "importNetwork:" + e.getMessage());
            return false;
        }
    }

    /**
     * The export listeners get the result once the mesh network has been exported.
     */
    public void exportNowNetwork() {
        mViewModel.getMeshManagerApi().exportMeshNetwork("");
    }

    private void onNetworkExported(String networkJson) {
        JSONObject exportData = null;
        // Null JSON means the export failed. Listeners then get false and null, as they do when
        // building the data throws.
        if (networkJson != null) {
            try {
                exportData = new JSONObject().put("MeshInfo", exportMeshInfo(networkJson));
            } catch (Exception e) {
                GlobalClass.myLoge(TAG, "export:" + e.getMessage());
            }
        }
        for (ExportNetWorkListener listener : exportNetWorkListeners.values()) {
            listener.exportNetWork(exportData != null, exportData);
        }
    }

    private JSONObject exportMeshInfo(String networkJson) throws Exception {
        JSONObject ttl = new JSONObject();
        MeshNetwork network = getMeshNetwork();
        // Key "0" holds the global TTL, followed by one key for each node that has its own TTL.
        ttl.put("0", network.getSelectedProvisioner().getGlobalTtl());
        for (ProvisionedMeshNode node : network.getNodes()) {
            if (node.getTtl() != null) {
                ttl.put(String.valueOf(node.getUnicastAddress()), node.getTtl());
            }
        }
        JSONObject proxyState = new JSONObject();
        for (Map.Entry<Integer, Boolean> entry : proxyStates.entrySet()) {
            proxyState.put(String.valueOf(entry.getKey()), entry.getValue() ? 1 : 0);
        }
        // Each section comes from its own DAO; importNetwork passes the whole MeshInfo object to
        // deviceInfoDao.batchImport.
        SceneListDao sceneListDao = new SceneListDao(mContext);
        return new JSONObject()
                .put("provisionedData", new JSONObject(networkJson))
                .put("networkSetupData", new JSONObject().put("ttl", ttl).put("proxyState", proxyState))
                .put("deviceInfoData", deviceInfoDao.export())
                .put("groupInfoData", groupInfoDao.export())
                .put("groupChildNodeData", groupChildNodeDao.export())
                .put("sceneMainData", sceneMainDao.export())
                .put("sceneGroupDetailData", sceneMainDao.groupExport())
                .put("sceneSingleDetailData", sceneMainDao.singleExport())
                .put("sceneScheduleData", sceneScheduleDao.export())
                .put("sceneScheduleDetailData", sceneScheduleDao.exportDetail())
                .put("timerInfoData", new TimerInfoDao(mContext).export())
                .put("sceneListStatusData", sceneListDao.statusExport())
                .put("sceneListMainData", sceneListDao.mainExport())
                .put("sceneListDetailData", sceneListDao.detailExport())
                .put("publicationData", new PublicationDao(mContext).export())
                .put("envData", EnvShareData.export());
    }

    //======received messages========
    private void onMeshMessage(MeshMessage meshMessage) {
        // Null values are skipped.
        if (meshMessage == null) {
            return;
        }
        // Order: view listeners, web API listeners, the screen's callback, and then the circadian
        // listeners when a settings status reports circadian on with any non-zero value.
        for (DataCallBackListener listener : viewCallBackListeners.values()) {
            listener.updateData(meshMessage);
        }
        for (DataCallBackListener listener : webApiCallBackListeners.values()) {
            listener.updateData(meshMessage);
        }
        // Read once into a local, so that a concurrent change of the slot can't leave it null
        // between the check and the call.
        CallBackListener listener = callBackListener;
        if (listener != null) {
            listener.callBack(meshMessage);
        }
        if (meshMessage instanceof LsbuSettingStatus) {
            LsbuSettingStatus.LsbuSettingStatus_Circadian_On circadianOn = ((LsbuSettingStatus) meshMessage).getCircadianOn();
            if (circadianOn != null && circadianOn.mCircadianOn != 0) {
                for (CircadianOnListener circadianOnListener : circadianOnListeners.values()) {
                    circadianOnListener.circadianOn();
                }
            }
        }
    }

    private void onHeartbeat(Integer sourceAddress) {
        if (sourceAddress == null) {
            return;
        }
        // Seconds since the epoch at arrival, the same value for every listener.
        long heartbeatSec = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
        for (HeartbeatListener listener : heartbeatListeners.values()) {
            listener.heartbeat(sourceAddress, heartbeatSec);
        }
    }

    //======proxy connection========
    public void connectJob() {
        GlobalClass.myLoge(TAG, "connectJob");
        // Skipped during provisioning, on the lock screen, with auto connect off, during a direct
        // connection, while connected or connecting, or when the network has no nodes.
        if (GlobalClass.isInProvisioning || GlobalClass.isInLockScreen || !GlobalClass.isProxyAutoConnect
                || specificConnect || proxyConnected || isConnecting || GlobalClass.meshNodes.isEmpty()) {
            return;
        }
        startProxyScan();
    }

    /**
     * Manual choice of the proxy in ProxySelectorFragment.
     */
    public void connectProxySelector(ExtendedBluetoothDevice device) {
        // Any scan or timeout of an automatic attempt is cancelled first, so the manual choice
        // gets its own 20 s.
        stopConnecting();
        connect(device);
    }

    /**
     * Connects to the strongest of the given proxies (by address); the timeout listeners hear the
     * outcome.
     */
    public void doProvisionConnect(Map<String, ExtendedBluetoothDevice> devices) {
        // Collections.min throws on an empty collection, hence the check; an empty map does
        // nothing.
        if (!devices.isEmpty()) {
            stopConnecting();
            connect(Collections.min(devices.values()));
        }
    }

    public void setSpecificConnectDt(boolean isSpecific, int unicastAddress) {
        // Only stores the target; connectSpecificProxy starts the connection.
        specificConnect = isSpecific;
        specificAddress = unicastAddress;
    }

    public void setSpecificConnectSw(boolean isSpecific, int unicastAddress) {
        setSpecificConnectDt(isSpecific, unicastAddress);
    }

    public boolean isDeviceConnecting(int unicastAddress) {
        return proxyConnected && GlobalClass.connectedMeshToProxyAddress == unicastAddress;
    }

    public void connectSpecificProxy(ConnectTimeOutListener listener) {
        setConnectTimeOutListener(listener, "specific");
        // When already connected to the target, the listener is told at once and nothing
        // reconnects.
        if (isDeviceConnecting(specificAddress)) {
            notifyConnectTimeOut(true);
            return;
        }
        stopConnecting();
        // The current link is dropped so that the scan can find and connect to the target node.
        mViewModel.disconnect();
        startProxyScan();
    }

    /**
     * Ends the direct connection to one node. A switch does not stay connected, so it is left
     * and a proxy is looked for again.
     */
    public void disconnectSpecificProxy(boolean disconnect) {
        specificConnect = false;
        specificAddress = 0;
        // The direct connection's timeout listener is dropped; reconnectJob runs 1 s later and
        // looks for any proxy again.
        connectTimeOutListeners.remove("specific");
        if (disconnect) {
            stopConnecting();
            mViewModel.disconnect();
        }
        mHandler.postDelayed(reconnectJob, RECONNECT_DELAY);
    }

    public void inProvisioningStage() {
        GlobalClass.myLoge(TAG, "inProvisioningStage");
        // Cancels the scan and the timeout. connectJob stays idle while
        // GlobalClass.isInProvisioning is set, until doProvisionFinishAction clears it.
        stopConnecting();
    }

    public void doProvisionFinishAction() {
        GlobalClass.myLoge(TAG, "doProvisionFinishAction");
        GlobalClass.isInProvisioning = false;
        connectJob();
    }

    /**
     * The proxy connection is dropped while the screen is locked; the next screen to resume
     * connects again.
     */
    public void inScreenLockStage() {
        GlobalClass.myLoge(TAG, "inScreenLockStage");
        stopConnecting();
        mViewModel.disconnect();
    }

    public void execSetTime() {
        viewCommandManager.realSetTime();
    }

    public void doDisconnectClose() {
        GlobalClass.myLoge(TAG, "doDisconnectClose");
        stopConnecting();
        // The pending reconnect is cancelled so that nothing reconnects after the close.
        mHandler.removeCallbacks(reconnectJob);
        mViewModel.getMeshMessageLiveData().removeObserver(meshMessageObserver);
        mViewModel.isConnectedToProxy().removeObserver(proxyObserver);
        mViewModel.getConnectionState().removeObserver(connectionStateObserver);
        mViewModel.getConnectedMeshNodeAddress().removeObserver(proxyAddressObserver);
        mViewModel.getNetworkExportState().removeObserver(exportObserver);
        mViewModel.getNrfMeshRepository().getHeartbeatLiveData().removeObserver(heartbeatObserver);
        mViewModel.getProvisionedNodes().removeObserver(nodesObserver);
        mViewModel.disconnect();
        // Stops the HTTP server after the observers are gone and the link is dropped.
        stop();
    }

    private void startProxyScan() {
        // A scan already running, from here or elsewhere, is left alone, and isConnecting stays as
        // it was.
        if (scannerOperation.IsScanning()) {
            return;
        }
        isConnecting = true;
        GlobalClass.nowConnectType = ConnectType.startScan;
        for (ConnectListener listener : connectListeners.values()) {
            listener.onStartScan();
        }
        // Scans for the mesh proxy service; results arrive in onProxyScanResults.
        scannerOperation.setScanMode(ScannerOperation.ProvisionMode);
        scannerOperation.setNowScanTag(TAG);
        scannerOperation.setProvisionListener(this::onProxyScanResults);
        scannerOperation.setmUuid(new ParcelUuid(BleMeshManager.MESH_PROXY_UUID));
        scannerOperation.startScan();
        // Any earlier timeout is removed first, so only one is ever pending.
        mHandler.removeCallbacks(connectTimeout);
        mHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    private void onProxyScanResults(List<ExtendedBluetoothDevice> devices) {
        ExtendedBluetoothDevice target = null;
        for (ExtendedBluetoothDevice device : devices) {
            // Devices without a name are skipped.
            if (TextUtils.isEmpty(device.getName())) {
                continue;
            }
            // In a direct connection the last device whose advertised address equals
            // specificAddress wins, and meshAddressOf records each device's address along the way.
            // Otherwise switches are skipped and the smallest of the rest by compareTo is kept.
            if (specificConnect ? meshAddressOf(device) == specificAddress
                    : !EzConfigStatus.isSwitch_Contains(device.getName()) && (target == null || device.compareTo(target) < 0)) {
                target = device;
            }
        }
        if (target != null) {
            // The scan stops before connecting; with no target it keeps running until a later
            // result or the timeout.
            stopScan();
            connect(target);
        }
    }

    /**
     * The unicast address a proxy advertises as the number after the last "_" of its name, else
     * the node with its Bluetooth address; recorded in connDeviceAddressMap. 0 when unknown.
     */
    private int meshAddressOf(ExtendedBluetoothDevice device) {
        // For example, "Light_12" gives 12. "Light" or "Light_A" fall back to the Bluetooth
        // address, and when several nodes match, the last one wins.
        String[] names = device.getName() == null ? new String[0] : device.getName().split("_");
        int address = 0;
        if (names.length > 1 && Utils.isInteger(names[names.length - 1])) {
            address = Integer.parseInt(names[names.length - 1]);
        } else {
            for (ProvisionedMeshNode node : GlobalClass.meshNodes.values()) {
                if (device.getAddress().equalsIgnoreCase(node.getBluetoothAddress())) {
                    address = node.getUnicastAddress();
                }
            }
        }
        // Only a positive address is recorded, for the repository's onDeviceReady to report.
        if (address > 0) {
            GlobalClass.connDeviceAddressMap.put(device.getAddress(), address);
        }
        return address;
    }

    private void connect(ExtendedBluetoothDevice device) {
        GlobalClass.myLoge(TAG, "connect:" + device.getName());
        isConnecting = true;
        // Records the address before connecting, so the repository finds it when the device is
        // ready.
        meshAddressOf(device);
        GlobalClass.nowConnectType = ConnectType.startConnect;
        for (ConnectListener listener : connectListeners.values()) {
            listener.onStartConnect();
        }
        // True connects to the proxy service and leaves any provisioning run's state alone.
        mViewModel.connect(mContext, device, true);
        mHandler.removeCallbacks(connectTimeout);
        // The timeout restarts here, giving the connect its own 20 s.
        mHandler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
    }

    private void stopScan() {
        // Only a scan started here is stopped, so another screen's scan keeps running.
        if (scannerOperation.IsScanning() && TAG.equals(scannerOperation.getNowScanTag())) {
            scannerOperation.stopScan();
            GlobalClass.nowConnectType = ConnectType.stopScan;
            for (ConnectListener listener : connectListeners.values()) {
                listener.onStopScan();
            }
        }
    }

    private void stopConnecting() {
        mHandler.removeCallbacks(connectTimeout);
        stopScan();
        isConnecting = false;
    }

    private void onConnectTimeout() {
        GlobalClass.myLoge(TAG, "onConnectTimeout");
        stopConnecting();
        // A proxy that connected in the meantime ends the attempt with nothing further to do.
        if (!proxyConnected) {
            mViewModel.disconnect();
            GlobalClass.nowConnectType = ConnectType.disconnected;
            // Retries on its own only when nobody waits for the result; waiting listeners are told
            // onTimeOut instead and removed.
            if (connectTimeOutListeners.isEmpty()) {
                mHandler.postDelayed(reconnectJob, RECONNECT_DELAY);
            }
            notifyConnectTimeOut(false);
        }
    }

    private void notifyConnectTimeOut(boolean connected) {
        // Copied and then cleared, so each listener fires once; a listener registered during the
        // callbacks stays for the next outcome.
        List<ConnectTimeOutListener> listeners = new ArrayList<>(connectTimeOutListeners.values());
        connectTimeOutListeners.clear();
        for (ConnectTimeOutListener listener : listeners) {
            if (connected) {
                listener.onConnectOK();
            } else {
                listener.onTimeOut();
            }
        }
    }

    private void onConnectionState(Integer connectionState) {
        // Connection-state steps are passed on only while no proxy is connected.
        if (connectionState == null || proxyConnected) {
            return;
        }
        GlobalClass.nowConnectType = ConnectType.connecting;
        for (ConnectListener listener : connectListeners.values()) {
            listener.onConnecting(connectionState);
        }
    }

    private void onProxyConnection(Boolean connected) {
        // A repeat of the current value is ignored, so each change is handled once.
        if (connected == null || connected == proxyConnected) {
            return;
        }
        proxyConnected = connected;
        GlobalClass.isConnectedMeshToProxy = connected;
        if (connected) {
            GlobalClass.myLoge(TAG, "proxy connected:" + GlobalClass.connectedMeshToProxyAddress);
            stopConnecting();
            GlobalClass.nowConnectType = ConnectType.connected;
            // On connect, in this order: proxy filter, group subscriptions, connect listeners,
            // waiting timeout listeners, heartbeat discovery, and the provisioner address check
            // when ImportCheckAddress is set.
            viewCommandManager.setProxyFilterC000();
            viewCommandManager.groupSubscriptionReStart();
            for (ConnectListener listener : connectListeners.values()) {
                listener.onConnected();
            }
            notifyConnectTimeOut(true);
            viewCommandManager.heartBeatMsNodeDiscovery();
            if (SharedPrefsUtils.getBooleanPreference(mContext, "ImportCheckAddress", false)) {
                viewCommandManager.checkProvisionerAddressStart(GlobalClass.connectedMeshToProxyAddress);
            }
        } else {
            GlobalClass.myLoge(TAG, "proxy disconnected");
            GlobalClass.nowConnectType = ConnectType.disconnected;
            for (ConnectListener listener : connectListeners.values()) {
                listener.onDisconnected();
            }
            viewCommandManager.heartBeatMsNodeDisconnected();
            // A lost proxy is looked for again after 1 s, and connectJob then decides whether to
            // scan.
            mHandler.postDelayed(reconnectJob, RECONNECT_DELAY);
        }
    }

    //======listeners, by tag; null removes========
    private static <T> void setListener(Map<String, T> listeners, T listener, String tag) {
        // A null listener unregisters the tag.
        if (listener == null) {
            listeners.remove(tag);
        } else {
            listeners.put(tag, listener);
        }
    }

    public void setConnectListener(ConnectListener listener, String tag) {
        setListener(connectListeners, listener, tag);
    }

    public void setLoadNodeListener(LoadNodeListener listener, String tag) {
        setListener(loadNodeListeners, listener, tag);
    }

    /**
     * Not kept: an import's result reaches its caller as importNetwork's own return value.
     */
    public void setImportNetWorkListener(ImportNetWorkListener listener, String tag) {
    }

    public void setExportNetWorkListener(ExportNetWorkListener listener, String tag) {
        setListener(exportNetWorkListeners, listener, tag);
    }

    public void setCircadianOnListener(CircadianOnListener listener, String tag) {
        setListener(circadianOnListeners, listener, tag);
    }

    public void setHeartbeatListener(HeartbeatListener listener, String tag) {
        setListener(heartbeatListeners, listener, tag);
    }

    public void setViewCallBackListener(DataCallBackListener listener, String tag) {
        setListener(viewCallBackListeners, listener, tag);
    }

    public void setWebApiCallBackListener(DataCallBackListener listener, String tag) {
        setListener(webApiCallBackListeners, listener, tag);
    }

    public void setConnectTimeOutListener(ConnectTimeOutListener listener, String tag) {
        setListener(connectTimeOutListeners, listener, tag);
    }

    public void setCallBackListener(CallBackListener listener, String tag) {
        callBackListener = listener;
        callBackTag = tag;
    }

    public void removeCallBackListener(CallBackListener listener, String tag) {
        // Clears the slot only when the tag still holds it, so a screen that was replaced can't
        // remove its successor; the listener argument is not compared.
        if (tag.equals(callBackTag)) {
            setCallBackListener(null, "");
        }
    }

    /**
     * Steps of the proxy connection in the order the server reports them; onConnecting receives
     * the repository's connection state code.
     */
    public interface ConnectListener {
        void onStartScan();

        void onStopScan();

        void onStartConnect();

        void onConnecting(int connectionState);

        void onConnected();

        void onDisconnected();
    }

    public interface LoadNodeListener {
        void onLoadNodes();

        void onLoadGroups();

        void onLoadScenes();
    }

    public interface ImportNetWorkListener {
        void importNetWork(boolean isOk);
    }

    public interface ExportNetWorkListener {
        void exportNetWork(boolean isOk, JSONObject jsonObject);
    }

    public interface CircadianOnListener {
        void circadianOn();
    }

    public interface HeartbeatListener {
        /**
         * heartbeatSec is the number of seconds since the epoch when the heartbeat arrived.
         */
        void heartbeat(int sourceAddress, long heartbeatSec);
    }

    public interface CallBackListener {
        void callBack(MeshMessage meshMessage);
    }

    public interface DataCallBackListener {
        void updateData(MeshMessage meshMessage);
    }

    /**
     * Told once for each registration: onConnectOK when the proxy connects, or onTimeOut when the
     * timeout passes without a connection.
     */
    public interface ConnectTimeOutListener {
        void onTimeOut();

        void onConnectOK();
    }
}
