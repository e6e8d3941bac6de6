/*
 * Mutable record for one device: its unicast address, on-screen x and y position, signal strength,
 * stored key, photo and description, plus switch, upload, dimming, colour, sensor and mesh state
 * values, all plain fields with getters and setters. getKey derives a hex key from the address,
 * and getProvisioner builds a default record for the provisioner. Subclasses can reach the
 * protected fields directly, so the setters are not the only way values change.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

import com.cynorix.lsbu.biczone.utils.Utils;

public class BaseDeviceModel extends BaseBLEModel {

    protected int unicastAddress;

    protected int x;

    protected int y;

    protected int rssi;

    protected boolean action;

    /**
     * Holds a Context set from outside; nothing here clears it, so the record keeps that reference
     * for as long as the record lives.
     */
    protected Context context;
    protected String uuid;
    protected String deviceDescription;
    protected String deivceKey;
    protected String photo;



    protected int switchState;
    protected int uploadState;
    protected int dimmingValue;
    protected int colorValue;
    protected int sensorClientGroupAddress;
    protected int sensorUseType;

    protected int type;
    protected int meshState;

    public int getMeshState() {
        return meshState;
    }

    public void setMeshState(int meshState) {
        this.meshState = meshState;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * Overrides the parent accessors so uuid reads and writes through this class use this class's
     * own field.
     */
    @Override
    public String getUuid() {
        return uuid;
    }

    @Override
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isAction() {
        return action;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    public int getDimmingValue() {
        return dimmingValue;
    }

    public void setDimmingValue(int dimmingValue) {
        this.dimmingValue = dimmingValue;
    }

    public int getColorValue() {
        return colorValue;
    }

    public void setColorValue(int colorValue) {
        this.colorValue = colorValue;
    }

    /**
     * Computed on every call from unicastAddress through Utils.intToHex, so it follows
     * setUnicastAddress at once and is never stored separately.
     */
    public String getKey() {
        return Utils.intToHex(unicastAddress);
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getDeivceKey() {
        return deivceKey;
    }

    public void setDeivceKey(String deivceKey) {
        this.deivceKey = deivceKey;
    }

    public int getSensorClientGroupAddress() {
        return sensorClientGroupAddress;
    }

    public void setSensorClientGroupAddress(int sensorClientGroupAddress) {
        this.sensorClientGroupAddress = sensorClientGroupAddress;
    }
    public int getSensorUseType() {
        return sensorUseType;
    }

    public void setSensorUseType(int sensorUseType) {
        this.sensorUseType = sensorUseType;
    }

    public String getDeviceDescription() {
        return deviceDescription;
    }

    public void setDeviceDescription(String deviceDescription) {
        this.deviceDescription = deviceDescription;
    }

    /**
     * Returns a fresh record named "BIC Provisioner" with unicast address 0; every other field
     * keeps its Java default of 0, false or null, so callers must set context or uuid themselves
     * if they need them.
     */
    public static BaseDeviceModel getProvisioner(){
        BaseDeviceModel baseDeviceModel = new BaseDeviceModel();
        baseDeviceModel.setName("BIC Provisioner");
        baseDeviceModel.setUnicastAddress(0);
        return baseDeviceModel;
    }
}
