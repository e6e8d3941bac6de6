package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;

/**
 * An unprovisioned node seen by the beacon scan. inSelected is the list's check state.
 */
public class UnprovisionNodeData {

    private String uuid;

    private String deviceName;

    private String deviceAddress;

    private ExtendedBluetoothDevice device;

    private boolean inSelected;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public ExtendedBluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(ExtendedBluetoothDevice device) {
        this.device = device;
    }

    public boolean isInSelected() {
        return inSelected;
    }

    public void setInSelected(boolean inSelected) {
        this.inSelected = inSelected;
    }
}
