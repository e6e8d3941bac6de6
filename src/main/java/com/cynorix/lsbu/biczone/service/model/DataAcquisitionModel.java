/*
 * Carries one data acquisition setting: device and receiver unicast addresses, a cadence, a UUID
 * with major and minor ranges, and a baud rate. Each field has a plain getter and setter.
 */
package com.cynorix.lsbu.biczone.service.model;

public class DataAcquisitionModel {
    private int id;
    private int unicastAddress;
    private int receiverAddress;
    private int cadence;
    /**
     * uuid stays null until setUuid is called.
     */
    private String uuid;
    /**
     * Min and max pairs are stored as given; nothing keeps a min at or below its max.
     */
    private int minorMin;
    private int minorMax;
    private int majorMin;
    private int majorMax;
    private int baudRate;

    /**
     * Leaves every int at 0 and uuid null; values arrive only through the setters, which accept
     * anything.
     */
    public DataAcquisitionModel() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getReceiverAddress() {
        return receiverAddress;
    }

    public void setReceiverAddress(int receiverAddress) {
        this.receiverAddress = receiverAddress;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajorMin() {
        return majorMin;
    }

    public void setMajorMin(int majorMin) {
        this.majorMin = majorMin;
    }

    public int getMajorMax() {
        return majorMax;
    }

    public void setMajorMax(int majorMax) {
        this.majorMax = majorMax;
    }

    public int getMinorMin() {
        return minorMin;
    }

    public void setMinorMin(int minorMin) {
        this.minorMin = minorMin;
    }

    public int getMinorMax() {
        return minorMax;
    }

    public void setMinorMax(int minorMax) {
        this.minorMax = minorMax;
    }

    public int getBaudRate() {
        return baudRate;
    }

    public void setBaudRate(int baudRate) {
        this.baudRate = baudRate;
    }
}
