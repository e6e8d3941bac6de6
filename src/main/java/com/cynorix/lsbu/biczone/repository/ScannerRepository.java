/*
 * Runs BLE scans filtered on one mesh service UUID and publishes matches into two LiveData
 * holders, one for discovered devices and one for scanner state (Bluetooth on, location on,
 * scanning, device found). startScan records the filter UUID and, for proxy scans, derives a
 * network ID from the first network key. The scan callback then passes provisioning results
 * straight on, and passes proxy results only when their service data matches that network ID or a
 * provisioned node's identity. Two broadcast receivers keep the state holder in step with
 * Bluetooth and location changes; they must be registered and unregistered in pairs.
 */
package com.cynorix.lsbu.biczone.repository;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.ParcelUuid;
import android.util.Log;

import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.livedata.ScannerLiveData;
import com.cynorix.lsbu.biczone.livedata.ScannerStateLiveData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.transport.NetworkKey;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Class to handle BLE scanning
 */
public class ScannerRepository {

    private static final String TAG = "ScannerRepository";

    private final Context mContext;
    private final ScannerStateLiveData mScannerStateLiveData;
    private final ScannerLiveData mScannerLiveData;

    private final MeshManagerApi mMeshManagerApi;

    /**
     * Selects which branch onScanResult takes. It is set by startScan and stays null until the
     * first call; a result arriving in that case throws inside the callback and is only logged.
     */
    private UUID mFilterUuid;
    /**
     * Network ID derived in startScan from the first network key and compared against advertised
     * network-identity service data; it keeps its previous value when the network has no keys.
     */
    private String mNetworkId;

    @Inject
    public ScannerRepository(final Context context, final MeshManagerApi meshManagerApi) {
        this.mContext = context;
        this.mMeshManagerApi = meshManagerApi;
        // Initial Bluetooth and location flags are read once here; later changes reach the state
        // only through the two broadcast receivers while they are registered.
        this.mScannerStateLiveData = new ScannerStateLiveData(Utils.isBleEnabled(),
                Utils.isLocationEnabled(context));
        this.mScannerLiveData = new ScannerLiveData();
    }

    public ScannerStateLiveData getScannerState() {
        return mScannerStateLiveData;
    }

    public ScannerLiveData getScannerResults() {
        return mScannerLiveData;
    }

    private final ScanCallback mScanCallbacks = new ScanCallback() {
        @Override
        public void onScanResult(final int callbackType, final ScanResult result) {
            try {
                // Provisioning scans pass results on with no identity check; only the scanner's
                // service UUID filter applies.
                if (mFilterUuid.equals(BleMeshManager.MESH_PROVISIONING_UUID)) {
                    // A result arriving while location is required but switched off clears the
                    // location-required flag through Utils.markLocationNotRequired.
                    if (Utils.isLocationRequired(mContext) && !Utils.isLocationEnabled(mContext)) {
                        Utils.markLocationNotRequired(mContext);
                    }
                    updateScannerLiveData(result);
                } else if (mFilterUuid.equals(BleMeshManager.MESH_PROXY_UUID)) {
                    // Proxy results are kept only if their service data carries either this
                    // network's ID or the identity of a node already in the mesh network; anything
                    // else is dropped.
                    byte[] serviceData = Utils.getServiceData(result, BleMeshManager.MESH_PROXY_UUID);
                    if (mMeshManagerApi != null) {
                        if (mMeshManagerApi.isAdvertisingWithNetworkIdentity(serviceData)) {
                            if (mMeshManagerApi.networkIdMatches(mNetworkId, serviceData)) {
                                updateScannerLiveData(result);
                            }
                        } else if (mMeshManagerApi.isAdvertisedWithNodeIdentity(serviceData)) {
                            if (checkIfNodeIdentityMatches(serviceData)) {
                                updateScannerLiveData(result);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception, such as one from a null mFilterUuid, drops that single result and
                // is logged at verbose level; the scan keeps running.
                Log.v(TAG,String.valueOf(e.getMessage()));
            }
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            // Batch scan mode is not used. See {@link ScanSettings.Builder#setReportDelay(long)}.
        }

        @Override
        public void onScanFailed(final int errorCode) {
            GlobalClass.myLoge(TAG,"onScanFailed:" + errorCode);
            // Only the state holder is marked stopped here; the scanner itself is not told to
            // stop.
            mScannerStateLiveData.scanningStopped();
        }
    };

    private void updateScannerLiveData(final ScanResult scanResult) {
        // Results without a scan record or raw bytes are ignored and do not mark a device as
        // found.
        final ScanRecord scanRecord = scanResult.getScanRecord();
        if (scanRecord != null && scanRecord.getBytes() != null) {
            final byte[] meshBeaconData = mMeshManagerApi.getMeshBeaconData(scanRecord.getBytes());

            // When the advertisement contains mesh beacon data, the parsed beacon is stored with
            // the device; otherwise the device is stored alone.
            if (meshBeaconData != null) {
                mScannerLiveData.deviceDiscovered(scanResult, mMeshManagerApi.getMeshBeacon(meshBeaconData));
            } else {
                mScannerLiveData.deviceDiscovered(scanResult);
            }

            mScannerStateLiveData.deviceFound();
        }
    }


    private final BroadcastReceiver mLocationProviderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Obtain the current state
            final boolean enabled = Utils.isLocationEnabled(context);
            mScannerStateLiveData.setLocationEnabled(enabled);
        }
    };

    /**
     * Broadcast receiver to monitor the changes in the bluetooth adapter
     */
    private final BroadcastReceiver mBluetoothStateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            final int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);

            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    mScannerStateLiveData.bluetoothEnabled();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                    // The guard runs stopScan once per shutdown. The ON to TURNING_OFF broadcast
                    // passes it, while the following TURNING_OFF to OFF broadcast has TURNING_OFF
                    // as its previous state and is skipped.
                    if (previousState != BluetoothAdapter.STATE_TURNING_OFF && previousState != BluetoothAdapter.STATE_OFF) {
                        stopScan();
                        mScannerStateLiveData.bluetoothDisabled();
                    }
                    break;
            }
        }
    };

    public void registerBroadcastReceivers() {
        mContext.registerReceiver(mBluetoothStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));

        // The location receiver is registered only on Marshmallow and above.
        // unregisterBroadcastReceivers repeats the same check to keep the pair matched, because
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        if (Utils.isMarshmallowOrAbove()) {
            mContext.registerReceiver(mLocationProviderChangedReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
        }
    }

    public void unregisterBroadcastReceivers() {
        mContext.unregisterReceiver(mBluetoothStateBroadcastReceiver);

        if (Utils.isMarshmallowOrAbove()) {
            mContext.unregisterReceiver(mLocationProviderChangedReceiver);
        }
    }

    /**
     * Starts scanning for devices advertising the given service UUID.
     *
     * @param filterUuid service UUID to filter on
     * @param majorminor if not null, the mesh network is reset with this value before a proxy scan
     */
    public void startScan(UUID filterUuid, String majorminor) {
        GlobalClass.myLoge(TAG, "startScan:filterUuid:" + filterUuid);
        // The filter is stored before the isScanning check. A call during an active scan therefore
        // changes which branch onScanResult uses, but it does not restart the scan on the new
        // UUID.
        mFilterUuid = filterUuid;
        if (mScannerStateLiveData.isScanning()) {
            return;
        }
        if (mFilterUuid.equals(BleMeshManager.MESH_PROXY_UUID)) {
            if (majorminor != null) {
                GlobalClass.myLoge(TAG, "startScan:resetMeshNetwork");
                // The reset happens before the net keys are read, so the network ID below is
                // derived from the network just loaded.
                mMeshManagerApi.resetMeshNetwork(majorminor);
            }
            final List<NetworkKey> netKeys = mMeshManagerApi.getMeshNetwork().getNetKeys();
            if (!netKeys.isEmpty()) {
                mNetworkId = mMeshManagerApi.generateNetworkId(netKeys.get(0).getKey());
            }
        }

        GlobalClass.myLoge(TAG, "startScan:1111:");
        mScannerStateLiveData.scanningStarted();

        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0)
                .setUseHardwareFilteringIfSupported(false).build();
        final List<ScanFilter> filters = new ArrayList<>();
        // Only one filter, on the requested service UUID, is passed to the scanner.
        filters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(filterUuid)).build());

        GlobalClass.myLoge(TAG, "startScan:2222:");
        BluetoothLeScannerCompat.getScanner().startScan(filters, settings, mScanCallbacks);
        GlobalClass.myLoge(TAG, "startScan:3333:");
    }

    /**
     * Stops scanning for bluetooth devices.
     */
    public void stopScan() {
        GlobalClass.myLoge(TAG, "stopScan");
        BluetoothLeScannerCompat.getScanner().stopScan(mScanCallbacks);
        // The state is marked stopped even if no scan was running.
        mScannerStateLiveData.scanningStopped();
    }

    private boolean checkIfNodeIdentityMatches(final byte[] serviceData) {
        // In case of Node Identity, we have the option of decrypting the node identity as we know/saved the node
        // It is also possible to check if the hash matches only if we know the node identity before hand
        // In this app, we don't store the node identity and hence we check if the service data received is
        // from a provisioned node.
        final MeshNetwork network = mMeshManagerApi.getMeshNetwork();
        // Returns true for the first provisioned node whose identity matches the service data; a
        // null network or an empty node list gives false.
        if (network != null) {
            final List<ProvisionedMeshNode> nodes = network.getNodes();

            for (ProvisionedMeshNode node : nodes) {
                if (mMeshManagerApi.nodeIdentityMatches(node, serviceData)) {
                    return true;
                }
            }

        }

        return false;
    }

}
