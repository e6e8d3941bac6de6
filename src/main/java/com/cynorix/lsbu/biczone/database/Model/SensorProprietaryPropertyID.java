/*
 * Maps the pir, lux and beacon sensor groups to fixed numeric property IDs.
 */
package com.cynorix.lsbu.biczone.database.Model;

public enum  SensorProprietaryPropertyID {
     pir (0x004D),
     lux (0x0055),
     beacon(0x00F0);

    int propertyId;

    SensorProprietaryPropertyID(int id){
        this.propertyId = id;
    }

    public int getPropertyId() {
        return propertyId;
    }


}
