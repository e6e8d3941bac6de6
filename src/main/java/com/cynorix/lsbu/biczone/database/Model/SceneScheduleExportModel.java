package com.cynorix.lsbu.biczone.database.Model;

/**
 * Gson form of a T_SceneSchedule row in the export; its field names match SceneScheduleModel,
 * which the import reads it into.
 */
public class SceneScheduleExportModel {

    protected int id;

    protected int sceneNum;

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

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setRepeatWeekly(String repeatWeekly) {
        this.repeatWeekly = repeatWeekly;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
