/*
 * Holds what is shown for one device's schedules: its single address, its name and a schedule
 * count, plus a Context set from outside. All fields are protected with plain getters and setters,
 * and each starts at Java's zero or null.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class DeviceSchedulesModel {


    protected int singleAddress;

    protected String deviceName;

    protected Context context;
    protected int scheduleCount;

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

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public void setScheduleCount(int scheduleCount) {
        this.scheduleCount = scheduleCount;
    }
}
