/*
 * Plain data holder for a Bluetooth device record: a numeric id, current and default names, MAC
 * address and UUID string, each read and written through accessors with no checks.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class BaseBLEModel {

    /**
     * Java defaults apply: id stays 0 and the strings stay null until they are set.
     */
    protected int id;

    protected String name;

    protected String defaultName;

    protected String macAddress;

    protected String uuid;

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

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
