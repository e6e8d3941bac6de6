/*
 * Ties one beacon, given by its major and minor values, to a unicast address and a signal
 * strength.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class BeaconDataModel extends BaseBeaconModel {

    private int unicastAddress;

    int rssi;

    /**
     * Major and minor are fields inherited from BaseBeaconModel and are set directly; there is no
     * no-argument constructor.
     */
    public BeaconDataModel(int unicastAddress, int major, int minor , int rssi) {
        this.unicastAddress = unicastAddress;
        this.major = major;
        this.minor = minor;
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

}
