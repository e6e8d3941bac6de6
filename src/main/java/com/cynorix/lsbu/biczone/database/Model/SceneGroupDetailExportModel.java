/*
 * Flat record of one group's settings within a scene, with plain getters and setters and no
 * conversion or range check. It holds the scene number, group address, a boolean switch state and
 * an int on/off state, dimming and colour values, separate transition time and step counts for
 * dimming and colour, and a Context reference. Compared with SceneGroupDetailModel, it has no
 * group id or name and adds the boolean beside the int state.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneGroupDetailExportModel {
    protected int id;

    protected int sceneNum;

    protected int groupAddress;

    /**
     * switchState and onOffState are independent. Setting one does not update the other, so code
     * that fills this record must set both.
     */
    protected boolean switchState;

    protected Context context;

    protected int onOffState;

    protected int dimmingValue;

    protected int colorValue;

    /**
     * Dimming and colour each keep their own transition time and step count, so the two can fade
     * differently. This class fixes no units for either.
     */
    protected int dimmingTransTime;

    protected int dimmingTransSteps;

    protected int colorTransTime;

    protected int colorTransSteps;



    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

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

    public int getOnOffState() {
        return onOffState;
    }

    public void setOnOffState(int onOffState) {
        this.onOffState = onOffState;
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

}
