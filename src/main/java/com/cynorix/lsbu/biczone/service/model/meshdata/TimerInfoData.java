/*
 * Gson-mapped container for a timer payload, with three lists under the keys mains, details and
 * indexs holding TimerMains, TimerDetails and TimerIndexs objects.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimerInfoData {

    /**
     * A key missing from the JSON leaves its list null, not empty, so callers must null-check
     * before iterating.
     */
    @SerializedName("mains")
    private List<TimerMains> mains;

    public List<TimerMains> getMains() {
        return mains;
    }

    public void setMains(List<TimerMains> mains) {
        this.mains = mains;
    }

    public List<TimerDetails> getDetails() {
        return details;
    }

    public void setDetails(List<TimerDetails> details) {
        this.details = details;
    }

    public List<TimerIndexs> getIndexs() {
        return indexs;
    }

    public void setIndexs(List<TimerIndexs> indexs) {
        this.indexs = indexs;
    }

    @SerializedName("details")
    private List<TimerDetails> details;
    @SerializedName("indexs")
    private List<TimerIndexs> indexs;
}
