/*
 * Tracks one beacon, identified by major and minor, together with the sensor counted as its owner
 * (ID, unicast address, signal strength and a keep count) and a map from string keys to integer
 * signal values. getKey and getSensorKey turn the beacon identity and the owner address into hex
 * strings.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.HashMap;

public class BeaconInfoModel extends BaseBeaconModel {

    private int id;

    private int ownerSensorID;
    private int ownerRssi;
    private int ownerKeepCount;
    private int ownerUnicastAddress;

    private HashMap<String, Integer> sensorRssiDataHashmap;

    public BeaconInfoModel(int id, int major, int minor) {
        this.id = id;
        this.major = major;
        this.minor = minor;
        sensorRssiDataHashmap = new HashMap<>();

    }

    /**
     * Starts ownerRssi at -200, while the id constructor leaves it at 0; both constructors create
     * an empty map, so the map getter returns null only after a null map is set.
     */
    public BeaconInfoModel() {
        this.ownerRssi = -200;
        sensorRssiDataHashmap = new HashMap<>();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }

    public int getOwnerSensorID() {
        return ownerSensorID;
    }

    public void setOwnerSensorID(int ownerSensorID) {
        this.ownerSensorID = ownerSensorID;
    }

    /**
     * Joins the hex forms of major and minor with no separator, major part first.
     */
    @Override
    public String getKey() {
        return Utils.intToHex(major) + Utils.intToHex(minor);
    }

    /**
     * Returns the live map, so changes made by the caller update this model.
     */
    public HashMap<String, Integer> getSensorRssiDataHashmap() {
        return sensorRssiDataHashmap;
    }

    public void setSensorRssiDataHashmap(HashMap<String, Integer> sensorRssiDataHashmap) {
        this.sensorRssiDataHashmap = sensorRssiDataHashmap;
    }

    /**
     * Built from ownerUnicastAddress with the same Utils.intToHex call as BaseDeviceModel.getKey,
     * so it equals the key of the device record with that address.
     */
    public String getSensorKey() {
        return Utils.intToHex(ownerUnicastAddress);
    }

    public int getOwnerKeepCount() {
        return ownerKeepCount;
    }

    public void setOwnerKeepCount(int ownerKeepCount) {
        this.ownerKeepCount = ownerKeepCount;
    }

    public int getOwnerRssi() {
        return ownerRssi;
    }

    public void setOwnerRssi(int ownerRssi) {
        this.ownerRssi = ownerRssi;
    }

    public int getOwnerUnicastAddress() {
        return ownerUnicastAddress;
    }

    public void setOwnerUnicastAddress(int ownerUnicastAddress) {
        this.ownerUnicastAddress = ownerUnicastAddress;
    }
}
