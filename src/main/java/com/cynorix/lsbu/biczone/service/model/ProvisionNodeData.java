package com.cynorix.lsbu.biczone.service.model;

/**
 * A node that EZ beacon provisioning has finished, as listed on the Provisioned tab.
 */
public class ProvisionNodeData {

    private String uuid;

    private String deviceName;

    private String deviceAddress;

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
}
