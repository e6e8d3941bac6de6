/*
 * Describes one device channel taking part in a scene: its names, unicast address, dimming value,
 * on and action settings, and which of two switch elements it uses. The constructor sets every
 * field, using empty strings, zeros, false and TwoSwitchElement.first, so no getter returns null
 * on a fresh instance.
 */
package com.cynorix.lsbu.biczone.service.model;

public class SceneDeviceChannelInfo {
    private int id;
    private String deviceName;
    private String defaultName;
    private int unicastAddress;
    private int dimmingValue;
    private int te;
    /**
     * turnOn and action are plain ints, so any value passes their setters.
     */
    private int turnOn;
    private int action;
    /**
     * dueChannel starts false and channel starts at first. The two setters are independent, so
     * nothing here stops channel from being changed while dueChannel is false.
     */
    private boolean dueChannel;
    private TwoSwitchElement channel;

    public SceneDeviceChannelInfo() {
        this.id = 0;
        this.deviceName = "";
        this.defaultName = "";
        this.unicastAddress = 0;
        this.dimmingValue = 0;
        this.te = 0;
        this.turnOn = 0;
        this.action = 0;
        this.dueChannel = false;
        this.channel = TwoSwitchElement.first;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getDimmingValue() {
        return dimmingValue;
    }

    public void setDimmingValue(int dimmingValue) {
        this.dimmingValue = dimmingValue;
    }

    public int getTe() {
        return te;
    }

    public void setTe(int te) {
        this.te = te;
    }

    public int getTurnOn() {
        return turnOn;
    }

    public void setTurnOn(int turnOn) {
        this.turnOn = turnOn;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public boolean isDueChannel() {
        return dueChannel;
    }

    public void setDueChannel(boolean dueChannel) {
        this.dueChannel = dueChannel;
    }

    public TwoSwitchElement getChannel() {
        return channel;
    }

    public void setChannel(TwoSwitchElement channel) {
        this.channel = channel;
    }
}
