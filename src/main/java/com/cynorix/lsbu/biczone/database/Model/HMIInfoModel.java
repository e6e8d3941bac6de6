/*
 * Plain data holder for an HMI entry: row id, HMI code, the linked classroom's id and name, a
 * separate HMI id, and an IP address with port.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class HMIInfoModel {

    protected int id;

    protected String hmiCode;

    protected int classroomID;

    /**
     * Stored beside classroomID, so the two can disagree if only one of them is updated.
     */
    protected String classroomName;

    protected int hmiId;

    /**
     * Kept as text, so no parsing or validation happens here.
     */
    protected String ip;

    /**
     * Any int is accepted; nothing checks the 0 to 65535 port range.
     */
    protected int port;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHmiCode() {
        return hmiCode;
    }

    public void setHmiCode(String hmiCode) {
        this.hmiCode = hmiCode;
    }

    public int getClassroomID() {
        return classroomID;
    }

    public void setClassroomID(int classroomID) {
        this.classroomID = classroomID;
    }

    public String getClassroomName() {
        return classroomName;
    }

    public void setClassroomName(String classroomName) {
        this.classroomName = classroomName;
    }

    public int getHmiId() {
        return hmiId;
    }

    public void setHmiId(int hmiId) {
        this.hmiId = hmiId;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }
}
