/*
 * Holds one scene's stored values, linked to a parent row through mainModelId. It keeps the scene
 * number, an int on/off value, and the level, colour-temperature and transition-time values as hex
 * strings. The strings are stored exactly as given, with no parsing or format check, so callers
 * must convert them to numbers themselves.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class SceneListDetailModel {

    protected int id;

    /**
     * Refers to a parent row's id; nothing in this class checks that such a row exists.
     */
    protected int mainModelId;

    protected int sceneNum;

    protected int onOff;

    protected String levelHex;

    protected String cctHex;

    protected String transTimeHex;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMainModelId() {
        return mainModelId;
    }

    public void setMainModelId(int mainModelId) {
        this.mainModelId = mainModelId;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getOnOff() {
        return onOff;
    }

    public void setOnOff(int onOff) {
        this.onOff = onOff;
    }

    public String getLevelHex() {
        return levelHex;
    }

    public void setLevelHex(String levelHex) {
        this.levelHex = levelHex;
    }

    public String getCctHex() {
        return cctHex;
    }

    public void setCctHex(String cctHex) {
        this.cctHex = cctHex;
    }

    public String getTransTimeHex() {
        return transTimeHex;
    }

    public void setTransTimeHex(String transTimeHex) {
        this.transTimeHex = transTimeHex;
    }
}
