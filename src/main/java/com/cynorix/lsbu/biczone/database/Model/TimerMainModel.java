/*
 * Mutable holder for one timer: an int id, a name, a photo reference and start and end moments.
 * The start and end are kept as strings, so nothing here parses them or checks how they relate;
 * each setter stores its value unchanged.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class TimerMainModel {

    protected int id;

    protected String timerName;

    protected String devicePhoto;

    /**
     * Text in whatever format the caller wrote; the getter hands it back unchanged.
     */
    protected String startDateTime;

    protected String endDateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTimerName() {
        return timerName;
    }

    public void setTimerName(String timerName) {
        this.timerName = timerName;
    }

    public String getDevicePhoto() {
        return devicePhoto;
    }

    public void setDevicePhoto(String devicePhoto) {
        this.devicePhoto = devicePhoto;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public void setEndDateTime(String endDateTime) {
        this.endDateTime = endDateTime;
    }
}
