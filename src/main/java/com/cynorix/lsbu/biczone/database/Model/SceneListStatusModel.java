/*
 * Plain mutable record of a scene's number, group number, enabled value and a timestamp, each read
 * and written through a matching getter and setter. No setter checks or converts its argument, so
 * each field holds the last value set and starts at zero.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class SceneListStatusModel {


    protected int id;

    protected int sceneNum;

    protected int groupNum;

    /**
     * Kept as an int rather than a boolean, so any whole number can be stored here.
     */
    protected int enabled;


    protected double timestamp;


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
