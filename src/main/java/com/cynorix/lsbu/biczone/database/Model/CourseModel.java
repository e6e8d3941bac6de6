/*
 * Plain data holder for one timetable entry: row id, weekday, course id and name, start and end
 * times as text, and teacher name. The accessors store and return values unchanged.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class CourseModel {

    protected int id;

    /**
     * No range is enforced, so the numbering is whatever the writer used.
     */
    protected int weekday;

    protected int courseID;

    protected String courseName;

    /**
     * Times are kept as strings, so any ordering or parsing is left to callers.
     */
    protected String fromTime;

    protected String toTime;

    protected String teacherName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getWeekday() {
        return weekday;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    public int getCourseID() {
        return courseID;
    }

    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }
}
