/*
 * Gson-mapped status of one scene within a group, pairing scene and group numbers with an enabled
 * flag and a timestamp.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class SceneListStatusData {


    @SerializedName("sceneNum")
    private int sceneNum;

    @SerializedName("groupNum")
    private int groupNum;



    /**
     * Held as an int rather than a boolean, so Gson expects a JSON number for this key; a JSON
     * true or false fails to parse.
     */
    @SerializedName("enabled")
    private int enabled;

    @SerializedName("timestamp")
    private double timestamp;

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public double getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(double timestamp) {
        this.timestamp = timestamp;
    }

}
