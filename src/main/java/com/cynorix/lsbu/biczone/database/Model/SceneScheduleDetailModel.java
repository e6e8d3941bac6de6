/*
 * Mutable holder linking a schedule to a scene and to a single and a group address, with a
 * schedule number and an action code. Each field is only stored and returned by its accessor with
 * no checks, so unset ints read 0 and the Context reads null.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneScheduleDetailModel {

    protected Context context;

    protected int id;

    protected int scheduleId;

    protected int sceneNum;

    protected int singleAddress;

    protected int groupAddress;

    /**
     * Stored independently of scheduleId; setting one never changes the other.
     */
    protected int scheduleNum;

    /**
     * Plain int with no range check, so any code that interprets it must handle unexpected values
     * itself.
     */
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
