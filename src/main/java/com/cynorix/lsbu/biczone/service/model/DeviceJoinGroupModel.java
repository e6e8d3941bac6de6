/*
 * Pairs a GroupsModel with an isInside flag; the constructor sets both, and the setters can change
 * either later.
 */
package com.cynorix.lsbu.biczone.service.model;

import com.cynorix.lsbu.biczone.database.Model.GroupsModel;

public class DeviceJoinGroupModel {
    private GroupsModel data;
    private boolean isInside;
    public DeviceJoinGroupModel(GroupsModel data, boolean isInside) {
        this.data = data;
        this.isInside = isInside;
    }

    public GroupsModel getData() {
        return data;
    }

    public void setData(GroupsModel data) {
        this.data = data;
    }

    public boolean isInside() {
        return isInside;
    }

    public void setInside(boolean inside) {
        isInside = inside;
    }
}
