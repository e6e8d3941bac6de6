package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "groupInfoData", as GroupInfoDao.export writes it.
 */
public class GroupInfoData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private GroupIData data;

    public int getId() {
        return id;
    }

    public GroupIData getData() {
        return data;
    }
}
