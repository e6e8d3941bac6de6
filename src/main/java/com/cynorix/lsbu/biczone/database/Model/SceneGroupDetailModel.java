/*
 * Holds one group's entry in a scene: the scene number, the group's id, name and address, an int
 * switch state, dimming and colour values, transition time and steps for both dimming and colour,
 * and a Context. It carries the same scene values as SceneGroupDetailExportModel but also
 * identifies the group by id and name, and it stores switch state only as an int. Any conversion
 * between the two classes must therefore map that int onto the export's boolean and onOffState
 * fields.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneGroupDetailModel {
    protected int id;

    protected int sceneNum;

    protected int groupAddress;

    protected Context context;

    /**
     * groupId, groupName and groupAddress are set independently; nothing here checks that they
     * describe the same group.
     */
    protected int groupId;

    protected String groupName;


    /**
     * Stored as an int, unlike the boolean in GroupsModel. No encoding is enforced, so any int
     * value can be stored.
     */
    protected int switchState;

    protected int dimmingValue;

    protected int colorValue;

    /**
     * The transition fields are kept separately for dimming and for colour, with no units or
     * bounds applied here.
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

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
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
