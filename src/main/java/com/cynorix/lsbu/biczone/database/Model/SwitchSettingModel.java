/*
 * Holds one switch's settings as a plain bean: identifiers, names, a device key, MAC and mesh
 * addresses, and a switch type. Setting the default name also derives the switch type from it, so
 * the type follows the name unless setAllSwitchType is called afterwards.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class SwitchSettingModel {

    private int id;
    private String deviceName;
    private String defaultName;
    private String deviceKey;
    private String macAddress;
    private int unicastAddress;
    private int groupID;
    /**
     * Stays null until setDefaultName or setAllSwitchType runs; after setDefaultName it is never
     * null.
     */
    private AllSwitchType allSwitchType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;

        // Compares case-insensitively against each known type's name in the order SW3, SW4, SW1,
        // SW6, VSW, and the first match wins. Any name that matches none of them gives none.
        if (AllSwitchType.SW3.getSwName().equalsIgnoreCase(defaultName)) {
            allSwitchType = AllSwitchType.SW3;
        }
        else if (AllSwitchType.SW4.getSwName().equalsIgnoreCase(defaultName)) {
            allSwitchType = AllSwitchType.SW4;
        }
        else if (AllSwitchType.SW1.getSwName().equalsIgnoreCase(defaultName)) {
            allSwitchType = AllSwitchType.SW1;
        }
        else if (AllSwitchType.SW6.getSwName().equalsIgnoreCase(defaultName)) {
            allSwitchType = AllSwitchType.SW6;
        }
        else if (AllSwitchType.VSW.getSwName().equalsIgnoreCase(defaultName)) {
            allSwitchType = AllSwitchType.VSW;
        }
        else
            allSwitchType = AllSwitchType.none;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
    this.macAddress = macAddress;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getGroupID() {
        return groupID;
    }

    public void setGroupID(int groupID) {
        this.groupID = groupID;
    }

    public AllSwitchType getAllSwitchType() {
        return allSwitchType;
    }

    /**
     * Overrides the type derived from the default name; a later setDefaultName call replaces this
     * value again.
     */
    public void setAllSwitchType(AllSwitchType allSwitchType) {
        this.allSwitchType = allSwitchType;
    }
}
