package com.cynorix.lsbu.biczone.database.Model;

/**
 * A T_SceneSchedule row as the screens show it: the exported fields plus sceneName. The import
 * reads SceneScheduleExportModel's JSON into this class, so the shared field names are the JSON keys.
 */
public class SceneScheduleModel extends SceneScheduleExportModel {

    protected String sceneName;

    public int getSceneNum() {
        return sceneNum;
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

    public String getStartTime() {
        return startTime;
    }

    public String getRepeatWeekly() {
        return repeatWeekly;
    }

    public int getAction() {
        return action;
    }
}
