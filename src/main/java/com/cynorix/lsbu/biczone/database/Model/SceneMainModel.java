package com.cynorix.lsbu.biczone.database.Model;

/**
 * sceneType 98 marks the empty grid tile and 99 the "more" tile (SceneGridAdapter).
 */
public class SceneMainModel {

    protected int id;

    protected int sceneNum;

    protected String sceneName;

    protected String scenePhoto;

    protected int sceneType;

    protected String sceneDescription;

    protected SceneGroupDetailModel groupInfo;

    protected int energyPercetage;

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

    public SceneGroupDetailModel getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(SceneGroupDetailModel groupInfo) {
        this.groupInfo = groupInfo;
    }

    public int getEnergyPercetage() {
        return energyPercetage;
    }

    public void setEnergyPercetage(int energyPercetage) {
        this.energyPercetage = energyPercetage;
    }
}
