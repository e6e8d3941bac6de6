/*
 * Holds one group's display name, its integer address, and a selection marker kept as a String
 * rather than a boolean. All three use plain getters and setters; the Strings start null and the
 * address starts at 0.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class GroupNamesData {

    private String groupName;

    private int groupAddr;

    private String groupSelect;


    public int getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(int groupAddr) {
        this.groupAddr = groupAddr;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupSelect() {
        return groupSelect;
    }

    public void setGroupSelect(String groupSelect) {
        this.groupSelect = groupSelect;
    }

}
