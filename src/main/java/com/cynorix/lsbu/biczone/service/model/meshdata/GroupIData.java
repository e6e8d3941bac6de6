/*
 * Gson data holder for one group record: each field is bound to the JSON key in its
 * @SerializedName, and every accessor reads or writes just that field, with no checks. Absent keys
 * leave fields at 0, false or null after parsing. Several int fields hold separate addresses for
 * on/off, light, light scene, color and color scene use, each set on its own; nothing here derives
 * one from another or keeps them distinct.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class GroupIData {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    /**
     * The group's own unicastAddress sits beside publishAddress and maxNodeAddress; none is
     * bounded or checked against the others here.
     */
    @SerializedName("unicastAddress")
    private int unicastAddress;
    @SerializedName("onOffAddress")
    private int onOffAddress;
    @SerializedName("lightAddress")
    private int lightAddress;
    /**
     * Setup and recall scene addresses are separate fields for light and for color, four in all,
     * each read and written on its own.
     */
    @SerializedName("lightSceneSetupAddr")
    private int lightSceneSetupAddr;
    @SerializedName("lightSceneAddr")
    private int lightSceneAddr;
    @SerializedName("colorAddress")
    private int colorAddress;
    @SerializedName("colorSceneSetupAddr")
    private int colorSceneSetupAddr;
    @SerializedName("colorSceneAddr")
    private int colorSceneAddr;
    @SerializedName("publishAddress")
    private int publishAddress;
    /**
     * dimmingValue and colorValue are stored as given, with no range limit.
     */
    @SerializedName("dimmingValue")
    private int dimmingValue;
    @SerializedName("colorValue")
    private int colorValue;
    /**
     * The key is "bindSenserDeviceID", spelled differently from "bindSensorElementIndex" below;
     * the annotation strings, not the field names, must match the JSON, so each must stay as it is
     * to read existing data.
     */
    @SerializedName("bindSenserDeviceID")
    private int bindSenserDeviceID;
    @SerializedName("bindSensorElementIndex")
    private int bindSensorElementIndex;
    @SerializedName("groupDescription")
    private String groupDescription;
    /**
     * switchState is a boolean here but an int in DeviceIData, so the same key name carries
     * different JSON types in the two records.
     */
    @SerializedName("switchState")
    private boolean switchState;
    /**
     * The JSON key is "isSelect", while the accessors are isSelect() and setSelect(); the setter
     * assigns the field without this. because its parameter is named select, so nothing is
     * shadowed.
     */
    @SerializedName("isSelect")
    private boolean isSelect;
    @SerializedName("maxNodeAddress")
    private int maxNodeAddress;
    @SerializedName("meshState")
    private int meshState;
    /**
     * turnOn and usedState are ints, not booleans, so values other than 0 and 1 are kept as given.
     */
    @SerializedName("turnOn")
    private int turnOn;
    @SerializedName("usedState")
    private int usedState;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getOnOffAddress() {
        return onOffAddress;
    }

    public void setOnOffAddress(int onOffAddress) {
        this.onOffAddress = onOffAddress;
    }

    public int getLightAddress() {
        return lightAddress;
    }

    public void setLightAddress(int lightAddress) {
        this.lightAddress = lightAddress;
    }

    public int getLightSceneSetupAddr() {
        return lightSceneSetupAddr;
    }

    public void setLightSceneSetupAddr(int lightSceneSetupAddr) {
        this.lightSceneSetupAddr = lightSceneSetupAddr;
    }

    public int getLightSceneAddr() {
        return lightSceneAddr;
    }

    public void setLightSceneAddr(int lightSceneAddr) {
        this.lightSceneAddr = lightSceneAddr;
    }

    public int getColorAddress() {
        return colorAddress;
    }

    public void setColorAddress(int colorAddress) {
        this.colorAddress = colorAddress;
    }

    public int getColorSceneSetupAddr() {
        return colorSceneSetupAddr;
    }

    public void setColorSceneSetupAddr(int colorSceneSetupAddr) {
        this.colorSceneSetupAddr = colorSceneSetupAddr;
    }

    public int getColorSceneAddr() {
        return colorSceneAddr;
    }

    public void setColorSceneAddr(int colorSceneAddr) {
        this.colorSceneAddr = colorSceneAddr;
    }

    public int getPublishAddress() {
        return publishAddress;
    }

    public void setPublishAddress(int publishAddress) {
        this.publishAddress = publishAddress;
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

    public int getBindSenserDeviceID() {
        return bindSenserDeviceID;
    }

    public void setBindSenserDeviceID(int bindSenserDeviceID) {
        this.bindSenserDeviceID = bindSenserDeviceID;
    }

    public int getBindSensorElementIndex() {
        return bindSensorElementIndex;
    }

    public void setBindSensorElementIndex(int bindSensorElementIndex) {
        this.bindSensorElementIndex = bindSensorElementIndex;
    }

    public String getGroupDescription() {
        return groupDescription;
    }

    public void setGroupDescription(String groupDescription) {
        this.groupDescription = groupDescription;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean switchState) {
        this.switchState = switchState;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public int getMaxNodeAddress() {
        return maxNodeAddress;
    }

    public void setMaxNodeAddress(int maxNodeAddress) {
        this.maxNodeAddress = maxNodeAddress;
    }

    public int getMeshState() {
        return meshState;
    }

    public void setMeshState(int meshState) {
        this.meshState = meshState;
    }

    public int getTurnOn() {
        return turnOn;
    }

    public void setTurnOn(int turnOn) {
        this.turnOn = turnOn;
    }

    public int getUsedState() {
        return usedState;
    }

    public void setUsedState(int usedState) {
        this.usedState = usedState;
    }
}
