/*
 * Registers devices as mesh nodes locally and then announces each device's assigned unicast
 * address over the air, by cycling iBeacon advertisements whose UUID packs the device identifier
 * and the address. startBeaconProvision (or startBeaconDfuDevice for one already-known device)
 * fills provisionDataList and then starts three background loops: a proxy scan on queue 60001,
 * device-id probing on queue 60002 and beacon rotation on queue 60003. A device counts as done
 * when a scan result's name ends in its address or when it answers a device-id request. The
 * device's entry is then removed and the listener gets a status message. The loops keep going
 * until the list is empty or stopBeaconProvision sets isStopProvision. The loops share the list
 * and the major/minor values, so the methods that touch the list from callbacks are synchronized.
 */
package com.cynorix.lsbu.biczone.service;

import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.a1anwang.okble.beacon.OKBLEBeBeaconManager;
import com.annimon.stream.Stream;
import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.EzProvisioningData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.EzNodeUtil;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.models.PidVidData;
import no.nordicsemi.android.meshprovisioner.transport.AccessMessage;
import no.nordicsemi.android.meshprovisioner.transport.ConfigCompositionDataStatus;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class BeaconConfigOperation implements LsbuWebServer.ConnectTimeOutListener {
    /**
     * Prepended to each stored device model's name in addProvision; set on every
     * startBeaconProvision call.
     */
    private String device_name_prefix;
    private String TAG = this.getClass().getSimpleName();
    /**
     * 16-character template whose UTF-8 bytes form the 16-byte base of provisioning beacon UUIDs;
     * later bytes are overwritten per device.
     */
    private final String EZ_CONFIG_UNIQUE_DEVICE_NWK_UUID = "EzWkUnicDNWKUUID";
    /**
     * 16-character template for the on/off beacon UUID; its bytes 11 to 15 are overwritten with
     * the device address.
     */
    private final String EZ_CONFIG_UNIQUE_DEVICE_IDENTIFY_UUID = "UnicIdtyDNWKUUID";
    /**
     * Nodes and models created by addProvision during the current run; cleared at each
     * startBeaconProvision and exposed through the getters.
     */
    private List<ProvisionedMeshNode> addNewPNodes;
    private List<BaseDeviceModel> addDeviceModels;

    /**
     * With dashes removed this is 24 hex digits (12 bytes), so a 16-byte network key built from it
     * leaves exactly 8 hex digits for major and minor.
     */
    private final String network_key_prefix = "4C534255-4561-7379-436F-6E66";
    private LsbuWebServer lsbuWebServer;
    private ScannerOperation scannerOperation;
    private CommandManager commandManager;
    private LsbuMessageListener mLsbuMessageListener;
    /**
     * Checked by every loop before it reschedules itself, so setting it ends the scan, probe and
     * beacon rotations.
     */
    private boolean isStopProvision = false;
    /**
     * Devices still waiting for confirmation; entries are removed as devices are confirmed, and
     * the loops stop once it is empty.
     */
    private List<EzProvisioningData> provisionDataList;
    /**
     * Position of the next entry to advertise; it is reduced modulo the list size on each use, so
     * removals elsewhere cannot push it out of range.
     */
    private int rotateProvisionIdx = 0;
    private int rotateProbeIdx = 0;
    private MeshServiceViewModel mViewModel;
    private Context mContext;
    private Handler mHandler;
    private OKBLEBeBeaconManager bleBeaconManager;
    /**
     * Count of devices confirmed in this run, reported as the provisioning progress.
     */
    private int current = 0;
    private String uuid = "";
    /**
     * iBeacon major and minor, shared by the provisioning beacons and sendBeaconOnOff, which
     * overwrites them.
     */
    private int major = 0;
    private int minor = 0;
    /**
     * Scanned devices keyed by MAC address; handed to the web server as candidates for the proxy
     * connection.
     */
    private HashMap<String, ExtendedBluetoothDevice> deviceMap = new HashMap<>();
    /**
     * Guards against starting a second proxy connection while one is pending; cleared by the
     * timeout and success callbacks.
     */
    private boolean isConnecting = false;
    private List<String> deviceUuids;
    private List<Integer> deviceUAddrs;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Selects the DFU beacon layout and the single-address status message instead of the uuid list
     * progress.
     */
    private boolean isDfuMode=false;
    private boolean isClearData=false;

    /**
     * The beacon listener set here only logs the result of starting advertising.
     */
    public BeaconConfigOperation(LsbuWebServer lsbuWebServer, CommandManager commandManager, MeshServiceViewModel mViewModel, Context context, Handler handler) {
        this.lsbuWebServer = lsbuWebServer;
        this.commandManager = commandManager;
        this.mViewModel = mViewModel;
        this.mContext = context;
        this.mHandler = handler;
        addNewPNodes = new ArrayList<>();
        addDeviceModels = new ArrayList<>();
        bleBeaconManager = new OKBLEBeBeaconManager(mContext);
        bleBeaconManager.setOKBLEBeBeaconListener(new OKBLEBeBeaconManager.OKBLEStartBeaconListener() {
            @Override
            public void onStartSuccess() {
                GlobalClass.myLoge(TAG, "BeaconListener onStartSuccess");
            }

            @Override
            public void onStartFailure(String err_msg) {
                GlobalClass.myLoge(TAG, "BeaconListener onStartFailure");
            }
        });
    }

    public void setListener(LsbuMessageListener mLsbuMessageListener) {
        this.mLsbuMessageListener = mLsbuMessageListener;
    }

    /**
     * Clears the per-run state first, because the callbacks append to deviceUuids and the node
     * lists and read current and isDfuMode.
     */
    public void startBeaconProvision(DeviceInfoDao tempDeviceInfoDao, String prefix, List<EzProvisioningData> ezProvisioningDatas) {
        GlobalClass.myLoge(TAG, "startBeaconProvision");
        current = 0;
        isStopProvision = false;
        device_name_prefix = prefix;
        deviceUuids = new ArrayList<>();
        deviceUAddrs = new ArrayList<>();
        deviceInfoDao = tempDeviceInfoDao;
        isDfuMode=false;
        addNewPNodes.clear();
        addDeviceModels.clear();

        // The scan starts on its own queue before the addresses are assigned; its results are
        // matched against provisionDataList by unicast address.
        DispatchQueue.global(60001).async(() -> {
            execProvisionScanByGeneral();
            return null;
        });

        MeshNetwork meshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();
        GlobalClass.myLoge(TAG, "provisionDatas.size():" + ezProvisioningDatas.size());


        // The network's next free unicast address is used for the first device, raised to at least
        // 4; each later device steps up by 4 past any address already in use.
        int unicastAddress = meshNetwork.getUnicastAddress();
        if (unicastAddress < 4) {
            unicastAddress = 4;
        }
        GlobalClass.myLoge(TAG, "unicastAddress:" + unicastAddress);

        List<Integer> removeIndex = new ArrayList<>();

        int nodeAddress = 0;
        for (int i = 0; i < ezProvisioningDatas.size(); i++) {
            if (i == 0) {
                nodeAddress = unicastAddress;
            } else {
                // Example: if the first device got 8 and a known node already uses 12,
                // findNextAddress skips to 16.
                nodeAddress = findNextAddress(nodeAddress);
            }
            GlobalClass.myLoge(TAG, "nodeAddress:" + nodeAddress);
            ezProvisioningDatas.get(i).setUnicastAddress(nodeAddress);
            String name = ezProvisioningDatas.get(i).getDeviceName();
            String macAddress = ezProvisioningDatas.get(i).getDeviceAddress();
            // Registers the node in the local mesh network; a null result means no composition
            // data could be built for the name, so that entry is dropped below.
            ProvisionedMeshNode tempNode = addProvision(name, nodeAddress, ezProvisioningDatas.get(i).getUuid(),macAddress);
            if (tempNode != null) {
                NodeInfo tempNodeInfo = new NodeInfo();
                tempNodeInfo.setNode(tempNode);
                ezProvisioningDatas.get(i).setNodeInfo(tempNodeInfo);
                // Lets the mesh manager advance its next unicast address past this node so later
                // allocations don't reuse it.
                mViewModel.getMeshManagerApi().calcUnicastAddress(tempNode);
            } else {
                removeIndex.add(i);
            }
        }

        GlobalClass.myLoge(TAG, "removeIndex.size():" + removeIndex.size());
        if (removeIndex.size() > 0) {
            // remove from the highest index down so earlier removals don't shift later ones
            for (int j = removeIndex.size() - 1; j >= 0; j--) {
                if (ezProvisioningDatas.size() > removeIndex.get(j)) {
                    ezProvisioningDatas.remove(removeIndex.get(j).intValue());
                }
            }
        }


        // Only entries that became nodes remain, and probing starts on them at once.
        provisionDataList = ezProvisioningDatas;
        GlobalClass.myLoge(TAG, "provisionDataList.size():" + provisionDataList.size());
        execStartProbe();


        // Random values from 0 to 16381 are the default, used when the network key was not built
        // from the prefix.
        major = (int) (Math.random() * 16382);
        minor = (int) (Math.random() * 16382);


        // The key is read as hex digits; a 16-byte key gives 32 digits, which is the 24-digit
        // prefix plus 8.
        String org_key_str = MeshParserUtils.bytesToHex(meshNetwork.getPrimaryNetworkKey().getKey(), false);
        String tempStr = network_key_prefix.replace("-", "");

        int prefix_length = tempStr.length();
        int key_length = org_key_str.length();


        // keys built from the prefix carry major/minor (byte-swapped) in their last four bytes
        if (key_length == prefix_length + 8) {
            if (org_key_str.startsWith(tempStr)) {
                // Each value is two bytes swapped into big-endian order. Example: if the key ends
                // in 34127856, major_str is "1234" and minor_str is "5678", parsed as hex.
                String major_str = org_key_str.substring(prefix_length + 2, prefix_length + 4) +
                        org_key_str.substring(prefix_length, prefix_length + 2);

                String minor_str = org_key_str.substring(prefix_length + 6, prefix_length + 8) +
                        org_key_str.substring(prefix_length + 4, prefix_length + 6);
                GlobalClass.myLoge(TAG, "major_str:" + major_str);
                GlobalClass.myLoge(TAG, "minor_str:" + minor_str);

                major = MeshParserUtils.hexToInt(major_str);
                minor = MeshParserUtils.hexToInt(minor_str);

            }
        }
        GlobalClass.myLoge(TAG, "major=" + String.format("%02x", major) + " minor=" + String.format("%02x", minor));

        // Begins the beacon rotation, which reschedules itself on the same queue.
        DispatchQueue.global(60003).async(() -> {
            sendProvisionBeacon();
            return null;
        });
    }

    /**
     * Reuses the provisioning machinery for one already-addressed device: the list holds a single
     * entry with the given unicast and hardware address, and confirmation reports only that
     * address.
     */
    public void startBeaconDfuDevice(int uAddr, String deviceAddress, boolean isClearData) {
        GlobalClass.myLoge(TAG, "startBeaconDfuDevice");
        GlobalClass.myLoge(TAG, "unicastAddress:" + uAddr);
        isDfuMode=true;
        isStopProvision = false;
        this.isClearData=isClearData;
        // A fresh list replaces any previous run; the uuid lists are not reset because the DFU
        // path doesn't use them.
        provisionDataList=new ArrayList<>();
        EzProvisioningData tempEzProvisioningData=new EzProvisioningData();
        tempEzProvisioningData.setUnicastAddress(uAddr);
        tempEzProvisioningData.setDeviceAddress(deviceAddress);
        provisionDataList.add(tempEzProvisioningData);

        DispatchQueue.global(60001).async(() -> {
            execProvisionScanByGeneral();
            return null;
        });
        execStartProbe();

        MeshNetwork meshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();

        // Major and minor are derived in the same way as in startBeaconProvision, so that a key
        // built from the prefix gives the same values.
        major = (int) (Math.random() * 16382);
        minor = (int) (Math.random() * 16382);


        String org_key_str = MeshParserUtils.bytesToHex(meshNetwork.getPrimaryNetworkKey().getKey(), false);
        String tempStr = network_key_prefix.replace("-", "");

        int prefix_length = tempStr.length();
        int key_length = org_key_str.length();


        if (key_length == prefix_length + 8) {
            if (org_key_str.startsWith(tempStr)) {
                String major_str = org_key_str.substring(prefix_length + 2, prefix_length + 4) +
                        org_key_str.substring(prefix_length, prefix_length + 2);

                String minor_str = org_key_str.substring(prefix_length + 6, prefix_length + 8) +
                        org_key_str.substring(prefix_length + 4, prefix_length + 6);
                GlobalClass.myLoge(TAG, "major_str:" + major_str);
                GlobalClass.myLoge(TAG, "minor_str:" + minor_str);

                major = MeshParserUtils.hexToInt(major_str);
                minor = MeshParserUtils.hexToInt(minor_str);

            }
        }
        GlobalClass.myLoge(TAG, "major=" + String.format("%02x", major) + " minor=" + String.format("%02x", minor));

        DispatchQueue.global(60003).async(() -> {
            sendProvisionBeacon();
            return null;
        });
    }


    /**
     * Tries address + 4, recursing in steps of 4 until a value not held by a known node is found.
     */
    private int findNextAddress(int address) {
        boolean isExist = isAddressInUse(address + 4);
        if (isExist == true) {
            return findNextAddress(address + 4);
        } else {
            return address + 4;
        }
    }

    /**
     * Linear scan of the global node list for an exact unicast address match.
     */
    private boolean isAddressInUse(final int address) {
        for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
            if (address == GlobalClass.mNodesList.get(i).getUnicastAddress()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only sets the flag and stops the scan; the probe and beacon loops see the flag at their next
     * run and stop rescheduling.
     */
    public void stopBeaconProvision() {
        GlobalClass.myLoge(TAG, "stopBeaconProvision");
        isStopProvision = true;
        stopProvisionScan();
    }


    /**
     * Sends the cumulative progress: count plus every uuid and address confirmed so far in this
     * run.
     */
    private void didProvision() {
        if (mLsbuMessageListener != null) {
            LsbuSettingStatusMessage tempLsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            tempLsbuSettingStatusMessage.setStatus(true);
            tempLsbuSettingStatusMessage.setProvisionCurrent(current);
            tempLsbuSettingStatusMessage.setDeviceUuids(deviceUuids);
            tempLsbuSettingStatusMessage.setDeviceUAddrs(deviceUAddrs);
            mLsbuMessageListener.onLsbuMessage(tempLsbuSettingStatusMessage);
        }
    }

    private void didDfuProvision(int deviceAddress) {
        GlobalClass.myLoge(TAG, "didDfuProvision:"+deviceAddress);
        if (mLsbuMessageListener != null) {
            LsbuSettingStatusMessage tempLsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            tempLsbuSettingStatusMessage.setStatus(true);
            tempLsbuSettingStatusMessage.setDeviceAddress(deviceAddress);
            mLsbuMessageListener.onLsbuMessage(tempLsbuSettingStatusMessage);
        }
    }


    /**
     * Advertises one pending entry per call, stops the advertisement after 1 s, and schedules the
     * next call. The gap is 1 s, or 5 s after a full pass over the list. Example with 3 entries:
     * indices 0, 1, 2 are sent 1 s apart, then the index becomes 3, and 3 % 3 == 0 gives a 5 s
     * pause.
     */
    private synchronized void sendProvisionBeacon() {
        GlobalClass.myLoge(TAG, "sendProvisionBeacon");
        GlobalClass.myLoge(TAG, "sendProvisionBeacon-ThreadName:" + Thread.currentThread().getName());
        int delayTime = 1000;

        if (provisionDataList.size() == 0) {
            return;
        }

        if (isStopProvision) {
            return;
        }
        // Reduced again here because confirmed entries may have been removed since the last call,
        // shrinking the list.
        rotateProvisionIdx = rotateProvisionIdx % provisionDataList.size();
        EzProvisioningData tempData = provisionDataList.get(rotateProvisionIdx);

        if(isDfuMode){
            sendDfuBeaconProvision(tempData.getDeviceAddress(), tempData.getUnicastAddress(),isClearData);
        }else {
            sendBeaconProvision(tempData.getUuid(), tempData.getUnicastAddress());
        }


        rotateProvisionIdx++;
        if (rotateProvisionIdx % provisionDataList.size() == 0) {
            delayTime = 5000;
        }

        // The beacon runs for about 1 s on the handler thread, independent of when the next
        // rotation fires.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleBeaconManager.stop();
            }
        }, 1000);

        DispatchQueue.global(60003).asyncDelayed(() -> {
            sendProvisionBeacon();
            return null;
        }, delayTime);
    }

    /**
     * Each call starts a new probe rotation on queue 60002, beginning at the first entry.
     */
    private void execStartProbe() {
        DispatchQueue.global(60002).async(() -> {
            startProbe();
            return null;
        });
    }

    private void startProbe() {
        GlobalClass.myLoge(TAG, "startProbe");
        GlobalClass.myLoge(TAG, "startProbe-ThreadName:" + Thread.currentThread().getName());
        if (provisionDataList.size() == 0) {
            return;
        }
        rotateProbeIdx = 0;
        rotateProbing();
    }

    /**
     * Requests the device id of one entry per call. It waits 5 s after probing index 0 and 1 s
     * after the others. Example with 2 entries: probe 0, wait 5 s, probe 1, wait 1 s, probe 0
     * again.
     */
    private synchronized void rotateProbing() {
        GlobalClass.myLoge(TAG, "rotateProbing-isStopProvision:" + isStopProvision);
        GlobalClass.myLoge(TAG, "rotateProbing-ThreadName:" + Thread.currentThread().getName());
        if (isStopProvision) return;
        if (provisionDataList.size() == 0) {
            return;
        }

        int delayTime = 1000;

        rotateProbeIdx = rotateProbeIdx % provisionDataList.size();
        if (rotateProbeIdx == 0) {
            delayTime = 5000;
        }
        EzProvisioningData tempData = provisionDataList.get(rotateProbeIdx);
        startProbing(tempData);
        rotateProbeIdx++;

        DispatchQueue.global(60002).asyncDelayed(() -> {
            rotateProbing();
            return null;
        }, delayTime);
    }

    /**
     * Requests are only sent while a proxy connection exists; otherwise this tick is skipped but
     * the rotation continues.
     */
    private void startProbing(EzProvisioningData tempData) {
        GlobalClass.myLoge(TAG, "startProbing");
        if (!GlobalClass.isConnectedMeshToProxy) {
            return;
        }
        // The reply arrives through the callback and is matched by the unicast address it carries.
        commandManager.getDeviceId(message -> DeivceIdMsg(message), tempData.getUnicastAddress());
    }


    /**
     * Handles a device-id reply. A successful reply whose address is still pending marks that
     * device as provisioned, reports it and removes it from the list. Once the list is empty the
     * whole operation stops.
     */
    private synchronized void DeivceIdMsg(LsbuSettingStatusMessage deivceIdMsg) {
        GlobalClass.myLoge(TAG, "DeivceIdMsg start");
        if (deivceIdMsg.isStatus()) {
            int idx = findExistIndex(deivceIdMsg.getDeviceAddress());
            if (idx > -1) {
                if(isDfuMode){
                    didDfuProvision(deivceIdMsg.getDeviceAddress());
                }else {
                    current += 1;
                    EzProvisioningData tempData = provisionDataList.get(idx);
                    GlobalClass.myLoge(TAG, "provisioningData.getDeviceName():" + tempData.getDeviceName());
                    deviceUuids.add(tempData.getUuid());
                    deviceUAddrs.add(tempData.getUnicastAddress());
                    didProvision();
                }
                provisionDataList.remove(idx);
            }
            if (provisionDataList.size() == 0) {
                stopBeaconProvision();
            }
        }
    }

    /**
     * Starts a provisioning scan filtered on the mesh proxy service. If a scan is already running
     * under the web server's tag, it stops that scan and calls itself again to start its own. A
     * scan running under any other tag is left alone.
     */
    private void execProvisionScanByGeneral() {
        GlobalClass.myLoge(TAG, "execProvisionScanByGeneral start");
        GlobalClass.myLoge(TAG, "execProvisionScanByGeneral-ThreadName:" + Thread.currentThread().getName());
        scannerOperation = lsbuWebServer.getScannerOperation();
        GlobalClass.isInProvisioning = true;
        if (!scannerOperation.IsScanning()) {
            scannerOperation.setScanMode(ScannerOperation.ProvisionMode);
            scannerOperation.setNowScanTag(TAG);
            scannerOperation.setProvisionListener(list -> onProvisionScanResults(list));
            scannerOperation.setmUuid(new ParcelUuid(BleMeshManager.MESH_PROXY_UUID));
            scannerOperation.startScan();
        } else {
            if (scannerOperation.getNowScanTag().equalsIgnoreCase(lsbuWebServer.getClass().getSimpleName())) {
                scannerOperation.stopScan();
                execProvisionScanByGeneral();
            }
        }
    }

    /**
     * Each scan result whose name ends in "_<number>" is matched by that number against the
     * pending addresses. Example: "Lamp_260" matches the entry with unicast address 260. Results
     * without an underscore or with a non-numeric suffix are skipped.
     */
    private synchronized void onProvisionScanResults(List<ExtendedBluetoothDevice> items) {
        GlobalClass.myLoge(TAG, "onProvisionScanResults start");
        if (isStopProvision) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == null) continue;
            String macAddress = items.get(i).getAddress();
            String deviceName = items.get(i).getName();
            if (TextUtils.isEmpty(deviceName)) continue;
            GlobalClass.myLoge(TAG, "deviceName:" + deviceName);
            // provisioned devices advertise their unicast address as the last "_" part of the name
            String[] deviceNames = deviceName.split("_");
            if (deviceNames.length <= 1) {
                continue;
            }
            String uAddrStr = deviceNames[deviceNames.length - 1];
            if (Utils.isInteger(uAddrStr) == false) {
                continue;
            }
            int uAddr = Integer.parseInt(uAddrStr);
            GlobalClass.myLoge(TAG, "uAddr:" + uAddr);

            int provisionedIdx = findExistIndex(uAddr);
            GlobalClass.myLoge(TAG, "provisionDataList.size():" + provisionDataList.size());
            GlobalClass.myLoge(TAG, "provisionedIdx:" + provisionedIdx);
            if (provisionedIdx > -1) {
                int beginIdx = deviceName.lastIndexOf("_");
                String tempName = deviceName.substring(0, beginIdx);
                if(isDfuMode){
                    didDfuProvision(uAddr);
                }else {
                    EzProvisioningData tempData = provisionDataList.get(provisionedIdx);
                    // Skips a device whose uuid was already reported, so one device seen twice is
                    // not counted twice.
                    boolean isExistUuid = Stream.of(deviceUuids).anyMatch(n -> n.equalsIgnoreCase(tempData.getUuid()));
                    if (isExistUuid) {
                        continue;
                    }
                    // Remembers the device and its address so a proxy connection can be made to
                    // it.
                    deviceMap.put(macAddress, items.get(i));
                    GlobalClass.connDeviceAddressMap.put(macAddress, uAddr);
                    current += 1;
                    deviceUuids.add(tempData.getUuid());
                    deviceUAddrs.add(tempData.getUnicastAddress());
                    didProvision();
                }
                provisionDataList.remove(provisionedIdx);
            }
            if (provisionDataList.size() == 0) {
                stopBeaconProvision();
            }
        }

        // Once any device has been seen, a proxy connection is tried if none exists, so that
        // device-id probing can work.
        if (deviceMap.size() > 0) {
            checkConnectDevice();
        }
    }

    /**
     * Starts at most one connection attempt at a time, and only while no proxy connection exists.
     * The result comes back through onTimeOut or onConnectOK.
     */
    private void checkConnectDevice() {
        if (!GlobalClass.isConnectedMeshToProxy && !isConnecting) {
            isConnecting = true;
            lsbuWebServer.setConnectTimeOutListener(this, TAG);
            lsbuWebServer.doProvisionConnect(deviceMap);
        }
    }

    @Override
    public void onTimeOut() {
        GlobalClass.myLoge(TAG, "onTimeOut");
        isConnecting = false;
        checkConnectDevice();
    }

    @Override
    public void onConnectOK() {
        GlobalClass.myLoge(TAG, "onConnectOK");
        isConnecting = false;
        lsbuWebServer.setConnectTimeOutListener(null, TAG);
        execStartProbe();
    }


    /**
     * Also clears the global provisioning flag that execProvisionScanByGeneral set.
     */
    private void stopProvisionScan() {
        GlobalClass.myLoge(TAG, "stopProvisionScan");
        GlobalClass.isInProvisioning = false;
        if (scannerOperation != null) {
            scannerOperation.stopScan();
        }
    }

    /**
     * Returns the first pending index with the given unicast address, or -1; callers remove that
     * index.
     */
    private int findExistIndex(int uAddr) {
        GlobalClass.myLoge(TAG, "findExistIndex:uAddr:" + uAddr);
        for (int j = 0; j < provisionDataList.size(); j++) {
            if (provisionDataList.get(j).getUnicastAddress() == uAddr) {
                GlobalClass.myLoge(TAG, "findExistIndex:pdIdx:" + j);
                return j;
            }
        }
        return -1;
    }


    /**
     * Builds the DFU beacon UUID. Byte 5 is set to 0xFF when data is to be kept, and bytes 6 to 13
     * take the first 8 bytes of deviceAddress. Bytes 14 and 15 take the unicast address, low byte
     * first. deviceAddress must therefore decode to at least 8 bytes.
     */
    private void sendDfuBeaconProvision(String deviceAddress, int uAddr,boolean isClearData) {
        byte[] uuid = EZ_CONFIG_UNIQUE_DEVICE_NWK_UUID.getBytes(StandardCharsets.UTF_8);
        byte[] deviceKeyId_byte = Utils.hexStringToByteArray(deviceAddress);

        if(isClearData==false){
            uuid[5] = (byte) 0xFF;
        }

        uuid[6] = deviceKeyId_byte[0];
        uuid[7] = deviceKeyId_byte[1];
        uuid[8] = deviceKeyId_byte[2];
        uuid[9] = deviceKeyId_byte[3];

        uuid[10] = deviceKeyId_byte[4];
        uuid[11] = deviceKeyId_byte[5];

        uuid[12] = deviceKeyId_byte[6];
        uuid[13] = deviceKeyId_byte[7];

        GlobalClass.myLoge(TAG, "sendDfuBeaconProvision:nodeAddress:" + uAddr);
        byte[] nodeAddress_byte = toByte((short) uAddr);
        uuid[14] = nodeAddress_byte[0];
        uuid[15] = nodeAddress_byte[1];

        UUID deviceUuid = toUUID(uuid);
        String strUuid = deviceUuid.toString();
        GlobalClass.myLoge(TAG, "strUuid:" + strUuid);
        bleBeaconManager.startIBeacon(strUuid, major, minor);
    }


    /**
     * Builds the provisioning beacon UUID from the device uuid string, dashes removed. Hex digits
     * 16 to 25 (5 bytes) go into bytes 9 to 13, and the unicast address goes into bytes 14 and 15,
     * low byte first. Example: address 260 gives 0x04 then 0x01.
     */
    private void sendBeaconProvision(String uuid_str, int uAddr) {
        byte[] uuid = EZ_CONFIG_UNIQUE_DEVICE_NWK_UUID.getBytes(StandardCharsets.UTF_8);
        uuid_str = uuid_str.replace("-", "");

        // deviceKeyId is only logged here; the beacon carries the address part and the unicast
        // address.
        String deviceKeyId = uuid_str.substring(0, 16);
        String deviceAddress = uuid_str.substring(16, 26);

        GlobalClass.myLoge(TAG, "sendBeaconProvision:deviceKeyId:" + deviceKeyId);
        GlobalClass.myLoge(TAG, "sendBeaconProvision:deviceAddress:" + deviceAddress);
        byte[] deviceAddress_byte = Utils.hexStringToByteArray(deviceAddress);

        uuid[9] = deviceAddress_byte[0];
        uuid[10] = deviceAddress_byte[1];
        uuid[11] = deviceAddress_byte[2];
        uuid[12] = deviceAddress_byte[3];
        uuid[13] = deviceAddress_byte[4];

        GlobalClass.myLoge(TAG, "sendBeaconProvision:nodeAddress:" + uAddr);
        byte[] nodeAddress_byte = toByte((short) uAddr);
        uuid[14] = nodeAddress_byte[0];
        uuid[15] = nodeAddress_byte[1];

        UUID deviceUuid = toUUID(uuid);
        String strUuid = deviceUuid.toString();
        GlobalClass.myLoge(TAG, "strUuid:" + strUuid);
        bleBeaconManager.startIBeacon(strUuid, major, minor);
    }


    /**
     * Creates composition data from the product and vendor ids looked up by device name, adds the
     * node to the mesh network under unicastAddr, and stores a matching device model. It returns
     * null when either message or composition data cannot be built, which makes the caller drop
     * that entry.
     */
    private ProvisionedMeshNode addProvision(String deviceName, int unicastAddr, String str_uuid,String macAddress) {
        ProvisionedMeshNode meshNode = null;

        PidVidData configPd = EzConfigStatus.getDeviceData(deviceName);
        GlobalClass.myLoge(TAG, "configPd.getPid():" + configPd.getPid());
        GlobalClass.myLoge(TAG, "configPd.getVid():" + configPd.getVid());
        AccessMessage message = EzConfigStatus.getComposeDataAccessMessage(configPd.getPid(), configPd.getVid(), unicastAddr, configPd.getDefaultName());
        if (message == null) {
            GlobalClass.myLoge(TAG, "addProvision null 1");
            return null;
        }
        EzConfigStatus configStatus = new EzConfigStatus(message);
        ConfigCompositionDataStatus compositionData = configStatus.getCompositionData();

        GlobalClass.myLoge(TAG, "addProvision--message.getSrc():" + message.getSrc());
        if (compositionData == null) {
            GlobalClass.myLoge(TAG, "addProvision null 2");
            return null;
        }

        UUID uuid = toUUID(Utils.hexStringToByteArray(str_uuid.replace("-", "")));
        meshNode = mViewModel.getMeshManagerApi().addProvisionedNode(uuid, deviceName, message.getSrc(), compositionData.getElements(), configStatus.getProductId(), configStatus.getVersionId(), configStatus.getCompanyId(),macAddress);
        if (meshNode != null) {
            GlobalClass.myLoge(TAG, "addProvision--meshNode.getUnicastAddress():" + meshNode.getUnicastAddress());
            GlobalClass.myLoge(TAG, "addProvision--nodeName:" + deviceName);
            GlobalClass.myLoge(TAG, "addProvision--nodeAddr:" + unicastAddr);

            EzNodeUtil.updateElements(meshNode);
            BaseDeviceModel tempModel = new BaseDeviceModel();
            // The stored name ends in the address divided by 4. Example: address 260 gives a name
            // ending in "_65".
            int temp_one = unicastAddr / 4;
            tempModel.setName(device_name_prefix + meshNode.getNodeName() + "_" + temp_one);
            GlobalClass.myLoge(TAG, "addProvision--meshNode.getNodeName():" + meshNode.getNodeName());
            tempModel.setDefaultName(meshNode.getNodeName());
            tempModel.setUnicastAddress(meshNode.getUnicastAddress());
            tempModel.setUuid(str_uuid);
            tempModel.setMacAddress(str_uuid);
            tempModel.setType(0);

            if (EzConfigStatus.isDUC(meshNode.getNodeName())) {
                // This type keeps the maximum level in both the low and high byte. Example: if the
                // maximum level were 100, the value would be 100 | 25600 = 25700.
                tempModel.setDimmingValue(GlobalClass.brightnessMaxLevel | GlobalClass.brightnessMaxLevel << 8);
            } else {
                tempModel.setDimmingValue(GlobalClass.brightnessMaxLevel);
            }
            tempModel.setColorValue(GlobalClass.teMinLevel);

            // Switch state is 0 for switches, 3 for plugs and this type, and 1 for all others; the
            // photo is chosen alongside it.
            if (EzConfigStatus.isSwitchDeviceType(meshNode.getNodeName())) {
                tempModel.setPhoto("icon_switch");
                tempModel.setSwitchState(0);
            } else if (EzConfigStatus.isOplug(meshNode.getNodeName()) || EzConfigStatus.isDUC(meshNode.getNodeName())) {
                if (EzConfigStatus.isDUC(meshNode.getNodeName())) {
                    tempModel.setPhoto("icon_down_light");
                } else {
                    tempModel.setPhoto("icon_oplug");
                }
                tempModel.setSwitchState(3);
            } else {
                tempModel.setPhoto("icon_down_light");
                tempModel.setSwitchState(1);
            }

            // The device key is the first 16 hex digits of the uuid, upper-cased.
            String deviceKeyId = str_uuid.replace("-", "").substring(0, 16);
            tempModel.setDeivceKey(deviceKeyId.toUpperCase());
            tempModel.setDeviceDescription("0");

            tempModel.setSensorClientGroupAddress(0);
            tempModel.setSensorUseType(GlobalClass.DefaultSensorUseType);

            // The model is saved first, then added to the in-memory lists that the getters return.
            deviceInfoDao.insert(tempModel);

            addNewPNodes.add(meshNode);
            addDeviceModels.add(tempModel);
        }
        return meshNode;
    }

    public List<ProvisionedMeshNode> getAddNewPNodes() {
        return addNewPNodes;
    }

    public List<BaseDeviceModel> getAddDeviceModels() {
        return addDeviceModels;
    }

    //  0 force on , 1 force off
    public void sendBeaconOnOff(String deviceUuid, boolean isOn) {
        byte[] uuid = EZ_CONFIG_UNIQUE_DEVICE_IDENTIFY_UUID.getBytes(StandardCharsets.UTF_8);
        GlobalClass.myLoge(TAG, "deviceUuid:" + deviceUuid);
        deviceUuid = deviceUuid.replace("-", "");
        String deviceKeyId = deviceUuid.substring(0, 16);
        String deviceAddress = deviceUuid.substring(16, 26);

        GlobalClass.myLoge(TAG, "deviceAddress:" + deviceAddress);

        byte[] deviceAddr_byte = Utils.hexStringToByteArray(deviceAddress);
        GlobalClass.myLoge(TAG, "deviceAddr_byte:" + deviceAddr_byte.length);

        uuid[11] = deviceAddr_byte[0];
        uuid[12] = deviceAddr_byte[1];
        uuid[13] = deviceAddr_byte[2];
        uuid[14] = deviceAddr_byte[3];
        uuid[15] = deviceAddr_byte[4];

        UUID tempUuid = toUUID(uuid);
        this.uuid = tempUuid.toString();

        GlobalClass.myLoge(TAG, "uuid:" + tempUuid);

        major = 65535;

        if (isOn == true) {
            minor = 0;
        } else {
            minor = 1;
        }

        GlobalClass.myLoge(TAG, "uuid.toString():" + tempUuid);

        bleBeaconManager.startIBeacon(this.uuid, major, minor);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bleBeaconManager.stop();
            }
        }, 1000);
    }


    /**
     * Writes the most significant 64 bits, then the least, big-endian, into 16 bytes.
     */
    private static byte[] toByte(UUID uuid) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[16]);
        byteBuffer.putLong(uuid.getMostSignificantBits());
        byteBuffer.putLong(uuid.getLeastSignificantBits());
        return byteBuffer.array();
    }

    /**
     * Reads the first 8 bytes as the most significant bits and the next 8 as the least,
     * big-endian; the array needs at least 16 bytes.
     */
    private static UUID toUUID(byte[] bytes) {
        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
        long high = byteBuffer.getLong();
        long low = byteBuffer.getLong();
        return new UUID(high, low);
    }

    private static String bytesToHexStr(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        // each byte as two lowercase hex digits
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            // Bytes are signed, so -1 becomes 255 and prints as "ff", while 10 is padded to "0a".
            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        return md5str.toString();
    }

    /**
     * Little-endian split of the low 16 bits. Example: 260 (0x0104) gives {0x04, 0x01}.
     */
    private static byte[] toByte(short input) {
        byte[] output = new byte[2];
        output[0] = (byte) (input & 0xff);
        output[1] = (byte) ((input & 0xff00) >> 8);
        return output;
    }
}
