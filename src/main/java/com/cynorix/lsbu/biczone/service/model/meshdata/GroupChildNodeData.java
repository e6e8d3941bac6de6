/*
 * Fixes IdData's data element to GroupChildNodeModel when Gson parses an exported table.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;

public class GroupChildNodeData extends IdData<GroupChildNodeModel> {
}
