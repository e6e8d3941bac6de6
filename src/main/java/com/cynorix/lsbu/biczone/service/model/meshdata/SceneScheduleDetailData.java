package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;

/**
 * One element of "sceneScheduleDetailData", as SceneScheduleDao.exportDetail writes it.
 */
public class SceneScheduleDetailData extends IdData<SceneScheduleDetailModel> {
}
