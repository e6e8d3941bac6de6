/*
 * Gson-mapped header of a scene list, holding the same fields GroupSceneList sets on a new
 * SceneListMainModel: id, first scene number, group number, schedule register and timer index.
 * Keys come from the @SerializedName strings, and absent numeric keys stay 0.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class SceneListMainData {
    @SerializedName("id")
    private int id;
    @SerializedName("firstSceneNum")
    private int firstSceneNum;
    @SerializedName("groupNum")
    private int groupNum;
    /**
     * Kept as a string; GroupSceneList starts an unsaved header with an empty string here rather
     * than null.
     */
    @SerializedName("scheduleRegister")
    private String scheduleRegister;
    @SerializedName("timerIndex")
    private int timerIndex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFirstSceneNum() {
        return firstSceneNum;
    }

    public void setFirstSceneNum(int firstSceneNum) {
        this.firstSceneNum = firstSceneNum;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public String getScheduleRegister() {
        return scheduleRegister;
    }

    public void setScheduleRegister(String scheduleRegister) {
        this.scheduleRegister = scheduleRegister;
    }

    public int getTimerIndex() {
        return timerIndex;
    }

    public void setTimerIndex(int timerIndex) {
        this.timerIndex = timerIndex;
    }
}
