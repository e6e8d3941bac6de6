/*
 * Extends BaseDeviceModel with beacon flags and a list of child beacon names, and keys the device
 * by its inherited unicast address converted with Utils.intToHex.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PositionSensorModel extends BaseDeviceModel{

    protected boolean haveBeacon;

    protected boolean receiving;

    protected boolean showBeacon;

    protected List<String> childBeacconNameList = new ArrayList<>();

    public boolean isHaveBeacon() {
        return haveBeacon;
    }

    public void setHaveBeacon(boolean haveBeacon) {
        this.haveBeacon = haveBeacon;
    }

    @Override
    public String getKey() {
        return Utils.intToHex(unicastAddress);
    }

    public boolean isReceiving() {
        return receiving;
    }

    public void setReceiving(boolean receiving) {
        this.receiving = receiving;
    }

    public List<String> getChildBeacconNameList() {
        return childBeacconNameList;
    }

    /**
     * Appends one name instead of replacing the list, so repeated names become duplicates. The
     * getter returns the live list itself, not a copy.
     */
    public void setChildBeacconNameList(String childBeacconNameList) {
        this.childBeacconNameList.add(childBeacconNameList);
    }

    /**
     * Boxes the primitive field, so the result is never null. setShowBeacon unboxes its argument,
     * so passing null to it throws.
     */
    public Boolean isShowBeacon() {
        return showBeacon;
    }

    public void setShowBeacon(Boolean showBeacon) {
        this.showBeacon = showBeacon;
    }
}
