/*
 * Gson holder for two string-keyed integer maps, read from the JSON keys "ttl" and "proxyState"
 * rather than the field names; either map is null when its key is absent.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NetworkSetupData {

    @SerializedName("ttl")
    private Map<String, Integer> ttlMap;
    @SerializedName("proxyState")
    private Map<String, Integer> proxyStateMap;

    public Map<String, Integer> getTtlMap() {
        return ttlMap;
    }

    public void setTtlMap(Map<String, Integer> ttlMap) {
        this.ttlMap = ttlMap;
    }

    public Map<String, Integer> getProxyStateMap() {
        return proxyStateMap;
    }

    public void setProxyStateMap(Map<String, Integer> proxyStateMap) {
        this.proxyStateMap = proxyStateMap;
    }

}
