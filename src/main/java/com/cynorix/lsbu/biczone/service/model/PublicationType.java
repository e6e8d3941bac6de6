/*
 * Maps publication kinds to the fixed ids 0, 1 and 2 and back again.
 */
package com.cynorix.lsbu.biczone.service.model;

public enum PublicationType {
    single(0), master(1), group(2);

    PublicationType(int typeId) {
        this.typeId = typeId;
    }

    private int typeId;

    public int getTypeId() {
        return this.typeId;
    }

    /**
     * Any id other than 1 or 2 maps to single, so get(7) returns single, the same as get(0).
     */
    public static PublicationType get(int type) {
        if(type == PublicationType.single.typeId) {
            return PublicationType.single;
        } else if(type == PublicationType.master.typeId) {
            return PublicationType.master;
        } else if(type == PublicationType.group.typeId) {
            return PublicationType.group;
        }
        else return PublicationType.single;
    }
}
