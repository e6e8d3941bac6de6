/*
 * Plain Gson data holder for one device record: each private field is bound to the JSON key in its
 * @SerializedName, and the getters and setters only read or write that field, with no checks or
 * conversion. When Gson fills an instance, any key missing from the JSON leaves its field at the
 * Java default of 0, false or null, so a stored zero cannot be told apart from an absent value.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class DeviceIData {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("defaultName")
    private String defaultName;
    @SerializedName("uuid")
    private String uuid;
    /**
     * unicastAddress is an int here, while AllocatedUnicastRange keeps its bounds as strings, so
     * comparing the two needs a conversion.
     */
    @SerializedName("unicastAddress")
    private int unicastAddress;
    /**
     * switchState is an int here, while GroupIData and SceneGDData hold a key of the same name as
     * a boolean, so the same JSON key name is parsed as a different type depending on the class.
     */
    @SerializedName("switchState")
    private int switchState;
    @SerializedName("uploadState")
    private int uploadState;
    @SerializedName("dimmingValue")
    private int dimmingValue;
    @SerializedName("colorValue")
    private int colorValue;
    @SerializedName("photo")
    private String photo;
    /**
     * The annotation string, not the field name, decides the JSON key, so changing "deivceKey" in
     * it would stop existing data from filling this field.
     */
    @SerializedName("deivceKey")
    private String deivceKey;
    @SerializedName("sensorClientGroupAddress")
    private int sensorClientGroupAddress;
    /**
     * sensorUseType and sensorClientGroupAddress are stored as given; no setter validates them or
     * links them to each other.
     */
    @SerializedName("sensorUseType")
    private int sensorUseType;
    @SerializedName("deviceDescription")
    private String deviceDescription;
    @SerializedName("rssi")
    private int rssi;
    /**
     * Gson binds this boolean to the key "action"; the accessor is isAction rather than getAction,
     * in the usual bean form for booleans.
     */
    @SerializedName("action")
    private boolean action;
    @SerializedName("meshState")
    private int meshState;
    @SerializedName("type")
    private int type;
    /**
     * x and y are plain ints with no range check; absent keys leave both at 0.
     */
    @SerializedName("x")
    private int x;
    @SerializedName("y")
    private int y;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public boolean isAction() {
        return action;
    }

    public void setAction(boolean action) {
        this.action = action;
    }

    public int getMeshState() {
        return meshState;
    }

    public void setMeshState(int meshState) {
        this.meshState = meshState;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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
}
