package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.NodeInfo;

/**
 * One node of an EZ beacon provisioning run; unicastAddress is filled in once the node has one.
 */
public class EzProvisioningData extends ProvisionNodeData {

    private int unicastAddress;

    private NodeInfo nodeInfo;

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
