// Stand-in for the mesh library's PublicationSettings (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

/**
 * Publication of a model, with the same values a Config Model Publication Set carries.
 */
public class PublicationSettings {

    @SerializedName("address")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int publishAddress;
    @SerializedName("index")
    private int appKeyIndex;
    @SerializedName("credentials")
    private boolean credentialFlag;
    @SerializedName("ttl")
    private int publishTtl;
    @SerializedName("periodSteps")
    private int publicationSteps;
    @SerializedName("periodResolution")
    private int publicationResolution;
    @SerializedName("retransmitCount")
    private int publishRetransmitCount;
    @SerializedName("retransmitIntervalSteps")
    private int publishRetransmitIntervalSteps;

    public PublicationSettings(final int publishAddress, final int appKeyIndex, final boolean credentialFlag,
                               final int publishTtl, final int publicationSteps, final int publicationResolution,
                               final int publishRetransmitCount, final int publishRetransmitIntervalSteps) {
        this.publishAddress = publishAddress;
        this.appKeyIndex = appKeyIndex;
        this.credentialFlag = credentialFlag;
        this.publishTtl = publishTtl;
        this.publicationSteps = publicationSteps;
        this.publicationResolution = publicationResolution;
        this.publishRetransmitCount = publishRetransmitCount;
        this.publishRetransmitIntervalSteps = publishRetransmitIntervalSteps;
    }

    public int getPublishAddress() {
        return publishAddress;
    }
}
