package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleExportModel;

/**
 * One element of "sceneScheduleData", as SceneScheduleDao.export writes it.
 */
public class SceneScheduleData extends IdData<SceneScheduleExportModel> {
}
