package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;

/**
 * One element of "groupChildNodeData", as GroupChildNodeDao.export writes it.
 */
public class GroupChildNodeData extends IdData<GroupChildNodeModel> {
}
