/*
 * Plain data holder for one sensor entry: a display name, an AllSensorType, a selection flag, a
 * cadence flag, a unicast address and seven integer settings. Each field is read and written
 * through a matching getter and setter with no checks or conversion, so any int, negative or zero
 * included, is stored as given. A fresh instance has every int at 0, both flags false, and name
 * and type null.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class ExternalSensor {

    private String name;

    private AllSensorType sensorType;

    private boolean inSelected;

    /**
     * This is a boolean flag, separate from the int cadence field below. Its setter is
     * setSetCadence(boolean), while setCadence(int) writes the number, so the two names are easy
     * to confuse.
     */
    private boolean setCadence;

    private int unicastAddress;

    /**
     * The seven ints from here down have no units or bounds in this class, so callers must agree
     * on how they are encoded.
     */
    private int cadence;
    private int triggerType;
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

    public AllSensorType getSensorType() {
        return sensorType;
    }

    public void setSensorType(AllSensorType sensorType) {
        this.sensorType = sensorType;
    }

    public boolean isInSelected() {
        return inSelected;
    }

    public void setInSelected(boolean inSelected) {
        this.inSelected = inSelected;
    }

    public boolean isSetCadence() {
        return setCadence;
    }

    public void setSetCadence(boolean setCadence) {
        this.setCadence = setCadence;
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

    /**
     * Writes the int cadence field, not the boolean flag; use setSetCadence to change the flag.
     */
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
