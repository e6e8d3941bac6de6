// Stand-in for the mesh library's MeshModel (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;
import no.nordicsemi.android.meshprovisioner.utils.PublicationSettings;

/**
 * A model of an element: SIG models have 16-bit ids, vendor models 32-bit ids (company id in the
 * upper half). Holds the app keys bound to it, its publication and its subscriptions.
 */
public class MeshModel {

    private static final Map<Integer, String> SIG_MODEL_NAMES = new HashMap<>();

    static {
        // This table lacks some SIG models that the mesh library names, such as the Light HSL
        // models (0x1307 to 0x130E). Their ids fall through to "Unknown" here.
        final Object[] names = {
                0x0000, "Configuration Server", 0x0001, "Configuration Client",
                0x0002, "Health Server", 0x0003, "Health Client",
                0x1000, "Generic On Off Server", 0x1001, "Generic On Off Client",
                0x1002, "Generic Level Server", 0x1003, "Generic Level Client",
                0x1004, "Generic Default Transition Time Server", 0x1005, "Generic Default Transition Time Client",
                0x1006, "Generic Power On Off Server", 0x1007, "Generic Power On Off Setup Server",
                0x1008, "Generic Power On Off Client",
                0x1100, "Sensor Server", 0x1101, "Sensor Setup Server", 0x1102, "Sensor Client",
                0x1200, "Time Server", 0x1201, "Time Setup Server", 0x1202, "Time Client",
                0x1203, "Scene Server", 0x1204, "Scene Setup Server", 0x1205, "Scene Client",
                0x1206, "Scheduler Server", 0x1207, "Scheduler Setup Server", 0x1208, "Scheduler Client",
                0x1300, "Light Lightness Server", 0x1301, "Light Lightness Setup Server",
                0x1302, "Light Lightness Client", 0x1303, "Light CTL Server", 0x1304, "Light CTL Setup Server",
                0x1305, "Light CTL Client", 0x1306, "Light CTL Temperature Server",
                0x130F, "Light LC Server", 0x1310, "Light LC Setup Server", 0x1311, "Light LC Client"};
        for (int i = 0; i < names.length; i += 2) {
            SIG_MODEL_NAMES.put((Integer) names[i], (String) names[i + 1]);
        }
    }

    @SerializedName("modelId")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int modelId;
    @SerializedName("bind")
    private Map<Integer, ApplicationKey> boundAppKeys = new LinkedHashMap<>();
    @SerializedName("publish")
    private PublicationSettings publicationSettings;
    @SerializedName("subscribe")
    private List<Integer> subscribedAddresses = new ArrayList<>();

    public MeshModel(final int modelId) {
        this.modelId = modelId;
    }

    public int getModelId() {
        return modelId;
    }

    public String getModelName() {
        final String name = SIG_MODEL_NAMES.get(modelId);
        if (name != null) {
            return name;
        }
        return modelId > 0xFFFF ? "Vendor Model" : "Unknown";
    }

    public List<Integer> getBoundAppKeyIndexes() {
        return new ArrayList<>(boundAppKeys.keySet());
    }

    public ApplicationKey getBoundAppKey(final int appKeyIndex) {
        return boundAppKeys.get(appKeyIndex);
    }

    public void setBoundAppKey(final ApplicationKey appKey) {
        boundAppKeys.put(appKey.getKeyIndex(), appKey);
    }

    public void removeBoundAppKey(final int appKeyIndex) {
        boundAppKeys.remove(appKeyIndex);
    }

    public PublicationSettings getPublicationSettings() {
        return publicationSettings;
    }

    /**
     * Null (or a publish address of 0) clears the publication.
     */
    public void setPublicationSettings(final PublicationSettings publicationSettings) {
        this.publicationSettings = publicationSettings == null || publicationSettings.getPublishAddress() == 0 ? null : publicationSettings;
    }

    public List<Integer> getSubscribedAddresses() {
        return subscribedAddresses;
    }

    public void addSubscriptionAddress(final int address) {
        if (!subscribedAddresses.contains(address)) {
            subscribedAddresses.add(address);
        }
    }

    public void removeSubscriptionAddress(final int address) {
        subscribedAddresses.remove(Integer.valueOf(address));
    }
}
