package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.NodeInfo;

/**
 * One node of an EZ beacon provisioning run; unicastAddress is filled in once the node has one.
 */
public class EzProvisioningData {

    private String uuid;

    private String deviceName;

    private String deviceAddress;

    private int unicastAddress;

    private NodeInfo nodeInfo;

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

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public void setNodeInfo(NodeInfo nodeInfo) {
        this.nodeInfo = nodeInfo;
    }
}
