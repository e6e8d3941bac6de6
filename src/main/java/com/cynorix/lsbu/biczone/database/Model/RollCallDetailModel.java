/*
 * Adds an int roll call id to everything StudentModel holds, through a plain getter and setter.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class RollCallDetailModel extends StudentModel {

    protected int rollCallID;

    public int getRollCallID() {
        return rollCallID;
    }

    public void setRollCallID(int rollCallID) {
        this.rollCallID = rollCallID;
    }
}
