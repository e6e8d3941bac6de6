/*
 * Carries one publication entry that links a unicast address to a subscriber address, with its
 * PublicationType, cadence and a property kept as a hex string. Each accessor reads or writes one
 * field with no checks.
 */
package com.cynorix.lsbu.biczone.service.model;

public class PublicationModel {
    private int id;
    private int unicastAddress;
    private int subscriborAddress;
    /**
     * Starts null, not PublicationType.single, until setType is called. PublicationType.get turns
     * a stored number into a value.
     */
    private PublicationType type;
    private int cadence;
    private String propertyHex;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getSubscriborAddress() {
        return subscriborAddress;
    }

    public void setSubscriborAddress(int subscriborAddress) {
        this.subscriborAddress = subscriborAddress;
    }

    public PublicationType getType() {
        return type;
    }

    public void setType(PublicationType type) {
        this.type = type;
    }

    public int getCadence() {
        return cadence;
    }

    public void setCadence(int cadence) {
        this.cadence = cadence;
    }

    public String getPropertyHex() {
        return propertyHex;
    }

    public void setPropertyHex(String propertyHex) {
        this.propertyHex = propertyHex;
    }
}
