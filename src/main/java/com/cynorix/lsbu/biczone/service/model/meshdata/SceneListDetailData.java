/*
 * Gson-mapped record for one scene entry of a scene list, carrying the same six fields that
 * GroupSceneList fills on a SceneListDetailModel. Each field binds to the JSON key in its
 * @SerializedName, so renaming a Java field leaves parsing unchanged, but editing an annotation
 * string changes the expected key.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class SceneListDetailData {
    /**
     * Links this entry to its owning header's id; as an int, an absent key leaves 0, the same
     * value GroupSceneList gives details not yet stored.
     */
    @SerializedName("mainModelId")
    private int mainModelId;
    @SerializedName("sceneNum")
    private int sceneNum;
    @SerializedName("onOff")
    private int onOff;
    /**
     * levelHex, cctHex and transTimeHex stay strings here, with no parsing or range check.
     */
    @SerializedName("levelHex")
    private String levelHex;
    @SerializedName("cctHex")
    private String cctHex;
    @SerializedName("transTimeHex")
    private String transTimeHex;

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
