/*
 * Mutable holder for one scene's settings on a group. It carries the scene number, the group's
 * address, name and ID, the switch state, the dimming and colour values, and the time and step
 * counts for dimming and colour transitions. It also has a flag and a selected channel. Each field
 * starts at zero, an empty string, true or TwoSwitchElement.first, so a new instance has no null
 * name or channel unless a setter is given null. No accessor checks ranges or converts values.
 */
package com.cynorix.lsbu.biczone.service.model;

public class SceneGroupChannelInfo {
    private int id = 0;
    private int sceneNum = 0;
    private int groupAddress = 0;
    private String groupName = "";
    private int groupID = 0;
    /**
     * Stored as given with no masking; any reading of bits in it is left to callers.
     */
    private int switchState = 0;
    /**
     * No range check is made, so values wider than a byte are kept whole.
     */
    private int dimmingValue = 0;
    private int colorValue = 0;
    private int dimmingTransTime = 0;
    private int dimmingTransSteps = 0;
    private int colorTransTime = 0;
    private int colorTransSteps = 0;
    /**
     * Starts true and is set separately from channel; nothing in this class keeps the two
     * consistent.
     */
    private boolean dueChannel = true;
    /**
     * Starts at the first channel; the setter accepts any value, null included.
     */
    private TwoSwitchElement channel = TwoSwitchElement.first;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getDimmingValue() {
        return dimmingValue;
    }

    public void setDimmingValue(int dimmingValue) {
        this.dimmingValue = dimmingValue;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    public int getDimmingTransTime() {
        return dimmingTransTime;
    }

    public void setDimmingTransTime(int dimmingTransTime) {
        this.dimmingTransTime = dimmingTransTime;
    }

    public int getDimmingTransSteps() {
        return dimmingTransSteps;
    }

    public void setDimmingTransSteps(int dimmingTransSteps) {
        this.dimmingTransSteps = dimmingTransSteps;
    }

    public int getColorTransTime() {
        return colorTransTime;
    }

    public void setColorTransTime(int colorTransTime) {
        this.colorTransTime = colorTransTime;
    }

    public int getColorTransSteps() {
        return colorTransSteps;
    }

    public void setColorTransSteps(int colorTransSteps) {
        this.colorTransSteps = colorTransSteps;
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
