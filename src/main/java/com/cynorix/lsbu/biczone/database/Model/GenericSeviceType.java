/*
 * Lists the mesh model roles this code tells apart and maps each one to a readable label through
 * the static getDescription. The roles cover on/off, level, lightness and colour-temperature
 * servers and clients, plus sensor, time, scene, scheduler, light LC and vendor entries. Some
 * roles have several suffixed constants: onOff_Server0 to onOff_Server2 sit beside onOff_Server,
 * and onOff_Client0 sits beside onOff_Client. Each of these is a distinct constant with its own
 * label.
 */
package com.cynorix.lsbu.biczone.database.Model;

public enum GenericSeviceType {
    onOff_Server0,
    onOff_Server1,
    onOff_Server2,
    onOff_Server,
    level_Server,
    brightness_Server,
    brightness_Server1,
    colorTemp_Server,
    onOff_Client0,
    onOff_Client,
    sensor_Client0,
    sensor_Client,
    brightness_Client0,
    brightness_Client,
    sensor_Server,
    sensor_Setup_Server,
    time_Server,
    time_Setup_Server,
    scene_Client0,
    scene_Client,
    brightness_Scene_Server,
    brightness_Scene_Setup_Server,
    colorTemp_Scene_Server,
    colorTemp_Scene_Setup_Server,
    scheduler_Server,
    scheduler_Setup_Server,
    vendor,
    genericPowerOnOffClient,
    lightLightnessClient,
    lightLCClient,
    lightLightnessServer,
    lightLightnessSetupServer,
    lightLCServer,
    lightLCSetupServer;

    /**
     * Returns the label by switching on the constant. Most labels replace underscores with spaces;
     * for example, brightness_Scene_Server gives "brightness Scene Server". The later camel-case
     * constants use hand-written text instead, such as "power on off client" for
     * genericPowerOnOffClient. Passing null throws NullPointerException at the switch, because
     * switching on an enum reads its ordinal.
     */
    public static String getDescription(GenericSeviceType genericSeviceType) {
        switch (genericSeviceType) {

            case onOff_Server0:
                return "onOff Server0";
            case onOff_Server1:
                return "onOff Server1";
            case onOff_Server2:
                return "onOff Server2";
            case onOff_Server:
                return "onOff Server";
            case level_Server:
                return "level Server";
            case brightness_Server:
                return "brightness Server";
            case brightness_Server1:
                return "brightness Server1";
            case colorTemp_Server:
                return "colorTemp Server";
            case onOff_Client0:
                return "onOff Client0";
            case onOff_Client:
                return "onOff Client";
            case sensor_Client0:
                return "sensor Client0";
            case sensor_Client:
                return "sensor Client";
            case brightness_Client0:
                return "brightness Client0";
            case brightness_Client:
                return "brightness Client";
            case sensor_Server:
                return "sensor Server";
            case sensor_Setup_Server:
                return "sensor Setup Server";
            case time_Server:
                return "time Server";
            case time_Setup_Server:
                return "time Setup Server";
            case scene_Client0:
                return "scene Client0";
            case scene_Client:
                return "scene Client";
            case brightness_Scene_Server:
                return "brightness Scene Server";
            case brightness_Scene_Setup_Server:
                return "brightness Scene Setup Server";
            case colorTemp_Scene_Server:
                return "colorTemp Scene Server";
            case colorTemp_Scene_Setup_Server:
                return "colorTemp Scene Setup Server";
            case scheduler_Server:
                return "scheduler Server";
            case scheduler_Setup_Server:
                return "scheduler Setup Server";
            case vendor:
                return "vendor";
            case genericPowerOnOffClient:
                return "power on off client";
            case  lightLightnessClient:
                return "light lightness client";
            case lightLCClient:
                return "light lc client";
            case lightLightnessServer:
                return "light lightness server";
            case lightLightnessSetupServer:
                return "light lightness setup server";
            case lightLCServer:
                // The capitalisation here differs from the nearby entries: "light LC Server"
                // versus "light lc client".
                return "light LC Server";
            case lightLCSetupServer:
                return "light LC Setup Server";
        }
        // Every current constant has a case above, so this line is reached only if a new constant
        // is added without one. Such a constant gets an empty label rather than a compile error.
        return "";
    }
}
