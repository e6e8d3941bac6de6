/*
 * Holds three lists for group processing: NodeInfo entries named as add-finished, NodeInfo entries
 * named as delete-finished, and GroupChildNodeModel entries to add. Only getters and setters
 * exist. Each list is stored and returned as the same instance and stays null until set.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;

import java.util.List;

public class GroupProcessData {

    private List<NodeInfo> addFinishLedNodeList;

    private List<NodeInfo> deleteFinishLedNodeList;

    /**
     * Holds group child models rather than NodeInfo, unlike the two lists above.
     */
    private List<GroupChildNodeModel> addGroupNodeModelList;

    public List<NodeInfo> getAddFinishLedNodeList() {
        return addFinishLedNodeList;
    }

    public void setAddFinishLedNodeList(List<NodeInfo> addFinishLedNodeList) {
        this.addFinishLedNodeList = addFinishLedNodeList;
    }

    public List<NodeInfo> getDeleteFinishLedNodeList() {
        return deleteFinishLedNodeList;
    }

    public void setDeleteFinishLedNodeList(List<NodeInfo> deleteFinishLedNodeList) {
        this.deleteFinishLedNodeList = deleteFinishLedNodeList;
    }

    public List<GroupChildNodeModel> getAddGroupNodeModelList() {
        return addGroupNodeModelList;
    }

    public void setAddGroupNodeModelList(List<GroupChildNodeModel> addGroupNodeModelList) {
        this.addGroupNodeModelList = addGroupNodeModelList;
    }
}
