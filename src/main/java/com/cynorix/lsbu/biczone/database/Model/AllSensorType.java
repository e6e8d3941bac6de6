/*
 * Enumerates four sensor types, each holding a numeric string index, and maps each to a display
 * title. The external title is read from string resources through the application instance, so
 * that instance must exist first. The three list methods return fixed property sets that are the
 * same whichever constant they are called on.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.di.MeshApplication;

import java.util.Arrays;
import java.util.List;

public enum AllSensorType {
    only_Beacon("0"),
    beacon("1"),
    pir_Lux("2"),
    external("3");

    private String typeIdx;

    private AllSensorType(String idx) {
        typeIdx = idx;
    }

    public String getTitle() {
        switch (this) {
            case beacon:
            case only_Beacon:
                return "Beacon";
            case pir_Lux:
                return "pir/Lux";
            case external:
                return MeshApplication.getInstance().getApplicationContext().getString(R.string.common_external);
            default:
                return "Unknown";
        }
    }

    public String getTypeIdx() {
        return typeIdx;
    }

    /**
     * Arrays.asList builds a new fixed-size list on each call, so callers may replace elements but
     * cannot add or remove any.
     */
    public List<SensorSettingPropertyID> sensorPropertyBeaconList() {

        return Arrays.asList(SensorSettingPropertyID.pri_lsbu_setting_control_1,
                SensorSettingPropertyID.pri_lsbu_setting_control_2,
                SensorSettingPropertyID.beacon_uuid_lb8,
                SensorSettingPropertyID.beacon_uuid_hb8,
                SensorSettingPropertyID.beacon_majorMinorRange);
    }

    public List<SensorSettingPropertyID> sensorPropertyPirLuxList() {
        return Arrays.asList(SensorSettingPropertyID.pri_lsbu_setting_control_1,
                SensorSettingPropertyID.pri_lsbu_setting_control_2);
    }

    public List<SensorSettingPropertyID> sensorPropertyPirDefaultList() {
        return Arrays.asList(SensorSettingPropertyID.pri_lsbu_setting_pir_default);
    }
}
