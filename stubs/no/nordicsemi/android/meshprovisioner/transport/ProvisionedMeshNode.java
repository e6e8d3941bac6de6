// Stand-in for the mesh library's ProvisionedMeshNode (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.meshprovisioner.Features;
import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;
import no.nordicsemi.android.meshprovisioner.utils.NetworkTransmitSettings;
import no.nordicsemi.android.meshprovisioner.utils.RelaySettings;

/**
 * A node of the network: its unicast address (that of its first element), device key, the keys it
 * holds, its composition (ids, features, elements with their models) and settings.
 */
public class ProvisionedMeshNode {

    public static final UUID UNKNOWN_UUID = new UUID(0L, 0L);

    public transient String mesh_uuid_address;
    @SerializedName("timestamp")
    public long mTimeStampInMillis = System.currentTimeMillis();
    @SerializedName("netKeys")
    public List<NodeKey> mAddedNetworkKeys = new ArrayList<>();
    @SerializedName("appKeys")
    private List<NodeKey> mAddedApplicationKeys = new ArrayList<>();
    @SerializedName("UUID")
    private String uuid;
    private transient String meshUuid;
    @SerializedName("name")
    private String nodeName;
    @SerializedName("unicastAddress")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private int unicastAddress;
    @SerializedName("deviceKey")
    @JsonAdapter(MeshTypeConverters.HexBytes.class)
    private byte[] deviceKey;
    @SerializedName("security")
    private int security;
    @SerializedName("configComplete")
    private boolean configured;
    @SerializedName("excluded")
    private boolean blackListed;
    @SerializedName("secureNetworkBeacon")
    private Boolean secureNetworkBeaconSupported;
    @SerializedName("defaultTTL")
    private Integer ttl;
    @SerializedName("sequenceNumber")
    private int receivedSequenceNumber;
    @SerializedName("bluetoothAddress")
    private String bluetoothAddress;
    @SerializedName("cid")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private Integer companyIdentifier;
    @SerializedName("pid")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private Integer productIdentifier;
    @SerializedName("vid")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private Integer versionIdentifier;
    @SerializedName("crpl")
    @JsonAdapter(MeshTypeConverters.Hex4.class)
    private Integer crpl;
    @SerializedName("features")
    private Features nodeFeatures;
    @SerializedName("networkTransmit")
    private NetworkTransmitSettings networkTransmitSettings;
    @SerializedName("relayRetransmit")
    private RelaySettings relaySettings;
    @SerializedName("elements")
    private Map<Integer, Element> mElements = new LinkedHashMap<>();

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public String getMeshUuid() {
        return meshUuid;
    }

    public void setMeshUuid(final String meshUuid) {
        this.meshUuid = meshUuid;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(final String nodeName) {
        this.nodeName = nodeName;
    }

    public int getUnicastAddress() {
        return unicastAddress;
    }

    public void setUnicastAddress(final int unicastAddress) {
        this.unicastAddress = unicastAddress;
    }

    public int getLastUnicastAddress() {
        return unicastAddress + Math.max(mElements.size(), 1) - 1;
    }

    public byte[] getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(final byte[] deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setSecurity(final int security) {
        this.security = security;
    }

    public void setConfigured(final boolean configured) {
        this.configured = configured;
    }

    public void setBlackListed(final boolean blackListed) {
        this.blackListed = blackListed;
    }

    public void setSecureNetworkBeaconSupported(final Boolean secureNetworkBeaconSupported) {
        this.secureNetworkBeaconSupported = secureNetworkBeaconSupported;
    }

    public Integer getTtl() {
        return ttl;
    }

    public void setTtl(final Integer ttl) {
        this.ttl = ttl;
    }

    public void setReceivedSequenceNumber(final int receivedSequenceNumber) {
        this.receivedSequenceNumber = receivedSequenceNumber;
    }

    public String getBluetoothAddress() {
        return bluetoothAddress;
    }

    public void setBluetoothAddress(final String bluetoothAddress) {
        this.bluetoothAddress = bluetoothAddress;
    }

    public void setCompanyIdentifier(final Integer companyIdentifier) {
        this.companyIdentifier = companyIdentifier;
    }

    public void setProductIdentifier(final Integer productIdentifier) {
        this.productIdentifier = productIdentifier;
    }

    public void setVersionIdentifier(final Integer versionIdentifier) {
        this.versionIdentifier = versionIdentifier;
    }

    public void setCrpl(final Integer crpl) {
        this.crpl = crpl;
    }

    public Features getNodeFeatures() {
        return nodeFeatures;
    }

    public void setNodeFeatures(final Features nodeFeatures) {
        this.nodeFeatures = nodeFeatures;
    }

    public void setNetworkTransmitSettings(final NetworkTransmitSettings networkTransmitSettings) {
        this.networkTransmitSettings = networkTransmitSettings;
    }

    public void setRelaySettings(final RelaySettings relaySettings) {
        this.relaySettings = relaySettings;
    }

    public List<NodeKey> getAddedApplicationKeys() {
        return mAddedApplicationKeys;
    }

    public void setAddedApplicationKeys(final List<NodeKey> addedApplicationKeys) {
        this.mAddedApplicationKeys = addedApplicationKeys;
    }

    public Map<Integer, Element> getElements() {
        return mElements;
    }

    public void setElements(final Map<Integer, Element> elements) {
        this.mElements = elements;
    }
}
