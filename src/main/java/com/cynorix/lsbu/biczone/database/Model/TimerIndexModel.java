/*
 * Stores a unicast address with an index map kept as one string. Nothing here parses or checks the
 * format of that string.
 */
package com.cynorix.lsbu.biczone.database.Model;

public class TimerIndexModel {
    private int unicastAddress;
    private String indexMap;

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public String getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(String indexMap) {
        this.indexMap = indexMap;
    }
}
