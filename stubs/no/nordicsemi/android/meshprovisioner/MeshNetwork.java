// Stand-in for the mesh library's MeshNetwork (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import no.nordicsemi.android.meshprovisioner.transport.ApplicationKey;
import no.nordicsemi.android.meshprovisioner.transport.NetworkKey;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.MeshTypeConverters;

/**
 * The mesh network: its keys, provisioners, nodes and scenes. Unicast addresses are handed out
 * from the selected provisioner's ranges. The network is kept as JSON
 * (the same text it is exported and imported as) in one file of the app's files folder.
 */
public class MeshNetwork {

    private static final String TAG = MeshNetwork.class.getSimpleName();
    private static final String FILE_NAME = "mesh_network.json";

    @SerializedName("meshUUID")
    private String meshUuid;
    @SerializedName("meshName")
    private String meshName;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("netKeys")
    private List<NetworkKey> netKeys = new ArrayList<>();
    @SerializedName("appKeys")
    private List<ApplicationKey> appKeys = new ArrayList<>();
    @SerializedName("provisioners")
    private List<Provisioner> provisioners = new ArrayList<>();
    @SerializedName("nodes")
    private List<ProvisionedMeshNode> nodes = new ArrayList<>();
    @SerializedName("scenes")
    private List<Scene> scenes = new ArrayList<>();
    private transient File file;

    private MeshNetwork() {
    }

    public MeshNetwork(final String meshName, final byte[] netKey, final byte[] appKey) {
        meshUuid = UUID.randomUUID().toString();
        this.meshName = meshName;
        timestamp = System.currentTimeMillis();
        netKeys.add(new NetworkKey(0, netKey));
        appKeys.add(new ApplicationKey(0, 0, appKey));
        final Provisioner provisioner = new Provisioner(UUID.randomUUID().toString(),
                new ArrayList<>(Collections.singletonList(new AllocatedUnicastRange(0x0001, 0x7FFF))),
                new ArrayList<>(Collections.singletonList(new AllocatedGroupRange(0xC000, 0xFEFF))),
                new ArrayList<>(Collections.singletonList(new AllocatedSceneRange(0x0001, 0xFFFF))), meshUuid);
        provisioner.setProvisionerName("Provisioner");
        provisioner.setProvisionerAddress(0x7FFF);
        provisioner.setLastSelected(true);
        provisioners.add(provisioner);
    }

    public static MeshNetwork load(final Context context) {
        // In this stub the network is read from one JSON file in the app's files folder and saved
        // back there. The library keeps its network in a Room database instead.
        final File stored = new File(context.getFilesDir(), FILE_NAME);
        if (!stored.exists()) {
            return null;
        }
        try {
            final MeshNetwork network = fromJson(new String(Files.readAllBytes(stored.toPath()), StandardCharsets.UTF_8));
            if (network != null) {
                network.file = stored;
            }
            return network;
        } catch (IOException e) {
            Log.e(TAG, "load: " + e.getMessage());
            return null;
        }
    }

    public static MeshNetwork fromJson(final String json) {
        final MeshNetwork network;
        try {
            network = MeshTypeConverters.GSON.fromJson(json, MeshNetwork.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "fromJson: " + e.getMessage());
            return null;
        }
        if (network == null || network.meshUuid == null || network.netKeys == null || network.netKeys.isEmpty()) {
            return null;
        }
        for (Provisioner provisioner : network.provisioners) {
            provisioner.setMeshUuid(network.meshUuid);
        }
        for (ProvisionedMeshNode node : network.nodes) {
            node.setMeshUuid(network.meshUuid);
        }
        return network;
    }

    public synchronized String toJson() {
        return MeshTypeConverters.GSON.toJson(this);
    }

    /**
     * Stores the network in the app's files folder; from then on save() and the setters store it
     * again there.
     */
    public synchronized void save(final Context context) {
        file = new File(context.getFilesDir(), FILE_NAME);
        save();
    }

    public synchronized void save() {
        if (file == null) {
            return;
        }
        timestamp = System.currentTimeMillis();
        try {
            Files.write(file.toPath(), toJson().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "save: " + e.getMessage());
        }
    }

    /**
     * Removes the stored copy; the network is no longer saved.
     */
    public synchronized void delete() {
        if (file != null && !file.delete()) {
            Log.e(TAG, "delete: " + file);
        }
        file = null;
    }

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(final String meshName) {
        this.meshName = meshName;
        save();
    }

    public List<NetworkKey> getNetKeys() {
        return netKeys;
    }

    public NetworkKey getPrimaryNetworkKey() {
        for (NetworkKey key : netKeys) {
            if (key.getKeyIndex() == 0) {
                return key;
            }
        }
        return null;
    }

    public ApplicationKey getAppKey(final int keyIndex) {
        for (ApplicationKey key : appKeys) {
            if (key.getKeyIndex() == keyIndex) {
                return key;
            }
        }
        return null;
    }

    public List<Provisioner> getProvisioners() {
        return provisioners;
    }

    public Provisioner getSelectedProvisioner() {
        for (Provisioner provisioner : provisioners) {
            if (provisioner.isLastSelected()) {
                return provisioner;
            }
        }
        return provisioners.isEmpty() ? null : provisioners.get(0);
    }

    public int getProvisionerAddress() {
        return getSelectedProvisioner().getProvisionerAddress();
    }

    public void setProvisionerAddress(final int address) {
        getSelectedProvisioner().setProvisionerAddress(address);
        save();
    }

    public List<ProvisionedMeshNode> getNodes() {
        return nodes;
    }

    public synchronized ProvisionedMeshNode getNode(final int address) {
        for (ProvisionedMeshNode node : nodes) {
            if (address >= node.getUnicastAddress() && address <= node.getLastUnicastAddress()) {
                return node;
            }
        }
        return null;
    }

    public synchronized void addNode(final ProvisionedMeshNode node) {
        final ProvisionedMeshNode old = getNode(node.getUnicastAddress());
        if (old != null) {
            nodes.remove(old);
        }
        node.setMeshUuid(meshUuid);
        nodes.add(node);
        save();
    }

    public synchronized void deleteNode(final ProvisionedMeshNode node) {
        nodes.remove(node);
        save();
    }

    public int getUnicastAddress() {
        return nextAvailableUnicastAddress(1);
    }

    /**
     * The lowest address in the selected provisioner's unicast ranges from which elementCount
     * addresses are free of nodes and provisioners; -1 when none is.
     */
    public synchronized int nextAvailableUnicastAddress(final int elementCount) {
        for (AllocatedUnicastRange range : getSelectedProvisioner().getAllocatedUnicastRanges()) {
            int address = Math.max(range.getLowAddress(), 1);
            while (address + elementCount - 1 <= range.getHighAddress()) {
                final int last = address + elementCount - 1;
                int usedUntil = -1;
                for (ProvisionedMeshNode node : nodes) {
                    if (node.getUnicastAddress() <= last && node.getLastUnicastAddress() >= address) {
                        usedUntil = Math.max(usedUntil, node.getLastUnicastAddress());
                    }
                }
                for (Provisioner provisioner : provisioners) {
                    final int used = provisioner.getProvisionerAddress();
                    if (used >= address && used <= last) {
                        usedUntil = Math.max(usedUntil, used);
                    }
                }
                if (usedUntil < 0) {
                    return address;
                }
                address = usedUntil + 1;
            }
        }
        return -1;
    }
}
