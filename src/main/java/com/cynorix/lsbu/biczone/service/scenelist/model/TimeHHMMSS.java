package com.cynorix.lsbu.biczone.service.scenelist.model;

import java.util.Locale;

/**
 * A span in hours, minutes and seconds.
 */
public class TimeHHMMSS {

    private int hour;

    private int min;

    private int sec;

    public TimeHHMMSS(int hour, int min, int sec) {
        this.hour = hour;
        this.min = min;
        this.sec = sec;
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

    public int getSec() {
        return sec;
    }

    public void setSec(int sec) {
        this.sec = sec;
    }

    /**
     * "HH:MM:SS", e.g. 1:02:03 gives "01:02:03".
     */
    @Override
    public String toString() {
        return String.format(Locale.US, "%02d:%02d:%02d", hour, min, sec);
    }
}
