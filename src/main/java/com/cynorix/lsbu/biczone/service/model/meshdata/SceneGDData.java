/*
 * Gson holder for one scene entry tied to a group address, with an on/off flag and separate
 * dimming and color targets, each with its own transition time and step count. Accessors only read
 * or write the fields; absent keys leave the ints at 0 and the flag false.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class SceneGDData {

    @SerializedName("id")
    private int id;
    /**
     * id, sceneNum and groupAddress are stored independently; nothing here enforces that any of
     * them, or any combination of them, is unique.
     */
    @SerializedName("sceneNum")
    private int sceneNum;
    @SerializedName("groupAddress")
    private int groupAddress;
    @SerializedName("switchState")
    private boolean switchState;
    @SerializedName("dimmingValue")
    private int dimmingValue;
    /**
     * Transition time and step count are kept as two unrelated ints; nothing here derives one from
     * the other or rejects a step count of 0.
     */
    @SerializedName("dimmingTransTime")
    private int dimmingTransTime;
    @SerializedName("dimmingTransSteps")
    private int dimmingTransSteps;
    @SerializedName("colorValue")
    private int colorValue;
    /**
     * The color transition pair mirrors the dimming pair and is set separately, so updating the
     * dimming timing leaves the color timing unchanged.
     */
    @SerializedName("colorTransTime")
    private int colorTransTime;
    @SerializedName("colorTransSteps")
    private int colorTransSteps;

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

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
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

}
