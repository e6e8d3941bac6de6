/*
 * Gson-mapped description of one timer entry: its index and timer id, the scene it runs, a master
 * unicast address, and start, duration, transition and scene times. The times are strings while
 * transition resolution and steps are ints, so any time arithmetic needs the strings parsed first.
 * TimerInfoData collects these objects in its details list next to TimerMains and TimerIndexs.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class TimerDetails {
    /**
     * index and timerId both default to 0 when their keys are absent, so a 0 cannot be told apart
     * from a missing key.
     */
    @SerializedName("index")
    private int index;
    @SerializedName("timerId")
    private int timerId;

    public int getTimerId() {
        return timerId;
    }

    public void setTimerId(int timerId) {
        this.timerId = timerId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getMasterUnicastAddress() {
        return masterUnicastAddress;
    }

    public void setMasterUnicastAddress(int masterUnicastAddress) {
        this.masterUnicastAddress = masterUnicastAddress;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getDurationTime() {
        return durationTime;
    }

    public void setDurationTime(String durationTime) {
        this.durationTime = durationTime;
    }

    public int getTransitionResolution() {
        return transitionResolution;
    }

    public void setTransitionResolution(int transitionResolution) {
        this.transitionResolution = transitionResolution;
    }

    public int getTransitionSteps() {
        return transitionSteps;
    }

    public void setTransitionSteps(int transitionSteps) {
        this.transitionSteps = transitionSteps;
    }

    public String getTransitionTime() {
        return transitionTime;
    }

    public void setTransitionTime(String transitionTime) {
        this.transitionTime = transitionTime;
    }

    public String getSceneTime() {
        return sceneTime;
    }

    public void setSceneTime(String sceneTime) {
        this.sceneTime = sceneTime;
    }

    @SerializedName("sceneNum")
    private int sceneNum;
    /**
     * An int, the same type as the unicastAddress carried by TimerIndexs.
     */
    @SerializedName("masterUnicastAddress")
    private int masterUnicastAddress;

    @SerializedName("startTime")
    private String startTime;
    @SerializedName("durationTime")
    private String durationTime;
    /**
     * Resolution and step count are ints while transitionTime below is a string; this class does
     * not keep the three consistent with each other.
     */
    @SerializedName("transitionResolution")
    private int transitionResolution;
    @SerializedName("transitionSteps")
    private int transitionSteps;
    @SerializedName("transitionTime")
    private String transitionTime;
    @SerializedName("sceneTime")
    private String sceneTime;

}
