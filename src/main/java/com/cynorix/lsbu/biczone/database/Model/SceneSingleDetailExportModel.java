/*
 * Mutable record for one scene entry, keyed by scene number, group address and single address. It
 * holds switch, dimming and color state, with separate transition times and step counts for
 * dimming and for color. The switch is stored twice, as the boolean switchState and the int
 * onOffState, and no setter writes both. Every value is stored and returned unchanged, starting at
 * false, 0 or null.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneSingleDetailExportModel {

    /**
     * Holds the caller's Context; nothing in this class reads it.
     */
    protected Context context;

    protected int id;

    protected int sceneNum;

    protected int groupAddress;

    protected int singleAddress;

    /**
     * Read through isSwitchState, the usual JavaBeans form for a boolean getter, rather than
     * getSwitchState.
     */
    protected boolean switchState;

    /**
     * Independent of switchState; a caller that needs the two to agree must set both.
     */
    protected int onOffState;

    protected int dimmingValue;

    protected int colorValue;

    protected int dimmingTransTime;

    protected int dimmingTransSteps;

    /**
     * Pairs with colorTransSteps as dimmingTransTime pairs with dimmingTransSteps; the class never
     * checks either pair against the other.
     */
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
