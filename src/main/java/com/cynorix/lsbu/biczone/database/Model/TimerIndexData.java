/*
 * Pairs a mesh node and its unicast address with a list of index numbers marked usable for it. The
 * list is stored and returned as the same reference, so edits made through getCanUseIndex show up
 * in this object.
 */
package com.cynorix.lsbu.biczone.database.Model;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class TimerIndexData {
    private int unicastAddress;
    private ProvisionedMeshNode pNode;
    private List<Integer> canUseIndex;

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public ProvisionedMeshNode getpNode() {
        return pNode;
    }

    public void setpNode(ProvisionedMeshNode pNode) {
        this.pNode = pNode;
    }

    public List<Integer> getCanUseIndex() {
        return canUseIndex;
    }

    public void setCanUseIndex(List<Integer> canUseIndex) {
        this.canUseIndex = canUseIndex;
    }
}
