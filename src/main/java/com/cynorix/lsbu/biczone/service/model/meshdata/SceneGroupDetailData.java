package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

/**
 * One element of "sceneGroupDetailData", as SceneMainDao.groupExport writes it.
 */
public class SceneGroupDetailData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private SceneGDData data;

    public int getId() {
        return id;
    }

    public SceneGDData getData() {
        return data;
    }
}
