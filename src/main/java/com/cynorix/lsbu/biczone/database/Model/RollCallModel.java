/*
 * Records one roll call for a course: its own id, a time kept as a String, and a sequence number,
 * reusing courseID from CourseModel.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class RollCallModel  extends CourseModel{

    protected int id;

    protected String rollCallTime;

    protected int rollCallNo;

    /**
     * The getId and setId overrides use the id field declared in this class, not anything held in
     * CourseModel.
     */
    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public int getCourseID() {
        return courseID;
    }

    @Override
    public void setCourseID(int courseID) {
        this.courseID = courseID;
    }

    public String getRollCallTime() {
        return rollCallTime;
    }

    public void setRollCallTime(String rollCallTime) {
        this.rollCallTime = rollCallTime;
    }

    public int getRollCallNo() {
        return rollCallNo;
    }

    public void setRollCallNo(int rollCallNo) {
        this.rollCallNo = rollCallNo;
    }
}
