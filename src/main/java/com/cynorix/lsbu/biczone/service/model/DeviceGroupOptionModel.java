/*
 * Mutable holder that pairs a device group's id and name with a unicast address; each field is
 * filled separately through its setter.
 */
package com.cynorix.lsbu.biczone.service.model;

public class DeviceGroupOptionModel {

    private int id;

    private String name;

    private int unicastAddress;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    /**
     * Stores the value as given, with no range check.
     */
    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }
}
