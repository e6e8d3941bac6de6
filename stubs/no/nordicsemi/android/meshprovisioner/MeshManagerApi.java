// Stand-in for the mesh library's MeshManagerApi (not served by any registry): written from its callers.
// Provisioning PDUs (proxy PDU type 0x03) are a type byte and its parameters, big-endian. Provisioner -> node: 0x00 Invite(attention seconds 1), 0x03 Key(device
// key 16), 0x05 Confirmation(), 0x07 Data(network key 16, key index 2, unicast address 2). The node answers each in turn: 0x01 Capabilities(11 bytes, the first
// the number of elements), 0x03 Key(16 bytes, not read), 0x05 Confirmation(), 0x08 Complete(); or 0x09 Failed(error code 1) to any of them.
// Unlike the specification, the device key travels in clear and no confirmation value is computed or checked.
package no.nordicsemi.android.meshprovisioner;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.meshprovisioner.models.ConfigurationServerModel;
import no.nordicsemi.android.meshprovisioner.provisionerstates.ProvisioningCapabilities;
import no.nordicsemi.android.meshprovisioner.provisionerstates.UnprovisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.AccessMessage;
import no.nordicsemi.android.meshprovisioner.transport.ApplicationKey;
import no.nordicsemi.android.meshprovisioner.transport.ConfigAppKeyStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigCompositionDataStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigDefaultTTLStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigHeartbeatPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigMessage;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppUnbind;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionDelete;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigNodeResetStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigStatusMessage;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessageHandler;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.MeshStatusParser;
import no.nordicsemi.android.meshprovisioner.transport.MeshTransport;
import no.nordicsemi.android.meshprovisioner.transport.NetworkKey;
import no.nordicsemi.android.meshprovisioner.transport.NodeKey;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.HeartbeatPublication;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.PublicationSettings;
import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * The app's way into the mesh network. It keeps the network (stored in the app's files), sends
 * messages as proxy PDUs to MeshManagerCallbacks, takes the proxy PDUs the Bluetooth side receives
 * (handleNotifications), keeps the network in step with the configuration statuses and hands every
 * status to MeshStatusCallbacks, and provisions new nodes (MeshProvisioningStatusCallbacks).
 */
public class MeshManagerApi {

    private static final String TAG = MeshManagerApi.class.getSimpleName();
    private static final String MESH_NAME = "Mesh Network";
    private static final String EZ_CONFIG_NET_KEY_PREFIX = "4C53425545617379436F6E66";
    private static final byte ATTENTION_TIMER = 5;
    private static final int INVITE = 0x00;
    private static final int CAPABILITIES = 0x01;
    private static final int KEY = 0x03;
    private static final int CONFIRMATION = 0x05;
    private static final int DATA = 0x07;
    private static final int COMPLETE = 0x08;
    private static final int FAILED = 0x09;

    private final Context mContext;
    private final MeshTransport mMeshTransport = new MeshTransport();
    private final MeshMessageHandler mMeshMessageHandler;
    private final Map<Integer, MeshMessage> mSentConfigMessages = new HashMap<>();
    private MeshManagerCallbacks mMeshManagerCallbacks;
    private MeshProvisioningStatusCallbacks mProvisioningStatusCallbacks;
    private MeshStatusCallbacks mMeshStatusCallbacks;
    private MeshNetwork mMeshNetwork;
    private UnprovisionedMeshNode mUnprovisionedMeshNode;
    private String mNodeName;
    private byte[] mDeviceKey;
    private int mNodeAddress;

    public MeshManagerApi(final Context context) {
        mContext = context;
        mMeshMessageHandler = new MeshMessageHandler(context, mMeshTransport, this::sendMeshPdu);
    }

    public void setMeshManagerCallbacks(final MeshManagerCallbacks callbacks) {
        mMeshManagerCallbacks = callbacks;
    }

    public void setProvisioningStatusCallbacks(final MeshProvisioningStatusCallbacks callbacks) {
        mProvisioningStatusCallbacks = callbacks;
    }

    public void setMeshStatusCallbacks(final MeshStatusCallbacks callbacks) {
        mMeshStatusCallbacks = callbacks;
        mMeshMessageHandler.setMeshStatusCallbacks(callbacks);
    }

    public MeshNetwork getMeshNetwork() {
        return mMeshNetwork;
    }

    public void loadMeshNetwork() {
        final MeshNetwork network = MeshNetwork.load(mContext);
        if (network == null) {
            resetMeshNetwork();
        } else {
            mMeshNetwork = network;
            mMeshManagerCallbacks.onNetworkLoaded(network);
        }
    }

    /**
     * Replaces the network with a new EzConfig one of a random major and minor (the app reads the
     * major and minor of its beacons and of the DFU names from the network key's last four bytes).
     */
    public void resetMeshNetwork() {
        resetMeshNetwork(MeshParserUtils.bytesToHex(randomKey(), 0, 4, false));
    }

    /**
     * Replaces the network with the EzConfig one of the given major and minor: majorMinor is 8 hex
     * digits, the major then the minor.
     */
    public void resetMeshNetwork(final String majorMinor) {
        final byte[] netKey = ezConfigNetKey(MeshParserUtils.hexToInt(majorMinor.substring(0, 4)),
                MeshParserUtils.hexToInt(majorMinor.substring(4, 8)));
        replaceMeshNetwork(new MeshNetwork(MESH_NAME, netKey, randomKey()));
        mMeshManagerCallbacks.onNetworkLoaded(mMeshNetwork);
    }

    public static byte[] ezConfigNetKey(final int major, final int minor) {
        return ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).put(MeshParserUtils.toByteArray(EZ_CONFIG_NET_KEY_PREFIX))
                .putShort((short) major).putShort((short) minor).array();
    }

    public void importMeshNetworkJson(final String json) {
        final MeshNetwork network = MeshNetwork.fromJson(json);
        if (network == null) {
            mMeshManagerCallbacks.onNetworkImportFailed("Not a mesh network");
            return;
        }
        replaceMeshNetwork(network);
        mMeshManagerCallbacks.onNetworkImported(network);
    }

    public void exportMeshNetwork(final String path) {
        final String json = mMeshNetwork.toJson();
        if (!path.isEmpty()) {
            try {
                Files.write(Paths.get(path), json.getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                mMeshManagerCallbacks.onNetworkExportFailed(e.getMessage());
                return;
            }
        }
        mMeshManagerCallbacks.onNetworkExported(json);
    }

    /**
     * Removes the stored copy of the network; it stays in use until it is replaced.
     */
    public void deleteMeshNetworkFromDb(final MeshNetwork meshNetwork) {
        meshNetwork.delete();
    }

    private void replaceMeshNetwork(final MeshNetwork network) {
        if (mMeshNetwork != null) {
            mMeshNetwork.delete();
        }
        mMeshNetwork = network;
        network.save(mContext);
    }

    public byte[] getEzConfigAppKey() {
        return mMeshNetwork.getAppKey(0).getKey();
    }

    public int getTtlByType(final MeshNetworkSetup.MeshNetworkType type, final int nodeAddress) {
        final ProvisionedMeshNode node = mMeshNetwork.getNode(nodeAddress);
        if (type == MeshNetworkSetup.MeshNetworkType.globalSet && node != null && node.getTtl() != null) {
            return node.getTtl();
        }
        return mMeshNetwork.getSelectedProvisioner().getGlobalTtl();
    }

    /**
     * Adds a node that was set up without provisioning (EzConfig): it holds the network's key 0
     * and application key 0, bound to each of its models.
     */
    public ProvisionedMeshNode addProvisionedNode(final UUID uuid, final String name, final int unicastAddress,
                                                  final Map<Integer, Element> elements, final int pid, final int vid,
                                                  final int cid, final String macAddress) {
        final ProvisionedMeshNode node = newNode(uuid, name, unicastAddress, elements, macAddress);
        node.setProductIdentifier(pid);
        node.setVersionIdentifier(vid);
        node.setCompanyIdentifier(cid);
        final ApplicationKey appKey = mMeshNetwork.getAppKey(0);
        final List<NodeKey> appKeys = new ArrayList<>();
        appKeys.add(new NodeKey(appKey.getKeyIndex()));
        node.setAddedApplicationKeys(appKeys);
        for (Element element : elements.values()) {
            for (MeshModel model : element.getMeshModels().values()) {
                if (!(model instanceof ConfigurationServerModel)) {
                    model.setBoundAppKey(appKey);
                }
            }
        }
        mMeshNetwork.addNode(node);
        mMeshManagerCallbacks.onNetworkUpdated(mMeshNetwork);
        return node;
    }

    private ProvisionedMeshNode newNode(final UUID uuid, final String name, final int unicastAddress,
                                        final Map<Integer, Element> elements, final String macAddress) {
        final ProvisionedMeshNode node = new ProvisionedMeshNode();
        node.setUuid(uuid.toString());
        node.setNodeName(name);
        node.setUnicastAddress(unicastAddress);
        node.setElements(elements);
        node.setBluetoothAddress(macAddress);
        node.mAddedNetworkKeys.add(new NodeKey(mMeshNetwork.getPrimaryNetworkKey().getKeyIndex()));
        return node;
    }

    public void calcUnicastAddress(final ProvisionedMeshNode node) {
        final Provisioner provisioner = mMeshNetwork.getSelectedProvisioner();
        provisioner.setProvisionerNextAddress(Math.max(provisioner.getProvisionerNextAddress(), node.getLastUnicastAddress() + 1));
        mMeshNetwork.save();
    }

    /**
     * Sends the message from the provisioner's address; dst 0 is the connected proxy node itself.
     */
    public synchronized void sendMeshMessage(final int dst, final MeshMessage meshMessage) {
        if (meshMessage instanceof ConfigMessage) {
            mSentConfigMessages.put(dst, meshMessage);
        }
        final ProvisionedMeshNode node = mMeshNetwork.getNode(dst);
        mMeshMessageHandler.sendMeshMessage(mMeshNetwork.getProvisionerAddress(), dst,
                node == null ? null : node.getDeviceKey(), meshMessage);
    }

    private void sendMeshPdu(final int pduType, final byte[] pdu) {
        for (byte[] proxyPdu : MeshTransport.createProxyPdus(pdu, pduType, mMeshManagerCallbacks.getMtu())) {
            mMeshManagerCallbacks.onMeshPduCreated(proxyPdu);
        }
    }

    /**
     * Takes a proxy PDU notified by the connected node (proxy or one being provisioned).
     */
    public synchronized void handleNotifications(final byte[] proxyPdu) {
        final byte[] pdu = mMeshTransport.handleProxyPdu(proxyPdu);
        if (pdu == null) {
            return;
        }
        if (pdu[0] == MeshTransport.PDU_TYPE_PROVISIONING) {
            handleProvisioningPdu(pdu[1], Arrays.copyOfRange(pdu, 2, pdu.length));
        } else if (pdu[0] == MeshTransport.PDU_TYPE_NETWORK) {
            handleNetworkPdu(Arrays.copyOfRange(pdu, 1, pdu.length));
        }
    }

    private void handleNetworkPdu(final byte[] networkPdu) {
        final int controlOpCode = MeshTransport.getControlOpCode(networkPdu);
        if (controlOpCode >= 0) {
            if (controlOpCode == MeshTransport.CONTROL_OPCODE_HEARTBEAT && mMeshStatusCallbacks != null) {
                mMeshStatusCallbacks.onHeartbeatMessageReceived(ByteBuffer.wrap(networkPdu).getShort() & 0xFFFF);
            }
            return;
        }
        final AccessMessage accessMessage = mMeshTransport.parseMeshMessage(networkPdu);
        final List<MeshMessage> messages;
        try {
            messages = MeshStatusParser.parse(accessMessage);
        } catch (RuntimeException e) {
            Log.e(TAG, "Cannot read opcode 0x" + Integer.toHexString(accessMessage.getOpCode()) + ": " + e);
            return;
        }
        for (MeshMessage message : messages) {
            updateMeshNetwork(accessMessage.getSrc(), message);
            if (mMeshStatusCallbacks != null) {
                mMeshStatusCallbacks.onMeshMessageReceived(accessMessage.getSrc(), message);
            }
        }
    }

    private void updateMeshNetwork(final int src, final MeshMessage message) {
        final ProvisionedMeshNode node = mMeshNetwork.getNode(src);
        if (node == null) {
            return;
        }
        final byte[] params = message.getParameters();
        if (message instanceof ConfigCompositionDataStatus) {
            final ConfigCompositionDataStatus status = (ConfigCompositionDataStatus) message;
            node.setCompanyIdentifier(status.getCompanyIdentifier());
            node.setProductIdentifier(status.getProductIdentifier());
            node.setVersionIdentifier(status.getVersionIdentifier());
            node.setElements(status.getElements());
        } else if (message instanceof ConfigNodeResetStatus) {
            mMeshNetwork.deleteNode(node);
        } else if (message instanceof ConfigDefaultTTLStatus) {
            node.setTtl(((ConfigDefaultTTLStatus) message).getDefaultTTL());
        } else if (message instanceof ConfigAppKeyStatus && ((ConfigAppKeyStatus) message).isSuccessful()) {
            final int appKeyIndex = ((ConfigAppKeyStatus) message).getAppKeyIndex();
            for (NodeKey key : node.getAddedApplicationKeys()) {
                if (key.getIndex() == appKeyIndex) {
                    return;
                }
            }
            node.getAddedApplicationKeys().add(new NodeKey(appKeyIndex));
        } else if (message instanceof ConfigHeartbeatPublicationStatus && params[0] == 0) {
            // status, destination, count log, period log, TTL, features, net key index: kept by the
            // Configuration Server of the primary element; destination 0 turns publication off
            final Element primary = node.getElements().get(node.getUnicastAddress());
            final MeshModel server = primary == null ? null : primary.getMeshModels().get(0x0000);
            if (!(server instanceof ConfigurationServerModel)) {
                return;
            }
            final int dst = MeshParserUtils.unsignedBytesToInt(params[1], params[2]);
            ((ConfigurationServerModel) server).setHeartbeatPublication(dst == 0 ? null : new HeartbeatPublication(dst,
                    params[3], params[4], params[5] & 0xFF, node.getNodeFeatures(), MeshParserUtils.unsignedBytesToInt(params[8], params[9])));
        } else if (message instanceof ConfigStatusMessage && ((ConfigStatusMessage) message).isSuccessful()) {
            final MeshModel model = getModel(node, params, message instanceof ConfigModelPublicationStatus ? 10 : 5);
            if (model == null) {
                return;
            }
            final MeshMessage sent = mSentConfigMessages.get(src);
            final int value = MeshParserUtils.unsignedBytesToInt(params[3], params[4]);
            if (message instanceof ConfigModelAppStatus) {
                if (sent instanceof ConfigModelAppUnbind) {
                    model.removeBoundAppKey(value & 0x0FFF);
                } else {
                    model.setBoundAppKey(mMeshNetwork.getAppKey(value & 0x0FFF));
                }
            } else if (message instanceof ConfigModelSubscriptionStatus) {
                if (sent instanceof ConfigModelSubscriptionDelete) {
                    model.removeSubscriptionAddress(value);
                } else {
                    model.addSubscriptionAddress(value);
                }
            } else {
                final int keyIndex = MeshParserUtils.unsignedBytesToInt(params[5], params[6]);
                model.setPublicationSettings(new PublicationSettings(value, keyIndex & 0x0FFF, (keyIndex & 0x1000) != 0,
                        params[7] & 0xFF, params[8] & 0x3F, (params[8] & 0xFF) >> 6, params[9] & 0x07, (params[9] & 0xFF) >> 3));
            }
        } else {
            return;
        }
        mMeshNetwork.save();
        mMeshManagerCallbacks.onNetworkUpdated(mMeshNetwork);
    }

    /**
     * The model a model status is about (null when the network does not know it): element address
     * at 1, model id (2 bytes, or 4 for a vendor model: company id, then model number) from
     * modelIdOffset to the end.
     */
    private MeshModel getModel(final ProvisionedMeshNode node, final byte[] params, final int modelIdOffset) {
        final Element element = node.getElements().get(MeshParserUtils.unsignedBytesToInt(params[1], params[2]));
        if (element == null) {
            return null;
        }
        return element.getMeshModels().get(MeshParserUtils.modelId(params, modelIdOffset));
    }

    /**
     * Starts provisioning the node with this device UUID (found by the scanner and connected to):
     * it is invited and identifies itself; its capabilities arrive with PROVISIONING_CAPABILITIES_RECEIVED.
     */
    public void identifyNode(final UUID deviceUuid, final String nodeName) {
        mUnprovisionedMeshNode = new UnprovisionedMeshNode(deviceUuid);
        mNodeName = nodeName;
        sendProvisioningPdu(INVITE, new byte[]{ATTENTION_TIMER});
    }

    /**
     * Provisions the identified node into the network at the first free unicast addresses for its
     * elements; onProvisioningCompleted follows.
     */
    public void startProvisioning(final UnprovisionedMeshNode meshNode) {
        mUnprovisionedMeshNode = meshNode;
        mNodeAddress = mMeshNetwork.nextAvailableUnicastAddress(meshNode.getProvisioningCapabilities().getNumberOfElements());
        mDeviceKey = randomKey();
        sendProvisioningPdu(KEY, mDeviceKey);
        mProvisioningStatusCallbacks.onProvisioningStateChanged(meshNode, MeshProvisioningStatusCallbacks.ProvisioningState.PROVISIONING_PUBLIC_KEY_SENT);
    }

    private void sendProvisioningPdu(final int type, final byte[] parameters) {
        final byte[] pdu = ByteBuffer.allocate(1 + parameters.length).put((byte) type).put(parameters).array();
        for (byte[] proxyPdu : MeshTransport.createProxyPdus(pdu, MeshTransport.PDU_TYPE_PROVISIONING, mMeshManagerCallbacks.getMtu())) {
            mMeshManagerCallbacks.sendProvisioningPdu(mUnprovisionedMeshNode, proxyPdu);
        }
    }

    private void handleProvisioningPdu(final int type, final byte[] parameters) {
        final UnprovisionedMeshNode meshNode = mUnprovisionedMeshNode;
        switch (type) {
            case CAPABILITIES:
                meshNode.setProvisioningCapabilities(new ProvisioningCapabilities(parameters));
                mProvisioningStatusCallbacks.onProvisioningStateChanged(meshNode, MeshProvisioningStatusCallbacks.ProvisioningState.PROVISIONING_CAPABILITIES_RECEIVED);
                break;
            case KEY:
                mProvisioningStatusCallbacks.onProvisioningStateChanged(meshNode, MeshProvisioningStatusCallbacks.ProvisioningState.PROVISIONING_PUBLIC_KEY_RECEIVED);
                sendProvisioningPdu(CONFIRMATION, new byte[0]);
                break;
            case CONFIRMATION:
                mProvisioningStatusCallbacks.onProvisioningStateChanged(meshNode, MeshProvisioningStatusCallbacks.ProvisioningState.PROVISIONING_CONFIRMATION_RECEIVED);
                final NetworkKey netKey = mMeshNetwork.getPrimaryNetworkKey();
                // Unlike the specification, which the library follows, this Provisioning Data is
                // 20 bytes in clear: the network key, the key index and the unicast address, with
                // no flags or IV index. The specification's version is 25 bytes with the flags and
                // IV index between the key index and the unicast address, encrypted with the
                // session key and sent with a MIC.
                sendProvisioningPdu(DATA, ByteBuffer.allocate(20).put(netKey.getKey())
                        .putShort((short) netKey.getKeyIndex()).putShort((short) mNodeAddress).array());
                break;
            case COMPLETE:
                final Map<Integer, Element> elements = new LinkedHashMap<>();
                for (int i = 0; i < meshNode.getProvisioningCapabilities().getNumberOfElements(); i++) {
                    elements.put(mNodeAddress + i, new Element(mNodeAddress + i, 0, null));
                }
                final ProvisionedMeshNode node = newNode(meshNode.getDeviceUuid(), mNodeName, mNodeAddress, elements,
                        meshNode.getBluetoothDeviceAddress());
                node.setDeviceKey(mDeviceKey);
                mMeshNetwork.addNode(node);
                mProvisioningStatusCallbacks.onProvisioningCompleted(node);
                mMeshManagerCallbacks.onNetworkUpdated(mMeshNetwork);
                break;
            case FAILED:
                mProvisioningStatusCallbacks.onProvisioningFailed(meshNode, parameters[0] & 0xFF);
                break;
        }
    }

    private static byte[] randomKey() {
        final byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return key;
    }

    public String generateNetworkId(final byte[] netKey) {
        return SecureUtils.generateNetworkId(netKey);
    }

    public boolean isAdvertisingWithNetworkIdentity(final byte[] serviceData) {
        return SecureUtils.isAdvertisingWithNetworkIdentity(serviceData);
    }

    public boolean networkIdMatches(final String networkId, final byte[] serviceData) {
        return SecureUtils.networkIdMatches(networkId, serviceData);
    }

    public boolean isAdvertisedWithNodeIdentity(final byte[] serviceData) {
        return SecureUtils.isAdvertisedWithNodeIdentity(serviceData);
    }

    public boolean nodeIdentityMatches(final ProvisionedMeshNode node, final byte[] serviceData) {
        return SecureUtils.nodeIdentityMatches(mMeshNetwork.getPrimaryNetworkKey().getKey(), node.getUnicastAddress(), serviceData);
    }

    public byte[] getMeshBeaconData(final byte[] advertisementData) {
        return MeshBeacon.getMeshBeaconData(advertisementData);
    }

    public MeshBeacon getMeshBeacon(final byte[] beaconData) {
        return MeshBeacon.getMeshBeacon(beaconData);
    }
}
