/*
 * Plain mutable record for a student. It holds database and student identifiers, number and name,
 * beacon major and minor, attendance state, course ID, radio readings (MAC address, RSSI, temp,
 * battry) and an icon URL. The fields are protected, so subclasses and classes in the same package
 * can change them directly without going through the setters. No setter validates its input.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class StudentModel {

    /**
     * id and studentID are separate ints, and both are 0 until set.
     */
    protected int id;

    protected int studentID;

    /**
     * Reference fields default to null, so callers must null-check getStudentNum, getStudentName,
     * getMacAddress and getIconUrl before using them.
     */
    protected String studentNum;

    protected String studentName;

    protected int major;

    protected int minor;

    /**
     * Attendance starts at 2 rather than 0; this class does not define what each value means.
     */
    protected int attendanceState = 2;

    protected int courseID;

    protected String macAddress;

    /**
     * The radio readings rssi, temp and battry stay 0 until a setter is called, so 0 can mean
     * either unset or a real reading.
     */
    protected int rssi;

    protected int temp;

    protected int battry;

    protected String iconUrl;

    public int getId() {
        return id;
    }

    public int getStudentID() {
        return studentID;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    public int getAttendanceState() {
        return attendanceState;
    }

    public int getCourseID() {
        return courseID;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStudentID(int studentID) {
        this.studentID = studentID;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setAttendanceState(int attendanceState) {
        this.attendanceState = attendanceState;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getBattry() {
        return battry;
    }

    public void setBattry(int battry) {
        this.battry = battry;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
