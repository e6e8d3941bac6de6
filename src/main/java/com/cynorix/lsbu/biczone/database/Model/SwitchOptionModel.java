/*
 * Configuration for one switch button: its action type, the target scene's ID, type and name, the
 * transition time and steps for dim and for cct, and a mode ID. All fields are independent getters
 * and setters. The class does not enforce which fields must be filled for a given switchBtnType.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class SwitchOptionModel {

    /**
     * switchBtnType and sceneName are null until set, and the int fields start at 0.
     */
    private SwitchBtnType switchBtnType;
    private int sceneID;
    private int sceneTypeId;

    /**
     * Dim and cct each have their own time and step count, so changing one leaves the other's
     * transition untouched.
     */
    private int dimTransTime;
    private int cctTransTime;
    private int dimTransSteps;
    private int cctTransSteps;
    /**
     * A plain int; nothing here checks it against the Sw4ModeList IDs 0 to 6.
     */
    private int modeId;
    private String sceneName;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public int getSceneTypeId() {
        return sceneTypeId;
    }

    public void setSceneTypeId(int sceneTypeId) {
        this.sceneTypeId = sceneTypeId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getDimTransTime() {
        return dimTransTime;
    }

    public void setDimTransTime(int dimTransTime) {
        this.dimTransTime = dimTransTime;
    }

    public int getDimTransSteps() {
        return dimTransSteps;
    }

    public void setDimTransSteps(int dimTransSteps) {
        this.dimTransSteps = dimTransSteps;
    }

    public int getCctTransTime() {
        return cctTransTime;
    }

    public void setCctTransTime(int cctTransTime) {
        this.cctTransTime = cctTransTime;
    }

    public int getCctTransSteps() {
        return cctTransSteps;
    }

    public void setCctTransSteps(int cctTransSteps) {
        this.cctTransSteps = cctTransSteps;
    }

    public SwitchBtnType getSwitchBtnType() {
        return switchBtnType;
    }

    public void setSwitchBtnType(SwitchBtnType switchBtnType) {
        this.switchBtnType = switchBtnType;
    }

    public int getModeId() {
        return modeId;
    }

    public void setModeId(int modeId) {
        this.modeId = modeId;
    }
}
