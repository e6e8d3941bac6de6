/*
 * Holds the nine register fields as plain values, all set by the constructor. The date and time
 * fields can be changed later through setters, but dayOfWeek, transTime and remark only have
 * getters. Nothing here checks ranges or builds the register string; callers such as
 * SleepWakeModel do that.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

/**
 * The fields of a schedule register, "year:mon:day:hour:min:second:dayOfWeek:transTime:remark"
 * (see ScheduleRegisterIdx). year is an offset from TimeUtils.getMinYear, 100 for any year;
 * dayOfWeek is seven '0'/'1' characters; transTime is the packed steps and resolution.
 */
public class ScheduleRegister {

    private int year;

    private int mon;

    private int day;

    private int hour;

    private int min;

    private int second;

    private String dayOfWeek;

    /**
     * Kept as a full int, but setOnceSchedule stores only its low byte, written as two hex digits.
     */
    private int transTime;

    private String remark;

    public ScheduleRegister(int year, int mon, int day, int hour, int min, int second,
                            String dayOfWeek, int transTime, String remark) {
        this.year = year;
        this.mon = mon;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.second = second;
        this.dayOfWeek = dayOfWeek;
        this.transTime = transTime;
        this.remark = remark;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    /**
     * setOnceSchedule sends the month as the bit 1 << (mon - 1), so 3 gives 4, while the everyday
     * path sends it unchanged.
     */
    public int getMon() {
        return mon;
    }

    public void setMon(int mon) {
        this.mon = mon;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    public int getTransTime() {
        return transTime;
    }

    public String getRemark() {
        return remark;
    }
}
