/*
 * One exported table element whose "data" Gson reads as SceneGDData.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

public class SceneGroupDetailData extends IdData<SceneGDData> {
}
