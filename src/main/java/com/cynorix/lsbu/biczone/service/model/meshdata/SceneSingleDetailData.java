package com.cynorix.lsbu.biczone.service.model.meshdata;

/**
 * One element of "sceneSingleDetailData", as SceneMainDao.singleExport writes it.
 */
public class SceneSingleDetailData extends IdData<SceneSDData> {
}
