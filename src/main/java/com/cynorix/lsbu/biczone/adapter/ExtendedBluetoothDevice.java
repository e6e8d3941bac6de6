/*
 * Wraps one ScanResult and keeps its device, its optional mesh beacon, its advertised name and its
 * RSSI. The name and RSSI are the only fields that can change, and matches tells whether another
 * scan result comes from the same device.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.meshprovisioner.MeshBeacon;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * A scanned device with its last RSSI, advertised name and, for unprovisioned nodes, its mesh
 * beacon. The natural order puts the strongest signal first.
 */
public class ExtendedBluetoothDevice implements Comparable<ExtendedBluetoothDevice> {

    private final BluetoothDevice device;
    private final MeshBeacon beacon;
    private final ScanResult scanResult;
    private String name;
    private int rssi;

    /**
     * Gives a device with no mesh beacon.
     */
    public ExtendedBluetoothDevice(final ScanResult scanResult) {
        this(scanResult, null);
    }

    public ExtendedBluetoothDevice(final ScanResult scanResult, final MeshBeacon beacon) {
        this.scanResult = scanResult;
        this.device = scanResult.getDevice();
        this.beacon = beacon;
        // The name is null when the result carries no scan record.
        this.name = scanResult.getScanRecord() != null ? scanResult.getScanRecord().getDeviceName() : null;
        this.rssi = scanResult.getRssi();
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(final int rssi) {
        this.rssi = rssi;
    }

    public MeshBeacon getBeacon() {
        return beacon;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public boolean matches(final ScanResult scanResult) {
        // Only addresses are compared, so results with different names or RSSI still match.
        return device.getAddress().equals(scanResult.getDevice().getAddress());
    }

    @Override
    public int compareTo(final ExtendedBluetoothDevice other) {
        // Orders by falling RSSI: for -40 against -70 it returns -70 - (-40) = -30, so the -40
        // device sorts first.
        return other.rssi - rssi;
    }
}
