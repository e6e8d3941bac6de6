package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneMainExportModel;
import com.google.gson.annotations.SerializedName;

/**
 * One element of "sceneMainData", as SceneMainDao.export writes it.
 */
public class SceneMainData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private SceneMainExportModel data;

    public int getId() {
        return id;
    }

    public SceneMainExportModel getData() {
        return data;
    }
}
