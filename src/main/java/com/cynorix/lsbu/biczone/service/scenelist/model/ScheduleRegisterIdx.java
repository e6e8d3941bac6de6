/*
 * Gives each colon-separated schedule register field its zero-based position, from year at 0 to
 * remark at 8.
 */
package com.cynorix.lsbu.biczone.service.scenelist.model;

public enum ScheduleRegisterIdx {
    year(0),
    mon(1),
    day(2),
    hour(3),
    min(4),
    second(5),
    dayOffWeek(6),
    transTime(7),
    remark(8);

    private int mIndex;

    ScheduleRegisterIdx(int index) {
        mIndex =index;
    }
    public int getIndex(){
        return this.mIndex;
    }
}
