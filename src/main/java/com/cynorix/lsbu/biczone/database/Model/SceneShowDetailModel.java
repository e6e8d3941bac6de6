/*
 * Mutable display record for one scene entry that combines group identity, device identity and
 * stored light state. The group identity is a name and an address, and the device identity is a
 * default name, a device name, a photo string and a unicast address. The light state is switch,
 * dimming and color values, plus their transition times and step counts. A tag string and a
 * detailType int sit alongside these, and every value is only stored and returned by its accessor
 * with no conversion or validation. Numeric fields start at 0 and String fields at null, so a
 * reader sees those until the matching setter runs.
 */
package com.cynorix.lsbu.biczone.database.Model;

import android.content.Context;

public class SceneShowDetailModel {

    protected Context context;

    /**
     * Capitalised field name; getId and setId map to it, and setId assigns without this because
     * the parameter name differs in case.
     */
    protected int Id;

    protected String tagValue;

    protected int sceneNum;

    /**
     * No check ties this code to which of the group or device fields are filled; the object holds
     * both sets regardless.
     */
    protected int detailType;

    protected String groupName;

    protected int groupAddress;

    protected String defaultName;

    protected String deviceName;

    protected String devicePhoto;

    protected int unicastAddress;

    /**
     * Stored as an int, unlike the boolean switchState in SceneSingleDetailExportModel, so values
     * copied between the two need a conversion chosen by the caller.
     */
    protected int switchState;

    protected int dimmingValue;

    protected int colorValue;

    /**
     * Dimming and color each have their own time and step pair, so one transition can be set
     * without touching the other.
     */
    protected int dimmingTransTime;

    protected int dimmingTransSteps;

    protected int colorTransTime;

    protected int colorTransSteps;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTagValue() {
        return tagValue;
    }

    public void setTagValue(String tagValue) {
        this.tagValue = tagValue;
    }

    public int getSceneNum() {
        return sceneNum;
    }

    public void setSceneNum(int sceneNum) {
        this.sceneNum = sceneNum;
    }

    public int getDetailType() {
        return detailType;
    }

    public void setDetailType(int detailType) {
        this.detailType = detailType;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getGroupAddress() {
        return groupAddress;
    }

    public void setGroupAddress(int groupAddress) {
        this.groupAddress = groupAddress;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDevicePhoto() {
        return devicePhoto;
    }

    public void setDevicePhoto(String devicePhoto) {
        this.devicePhoto = devicePhoto;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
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

    public int getDimmingTransTime() {
        return dimmingTransTime;
    }

    public void setDimmingTransTime(int dimmingTransTime) {
        this.dimmingTransTime = dimmingTransTime;
    }

    public int getDimmingTransSteps() {
        return dimmingTransSteps;
    }

    public void setDimmingTransSteps(int dimmingTransSteps) {
        this.dimmingTransSteps = dimmingTransSteps;
    }

    public int getColorTransTime() {
        return colorTransTime;
    }

    public void setColorTransTime(int colorTransTime) {
        this.colorTransTime = colorTransTime;
    }

    public int getColorTransSteps() {
        return colorTransSteps;
    }

    public void setColorTransSteps(int colorTransSteps) {
        this.colorTransSteps = colorTransSteps;
    }
}
