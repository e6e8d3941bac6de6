package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneMainExportModel;

/**
 * One element of "sceneMainData", as SceneMainDao.export writes it.
 */
public class SceneMainData extends IdData<SceneMainExportModel> {
}
