/*
 * Catalogue of sensor setting properties, each pairing a numeric sub-ID, a display name and a
 * parent group from SensorProprietaryPropertyID. All three values are fixed by the constructor and
 * read through getters only. Sub-IDs are not unique across the enum: beacon_beaconEnableBitmap and
 * pri_lsbu_setting_pir_default both use 0x0011. A lookup by number therefore needs the parent
 * group as well to pick one constant.
 */
package com.cynorix.lsbu.biczone.database.Model;

public enum SensorSettingPropertyID {

    /**
     * PIR settings occupy the contiguous sub-IDs 0x0001 to 0x000B.
     */
    pir_highMode            (0x0001,"High Mode", SensorProprietaryPropertyID.pir),
    pir_lowMode             (0x0002,"Low Mode", SensorProprietaryPropertyID.pir),
    pir_timeDelay           (0x0003,"Time Delay", SensorProprietaryPropertyID.pir),
    pir_cutOff              (0x0004,"Cut Off", SensorProprietaryPropertyID.pir),
    pir_sensitivity         (0x0005,"Sensitivity", SensorProprietaryPropertyID.pir),
    pir_luxThreshold        (0x0006,"Lux threshold", SensorProprietaryPropertyID.pir),
    pir_forceOffSetpointWithOccupied(0x0007,"Force Off Setpoint With Occupied", SensorProprietaryPropertyID.pir),
    pir_rampUp              (0x0008,"Ramup", SensorProprietaryPropertyID.pir),
    pir_fadeDown            (0x0009,"FadeDown", SensorProprietaryPropertyID.pir),
    pir_walk_ThroughMode    (0x000A,"Walk-Through Mode", SensorProprietaryPropertyID.pir),
    pir_occpancyMode        (0x000B,"Enable", SensorProprietaryPropertyID.pir),

    beacon_beaconEnableBitmap(0x0011,"Beacon Enable", SensorProprietaryPropertyID.beacon),
    beacon_uuid(0x0012,"UUID", SensorProprietaryPropertyID.beacon),
    beacon_majorMinorRange(0x0013,"Major Minor Range", SensorProprietaryPropertyID.beacon),
    beacon_majorWildcard(0x0014,"Major Wild card", SensorProprietaryPropertyID.beacon),
    beacon_dfuUUID(0x0015,"dfu UUID", SensorProprietaryPropertyID.beacon),
    beacon_fdtUUID(0x0016,"fdt UUID", SensorProprietaryPropertyID.beacon),
    beacon_fsdUUID(0x0017,"fsd UUID", SensorProprietaryPropertyID.beacon),
    beacon_existenceCheckPeriod(0x0018,"Existence Check Period", SensorProprietaryPropertyID.beacon),
    beacon_nonexistenceOffDelay(0x0019,"non exist enceOff Delay", SensorProprietaryPropertyID.beacon),
    /**
     * These two are declared before 0x001A, so values() and ordinal order do not follow numeric
     * sub-ID order.
     */
    beacon_uuid_lb8(0x0020,"UUID LB8", SensorProprietaryPropertyID.beacon),
    beacon_uuid_hb8(0x0021,"UUID HB8", SensorProprietaryPropertyID.beacon),
    beacon_maxBeaconCountPerPayload(0x001A,"Max Beacon Count Per Payload", SensorProprietaryPropertyID.beacon),

    /**
     * The sub-ID 0x0055 equals the lux group's own property ID.
     */
    lux_present_illminance(0x0055,"Present Illminance", SensorProprietaryPropertyID.lux),
    /**
     * These settings belong to the pir group and use 0x000D, 0x000F, 0x0010 and 0x0011, skipping
     * 0x000C and 0x000E.
     */
    pri_lsbu_setting_sensor(0x000D, "LSBU setting sensor", SensorProprietaryPropertyID.pir),
    pri_lsbu_setting_control_1(0x000F, "LSBU setting control_1", SensorProprietaryPropertyID.pir),
    pri_lsbu_setting_control_2(0x0010, "LSBU setting control_2", SensorProprietaryPropertyID.pir),
    pri_lsbu_setting_pir_default(0x0011, "LSBU setting pir default", SensorProprietaryPropertyID.pir),

    /**
     * Temperature is grouped under beacon, not lux or pir, so code that filters by
     * getMainPropertyId finds it among the beacon settings.
     */
    ambient_temperature(0x004F, "Ambient Temperature", SensorProprietaryPropertyID.beacon)
    ;

    /**
     * Set once by the constructor; there are no setters, so each constant's values cannot change
     * at run time.
     */
    private int propertyId;
    private String propertyName;
    private SensorProprietaryPropertyID mainPropertyId;


    SensorSettingPropertyID(int id, String propertyName, SensorProprietaryPropertyID mainPropertyId){
        this.propertyId = id;
        this.propertyName = propertyName;
        this.mainPropertyId = mainPropertyId;
    }

    public int getPropertyId() {
        return propertyId;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public SensorProprietaryPropertyID getMainPropertyId() {
        return mainPropertyId;
    }
}
