/*
 * Carries the vertical market setting in two forms: get() builds a Gson-mapped instance from
 * VerticalMarket.get(), and export() builds an org.json object under the same key.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.cynorix.lsbu.biczone.service.model.VerticalMarket;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class EnvShareData {
    @SerializedName(value = "verticalMarket")
    private String verticalMarket;

    public String getVerticalMarket() {
        return verticalMarket;
    }

    public void setVerticalMarket(String verticalMarket) {
        this.verticalMarket = verticalMarket;
    }

    public static EnvShareData get() {
        EnvShareData environmentShareData = new EnvShareData();
        VerticalMarket market = VerticalMarket.get();
        // With no current market, the field stays null here, while export() writes an empty string
        // in that case.
        if (market != null) {
            environmentShareData.setVerticalMarket(market.value());
        }
        return environmentShareData;
    }

    public static JSONObject export() throws Exception {
        VerticalMarket market = VerticalMarket.get();
        JSONObject shareData = new JSONObject();
        // Uses the same key as the @SerializedName on the field, so both forms carry the value
        // under one name.
        shareData.put("verticalMarket", market != null ? market.value() : "");
        return shareData;
    }
}
