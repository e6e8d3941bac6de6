/*
 * Holds one scene-list entry: its id, the first scene number, a group number, a schedule register
 * kept as a String, and a timer index. All fields use plain getters and setters with no
 * validation.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class SceneListMainModel {

    protected int id;

    protected int firstSceneNum;

    protected int groupNum;

    /**
     * Stored as text; this class neither parses it nor checks its format.
     */
    protected String scheduleRegister;

    protected int timerIndex;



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
