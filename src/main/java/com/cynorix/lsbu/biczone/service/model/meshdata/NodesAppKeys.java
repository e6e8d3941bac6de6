/*
 * Holds one "index" value as a string, unlike NodesNetKeys, which parses the same key as an int.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class NodesAppKeys {

    @SerializedName("index")
    private String index;

    public void setIndex(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }

}
