/*
 * Plain mutable bean of four ints and strings, with no logic. Gson writes and reads the fields by
 * their names, so renaming or retyping a field changes the JSON key or type in the export. When an
 * object in the JSON lacks a key, Gson leaves that field at its Java default, so the ints read as
 * 0 and the strings as null.
 */
package com.cynorix.lsbu.biczone.database.Model;

/**
 * Gson form of a T_SceneMain row in the export. The field names are the JSON keys, read back by
 * SceneMainDao and DeviceInfoDao.sceneMainImport and by SceneMainData.
 */
public class SceneMainExportModel {

    protected int id;

    protected int sceneNum;

    protected String sceneName;

    /**
     * Only a String, so any image reference the export carries travels as text and is not checked
     * here.
     */
    protected String scenePhoto;

    protected int sceneType;

    protected String sceneDescription;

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

    public String getScenePhoto() {
        return scenePhoto;
    }

    public void setScenePhoto(String scenePhoto) {
        this.scenePhoto = scenePhoto;
    }

    public int getSceneType() {
        return sceneType;
    }

    public void setSceneType(int sceneType) {
        this.sceneType = sceneType;
    }

    public String getSceneDescription() {
        return sceneDescription;
    }

    public void setSceneDescription(String sceneDescription) {
        this.sceneDescription = sceneDescription;
    }
}
