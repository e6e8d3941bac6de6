package com.cynorix.lsbu.biczone.database.Model;

/**
 * The import reads SceneScheduleExportModel's JSON into this class, so the shared field names
 * are the JSON keys.
 */
public class SceneScheduleModel {

    protected int id;

    protected int sceneNum;

    protected String sceneName;

    protected String scheduleName;

    protected String startTime;

    protected String repeatWeekly;

    protected int action;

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

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getRepeatWeekly() {
        return repeatWeekly;
    }

    public void setRepeatWeekly(String repeatWeekly) {
        this.repeatWeekly = repeatWeekly;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
