/*
 * Pairs a mesh message with an int destination address in a mutable holder; neither setter checks
 * its value, so dstAddress stays 0 and message null until set.
 */
package com.cynorix.lsbu.biczone.service.model;

import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;

public class MeshMessageData {
    private int dstAddress;
    private MeshMessage message;

    public int getDstAddress() {
        return dstAddress;
    }

    public void setDstAddress(int dstAddress) {
        this.dstAddress = dstAddress;
    }

    public MeshMessage getMessage() {
        return message;
    }

    public void setMessage(MeshMessage message) {
        this.message = message;
    }
}
