/*
 * Scans for BLE devices that advertise the mesh provisioning service, and periodically hands the
 * listener the ones allowed to be provisioned. startScanning clears the pending list and starts a
 * batched scan, and each batch result goes through deviceDiscovered, which keeps a list of seen
 * devices and calls checkDeviceInfo. That method takes the device UUID from an unprovisioned
 * beacon or from the provisioning service data and asks isNodeProhibited, whose verdicts are
 * cached per UUID. It then stores allowed devices by UUID. A Timer started with the scan posts
 * unprovisionNodes to the supplied Handler every 2000 ms to report a snapshot, and stopScan stops
 * both the scanner and the timer.
 */
package com.cynorix.lsbu.biczone.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import no.nordicsemi.android.meshprovisioner.MeshBeacon;
import no.nordicsemi.android.meshprovisioner.UnprovisionedBeacon;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class EzUnprovisionNodeScanner {
    private final String TAG = this.getClass().getSimpleName();

    private BluetoothAdapter mBluetoothAdapter;
    private final MeshServiceViewModel mViewModel;
    private final Handler doActionHandler;

    /**
     * Parallel arrays: a name starting with LimitName[i], ignoring case, needs a version of at
     * least LimitVersion[i]; the last two entries require 0, so any numeric version passes for
     * them.
     */
    private final String[] LimitName = {"SW", "DT", "Repeater", "Oplug", "DUC", "ALS"};
    private final int[] LimitVersion = {2352, 2363, 2363, 2363, 0, 0};

    /**
     * Devices allowed for provisioning, keyed by UUID string, so repeated sightings, or two
     * addresses with one UUID, keep a single entry holding the latest data.
     */
    private final HashMap<String, UnprovisionNodeData> unprovisionedNodeList = new HashMap<String, UnprovisionNodeData>();
    /**
     * Verdict cache per UUID string; once a UUID is decided, later checks reuse the verdict and
     * never re-read the name or version, and startScanning does not clear it.
     */
    private final HashMap<String, LimitType> scannedList = new HashMap<String, LimitType>();
    /**
     * Devices seen so far. startScanning does not clear this list, and checkDeviceInfo runs when a
     * device is first added or first gets a name.
     */
    private final List<ExtendedBluetoothDevice> mDevices = new ArrayList<>();
    @SuppressWarnings("FieldCanBeLocal")
    private Timer mUpdateTimer;
    private Integer mUpdatedDeviceIndex;
    /**
     * Guards against starting a second scan; it is set only once the scanner has actually started.
     */
    private boolean scanIsRun = false;
    private LsbuMessageListener mLsbuMessageListener;

    public EzUnprovisionNodeScanner(Context context, MeshServiceViewModel viewModel, Handler doAction_handler) {
        final BluetoothManager bluetoothManager = (BluetoothManager) context
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            mBluetoothAdapter = bluetoothManager.getAdapter();
        }

        this.mViewModel = viewModel;
        this.doActionHandler = doAction_handler;

    }

    public void setListener(LsbuMessageListener listener) {
        this.mLsbuMessageListener = listener;
    }

    public void startScanning() {
        GlobalClass.myLoge(TAG, "startScanning");
        // A second call while scanning keeps the current scan and its pending list.
        if (scanIsRun) {
            return;
        }

        unprovisionedNodeList.clear();

        startScan();
    }

    private void startScan() {
        GlobalClass.myLoge(TAG, " startScan start");

        try {
            // With no adapter or with Bluetooth off, the method returns silently and scanIsRun
            // stays false, so a later startScanning tries again.
            if (mBluetoothAdapter == null) {
                return;
            }

            if (!Utils.isBleEnabled()) {
                return;
            }

            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            // Results arrive in batches once a second through onBatchScanResults, which is why
            // onScanResult is empty; non-legacy mode also reports extended advertisements.
            final ScanSettings settings = new ScanSettings.Builder()
                    .setLegacy(false)
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .setReportDelay(1000)
                    .setUseHardwareBatchingIfSupported(false)
                    .build();
            final List<ScanFilter> filters = new ArrayList<>();
            // Only advertisers of the mesh provisioning service are reported.
            filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(BleMeshManager.MESH_PROVISIONING_UUID)).build());

            if (mBluetoothAdapter.isEnabled()) {
                scanner.startScan(filters, settings, scanCallback);
                scanIsRun = true;
                // stopScan cancels and nulls the timer, and a cancelled java.util.Timer cannot be
                // rescheduled, so a fresh one is created on each restart.
                if (mUpdateTimer == null) {
                    mUpdateTimer = new Timer();
                    mUpdateTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {

                            // The Timer runs on its own thread; posting moves unprovisionNodes,
                            // and so the listener call, onto the Handler's thread.
                            doActionHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    unprovisionNodes();
                                }
                            }, 0);

                        }
                    }, 500, 2000);
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "scan ex:" + ex.getLocalizedMessage());
        }
    }

    /**
     * A device is checked on its first sighting, and again while it has no name yet. Later results
     * otherwise update only its RSSI and name.
     */
    private void deviceDiscovered(final ScanResult result) {
        final int existing = indexOf(result);
        final ExtendedBluetoothDevice device;
        boolean recheck = false;
        if (existing == -1) {
            device = new ExtendedBluetoothDevice(result);
            mDevices.add(device);
            checkDeviceInfo(device);
            mUpdatedDeviceIndex = null;
        } else {
            // Device already on the list
            device = mDevices.get(existing);
            mUpdatedDeviceIndex = existing;
            // The recheck decision uses the name held before this result, so a device first seen
            // without a name is checked as soon as a later result brings one.
            recheck = TextUtils.isEmpty(device.getName());
        }
        // Update RSSI and name
        device.setRssi(result.getRssi());
        // The stored name is replaced by whatever the latest record carries.
        device.setName(result.getScanRecord().getDeviceName());
        if (recheck) {
            checkDeviceInfo(device);
        }
    }

    private void deviceDiscovered(final ScanResult result, final MeshBeacon meshBeacon) {
        final int existing = indexOf(result);
        final ExtendedBluetoothDevice device;
        boolean recheck = false;
        if (existing == -1) {
            // The beacon is attached only when the device is first added; later results with a
            // beacon update only RSSI and name.
            device = new ExtendedBluetoothDevice(result, meshBeacon);
            mDevices.add(device);
            checkDeviceInfo(device);
            mUpdatedDeviceIndex = null;
        } else {
            // Device already on the list
            device = mDevices.get(existing);
            mUpdatedDeviceIndex = existing;
            recheck = TextUtils.isEmpty(device.getName());
        }
        // Update RSSI and name
        device.setRssi(result.getRssi());
        device.setName(result.getScanRecord().getDeviceName());
        if (recheck) {
            checkDeviceInfo(device);
        }
    }

    private boolean isNodeProhibited(String deviceUuid, String deviceName) {
        // Starts as prohibited, but every branch below sets the result explicitly.
        boolean isNodeProhibited = true;

        // A cached verdict decides at once; only the first check for a UUID runs the name and
        // version rules.
        LimitType limitType = scannedList.get(deviceUuid);
        if (limitType != null) {
            if (limitType != LimitType.prohibit) {
                isNodeProhibited = false;
            }
        } else {
            // An empty name is allowed but not cached, so a later call with a name still runs the
            // rules; checkDeviceInfo itself never passes an empty name.
            if (deviceName.length() > 0) {
                // Names that GlobalClass rejects are cached as prohibited with no version check.
                if (GlobalClass.isNotDeltaProduct(deviceName)) {
                    // Not a supported brand
                    scannedList.put(deviceUuid, LimitType.prohibit);
                } else {
                    boolean mIsInLimitName = false;
                    int validNameIndex = -1;
                    // The first prefix match wins, in array order, and validNameIndex ends at the
                    // matched position; for example "dt-Panel" matches "DT" at index 1, so its
                    // minimum version is 2363.
                    for (String lName : LimitName) {
                        GlobalClass.myLoge(TAG, "isNodeProhibited-deviceName:" + deviceName);
                        GlobalClass.myLoge(TAG, "isNodeProhibited-lName:" + lName);
                        validNameIndex++;
                        if (deviceName.toUpperCase().startsWith(lName.toUpperCase())) {
                            mIsInLimitName = true;
                            break;
                        }
                    }
                    GlobalClass.myLoge(TAG, "deviceName1:" + deviceName);

                    GlobalClass.myLoge(TAG, "validNameIndex:" + validNameIndex);
                    // Names that match no prefix are allowed without a version check.
                    if (!mIsInLimitName) {
                        scannedList.put(deviceUuid, LimitType.valid);
                        isNodeProhibited = false;
                    } else {
                        GlobalClass.myLoge(TAG, "LimitVersion.length:" + LimitVersion.length);
                        boolean versionIsOk = false;
                        if (validNameIndex >= 0 && validNameIndex < LimitVersion.length) {
                            int checkVer = LimitVersion[validNameIndex];

                            // The last four characters of the UUID carry the firmware version
                            String strVersion = deviceUuid.substring(deviceUuid.length() - 4);
                            GlobalClass.myLoge(TAG, "strVersion:" + strVersion);

                            // UUID.toString yields hex digits, and the suffix is parsed as decimal
                            // only if Utils.isInteger accepts it: "2400" passes a 2363 minimum,
                            // "2352" fails it, and a rejected suffix leaves versionIsOk false, so
                            // the device is prohibited.
                            if (Utils.isInteger(strVersion)) {
                                int intVersion = Integer.parseInt(strVersion);
                                GlobalClass.myLoge(TAG, "checkVer:" + checkVer);
                                if (intVersion >= checkVer) {
                                    versionIsOk = true;
                                }
                            }

                        }
                        GlobalClass.myLoge(TAG, "versionIsOk:" + versionIsOk);
                        // Either verdict is cached, so a device below the minimum stays prohibited
                        // for the life of this scanner.
                        if (!versionIsOk) {
                            isNodeProhibited = true;
                            scannedList.put(deviceUuid, LimitType.prohibit);
                        } else {
                            scannedList.put(deviceUuid, LimitType.valid);
                            isNodeProhibited = false;
                        }
                    }
                }
            } else {
                isNodeProhibited = false;
            }
        }
        return isNodeProhibited;
    }

    private void checkDeviceInfo(ExtendedBluetoothDevice device) {
        String deviceName = device.getName();
        // Nameless devices are skipped; deviceDiscovered calls again once a name arrives.
        if (TextUtils.isEmpty(deviceName)) {
            return;
        }

        UUID uuid = getDeviceUuid(device);
        GlobalClass.myLoge(TAG, "checkDeviceInfo:" + uuid);
        // Devices with neither a beacon UUID nor usable service data are ignored.
        if (uuid == null) {
            return;
        }

        String deviceUuid = uuid.toString();
        GlobalClass.myLoge(TAG, "checkDeviceInfo-deviceUuid:" + deviceUuid);
        boolean isNodeProhibited = isNodeProhibited(deviceUuid, deviceName);
        if (!isNodeProhibited) {
            String deviceAddress = device.getAddress();
            UnprovisionNodeData node = new UnprovisionNodeData();
            node.setUuid(deviceUuid);
            node.setDeviceName(deviceName);
            node.setDeviceAddress(deviceAddress);
            node.setDevice(device);
            // A later check for the same UUID replaces the stored entry, so address and name
            // follow the latest sighting.
            this.unprovisionedNodeList.put(deviceUuid, node);
        }
    }

    /**
     * Linear search using ExtendedBluetoothDevice.matches; -1 means the device has not been seen
     * yet.
     */
    private int indexOf(final ScanResult result) {
        int i = 0;
        for (final ExtendedBluetoothDevice device : mDevices) {
            if (device.matches(result))
                return i;
            ++i;
        }
        return -1;
    }

    /**
     * Only the scanner and timer stop; the device lists and the verdict cache are kept.
     */
    public void stopScan() {
        if (scanIsRun) {
            if (mUpdateTimer != null) {
                mUpdateTimer.cancel();
                mUpdateTimer = null;
            }
            final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
            scanner.stopScan(scanCallback);
            scanIsRun = false;
        }

    }

    /**
     * Scan callback used for listening to devices broadcast over BLE
     */
    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {

        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {

            // Results without a scan record, or without raw bytes, are skipped.
            for (ScanResult result : results) {
                if (result.getScanRecord() == null) {
                    continue;
                }
                final ScanRecord scanRecord = result.getScanRecord();
                if (scanRecord.getBytes() != null) {
                    // If the raw advertisement holds mesh beacon data, the parsed beacon goes with
                    // the device so that getDeviceUuid can read the UUID from it.
                    byte[] beaconData = mViewModel.getMeshManagerApi().getMeshBeaconData(scanRecord.getBytes());
                    if (beaconData != null) {
                        MeshBeacon meshBeacon = mViewModel.getMeshManagerApi().getMeshBeacon(beaconData);
                        deviceDiscovered(result, meshBeacon);
                    } else {
                        deviceDiscovered(result);
                    }
                }
            }

        }

        @Override
        public void onScanFailed(final int errorCode) {
        }

    };

    private void unprovisionNodes() {
        GlobalClass.myLoge(TAG, "unprovisionNodes:" + unprovisionedNodeList.size());
        if (mLsbuMessageListener != null) {

            // Copies the values so the listener gets a snapshot that later scan results cannot
            // change, in HashMap iteration order; it is sent on every tick, even when empty,
            // always with status true.
            ArrayList<UnprovisionNodeData> list = new ArrayList<>(unprovisionedNodeList.values());
            LsbuSettingStatusMessage message = new LsbuSettingStatusMessage();
            message.setStatus(true);
            message.setUnprovisionedNodeList(list);
            mLsbuMessageListener.onLsbuMessage(message);
        }
    }

    private UUID getDeviceUuid(final ExtendedBluetoothDevice device) {
        UUID uuid = null;
        // A beacon, when present, is preferred over service data.
        final UnprovisionedBeacon unprovisionedBeacon = (UnprovisionedBeacon) device.getBeacon();
        if (unprovisionedBeacon != null) {
            GlobalClass.myLoge(TAG, "getDeviceUuid--beacon");
            uuid = unprovisionedBeacon.getUuid();
        } else {
            final byte[] serviceData = Utils.getServiceData(device.getScanResult(), BleMeshManager.MESH_PROVISIONING_UUID);
            if (serviceData != null) {
                GlobalClass.myLoge(TAG, "getDeviceUuid--serviceData");
                uuid = getDeviceUuid(serviceData);
                GlobalClass.myLoge(TAG, "getDeviceUuid--serviceData-uuid:" + uuid);
            }
        }
        return uuid;
    }

    private UUID getDeviceUuid(final byte[] data) {
        // Needs at least 18 bytes: the first 16 are read as two big-endian longs (ByteBuffer's
        // default order) to form the UUID, and the rest are not read; in mesh provisioning service
        // data those two trailing bytes are the OOB information.
        if (data != null && data.length >= 18) {
            final ByteBuffer buffer = ByteBuffer.wrap(data);
            final long l1 = buffer.getLong();
            final long l2 = buffer.getLong();
            return new UUID(l1, l2);
        }
        return null;
    }

    /**
     * The verdicts stored in scannedList.
     */
    private enum LimitType {
        prohibit, valid
    }
}
