/*
 * One exported table element whose "data" Gson reads as SceneScheduleDetailModel.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleDetailModel;

public class SceneScheduleDetailData extends IdData<SceneScheduleDetailModel> {
}
