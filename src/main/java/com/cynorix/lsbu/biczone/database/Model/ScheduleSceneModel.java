/*
 * Groups SceneSingleDetailModel entries under one group address. The list is kept by reference, so
 * edits made through the getter change the stored list, and it is null until set.
 */
package com.cynorix.lsbu.biczone.database.Model;

import java.util.List;

public class ScheduleSceneModel {

    private int groupAddress;
    private List<SceneSingleDetailModel> singleDetailModelList;

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public List<SceneSingleDetailModel> getSingleDetailModelList() {
        return singleDetailModelList;
    }

    public void setSingleDetailModelList(List<SceneSingleDetailModel> singleDetailModelList) {
        this.singleDetailModelList = singleDetailModelList;
    }
}
