package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;
import com.google.gson.annotations.SerializedName;

/**
 * One element of "sceneScheduleDetailData", as SceneScheduleDao.exportDetail writes it.
 */
public class SceneScheduleDetailData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private SceneScheduleDetailModel data;
}
