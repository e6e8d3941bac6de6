package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;

/**
 * An unprovisioned node seen by the beacon scan. inSelected is the list's check state.
 */
public class UnprovisionNodeData extends ProvisionNodeData {

    private ExtendedBluetoothDevice device;

    private boolean inSelected;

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
