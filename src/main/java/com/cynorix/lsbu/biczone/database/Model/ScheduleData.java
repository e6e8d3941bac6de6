/*
 * Immutable value holding a schedule item's id, name, type, photo string, avatar int and data
 * index. The fields are private and have no setters, so the constructor is the only place they are
 * set and an instance never changes after creation.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class ScheduleData {

    private int id;
    private String name;
    private int type;
    private String photo;
    private int avatar;
    private int dataIndex;

    public ScheduleData(int id, String name, int type, String photo, int avatar, int dataIndex) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.photo = photo;
        this.avatar = avatar;
        this.dataIndex = dataIndex;
    }

    public int getId() {
        return id;
    }
    public String getName() {
        return name;
    }
    public int getType() {
        return type;
    }
    public String getPhoto() {
        return photo;
    }
    public int getAvatar() {
        return avatar;
    }
    public int getDataIndex() {
        return dataIndex;
    }
}
