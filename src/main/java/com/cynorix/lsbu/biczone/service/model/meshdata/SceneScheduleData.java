/*
 * One exported table element whose "data" Gson reads as SceneScheduleExportModel.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneScheduleExportModel;

public class SceneScheduleData extends IdData<SceneScheduleExportModel> {
}
