/*
 * One exported table element whose "data" Gson reads as SceneSDData.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

public class SceneSingleDetailData extends IdData<SceneSDData> {
}
