/*
 * Enumerates three scene kinds, each fixed to an int id (0, 1, 2) that getTypeId returns.
 */
package com.cynorix.lsbu.biczone.database.Model;

public enum  SceneType {
    singleGroup(0),multiGroup(1),sceneList(2);

    private int mTypeId;

    SceneType(int typeID) {
        mTypeId = typeID;
    }
    public int getTypeId() {
        return mTypeId;
    }
}
