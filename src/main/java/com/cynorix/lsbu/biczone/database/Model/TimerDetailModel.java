/*
 * Holds one timer entry as a plain bean: the timer id and slot index, the scene it recalls, the
 * target unicast address, and the start, duration and transition times. Several values come in
 * pairs, one plain and one ending in View, so a stored form and a display form travel together.
 * Nothing here converts between the two forms.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class TimerDetailModel {
    private int timerId;
    /**
     * index and indexView are set separately; changing one does not update the other.
     */
    private int index;
    private int indexView;
    // scene number and name
    private int sceneNum;
    private String sceneName;

    private int unicastAddress;
    private String startTime;
    private String durationTime;
    private String durationTimeView;
    /**
     * transResolution, transSteps and transTime are stored independently and nothing here derives
     * one from the others. Callers must keep them consistent.
     */
    private int transResolution;
    private int transSteps;
    private String transTime;
    private String transTimeView;
    private String sceneTime;

    /**
     * Any int is accepted; this class gives no meaning to the value and does not check it.
     */
    private int dataType;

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

    public int getIndexView() {
        return indexView;
    }

    public void setIndexView(int indexView) {
        this.indexView = indexView;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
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

    public String getDurationTimeView() {
        return durationTimeView;
    }

    public void setDurationTimeView(String durationTimeView) {
        this.durationTimeView = durationTimeView;
    }

    public int getTransResolution() {
        return transResolution;
    }

    public void setTransResolution(int transResolution) {
        this.transResolution = transResolution;
    }

    public int getTransSteps() {
        return transSteps;
    }

    public void setTransSteps(int transSteps) {
        this.transSteps = transSteps;
    }

    public String getTransTime() {
        return transTime;
    }

    public void setTransTime(String transTime) {
        this.transTime = transTime;
    }

    public String getTransTimeView() {
        return transTimeView;
    }

    public void setTransTimeView(String transTimeView) {
        this.transTimeView = transTimeView;
    }

    public String getSceneTime() {
        return sceneTime;
    }

    public void setSceneTime(String sceneTime) {
        this.sceneTime = sceneTime;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
