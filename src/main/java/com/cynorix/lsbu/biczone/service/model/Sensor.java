/*
 * Maps mesh sensor property IDs to readable names. Eight IDs are named here, and any other ID goes
 * to the DeviceProperty lookup from the Nordic mesh library. The nested classes list the same
 * eight IDs as named constants, grouped by sensor kind.
 */
package com.cynorix.lsbu.biczone.service.model;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;

public class Sensor {
    public static String name(int property) {
        switch (property) {
            case 0x004E:
                return "Present Ambient Light Level";
            case 0x004F:
                return "Present Ambient Temperature";
            case 0x0053:
                return "Present Device Operating Efficiency";
            case 0x004D:
                return "Presence Detect";
            case 0x000D:
                return "Device Energy Use Since Turn On";
            case 0x0060:
                return "Relative Device Energy Use In a Period of Day";
            case 0x006A:
                return "Total Device Energy Use";
            case 0x00F0:
                return "Delta Beacon";
            default:
                // The int is cast to short for the library lookup, so bits above 0xFFFF are
                // dropped before the lookup.
                return DeviceProperty.getPropertyName(DeviceProperty.from((short) property));
        }
    }

    public static class Occupancy {
        /**
         * These constants are public static but not final, so they can be reassigned. name()
         * switches on literal values, so reassigning one does not change what name() returns.
         */
        public static int PresenceDetect = 0x004D;
    }

    public static class AmbientTemperature {
        public static int PresentAmbTemp = 0x004F;
    }

    public static class Photometry {
        public static int PresentAmbLightLevel = 0x004E;
    }

    public static class EnergyManagement {
        public static int RelativeDeviceEnergyUseInAPeriodOfDay = 0x0060;
        public static int DeviceEnergyUseSinceTurnOn = 0x000D;
        public static int PresentDeviceOperatingEfficiency = 0x0053;
        public static int TotalDeviceEnergyUse = 0x006A;
    }

    public static class LSBU {
        public static int Beacon = 0x00F0;
    }
}
