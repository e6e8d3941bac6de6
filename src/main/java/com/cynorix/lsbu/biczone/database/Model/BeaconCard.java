/*
 * Plain holder for one beacon reading: its major and minor IDs and its signal strength, in
 * package-visible fields with accessors.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class BeaconCard {

    int MajorID;
    int MinorID;
    int Rssi;

    public int getMajorID() {
        return MajorID;
    }

    public void setMajorID(int majorID) {
        MajorID = majorID;
    }

    public int getMinorID() {
        return MinorID;
    }

    public void setMinorID(int minorID) {
        MinorID = minorID;
    }

    public int getRssi() {
        return Rssi;
    }

    public void setRssi(int rssi) {
        Rssi = rssi;
    }
}
