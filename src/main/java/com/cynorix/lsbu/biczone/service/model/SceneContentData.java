/*
 * Holds one scene's content: its name and number, an on/off state, dimming and colour values each
 * with its own transition time and steps, and a level with a general transition pair. A new
 * instance has a null name and 0 for every number, and no setter checks or links values.
 */
package com.cynorix.lsbu.biczone.service.model;

public class SceneContentData {
    private String sceneName;
    private int sceneNumber;
    /**
     * onOffState is an int rather than a flag, so it can hold values other than 0 and 1; nothing
     * here limits it.
     */
    private int onOffState;
    private int dimmingValue;
    private int colorValue;
    /**
     * Dimming and colour each keep their own transition time and steps, apart from the general
     * transTime and transSteps pair. Setting one pair leaves the others unchanged, so the three
     * transitions can differ.
     */
    private int dimmingTransTime;
    private int dimmingTransSteps;
    private int colorTransTime;
    private int colorTransSteps;
    private int level;
    private int transTime;
    private int transSteps;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getSceneNumber() {
        return sceneNumber;
    }

    public void setSceneNumber(int sceneNumber) {
        this.sceneNumber = sceneNumber;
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

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTransTime() {
        return transTime;
    }

    public void setTransTime(int transTime) {
        this.transTime = transTime;
    }

    public int getTransSteps() {
        return transSteps;
    }

    public void setTransSteps(int transSteps) {
        this.transSteps = transSteps;
    }
}
