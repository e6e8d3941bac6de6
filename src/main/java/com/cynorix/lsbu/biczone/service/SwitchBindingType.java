/*
 * Four switch binding types, each with a 16-bit code given both as an int and as a four-hex-digit
 * string.
 */
package com.cynorix.lsbu.biczone.service;

public enum SwitchBindingType {
    lightingDevice,
    enOceanProxyAndLightingDevice,
    nonLightingDevice,
    enOceanProxyAndNonLighting;

    /**
     * The string has its bytes swapped, low byte first: code 0x0001 is written "0100".
     */
    public String strValue(){
        switch (this){
            case lightingDevice:
                return "0000";
            case enOceanProxyAndLightingDevice:
                return "0100";
            case nonLightingDevice:
                return "0200";
            case enOceanProxyAndNonLighting:
                return "0300";
        }
        return "";
    }

    public int intValue(){
        switch (this){
            case lightingDevice:
                return 0x0000;
            case enOceanProxyAndLightingDevice:
                return 0x0001;
            case nonLightingDevice:
                return 0x0002;
            case enOceanProxyAndNonLighting:
                return 0x0003;
        }
        return 0xFFFF;
    }
}
