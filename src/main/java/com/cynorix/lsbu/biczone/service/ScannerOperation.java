/*
 * Runs a Bluetooth LE scan in one of two modes picked by setScanMode before startScan. In DFU mode
 * it looks for one device whose advertised name encodes the configured network key fields and
 * unicast address. In provision mode it collects mesh proxy nodes that advertise this network's ID
 * or a known node's identity. Results arrive in one-second batches at onBatchScanResults, which
 * dispatches by mode. Callers must set the UUID filter, key, address and listeners before each
 * scan, because stopScan resets them through initValue; timeouts, the stop after a DFU match and
 * the provision result timer all run their work on the supplied Handler.
 */
package com.cynorix.lsbu.biczone.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.transport.NetworkKey;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class ScannerOperation {
    private String TAG = getClass().getSimpleName();
    /**
     * Milliseconds a DFU-mode scan runs before mDfuTimeoutRunnable stops it.
     */
    private static final long SCAN_DURATION = 5000;
    /**
     * Values for nowScanMode; any other value, including the initial -1, starts a scan that
     * dispatches no results and sets up no timeout or timer.
     */
    public static final int DfuMode = 0;  //dfu
    public static final int ProvisionMode = 1;  //provision
    private Timer mUpdateTimer;

    private MeshManagerApi mMeshManagerApi;
    private BluetoothAdapter mBluetoothAdapter;
    private MeshServiceViewModel mViewModel;

    private Handler mHandler;

    private String mNetworkId;
    private ParcelUuid mUuid;
    /**
     * Kept for the caller through getNowScanTag and setNowScanTag; initValue empties it whenever a
     * scan stops.
     */
    private String nowScanTag = "";

    private boolean mIsScanning = false;

    /**
     * Posted only in DFU mode; the mIsScanning check makes it do nothing if the scan has already
     * stopped.
     */
    private final Runnable mDfuTimeoutRunnable = () -> {
        if (mIsScanning) {
            stopScan();
        }
    };
    private DfuScanResultListener mDfuListener;
    private ProvisionScanResultListener mProvisionListener;

    private int nowScanMode = -1;

    //for dfu
    private String netKey, strMajor, strMinor;
    private int unicastAddress;
    private String showDfuDeviceName;

    //for provision
    private HashMap<String, ExtendedBluetoothDevice> deviceMap = new HashMap<>();

    /**
     * Without a BluetoothManager the adapter stays null and startScan returns at once.
     */
    public ScannerOperation(Context mContext, MeshServiceViewModel viewModel, Handler handler) {
        BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }
        mViewModel = viewModel;
        mMeshManagerApi = viewModel.getMeshManagerApi();
        mHandler = handler;
        initValue();
    }

    /**
     * Clears the per-scan settings and both listeners; mNetworkId, nowScanMode and deviceMap are
     * left as they are.
     */
    private void initValue(){
        mUuid = null;

        netKey = "";
        strMajor = "";
        strMinor = "";
        nowScanTag = "";
        showDfuDeviceName = "";
        unicastAddress = 0;

        mDfuListener = null;
        mProvisionListener = null;
    }

    public void setScanMode(int scanMode){
        nowScanMode = scanMode;
    }

    public void setmUuid(ParcelUuid uuid) {
        mUuid = uuid;
    }

    public void setShowDfuDeviceName(String deviceName){
        showDfuDeviceName = deviceName;
    }

    public void setUnicastAddress(int uniAdress) {
        unicastAddress = uniAdress;
    }

    public void setNetKey(String netkey) {
        netKey = netkey;
        byte[] arr = Utils.hexStringToByteArray(netkey);
        // The key is read as hex. For a 16-byte key, major is bytes 13 and 12 and minor is bytes
        // 15 and 14, each written high byte first: byte 12 = 0x34 and byte 13 = 0x12 give "1234".
        // For any other length, strMajor and strMinor keep their earlier values.
        if ( arr.length == 16) {
            strMajor = String.format("%02X", arr[13]) + String.format("%02X", arr[12]);
            strMinor = String.format("%02X", arr[15]) + String.format("%02X", arr[14]);
        }
    }

    public boolean IsScanning() {
        return mIsScanning;
    }

    public String getNowScanTag() {
        return nowScanTag;
    }

    public void setNowScanTag(String scanTag) {
        nowScanTag = scanTag;
    }

    public void setDfuListener(DfuScanResultListener listener) {
        mDfuListener = listener;
    }

    /**
     * Returns silently when there is no adapter or BLE is off, and any exception is only logged,
     * so IsScanning is the way to tell whether a scan really began.
     */
    public void startScan() {
        GlobalClass.myLoge(TAG, " startScan start");
        try {
            if (mBluetoothAdapter == null)
                return;

            if (!Utils.isBleEnabled())
                return;

            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // A report delay of 1000 ms makes the scanner deliver results in batches to
            // onBatchScanResults instead of one by one.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(1000L)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();

            final List<ScanFilter> filters = new ArrayList<>();
            // The only filter is on the service UUID given to setmUuid.
            ScanFilter scanFilter = new ScanFilter.Builder().setServiceUuid(mUuid).build();
            filters.add(scanFilter);

            if (mBluetoothAdapter.isEnabled()) {
                scanner.startScan(filters, settings, scanCallback);
                mIsScanning = true;

                if (nowScanMode == DfuMode) {
                    mHandler.postDelayed(mDfuTimeoutRunnable, SCAN_DURATION);
                }
                else if (nowScanMode == ProvisionMode) {
                    // The network ID comes from the first network key; with no keys, mNetworkId
                    // keeps its previous value.
                    final List<NetworkKey> networkKeys = mMeshManagerApi.getMeshNetwork().getNetKeys();
                    if (!networkKeys.isEmpty())
                        mNetworkId = mMeshManagerApi.generateNetworkId(networkKeys.get(0).getKey());

                    // Devices from an earlier provision scan are dropped.
                    deviceMap.clear();
                    // The timer first fires after 500 ms and then every 500 ms, posting
                    // updateProvisionNodes to the handler, so the listener gets the collected list
                    // on the handler's thread about twice a second. The null check keeps a
                    // repeated startScan from adding a second timer.
                    if (mUpdateTimer == null) {
                        mUpdateTimer = new Timer();
                        mUpdateTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                mHandler.postDelayed(() -> {
                                    updateProvisionNodes();
                                }, 0);
                            }
                        }, 500, 500);
                    }
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "scan ex:" + ex.getLocalizedMessage());
        }
    }

    /**
     * Does nothing unless a scan is running. It removes the DFU timeout, cancels the provision
     * timer and stops the scanner, then resets settings and listeners, so a later scan needs them
     * set again.
     */
    public void stopScan() {
        if (mIsScanning) {
            mHandler.removeCallbacks(mDfuTimeoutRunnable);
            if (nowScanMode == ProvisionMode) {   //provision
                if (mUpdateTimer != null) {
                    mUpdateTimer.cancel();
                    mUpdateTimer = null;
                }
            }

            BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
            initValue();
            mIsScanning = false;
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        // Left empty; with a report delay set, results come through onBatchScanResults.
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {

        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {

            if (nowScanMode == DfuMode) {
                dfuModeAction(results);
            }
            else if (nowScanMode == ProvisionMode) {
                provisionModeAction(results);
            }
        }

        @Override
        public void onScanFailed(final int errorCode) {
        }
    };

    /**
     * Accepts a result only when its name contains "Dfu_" and splits on "_" into at least four
     * fields. Fields 1 and 2 are decimal numbers, compared as four hex digits with strMajor and
     * strMinor, and field 3 is the decimal unicast address. For example, "Dfu_4660_22136_5" gives
     * 1234, 5678 and 5.
     */
    private void dfuModeAction(List<ScanResult> results) {
        for (ScanResult item : results) {
            if (item.getScanRecord() == null) {
                continue;
            }
            String deviceName = item.getScanRecord().getDeviceName();

            GlobalClass.myLoge("update", "deviceName:" + deviceName);
            if (deviceName == null) continue;
            if (!deviceName.contains("Dfu_")) continue;

            String[] dNames = deviceName.split("_");
            if (dNames.length < 4) continue;

            GlobalClass.myLoge(TAG, "netKey:" + netKey);
            GlobalClass.myLoge(TAG, "strMajor:" + strMajor);
            GlobalClass.myLoge(TAG, "strMinor:" + strMinor);
            GlobalClass.myLoge(TAG, "unicastAddress:" + unicastAddress);
            GlobalClass.myLoge(TAG, "dNames[1]:" + dNames[1]);
            GlobalClass.myLoge(TAG, "dNames[2]:" + dNames[2]);
            GlobalClass.myLoge(TAG, "dNames[3]:" + dNames[3]);

            String scan_strMajor = "";
            String scan_strMinor = "";

            // A non-numeric field leaves the value empty, which then matches only an empty
            // strMajor, as when no 16-byte key was set.
            if (Utils.isInteger(dNames[1]))
                scan_strMajor = String.format("%04X", Integer.parseInt(dNames[1]));

            GlobalClass.myLoge(TAG, "scan_strMajor:" + scan_strMajor);
            if (!scan_strMajor.equalsIgnoreCase(strMajor)) continue;

            if (Utils.isInteger(dNames[2]))
                scan_strMinor = String.format("%04X", Integer.parseInt(dNames[2]));

            GlobalClass.myLoge(TAG, "scan_strMinor:" + scan_strMinor);
            if (!scan_strMinor.equalsIgnoreCase(strMinor)) continue;

            // A non-numeric address field counts as 0.
            int scan_unicastAddress = 0;
            if (Utils.isInteger(dNames[3]))
                scan_unicastAddress = Integer.parseInt(dNames[3]);
            GlobalClass.myLoge(TAG, "unicastAddress:" + unicastAddress);

            if (scan_unicastAddress != unicastAddress) continue;

            //the same as the configured unicast address, hand the device over for dfu.
            final com.cynorix.lsbu.biczone.dfu.adapter.ExtendedBluetoothDevice device
                    = new com.cynorix.lsbu.biczone.dfu.adapter.ExtendedBluetoothDevice(item);

            GlobalClass.myLoge(TAG, "mDfuListener:" + mDfuListener);
            // The listener gets showDfuDeviceName when it is set, else the advertised name. The
            // scan stops one second later, and matches arriving before that stop, in this batch or
            // the next, also reach the listener.
            if (mDfuListener != null) {
                String dfuDeviceName = deviceName;
                if (!TextUtils.isEmpty(showDfuDeviceName))
                    dfuDeviceName = showDfuDeviceName;

                GlobalClass.myLoge(TAG, "dfuDeviceName:" + dfuDeviceName);
                mDfuListener.onDeviceSelected(device.device, dfuDeviceName);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopScan();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Keeps named results whose mesh proxy service data shows either the network ID set in
     * startScan or the identity of a node already in the mesh network; all others are skipped.
     */
    private void provisionModeAction(List<ScanResult> results) {

        for (ScanResult item : results) {
            if (item.getScanRecord() == null) {
                continue;
            }
            if (item.getScanRecord().getDeviceName() == null) {
                continue;
            }

            byte[] serviceData = Utils.getServiceData(item, BleMeshManager.MESH_PROXY_UUID);

            if (mMeshManagerApi != null) {
                if (mMeshManagerApi.isAdvertisingWithNetworkIdentity(serviceData)) {
                    if (mMeshManagerApi.networkIdMatches(mNetworkId, serviceData)) {
                        updateScanneData(item);
                    }
                }
                else if (mMeshManagerApi.isAdvertisedWithNodeIdentity(serviceData)) {
                    if (checkIfNodeIdentityMatches(serviceData))
                        updateScanneData(item);
                }
            }
        }
    }

    /**
     * Keyed by device address, so repeated adverts from one device replace its entry instead of
     * adding another.
     */
    private void updateScanneData(ScanResult item) {
        final ExtendedBluetoothDevice mDevice = new ExtendedBluetoothDevice(item);
        GlobalClass.myLoge("updateScanneData", "deviceName:" + mDevice.getName());
        deviceMap.put(mDevice.getAddress(), mDevice);
    }

    /**
     * The listener gets a copy of the map's values, in no set order, so its list does not change
     * as later batches arrive.
     */
    private void updateProvisionNodes() {
        final ArrayList<ExtendedBluetoothDevice> values = new ArrayList<>(deviceMap.values());
        if (mProvisionListener != null)
            mProvisionListener.onScanResults(values);
    }

    /**
     * True as soon as any node in the mesh network matches the node identity in the service data;
     * a missing network or any exception gives false.
     */
    private boolean checkIfNodeIdentityMatches(final byte[] serviceData) {
        boolean isValid = false;
        try {
            final MeshNetwork meshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();

            if (meshNetwork != null) {
                final List<ProvisionedMeshNode> meshNodes = meshNetwork.getNodes();
                for (ProvisionedMeshNode node : meshNodes) {
                    if (mViewModel.getMeshManagerApi().nodeIdentityMatches(node, serviceData)) {
                        isValid = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {

        }
        return isValid;
    }

    public void setProvisionListener(ProvisionScanResultListener listener) {
        mProvisionListener = listener;
    }

    /**
     * Receives the matched device and the name to show for it.
     */
    public interface DfuScanResultListener {
        void onDeviceSelected(final BluetoothDevice device, final String name);
    }

    /**
     * Receives every device collected so far in the current provision scan.
     */
    public interface ProvisionScanResultListener {
        void onScanResults(List<ExtendedBluetoothDevice> meshNodes);
    }
}
