/*
 * Adds beacon major and minor numbers to the Bluetooth record and derives a combined key from
 * them.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.utils.Utils;

public class BaseBeaconModel extends BaseBLEModel {

    protected int major;

    protected int minor;

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getKey() {
        // Joins the two hex forms, major first, so the key's length and layout follow whatever
        // padding Utils.intToHex applies.
        return Utils.intToHex(major) + Utils.intToHex(minor);
    }
}
