package com.cynorix.lsbu.biczone.service.scenelist.model;

import java.util.Locale;

/**
 * A span in hours, minutes and seconds.
 */
public class TimeHHMMSS extends TimeHHMM {

    private int sec;

    public TimeHHMMSS(int hour, int min, int sec) {
        super(hour, min);
        this.sec = sec;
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
        return String.format(Locale.US, "%02d:%02d:%02d", getHour(), getMin(), sec);
    }
}
