package com.cynorix.lsbu.biczone.service.scenelist.model;

/**
 * A time of day, or a span, in hours and minutes.
 */
public class TimeHHMM {

    private int hour;

    private int min;

    public TimeHHMM(int hour, int min) {
        this.hour = hour;
        this.min = min;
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
}
