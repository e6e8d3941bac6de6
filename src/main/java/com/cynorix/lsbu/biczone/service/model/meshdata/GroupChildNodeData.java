package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.google.gson.annotations.SerializedName;

/**
 * One element of "groupChildNodeData", as GroupChildNodeDao.export writes it.
 */
public class GroupChildNodeData {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private GroupChildNodeModel data;

    public int getId() {
        return id;
    }

    public GroupChildNodeModel getData() {
        return data;
    }
}
