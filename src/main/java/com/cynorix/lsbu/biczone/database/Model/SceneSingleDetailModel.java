/*
 * Mutable record of one device's settings inside a scene: the scene number and name, its group and
 * single addresses, an int switch state, dimming and color values, and a transition time and step
 * count for each of dimming and color. ScheduleSceneModel keeps a list of these under one group
 * address. All accessors store and return values as given, so ints start at 0 and sceneName and
 * context start at null.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneSingleDetailModel {

    protected Context context;

    protected int id;

    protected int sceneNum;

    /**
     * Carried on each entry, so entries with the same sceneNum can hold different names unless the
     * caller keeps them equal.
     */
    protected String sceneName;

    protected int groupAddress;

    protected int singleAddress;

    /**
     * An int here, while SceneSingleDetailExportModel keeps both a boolean and an int form;
     * converting between them is left to callers.
     */
    protected int switchState;

    protected int dimmingValue;

    protected int colorValue;

    /**
     * No setter limits times or steps, so zero or negative values pass through unchanged.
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

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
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
}
