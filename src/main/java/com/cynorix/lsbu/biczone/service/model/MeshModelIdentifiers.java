/*
 * Maps each Bluetooth Mesh model this enum lists to its 16-bit SIG model ID and to a readable
 * name. modelId and modelName each switch over every constant, so a new constant needs a case in
 * both or it falls back to 0xFFFF and "Unknown". Constants are declared in ascending ID order, but
 * ordinal() does not equal the ID, so only modelId() gives the identifier.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum MeshModelIdentifiers {
    /**
     * Foundation models take the lowest IDs, 0x0000 to 0x0003.
     */
    configurationServer, configurationClient,
    healthServer, healthClient,
    /**
     * Generic models run from 0x1000 through 0x1015 with no gaps, in the same order as their IDs.
     */
    genericOnOffServer, genericOnOffClient,
    genericLevelServer, genericLevelClient,
    genericDefaultTransitionTimeServer, genericDefaultTransitionTimeClient,
    genericPowerOnOffServer, genericPowerOnOffSetupServer, genericPowerOnOffClient,
    genericPowerLevelServer, genericPowerLevelSetupServer, genericPowerLevelClient,
    genericBatteryServer, genericBatteryClient,
    genericLocationServer, genericLocationSetupServer, genericLocationClient,
    genericAdminPropertyServer, genericManufacturerPropertyServer, genericUserPropertyServer, genericClientPropertyServer, genericPropertyClient,
    /**
     * Sensor models, 0x1100 to 0x1102.
     */
    sensorServer, sensorSetupServer, sensorClient,
    /**
     * Time, scene and scheduler share one block, 0x1200 to 0x1208, with three IDs each.
     */
    timeServer, timeSetupServer, timeClient,
    sceneServer, sceneSetupServer, sceneClient,
    schedulerServer, schedulerSetupServer, schedulerClient,
    /**
     * Lighting models run from 0x1300 to 0x1311; CTL Temperature, HSL Hue and HSL Saturation are
     * servers only, with no setup or client constant of their own.
     */
    lightLightnessServer, lightLightnessSetupServer, lightLightnessClient,
    lightCTLServer, lightCTLSetupServer, lightCTLClient,
    lightCTLTemperatureServer,
    lightHSLServer, lightHSLSetupServer, lightHSLClient,
    lightHSLHueServer,
    lightHSLSaturationServer,
    lightxyLServer, lightxyLSetupServer, lightxyLClient,
    lightLCServer, lightLCSetupServer, lightLCClient;

    /**
     * Returns the ID as an int although each value fits in 16 bits; the switch picks the case for
     * this constant, so genericOnOffServer gives 0x1000, which is 4096.
     */
    public int modelId() {
        switch (this) {
            case configurationServer:
                return 0x0000;
            case configurationClient:
                return 0x0001;
            case healthServer:
                return 0x0002;
            case healthClient:
                return 0x0003;
            case genericOnOffServer:
                return 0x1000;
            case genericOnOffClient:
                return 0x1001;
            case genericLevelServer:
                return 0x1002;
            case genericLevelClient:
                return 0x1003;
            case genericDefaultTransitionTimeServer:
                return 0x1004;
            case genericDefaultTransitionTimeClient:
                return 0x1005;
            case genericPowerOnOffServer:
                return 0x1006;
            case genericPowerOnOffSetupServer:
                return 0x1007;
            case genericPowerOnOffClient:
                return 0x1008;
            case genericPowerLevelServer:
                return 0x1009;
            case genericPowerLevelSetupServer:
                return 0x100A;
            case genericPowerLevelClient:
                return 0x100B;
            case genericBatteryServer:
                return 0x100C;
            case genericBatteryClient:
                return 0x100D;
            case genericLocationServer:
                return 0x100E;
            case genericLocationSetupServer:
                return 0x100F;
            case genericLocationClient:
                return 0x1010;
            case genericAdminPropertyServer:
                return 0x1011;
            case genericManufacturerPropertyServer:
                return 0x1012;
            case genericUserPropertyServer:
                return 0x1013;
            case genericClientPropertyServer:
                return 0x1014;
            case genericPropertyClient:
                return 0x1015;
            case sensorServer:
                // The sensor block starts a fresh high byte, 0x11, after the generic block ends at
                // 0x1015.
                return 0x1100;
            case sensorSetupServer:
                return 0x1101;
            case sensorClient:
                return 0x1102;
            case timeServer:
                // Time models take 0x1200 to 0x1202, and scene and scheduler continue the same
                // block from 0x1203.
                return 0x1200;
            case timeSetupServer:
                return 0x1201;
            case timeClient:
                return 0x1202;
            case sceneServer:
                return 0x1203;
            case sceneSetupServer:
                return 0x1204;
            case sceneClient:
                return 0x1205;
            case schedulerServer:
                return 0x1206;
            case schedulerSetupServer:
                return 0x1207;
            case schedulerClient:
                return 0x1208;
            case lightLightnessServer:
                return 0x1300;
            case lightLightnessSetupServer:
                return 0x1301;
            case lightLightnessClient:
                return 0x1302;
            case lightCTLServer:
                return 0x1303;
            case lightCTLSetupServer:
                return 0x1304;
            case lightCTLClient:
                return 0x1305;
            case lightCTLTemperatureServer:
                // The CTL Temperature Server sits at 0x1306, between the CTL client and the HSL
                // server, so the HSL server starts at 0x1307.
                return 0x1306;
            case lightHSLServer:
                return 0x1307;
            case lightHSLSetupServer:
                return 0x1308;
            case lightHSLClient:
                return 0x1309;
            case lightHSLHueServer:
                // Worked value: 0x1300 + 10 = 0x130A, or 4874 in decimal.
                return 0x130A;
            case lightHSLSaturationServer:
                return 0x130B;
            case lightxyLServer:
                return 0x130C;
            case lightxyLSetupServer:
                return 0x130D;
            case lightxyLClient:
                return 0x130E;
            case lightLCServer:
                return 0x130F;
            case lightLCSetupServer:
                return 0x1310;
            case lightLCClient:
                return 0x1311;
        }
        // Reached only by a constant with no case above; every constant present has one, and Java
        // still needs a return after the switch.
        return 0xFFFF;
    }

    /**
     * Returns a display name built from the constant name with capitals and spaces, keeping "CTL",
     * "HSL" and "xyL" as written; it is not derived from modelId.
     */
    public String modelName() {
        switch (this) {
            case configurationServer:
                return "Configuration Server";
            case configurationClient:
                return "Configuration Client";
            case healthServer:
                return "Health Server";
            case healthClient:
                return "Health Client";
            case genericOnOffServer:
                return "Generic OnOff Server";
            case genericOnOffClient:
                return "Generic OnOff Client";
            case genericLevelServer:
                return "Generic Level Server";
            case genericLevelClient:
                return "Generic Level Client";
            case genericDefaultTransitionTimeServer:
                return "Generic Default Transition Time Server";
            case genericDefaultTransitionTimeClient:
                return "Generic Default Transition Time Client";
            case genericPowerOnOffServer:
                return "Generic Power OnOff Server";
            case genericPowerOnOffSetupServer:
                return "Generic Power OnOff Setup Server";
            case genericPowerOnOffClient:
                return "Generic Power OnOff Client";
            case genericPowerLevelServer:
                return "Generic Power Level Server";
            case genericPowerLevelSetupServer:
                return "Generic Power Level Setup Server";
            case genericPowerLevelClient:
                return "Generic Power Level Client";
            case genericBatteryServer:
                return "Generic Battery Server";
            case genericBatteryClient:
                return "Generic Battery Client";
            case genericLocationServer:
                return "Generic Location Server";
            case genericLocationSetupServer:
                return "Generic Location Setup Server";
            case genericLocationClient:
                return "Generic Location Client";
            case genericAdminPropertyServer:
                return "Generic Admin Property Server";
            case genericManufacturerPropertyServer:
                return "Generic Manufacturer Property Server";
            case genericUserPropertyServer:
                return "Generic User Property Server";
            case genericClientPropertyServer:
                return "Generic Client Property Server";
            case genericPropertyClient:
                return "Generic Property Client";
            case sensorServer:
                return "Sensor Server";
            case sensorSetupServer:
                return "Sensor Setup Server";
            case sensorClient:
                return "Sensor Client";
            case timeServer:
                return "Time Server";
            case timeSetupServer:
                return "Time Setup Server";
            case timeClient:
                return "Time Client";
            case sceneServer:
                return "Scene Server";
            case sceneSetupServer:
                return "Scene Setup Server";
            case sceneClient:
                return "Scene Client";
            case schedulerServer:
                return "Scheduler Server";
            case schedulerSetupServer:
                return "Scheduler Setup Server";
            case schedulerClient:
                return "Scheduler Client";
            case lightLightnessServer:
                return "Light Lightness Server";
            case lightLightnessSetupServer:
                return "Light Lightness Setup Server";
            case lightLightnessClient:
                return "Light Lightness Client";
            case lightCTLServer:
                return "Light CTL Server";
            case lightCTLSetupServer:
                return "Light CTL Setup Server";
            case lightCTLClient:
                return "Light CTL Client";
            case lightCTLTemperatureServer:
                return "Light CTL Temperature Server";
            case lightHSLServer:
                return "Light HSL Server";
            case lightHSLSetupServer:
                return "Light HSL Setup Server";
            case lightHSLClient:
                return "Light HSL Client";
            case lightHSLHueServer:
                return "Light HSL Hue Server";
            case lightHSLSaturationServer:
                return "Light HSL Saturation Server";
            case lightxyLServer:
                return "Light xyL Server";
            case lightxyLSetupServer:
                return "Light xyL Setup Server";
            case lightxyLClient:
                return "Light xyL Client";
            case lightLCServer:
                return "Light LC Server";
            case lightLCSetupServer:
                return "Light LC Setup Server";
            case lightLCClient:
                return "Light LC Client";
        }
        // Same fallback rule as modelId: a constant added without a case here prints "Unknown".
        return "Unknown";
    }
}
