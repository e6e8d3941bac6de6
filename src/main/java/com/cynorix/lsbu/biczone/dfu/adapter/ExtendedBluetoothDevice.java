/*
 * Built from the first scan result seen for a device. matches compares MAC addresses so a list can
 * find the entry for later results. Only device is final; name and rssi are public and can be
 * updated in place.
 */
package com.cynorix.lsbu.biczone.dfu.adapter;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * A device found by the DFU scan, with its advertised name and last RSSI.
 */
public class ExtendedBluetoothDevice {

    public final BluetoothDevice device;
    public String name;
    public int rssi;
    public boolean isBonded;

    public ExtendedBluetoothDevice(final ScanResult scanResult) {
        device = scanResult.getDevice();
        // A result without a scan record gives a null name.
        name = scanResult.getScanRecord() != null ? scanResult.getScanRecord().getDeviceName() : null;
        rssi = scanResult.getRssi();
        // The bond state is read once at construction and is not refreshed.
        isBonded = device.getBondState() == BluetoothDevice.BOND_BONDED;
    }

    public boolean matches(final ScanResult scanResult) {
        return device.getAddress().equals(scanResult.getDevice().getAddress());
    }
}
