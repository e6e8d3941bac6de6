/*
 * Mutable holder for one schedule detail entry that carries the ids, scene number, addresses,
 * schedule number and action code found in SceneScheduleDetailModel, plus a schedule name. Each
 * field is set and read only through its own accessor, none of which checks or transforms values,
 * so numeric fields read 0 and the object fields read null until set.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneScheduleDetailHaveNameModel {

    /**
     * Holds whatever Context the caller supplies; nothing in this class reads it.
     */
    protected Context context;

    protected int id;

    protected int scheduleId;

    protected int sceneNum;

    /**
     * Declared with a capital S, so the setter assigns it without a this qualifier because the
     * parameter name differs in case.
     */
    protected String ScheduleName;

    protected int singleAddress;

    protected int groupAddress;

    protected int scheduleNum;

    protected int action;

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

    public int getScheduleId() {
        return scheduleId;
    }

    public void setScheduleId(int scheduleId) {
        this.scheduleId = scheduleId;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public String getScheduleName() {
        return ScheduleName;
    }

    public void setScheduleName(String scheduleName) {
        ScheduleName = scheduleName;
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
}
