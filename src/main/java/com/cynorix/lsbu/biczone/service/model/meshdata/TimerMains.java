package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one element of "mains" in the timer export (TimerInfoDao.export).
 */
public class TimerMains {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("photo")
    private String photo;
    @SerializedName("startTime")
    private String startTime;
    @SerializedName("endTime")
    private String endTime;
}
