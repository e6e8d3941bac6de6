/*
 * Mutable holder for one sensor's full configuration: type, enable flag, addresses, occupancy and
 * vacancy scene actions, PIR levels and timings, cut-off time, lux threshold, and beacon UUID and
 * major/minor filters. Each field starts with a default set at its declaration. It is read and
 * written through plain getters and setters that do no range checks, so callers must keep values
 * within the ranges the field notes give. clone() produces a field-by-field copy through
 * Object.clone, so a caller can edit a copy and keep the original unchanged.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class SensorSettingInfoModel implements Cloneable {
    /**
     * A new instance starts as only_Beacon and disabled, so a PIR configuration needs an explicit
     * setSensorType.
     */
    private AllSensorType sensorType = AllSensorType.only_Beacon;
    private boolean enable = false;
    private int sensorResponseInterval = 1;     // for sensor server 0x5004 time duration 0
    /**
     * Both addresses default to 0 until set.
     */
    private int masterControlAddr = 0;
    private int publishGroupAddr = 0;
    private int sensing_for = 0;        // 0- for indoor, 1- for outdoor, 2- dimming
    private int occupancy_scene = 0;        // 0- do nothing, 1- scene reacll
    /**
     * The tr and ts fields use -1 as their off marker, so off is the starting state for both
     * occupancy and vacancy scenes.
     */
    private int occupancy_scene_tr = -1;     // -1 for off
    private int occupancy_scene_ts = -1;     // -1 for off
    private int vacancy_scene = 0;       // 0- do noting, 1- scene reacll
    private int vacancy_scene_tr = -1;   // -1 for off
    private int vacancy_scene_ts = -1;   // -1 for off

    /**
     * Stored as a float with no rounding in the setter, so any 0.1 rounding the note describes
     * must happen before setHighMode or setLowMode.
     */
    private float highMode = 0;         // 0-25.6%, round by factor 0.1
    private float lowMode = 0;          // 0-25.6%, round by factor 0.1
    /**
     * Held as an int, so a fractional reading like the 10.654 in the note has to be rounded by the
     * caller before it is passed in.
     */
    private int timeDelay = 0;         // 0-127.5 such as if value current is 10, mean 1 sec, able to round such as 10.654, mean time = 1.1 sec
    private int sceneTimeDelay = 0;         // 0-127.5 such as if value current is 10, mean 1 sec, able to round such as 10.654, mean time = 1.1 sec
    /**
     * The cut-off time is split into hour, minute and second fields, all 0 by default, and each is
     * set independently.
     */
    private int cutOff_hour = 0;
    private int cutOff_min = 0;
    private int cutOff_sec = 0;
    private int ramup = 0;             // 0-255, step = 1
    /**
     * The setter accepts values below 25 as well; only the option list in SensorAllOptionModel
     * keeps PIR choices at 25 or more.
     */
    private int fadeDown = 0;          // 25 - 255, step = 1
    private boolean forceOffSetpointWithOccupied = false;
    private boolean walk_throughMode = false;               // #5 = false, #6 = true
    /**
     * Sensitivity is kept as a plain int, and nothing in this class ties it to SenstivieyOption.
     */
    private int senstiviey = 0;
    /**
     * 65535 matches PIR_DEFAULT_LUX_THRESHOLD in SensorAllOptionModel and is the largest unsigned
     * 16-bit value.
     */
    private int lux_threshold = 65535;
    /**
     * String fields start as empty strings rather than null, so getters return non-null text until
     * a setter passes null.
     */
    private String lightLevel = "";
    private String uuid = "";
    /**
     * Both UUID halves start with the same 16-character hex string.
     */
    private String uuid_lb8 = "0123456789ABCDEF";

    private String uuid_hb8 = "0123456789ABCDEF";
    private int major_Low = 0;
    /**
     * Major and minor bounds default to the full 0..65535 range, so a fresh instance filters out
     * nothing by major or minor.
     */
    private int major_high = 65535;
    private int minor_Low = 0;
    private int minor_high = 65535;


    public AllSensorType getSensorType() {
        return sensorType;
    }

    public void setSensorType(AllSensorType sensorType) {
        this.sensorType = sensorType;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getSensorResponseInterval() {
        return sensorResponseInterval;
    }

    public void setSensorResponseInterval(int sensorResponseInterval) {
        this.sensorResponseInterval = sensorResponseInterval;
    }

    public int getMasterControlAddr() {
        return masterControlAddr;
    }

    public void setMasterControlAddr(int masterControlAddr) {
        this.masterControlAddr = masterControlAddr;
    }

    public int getPublishGroupAddr() {
        return publishGroupAddr;
    }

    public void setPublishGroupAddr(int publishGroupAddr) {
        this.publishGroupAddr = publishGroupAddr;
    }

    public int getSensing_for() {
        return sensing_for;
    }

    public void setSensing_for(int sensing_for) {
        this.sensing_for = sensing_for;
    }

    public int getOccupancy_scene() {
        return occupancy_scene;
    }

    public void setOccupancy_scene(int occupancy_scene) {
        this.occupancy_scene = occupancy_scene;
    }

    public int getOccupancy_scene_tr() {
        return occupancy_scene_tr;
    }

    public void setOccupancy_scene_tr(int occupancy_scene_tr) {
        this.occupancy_scene_tr = occupancy_scene_tr;
    }

    public int getOccupancy_scene_ts() {
        return occupancy_scene_ts;
    }

    public void setOccupancy_scene_ts(int occupancy_scene_ts) {
        this.occupancy_scene_ts = occupancy_scene_ts;
    }

    public int getVacancy_scene() {
        return vacancy_scene;
    }

    public void setVacancy_scene(int vacancy_scene) {
        this.vacancy_scene = vacancy_scene;
    }

    public int getVacancy_scene_tr() {
        return vacancy_scene_tr;
    }

    public void setVacancy_scene_tr(int vacancy_scene_tr) {
        this.vacancy_scene_tr = vacancy_scene_tr;
    }

    public int getVacancy_scene_ts() {
        return vacancy_scene_ts;
    }

    public void setVacancy_scene_ts(int vacancy_scene_ts) {
        this.vacancy_scene_ts = vacancy_scene_ts;
    }

    public float getHighMode() {
        return highMode;
    }

    public void setHighMode(float highMode) {
        this.highMode = highMode;
    }

    public float getLowMode() {
        return lowMode;
    }

    public void setLowMode(float lowMode) {
        this.lowMode = lowMode;
    }

    public int getTimeDelay() {
        return timeDelay;
    }

    public void setTimeDelay(int timeDelay) {
        this.timeDelay = timeDelay;
    }

    public int getSceneTimeDelay() {
        return sceneTimeDelay;
    }

    public void setSceneTimeDelay(int sceneTimeDelay) {
        this.sceneTimeDelay = sceneTimeDelay;
    }

    public int getCutOff_hour() {
        return cutOff_hour;
    }

    public void setCutOff_hour(int cutOff_hour) {
        this.cutOff_hour = cutOff_hour;
    }

    public int getCutOff_min() {
        return cutOff_min;
    }

    public int getCutOff_sec() {
        return cutOff_sec;
    }

    public void setCutOff_min(int cutOff_min) {
        this.cutOff_min = cutOff_min;
    }

    public void setCutOff_sec(int cutOff_sec) {
        this.cutOff_sec = cutOff_sec;
    }

    public int getRamup() {
        return ramup;
    }

    public void setRamup(int ramup) {
        this.ramup = ramup;
    }

    public int getFadeDown() {
        return fadeDown;
    }

    public void setFadeDown(int fadeDown) {
        this.fadeDown = fadeDown;
    }

    public boolean isForceOffSetpointWithOccupied() {
        return forceOffSetpointWithOccupied;
    }

    public void setForceOffSetpointWithOccupied(boolean forceOffSetpointWithOccupied) {
        this.forceOffSetpointWithOccupied = forceOffSetpointWithOccupied;
    }

    public boolean isWalk_throughMode() {
        return walk_throughMode;
    }

    public void setWalk_throughMode(boolean walk_throughMode) {
        this.walk_throughMode = walk_throughMode;
    }

    public int getSenstiviey() {
        return senstiviey;
    }

    public void setSenstiviey(int senstiviey) {
        this.senstiviey = senstiviey;
    }

    public int getLux_threshold() {
        return lux_threshold;
    }

    public void setLux_threshold(int lux_threshold) {
        this.lux_threshold = lux_threshold;
    }

    public String getLightLevel() {
        return lightLevel;
    }

    public void setLightLevel(String lightLevel) {
        this.lightLevel = lightLevel;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid_lb8() {
        return uuid_lb8;
    }

    public void setUuid_lb8(String uuid_lb8) {
        this.uuid_lb8 = uuid_lb8;
    }

    public String getUuid_hb8() {
        return uuid_hb8;
    }

    public void setUuid_hb8(String uuid_hb8) {
        this.uuid_hb8 = uuid_hb8;
    }

    public int getMajor_Low() {
        return major_Low;
    }

    public void setMajor_Low(int major_Low) {
        this.major_Low = major_Low;
    }

    public int getMajor_high() {
        return major_high;
    }

    public void setMajor_high(int major_high) {
        this.major_high = major_high;
    }

    public int getMinor_Low() {
        return minor_Low;
    }

    public void setMinor_Low(int minor_Low) {
        this.minor_Low = minor_Low;
    }

    public int getMinor_high() {
        return minor_high;
    }

    public void setMinor_high(int minor_high) {
        this.minor_high = minor_high;
    }

    /**
     * Returns Object, so callers cast back to SensorSettingInfoModel. Because the class implements
     * Cloneable, super.clone copies every field. The catch leaves the result null only if that
     * copy fails, so callers that skip a null check rely on the Cloneable declaration staying in
     * place.
     */
    @Override
    public Object clone() {
        SensorSettingInfoModel sensorSettingInfoModel = null;
        try {
            sensorSettingInfoModel = (SensorSettingInfoModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sensorSettingInfoModel;
    }
}
