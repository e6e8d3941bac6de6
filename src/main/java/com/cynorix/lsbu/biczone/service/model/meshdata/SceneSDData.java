/*
 * Gson-mapped scene setting: a scene number, a group and a single address, a boolean switch state,
 * dimming and colour values, and separate time and step counts for the dimming and colour
 * transitions. Fields are declared after their accessors, which does not matter to Gson since it
 * binds each field by its @SerializedName key. Every field is a primitive, so a key missing from
 * the JSON leaves 0 or false rather than null.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class SceneSDData {
    @SerializedName("id")
    private int id;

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

    public int getSingleAddress() {
        return singleAddress;
    }

    public void setSingleAddress(int singleAddress) {
        this.singleAddress = singleAddress;
    }

    public boolean isSwitchState() {
        return switchState;
    }

    public void setSwitchState(boolean switchState) {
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

    @SerializedName("sceneNum")
    private int sceneNum;

    /**
     * A group address and a single address are both stored, and this class does not require either
     * one to be zero, so readers decide which applies when both are set.
     */
    @SerializedName("groupAddress")
    private int groupAddress;
    @SerializedName("singleAddress")
    private int singleAddress;

    /**
     * A JSON boolean, unlike the int-coded flags in the other meshdata classes, so the payload
     * must send true or false for this key.
     */
    @SerializedName("switchState")
    private boolean switchState;

    @SerializedName("dimmingValue")
    private int dimmingValue;
    @SerializedName("colorValue")
    private int colorValue;


    @SerializedName("dimmingTransTime")
    private int dimmingTransTime;
    @SerializedName("dimmingTransSteps")
    private int dimmingTransSteps;


    @SerializedName("colorTransTime")
    private int colorTransTime;
    @SerializedName("colorTransSteps")
    private int colorTransSteps;

}
