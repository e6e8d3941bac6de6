package com.cynorix.lsbu.biczone.livedata;

import androidx.lifecycle.LiveData;

/**
 * Scanner state: whether a scan runs, whether Bluetooth is on, and whether the scan has found a
 * device yet. Every change hands this object to the observers again.
 */
public class ScannerStateLiveData extends LiveData<ScannerStateLiveData> {

    private boolean mScanning;
    private boolean mBluetoothEnabled;
    private boolean mDeviceFound;

    public ScannerStateLiveData(final boolean bluetoothEnabled, final boolean locationEnabled) {
        mBluetoothEnabled = bluetoothEnabled;
        postValue(this);
    }

    /**
     * Changes nothing; the observers are run again so that they start the scan when none runs.
     */
    public void startScanning() {
        postValue(this);
    }

    public void scanningStarted() {
        mScanning = true;
        postValue(this);
    }

    public void scanningStopped() {
        mScanning = false;
        postValue(this);
    }

    public void bluetoothEnabled() {
        mBluetoothEnabled = true;
        postValue(this);
    }

    public void bluetoothDisabled() {
        mBluetoothEnabled = false;
        mDeviceFound = false;
        postValue(this);
    }

    public void setLocationEnabled(final boolean enabled) {
        postValue(this);
    }

    public void deviceFound() {
        if (!mDeviceFound) {
            mDeviceFound = true;
            postValue(this);
        }
    }

    public boolean isScanning() {
        return mScanning;
    }

    public boolean isBluetoothEnabled() {
        return mBluetoothEnabled;
    }

    public boolean isEmpty() {
        return !mDeviceFound;
    }
}
