/*
 * Holds one "index" value as an int; a key absent from the JSON leaves it at 0.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class NodesNetKeys {

    @SerializedName("index")
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

}
