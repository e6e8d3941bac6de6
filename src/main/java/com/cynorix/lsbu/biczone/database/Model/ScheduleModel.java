/*
 * Mutable description of one schedule: a database id and name, the target scene number, transition
 * times and steps, an action code, week, time and date fields, a schedule index and a custom
 * address. The m-prefixed fields start with fixed defaults instead of relying on Java's zero, so a
 * new instance already carries an action of 1, a week value of 0x1f and a year of 100. Callers
 * therefore only override what differs. Accessors store and return values unchanged, and their
 * names keep the m prefix, as in getmHour.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class ScheduleModel {


    protected Context context;

    protected int id;

    protected String scheduleName;

    protected int mSceneNumber = 0;//场景时的sceneNum
    /**
     * The Bt and Ct pairs each hold a transition time and a step count, stored as given with no
     * range check.
     */
    protected int mBtTransTime = 0;
    protected int mBtTransSteps = 0;
    protected int mCtTransTime = 0;
    protected int mCtTransSteps = 0;

    protected int mAction = 1;//1:sceneAdd、0:sceneDel
    /**
     * Starts at 0x1f rather than 0, so a schedule built without setmWeek still carries this value.
     */
    protected int mWeek = 0x1f;
    protected int mSecond = 0;
    protected int mMinute = 0;
    protected int mHour = 0;
    protected int mDay = 0;

    protected int mMonth = 0;
    /**
     * Defaults to 100, unlike the other date fields, which default to 0.
     */
    protected int mYear = 100;
    protected int mIndex = 0; //Schedule Number
    /**
     * Has a plain getter and setter, without the m prefix used by the accessors above.
     */
    protected int customAddress = 0;//添加到自定义组中的子组地址


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getScheduleName() {
        return scheduleName;
    }

    public void setScheduleName(String scheduleName) {
        this.scheduleName = scheduleName;
    }

    public int getmSceneNumber() {
        return mSceneNumber;
    }

    public int getmBtTransTime() {
        return mBtTransTime;
    }

    public int getmBtTransSteps() {
        return mBtTransSteps;
    }

    public int getmCtTransTime() {
        return mCtTransTime;
    }

    public int getmCtTransSteps() {
        return mCtTransSteps;
    }

    public int getmAction() {
        return mAction;
    }

    public int getmWeek() {
        return mWeek;
    }

    public int getmSecond() {
        return mSecond;
    }

    public int getmMinute() {
        return mMinute;
    }

    public int getmHour() {
        return mHour;
    }

    public int getmDay() {
        return mDay;
    }

    public int getmMonth() {
        return mMonth;
    }

    public int getmYear() {
        return mYear;
    }

    public int getmIndex() {
        return mIndex;
    }

    public void setmSceneNumber(int mSceneNumber) {
        this.mSceneNumber = mSceneNumber;
    }

    public void setmBtTransTime(int mBtTransTime) {
        this.mBtTransTime = mBtTransTime;
    }

    public void setmBtTransSteps(int mBtTransSteps) {
        this.mBtTransSteps = mBtTransSteps;
    }

    public void setmCtTransTime(int mCtTransTime) {
        this.mCtTransTime = mCtTransTime;
    }

    public void setmCtTransSteps(int mCtTransSteps) {
        this.mCtTransSteps = mCtTransSteps;
    }

    public void setmAction(int mAction) {
        this.mAction = mAction;
    }

    public void setmWeek(int mWeek) {
        this.mWeek = mWeek;
    }

    public void setmSecond(int mSecond) {
        this.mSecond = mSecond;
    }

    public void setmMinute(int mMinute) {
        this.mMinute = mMinute;
    }

    public void setmHour(int mHour) {
        this.mHour = mHour;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public void setmIndex(int mIndex) {
        this.mIndex = mIndex;
    }

    public int getCustomAddress() {
        return customAddress;
    }

    public void setCustomAddress(int customAddress) {
        this.customAddress = customAddress;
    }
}
