/*
 * Mutable holder for one scene entry: an integer scene number and on/off value, plus level, CCT
 * and transition time kept as hex strings.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

public class SceneListDetailPrototype {

    private int sceneNum;
    private int onOff;
    private String levelHex;
    private String cctHex;
    private String transTimeHex;

    /**
     * Stores all five values exactly as given, with no range check or hex parsing, so null or
     * malformed strings are kept unchanged until some caller reads them.
     */
    public SceneListDetailPrototype(int pSceneNum , int pOnOff , String pLevelHex , String pCctHex , String pTransTimeHex){
        this.sceneNum = pSceneNum;
        this.onOff = pOnOff;
        this.levelHex = pLevelHex;
        this.cctHex = pCctHex;
        this.transTimeHex = pTransTimeHex;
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
