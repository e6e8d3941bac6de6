package com.cynorix.lsbu.biczone.database.Model;

/**
 * Gson writes and reads this class for the export, so the field names are the JSON keys "id",
 * "groupID" and "unicastAddress".
 */
public class GroupChildNodeModel {

    protected int id;

    protected int groupID;

    protected int unicastAddress;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }
}
