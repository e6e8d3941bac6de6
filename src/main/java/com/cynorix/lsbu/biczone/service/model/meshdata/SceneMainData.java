/*
 * One exported table element whose "data" Gson reads as SceneMainExportModel.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.SceneMainExportModel;

public class SceneMainData extends IdData<SceneMainExportModel> {
}
