package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleExportModel;
import com.google.gson.annotations.SerializedName;

/**
 * One element of "sceneScheduleData", as SceneScheduleDao.export writes it.
 */
public class SceneScheduleData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private SceneScheduleExportModel data;
}
