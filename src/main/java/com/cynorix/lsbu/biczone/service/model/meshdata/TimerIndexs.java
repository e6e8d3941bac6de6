/*
 * Gson-mapped pair of a unicast address and a map string, one per entry of TimerInfoData's indexs
 * list; the string is passed through unparsed.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class TimerIndexs {

    @SerializedName("unicastAddress")
    private int unicastAddress;

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public String getMap() {
        return map;
    }

    public void setMap(String map) {
        this.map = map;
    }

    @SerializedName("map")
    private String map;


}
