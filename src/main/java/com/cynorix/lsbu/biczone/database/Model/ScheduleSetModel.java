/*
 * Mutable set of parameters for one schedule on a single or group address. It holds a schedule
 * number, a start hour and minute, a weekly repeat value, an action code and a first-add flag. It
 * also holds a scene number and brightness and color transition times and steps. Unlike
 * ScheduleModel, every field starts at Java's default of 0, so a new instance reads as action 0
 * until setAction is called. Accessors pass values through unchanged.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class ScheduleSetModel {

    protected Context context;

    protected int singleAddress;
    protected int groupAddress;
    protected int scheduleNum;
    /**
     * Hour and minute are separate ints with no range check, so 24 or 60 would be stored as given.
     */
    protected int startTime_Hour;//6
    protected int startTime_Minute;//6
    protected int repeatWeeklyDate;//7  repeat weekly set/delete (when updata repeat daily)
    protected int action;//0:delete schedule 1: add schedule
    /**
     * An int, not a boolean, so any nonzero value is stored; the class does not reduce it to 0 or
     * 1.
     */
    protected int firstAdd;//whether to add group


    /**
     * The scene number and the four transition fields below sit beside the timing fields, so one
     * object holds both the schedule time and the scene settings it applies.
     */
    protected int sceneNum;
    protected int brightnessValueTransTime;
    protected int brightnessValueTransSteps;
    protected int colorValueTransTime;
    protected int colorValueTransSteps;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getSingleAddress() {
        return singleAddress;
    }

    public void setSingleAddress(int singleAddress) {
        this.singleAddress = singleAddress;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public int getScheduleNum() {
        return scheduleNum;
    }

    public void setScheduleNum(int scheduleNum) {
        this.scheduleNum = scheduleNum;
    }

    public int getStartTime_Hour() {
        return startTime_Hour;
    }

    public void setStartTime_Hour(int startTime_Hour) {
        this.startTime_Hour = startTime_Hour;
    }

    public int getStartTime_Minute() {
        return startTime_Minute;
    }

    public void setStartTime_Minute(int startTime_Minute) {
        this.startTime_Minute = startTime_Minute;
    }

    public int getRepeatWeeklyDate() {
        return repeatWeeklyDate;
    }

    public void setRepeatWeeklyDate(int repeatWeeklyDate) {
        this.repeatWeeklyDate = repeatWeeklyDate;
    }

    public int getBrightnessValueTransTime() {
        return brightnessValueTransTime;
    }

    public void setBrightnessValueTransTime(int brightnessValueTransTime) {
        this.brightnessValueTransTime = brightnessValueTransTime;
    }

    public int getBrightnessValueTransSteps() {
        return brightnessValueTransSteps;
    }

    public void setBrightnessValueTransSteps(int brightnessValueTransSteps) {
        this.brightnessValueTransSteps = brightnessValueTransSteps;
    }

    public int getColorValueTransTime() {
        return colorValueTransTime;
    }

    public void setColorValueTransTime(int colorValueTransTime) {
        this.colorValueTransTime = colorValueTransTime;
    }

    public int getColorValueTransSteps() {
        return colorValueTransSteps;
    }

    public void setColorValueTransSteps(int colorValueTransSteps) {
        this.colorValueTransSteps = colorValueTransSteps;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getFirstAdd() {
        return firstAdd;
    }

    public void setFirstAdd(int firstAdd) {
        this.firstAdd = firstAdd;
    }

}
