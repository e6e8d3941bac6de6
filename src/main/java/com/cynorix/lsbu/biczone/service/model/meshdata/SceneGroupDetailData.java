package com.cynorix.lsbu.biczone.service.model.meshdata;

/**
 * One element of "sceneGroupDetailData", as SceneMainDao.groupExport writes it.
 */
public class SceneGroupDetailData extends IdData<SceneGDData> {
}
