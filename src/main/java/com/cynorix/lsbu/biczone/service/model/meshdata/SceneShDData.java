/*
 * Gson-mapped link between a scene and a schedule: a record id, a schedule id and schedule number,
 * the scene number, a single and a group address, and an int action code. Each field binds to its
 * @SerializedName key, so the declaration order, which here interleaves fields and accessors, has
 * no effect on parsing.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class SceneShDData{
    @SerializedName("id")
    private int id;

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    @SerializedName("scheduleId")
    private int scheduleId;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }


    @SerializedName("sceneNum")
    private int sceneNum;

    @SerializedName("singleAddress")
    private int singleAddress;


    /**
     * scheduleNum and scheduleId are separate keys; both are carried as sent and neither is
     * derived from the other.
     */
    @SerializedName("scheduleNum")
    private int scheduleNum;

    @SerializedName("action")
    private int action;

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getSingleAddress() {
        return singleAddress;
    }

    public void setSingleAddress(int singleAddress) {
        this.singleAddress = singleAddress;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }

    public void setScheduleNum(int scheduleNum) {
        this.scheduleNum = scheduleNum;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    @SerializedName("groupAddress")
    private int groupAddress;

}
