/*
 * Keeps the devices a scan has found, one entry for each device that matches(result). A repeated
 * result only refreshes that entry's RSSI; a new one is added, with its mesh beacon when one is
 * given. After each result the whole object is posted again to the observers.
 */
package com.cynorix.lsbu.biczone.livedata;

import androidx.lifecycle.LiveData;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.MeshBeacon;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * The devices found by the current scan. Observers get this object again after every result.
 */
public class ScannerLiveData extends LiveData<ScannerLiveData> {

    private final List<ExtendedBluetoothDevice> mDevices = new ArrayList<>();

    public void deviceDiscovered(final ScanResult result) {
        deviceDiscovered(result, null);
    }

    public void deviceDiscovered(final ScanResult result, final MeshBeacon beacon) {
        ExtendedBluetoothDevice known = null;
        // Each result is checked against the list one by one, and the first match is taken.
        for (ExtendedBluetoothDevice device : mDevices) {
            if (device.matches(result)) {
                known = device;
                break;
            }
        }
        // A known device keeps the beacon and scan data it arrived with; only the RSSI changes.
        if (known != null) {
            known.setRssi(result.getRssi());
        } else if (beacon != null) {
            mDevices.add(new ExtendedBluetoothDevice(result, beacon));
        } else {
            mDevices.add(new ExtendedBluetoothDevice(result));
        }
        // postValue can be called from the scanner's thread. Quick results may reach observers as
        // one delivery, which loses nothing because the value is this same object.
        postValue(this);
    }

    /**
     * The live list; callers clear it before a new scan.
     */
    public List<ExtendedBluetoothDevice> getDevices() {
        return mDevices;
    }
}
