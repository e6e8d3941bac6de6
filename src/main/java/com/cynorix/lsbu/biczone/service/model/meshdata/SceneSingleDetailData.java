package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "sceneSingleDetailData", as SceneMainDao.singleExport writes it.
 */
public class SceneSingleDetailData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private SceneSDData data;

    public int getId() {
        return id;
    }

    public SceneSDData getData() {
        return data;
    }
}
