package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "deviceInfoData": {"id": ..., "data": {...}} as DeviceInfoDao.export writes it.
 */
public class DeviceInfoData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private DeviceIData data;

    public int getId() {
        return id;
    }

    public DeviceIData getData() {
        return data;
    }
}
