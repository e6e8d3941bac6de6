/*
 * Holds a device's identity and selection flag together with its cadence and trigger settings.
 * Every field is a plain int, string or flag with a getter and setter, and none is checked or tied
 * to another. A new instance has null names, false for inSelected and 0 everywhere else.
 */
package com.cynorix.lsbu.biczone.service.model;

public class PublishInfoData {
    private String name;
    private String productName;
    private boolean inSelected;
    private int unicastAddress;
    private int cadence;
    private int triggerType;
    /**
     * The deltas, minInterval and cadence bounds are stored exactly as given. Nothing here
     * requires cadenceLow to be at most cadenceHigh, or any value to be non-negative.
     */
    private int deltaDown;
    private int deltaUp;
    private int minInterval;
    private int cadenceLow;
    private int cadenceHigh;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isInSelected() {
        return inSelected;
    }

    public void setInSelected(boolean inSelected) {
        this.inSelected = inSelected;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getDeltaDown() {
        return deltaDown;
    }

    public void setDeltaDown(int deltaDown) {
        this.deltaDown = deltaDown;
    }

    public int getDeltaUp() {
        return deltaUp;
    }

    public void setDeltaUp(int deltaUp) {
        this.deltaUp = deltaUp;
    }

    public int getMinInterval() {
        return minInterval;
    }

    public void setMinInterval(int minInterval) {
        this.minInterval = minInterval;
    }

    public int getCadenceLow() {
        return cadenceLow;
    }

    public void setCadenceLow(int cadenceLow) {
        this.cadenceLow = cadenceLow;
    }

    public int getCadenceHigh() {
        return cadenceHigh;
    }

    public void setCadenceHigh(int cadenceHigh) {
        this.cadenceHigh = cadenceHigh;
    }
}
