// Stand-in for the mesh devices (lights, plug, switch, sensor, proxy node): one node, a map of state and a switch over opcodes.
package devices;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.models.PidVidData;
import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.transport.AccessMessage;
import no.nordicsemi.android.meshprovisioner.transport.ConfigCompositionDataStatus;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshTransport;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * A node of a product the app knows by name (DT6 light, Oplug plug, SW3 switch, ALS sensor, ...):
 * its composition data is the product's in EzConfigStatus. Unprovisioned, it answers the
 * provisioning PDUs; provisioned, each access message for one of its elements with the status a
 * node sends back; it publishes its on/off and level when they change, and sends the heartbeats
 * its heartbeat publication asks for (on the main looper). The state holds the
 * bytes the statuses carry, keyed by a name and hex numbers, e.g. "onoff 0002", "level 0002",
 * "scene 0002 0005", "attention", "dfu", "firmware", "identify", "pub 0002 1000", "sub 0002 C000 1000", "group C000", "lsbu 0012", "sensor 004E".
 */
public class MeshDevice {

    private static final MeshTransport TRANSPORT = new MeshTransport();
    private static final int[] SENSOR_PROPERTIES = {0x004D, 0x004E, 0x004F};
    /** The maker's illuminance property, sent in format B with a 2-byte value in lux. */
    private static final int LUX = 0x0055;
    private static final int LSBU_DEVICE_ID = 0x0002;
    private static final int LSBU_DEVICE_ADDRESS = 0x0012;
    private static final int LSBU_SUBSCRIBE_GROUP = 0x0017;
    private static final int LSBU_REMOVE_GROUP = 0x0018;
    /** The bootloader's largest data object: executing a shorter one ends a firmware update. */
    private static final int DFU_OBJECT_SIZE = 4096;
    /** The sizes of the LSBU sensor settings 13 to 17 (sensor, control, control 1 and 2, PIR default). */
    private static final int[] LSBU_SENSOR_LENGTHS = {4, 17, 8, 6, 2};
    /** What a lit output draws at full level, in watts. */
    private static final int RATED_WATTS = 40;
    private static final long HOUR = 3600000L;

    private final MeshDevices mMesh;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mName;
    private final String mAddress;
    private final UUID mUuid;
    /** The UUID's 16 bytes, most significant first. */
    private final byte[] mUuidBytes;
    private final PidVidData mProduct;
    private final int mElementCount;
    private final TreeMap<String, byte[]> mState = new TreeMap<>();
    private byte[] mNetKey;
    private int mUnicastAddress;
    private int mHeartbeats;
    private boolean mOff;
    private boolean mIdFirstHalf;
    private int mFirmwareId = 1;
    /** What the bootloader received of each Secure DFU object type (1 the init packet, 2 the firmware). */
    private final ByteArrayOutputStream[] mDfu = {null, new ByteArrayOutputStream(), new ByteArrayOutputStream()};
    private int mDfuType;
    private int mDfuSize;
    private int mDfuPrn;
    private int mDfuPackets;
    /** The energy log: the milliwatt-milliseconds used in each hour of SystemClock.uptimeMillis, metered up to mMetered. */
    private final TreeMap<Long, Long> mEnergy = new TreeMap<>();
    private long mMetered = SystemClock.uptimeMillis();

    MeshDevice(final MeshDevices mesh, final String name, final String address) {
        mMesh = mesh;
        mName = name;
        mAddress = address;
        // A Delta device's UUID ends with its firmware version in four decimal digits (2400).
        final UUID named = UUID.nameUUIDFromBytes(address.getBytes());
        mUuid = new UUID(named.getMostSignificantBits(), named.getLeastSignificantBits() & ~0xFFFFL | 0x2400);
        mUuidBytes = ByteBuffer.allocate(16).putLong(mUuid.getMostSignificantBits()).putLong(mUuid.getLeastSignificantBits()).array();
        mProduct = EzConfigStatus.getDeviceData(name);
        mElementCount = new ConfigCompositionDataStatus(compositionData(0)).getElements().size();
        reset();
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    public UUID getUuid() {
        return mUuid;
    }

    public boolean isProvisioned() {
        return mNetKey != null;
    }

    public int getUnicastAddress() {
        return mUnicastAddress;
    }

    public Map<String, byte[]> getState() {
        return Collections.unmodifiableMap(mState);
    }

    /** What the sensor measures now, for a property it has (presence 0x004D, light 0x004E, temperature 0x004F, lux 0x0055). */
    public void setSensorValue(final int propertyId, final int value) {
        mState.put(key("sensor", propertyId), propertyId == LUX ? new byte[]{(byte) value, (byte) (value >> 8)}
                : DeviceProperty.getByteData(property(propertyId), value));
    }

    /** The device breaks down: it no longer advertises nor takes part in its network, and its links drop. */
    public void switchOff() {
        mOff = true;
        mMesh.disconnect(this);
    }

    boolean inNetwork(final byte[] netKey) {
        return !mOff && mNetKey != null && Arrays.equals(mNetKey, netKey);
    }

    byte[] getNetKey() {
        return mNetKey;
    }

    /** The advertising data: the provisioning service with the device UUID, or the proxy service with the network ID; null when it is a node with the proxy off. */
    byte[] getAdvertisement() {
        if (mOff) {
            return null;
        }
        if (mState.containsKey("dfu")) {
            final ByteBuffer key = ByteBuffer.wrap(mNetKey != null ? mNetKey : new byte[16], 12, 4).order(ByteOrder.LITTLE_ENDIAN);
            return advertisement(0xFE59, new byte[0], String.format(Locale.US, "Dfu_%d_%d_%d",
                    key.getShort() & 0xFFFF, key.getShort() & 0xFFFF, mUnicastAddress));
        }
        if (mNetKey == null) {
            return advertisement(0x1827, Arrays.copyOf(mUuidBytes, 18));
        }
        return get(1, "proxy")[0] == 0 ? null : advertisement(0x1828, cat(new byte[1], SecureUtils.calculateK3(mNetKey)),
                mState.containsKey("ez config") ? mName + "_" + mUnicastAddress : mName);
    }

    private byte[] advertisement(final int service, final byte[] serviceData) {
        return advertisement(service, serviceData, mName);
    }

    private byte[] advertisement(final int service, final byte[] serviceData, final String deviceName) {
        final byte[] name = deviceName.getBytes();
        return ByteBuffer.allocate(13 + serviceData.length + name.length).order(ByteOrder.LITTLE_ENDIAN)
                .put(new byte[]{2, 0x01, 0x06, 3, 0x03}).putShort((short) service)
                .put((byte) (3 + serviceData.length)).put((byte) 0x16).putShort((short) service).put(serviceData)
                .put((byte) (1 + name.length)).put((byte) 0x09).put(name).array();
    }

    /**
     * An iBeacon of the app's EZ beacon provisioning ("EzWkUnicD", bytes 8 to 12 of this device's
     * UUID, the unicast address) or DFU re-provisioning ("EzWkU", a byte that is 0xFF to keep the
     * data, this device's key, the unicast address): it joins the EzConfig network of the major
     * and minor at that address, which its proxy name then ends with.
     * "UnicIdty" and bytes 8 to 12 of its UUID: it shows itself
     * ("identify" 1) for minor 0, and stops for minor 1. A node joins the group of an EZ group
     * beacon ("GroupSubscribeG", the group's low byte). An unprovisioned device joins the network
     * of an EZ config beacon ("LSBUEasyConfigSW") at an address of its own, which its proxy name
     * then ends with ("DT6_260"). The reset beacons ("FEFE...", then "FDFD...") carry the halves
     * of its device id in major and minor, little-endian (27763 and 25205 for all devices): it
     * resets; after the DFU beacon ("FEFE...", then "DFDF...") it restarts in DFU mode.
     */
    void hear(final byte[] uuid, final int major, final int minor) {
        final String tag = new String(uuid, 0, 9, StandardCharsets.ISO_8859_1);
        final boolean dfu = tag.startsWith("EzWkU") && Arrays.equals(Arrays.copyOfRange(uuid, 6, 14), Arrays.copyOf(mUuidBytes, 8));
        if (dfu || tag.equals("EzWkUnicD") && Arrays.equals(Arrays.copyOfRange(uuid, 9, 14), Arrays.copyOfRange(mUuidBytes, 8, 13))) {
            if (!dfu || uuid[5] != (byte) 0xFF) {
                reset();
            }
            mState.remove("dfu");
            mState.put("ez config", new byte[0]);
            mNetKey = MeshManagerApi.ezConfigNetKey(major, minor);
            mUnicastAddress = u16(uuid, 14);
        } else if (tag.startsWith("UnicIdty") && Arrays.equals(Arrays.copyOfRange(uuid, 11, 16), Arrays.copyOfRange(mUuidBytes, 8, 13))) {
            mState.put("identify", new byte[]{(byte) (minor == 0 ? 1 : 0)});
        } else if (tag.equals("LSBUEasyC") && mNetKey == null) {
            mState.put("ez config", new byte[0]);
            mNetKey = MeshManagerApi.ezConfigNetKey(major, minor);
            mUnicastAddress = 0x100 + 4 * Integer.parseInt(mAddress.substring(15), 16);
        } else if (tag.equals("GroupSubs") && mNetKey != null) {
            mState.put(key("group", 0xC000 | uuid[15] & 0xFF), new byte[]{uuid[15], (byte) 0xC0});
        } else if (uuid[0] == (byte) 0xFE || uuid[0] == (byte) 0xFD || uuid[0] == (byte) 0xDF) {
            final byte[] id = get(8, "lsbu", LSBU_DEVICE_ID);
            final byte[] half = {(byte) major, (byte) (major >> 8), (byte) minor, (byte) (minor >> 8)};
            final boolean all = major == 27763 && minor == 25205;
            if (uuid[0] == (byte) 0xFE) {
                mIdFirstHalf = all || Arrays.equals(half, Arrays.copyOf(id, 4));
            } else if (mIdFirstHalf && uuid[0] == (byte) 0xDF && (all || Arrays.equals(half, Arrays.copyOfRange(id, 4, 8)))) {
                mState.put("dfu", id);
            } else if (mIdFirstHalf && (all || Arrays.equals(half, Arrays.copyOfRange(id, 4, 8)))) {
                reset();
            }
        }
    }

    /** The answer to a provisioning PDU (type byte, then parameters), framed as MeshManagerApi frames them. */
    byte[] provision(final byte[] pdu) {
        switch (pdu[0]) {
            case 0x00:
                mState.put("attention", Arrays.copyOfRange(pdu, 1, 2));
                return new byte[]{0x01, (byte) mElementCount, 0x00, 0x01, 0, 0, 0, 0, 0, 0, 0, 0};
            case 0x03:
                return cat(new byte[]{0x03}, new byte[16]);
            case 0x05:
                return new byte[]{0x05};
            case 0x07:
                mNetKey = Arrays.copyOfRange(pdu, 1, 17);
                mUnicastAddress = ByteBuffer.wrap(pdu, 19, 2).getShort() & 0xFFFF;
                return new byte[]{0x08};
        }
        return null;
    }

    /**
     * Takes an access message sent in the mesh; what the node sends back goes to out. In a group G
     * it joined, each element answers at G plus its offset in the node (a light's colour at G + 1).
     */
    void receive(final AccessMessage message, final List<AccessMessage> out) {
        final int dst = message.getDst();
        for (int element = mUnicastAddress; element < mUnicastAddress + mElementCount; element++) {
            if (dst == element || dst == 0xFFFF && element == mUnicastAddress
                    || dst >= 0xC000 && (mState.containsKey(key("group", dst - element + mUnicastAddress)) || !prefixed(key("sub", element, dst)).isEmpty())) {
                answer(message, element, out);
            }
        }
    }

    private void answer(final AccessMessage m, final int e, final List<AccessMessage> out) {
        final int op = m.getOpCode();
        final byte[] p = m.getParameters();
        switch (op) {
            case 0x00: // AppKey Add
                mState.put(key("appkey", (u16(p, 1) >> 4)), Arrays.copyOfRange(p, 3, 19));
                reply(m, e, out, 0x8003, new byte[1], Arrays.copyOf(p, 3));
                break;
            case 0x8008:
                reply(m, e, out, 0x02, compositionData(mUnicastAddress).getParameters());
                break;
            case 0x800D:
                mState.put("ttl", p);
                reply(m, e, out, 0x800E, p);
                break;
            case 0x8013:
                mState.put("proxy", p);
            case 0x8012:
                reply(m, e, out, 0x8014, get(1, "proxy"));
                break;
            case 0x8039: // destination, count log, period log, TTL, features, net key index
                mState.put("heartbeat publication", p);
                mHeartbeats = p[2] == 0 ? 0 : p[2] == (byte) 0xFF ? Integer.MAX_VALUE : 1 << (p[2] - 1);
                mHandler.removeCallbacks(mHeartbeat);
                mHandler.post(mHeartbeat);
                reply(m, e, out, 0x06, new byte[1], p);
                break;
            case 0x803B:
                mState.put("heartbeat subscription", p);
                reply(m, e, out, 0x803C, new byte[1], p, new byte[3]);
                break;
            case 0x803D:
            case 0x803F:
                final String bind = key("bind", u16(p, 0), MeshParserUtils.modelId(p, 4), u16(p, 2));
                if (op == 0x803D) {
                    mState.put(bind, p);
                } else {
                    mState.remove(bind);
                }
                reply(m, e, out, 0x803E, new byte[1], p);
                break;
            case 0x03: // Model Publication Set
                mState.put(key("pub", u16(p, 0), MeshParserUtils.modelId(p, 9)), Arrays.copyOfRange(p, 2, 9));
                reply(m, e, out, 0x8019, new byte[1], p);
                break;
            case 0x8018:
                reply(m, e, out, 0x8019, new byte[1], Arrays.copyOf(p, 2), get(7, "pub", u16(p, 0), MeshParserUtils.modelId(p, 2)),
                        Arrays.copyOfRange(p, 2, p.length));
                break;
            case 0x801B:
            case 0x801C:
                final String sub = key("sub", u16(p, 0), u16(p, 2), MeshParserUtils.modelId(p, 4));
                if (op == 0x801B) {
                    mState.put(sub, p);
                } else {
                    mState.remove(sub);
                }
                reply(m, e, out, 0x801F, new byte[1], p);
                break;
            case 0x8049:
                reply(m, e, out, 0x804A);
                reset();
                break;
            case 0x8201:
                reply(m, e, out, 0x8204, get(1, "onoff", e));
                break;
            case 0x8203:
                setOnOff(e, p[0], out);
                break;
            case 0x8205:
                reply(m, e, out, 0x8208, get(2, "level", e));
                break;
            case 0x8207:
                setLevel(e, Arrays.copyOf(p, 2), out);
                break;
            case 0x8244:
                reply(m, e, out, 0x8245, sceneRegister(e));
                break;
            case 0x8246:
            case 0x8247:
            case 0x829E:
            case 0x829F:
                final boolean store = op == 0x8246 || op == 0x8247;
                for (int x = mUnicastAddress; x < mUnicastAddress + mElementCount; x++) {
                    if (store) {
                        mState.put(key("scene", x, u16(p, 0)), cat(get(2, "level", x), get(1, "onoff", x), new byte[1]));
                    } else {
                        mState.remove(key("scene", x, u16(p, 0)));
                    }
                }
                if (store || Arrays.equals(get(2, "scene"), Arrays.copyOf(p, 2))) {
                    mState.put("scene", store ? Arrays.copyOf(p, 2) : new byte[2]);
                }
                if (op == 0x8246 || op == 0x829E) {
                    reply(m, e, out, 0x8245, sceneRegister(e));
                }
                break;
            case 0x8243: // Scene Recall Unacknowledged
                for (int x = mUnicastAddress; x < mUnicastAddress + mElementCount; x++) {
                    final byte[] scene = mState.get(key("scene", x, u16(p, 0)));
                    if (scene != null) {
                        mState.put("scene", Arrays.copyOf(p, 2));
                        setLevel(x, Arrays.copyOf(scene, 2), out);
                        setOnOff(x, scene[2], out);
                    }
                }
                break;
            case 0x82A4:
                reply(m, e, out, 0x82A5, p, get(4, "scene", e, u16(p, 0)));
                break;
            case 0x82A6:
                mState.put(key("scene", e, u16(p, 0)), Arrays.copyOfRange(p, 2, 6));
                reply(m, e, out, 0x82A5, p);
                break;
            case 0x8249:
                int schedules = 0;
                for (byte[] entry : prefixed(key("schedule", e)).values()) {
                    schedules |= (entry[6] & 0xF0) == 0xF0 ? 0 : 1 << (entry[0] & 0x0F);
                }
                reply(m, e, out, 0x824A, new byte[]{(byte) schedules, (byte) (schedules >> 8)});
                break;
            case 0x8248:
                final byte[] noAction = new byte[10];
                noAction[0] = p[0];
                noAction[6] = (byte) 0xF0;
                reply(m, e, out, 0x5F, mState.getOrDefault(key("schedule", e, p[0] & 0x0F), noAction));
                break;
            case 0x60:
            case 0x61:
                mState.put(key("schedule", e, p[0] & 0x0F), p);
                if (op == 0x60) {
                    reply(m, e, out, 0x5F, p);
                }
                break;
            case 0x8237:
                reply(m, e, out, 0x5D, get(10, "time"));
                break;
            case 0x5C:
                mState.put("time", p);
                reply(m, e, out, 0x5D, p);
                break;
            case 0x8291:
            case 0x8295:
                reply(m, e, out, op + 3, get(1, op == 0x8291 ? "lc mode" : "lc om", e));
                break;
            case 0x8292:
            case 0x8293:
            case 0x8296:
            case 0x8297:
                mState.put(key(op < 0x8295 ? "lc mode" : "lc om", e), p);
                if (op == 0x8292 || op == 0x8296) {
                    reply(m, e, out, op < 0x8295 ? 0x8294 : 0x8298, p);
                }
                break;
            case 0x829D:
                reply(m, e, out, 0x64, p, get(DeviceProperty.getValueLength(property(u16(p, 0))), "lc property", e, u16(p, 0)));
                break;
            case 0x62:
            case 0x63:
                mState.put(key("lc property", e, u16(p, 0)), Arrays.copyOfRange(p, 2, p.length));
                if (op == 0x62) {
                    reply(m, e, out, 0x64, p);
                }
                break;
            case 0x8230:
            case 0x8231:
                final ByteArrayOutputStream sensors = new ByteArrayOutputStream();
                for (int id : p.length >= 2 ? new int[]{u16(p, 0)} : SENSOR_PROPERTIES) {
                    final int length = DeviceProperty.getValueLength(property(id));
                    final boolean has = Arrays.stream(SENSOR_PROPERTIES).anyMatch(known -> known == id);
                    if (op == 0x8230) {
                        sensors.write(id);
                        sensors.write(id >> 8);
                        sensors.write(new byte[has ? 6 : 0], 0, has ? 6 : 0);
                    } else if (id == LUX) {
                        sensors.write(new byte[]{0x03, (byte) id, (byte) (id >> 8)}, 0, 3);
                        sensors.write(get(2, "sensor", id), 0, 2);
                    } else if (has) {
                        final int header = id << 5 | (length - 1) << 1;
                        sensors.write(header);
                        sensors.write(header >> 8);
                        sensors.write(get(length, "sensor", id), 0, length);
                    } else {
                        sensors.write(new byte[]{(byte) 0xFF, (byte) id, (byte) (id >> 8)}, 0, 3);
                    }
                }
                reply(m, e, out, op == 0x8230 ? 0x51 : 0x52, sensors.toByteArray());
                break;
            case 0x8234:
                reply(m, e, out, 0x57, Arrays.copyOf(p, 2), get(0, "cadence", u16(p, 0)));
                break;
            case 0x55:
            case 0x56:
                mState.put(key("cadence", u16(p, 0)), Arrays.copyOfRange(p, 2, p.length));
                if (op == 0x55) {
                    reply(m, e, out, 0x57, p);
                }
                break;
            case 0x8236:
                reply(m, e, out, 0x5B, p, new byte[]{0x03},
                        get(DeviceProperty.getValueLength(property(u16(p, 2))), "setting", u16(p, 0), u16(p, 2)));
                break;
            case 0x59:
            case 0x5A:
                // the maker's setting raw comes after a length byte; the status carries the raw alone
                mState.put(key("setting", u16(p, 0), u16(p, 2)), Arrays.copyOfRange(p, 5, p.length));
                if (op == 0x59) {
                    reply(m, e, out, 0x5B, Arrays.copyOf(p, 4), new byte[]{0x03}, Arrays.copyOfRange(p, 5, p.length));
                }
                break;
            default:
                if (op > 0xFFFF) {
                    answerVendor(m, e, out);
                }
        }
    }

    /**
     * The maker's messages (company 0x069E): LSBU settings by property id (set 0xC0, get 0xC1,
     * status 0xC2: property, count, data), firmware update 0xC8/0xC9, switch buttons 0xCD/0xCE
     * to 0xCF, blinking 0xCA, EzConfig product 0xD1 to 0xD2 and groups 0xD3 to 0xD0, energy log 0xD5 to 0xD6,
     * timer scenes 0xD7, scene toggles 0xDA/0xDB to 0xDC.
     */
    private void answerVendor(final AccessMessage m, final int e, final List<AccessMessage> out) {
        final int company = m.getOpCode() & 0xFFFF;
        final byte[] p = m.getParameters();
        switch (m.getOpCode() >> 16) {
            case 0xC0:
                final byte[] data = Arrays.copyOfRange(p, 3, p.length);
                mState.put(key("lsbu", u16(p, 0)), data);
                if (u16(p, 0) == LSBU_SUBSCRIBE_GROUP) {
                    mState.put(key("group", u16(data, 0)), data);
                } else if (u16(p, 0) == LSBU_REMOVE_GROUP) {
                    mState.remove(key("group", u16(data, 0)));
                }
                reply(m, e, out, 0xC20000 | company, Arrays.copyOf(p, 2), new byte[]{(byte) data.length}, data);
                break;
            case 0xC1:
                final int id = u16(p, 0);
                final byte[] value = get(p.length > 2 ? p[2] : id >= 13 && id <= 17 ? LSBU_SENSOR_LENGTHS[id - 13] : 2, "lsbu", id);
                reply(m, e, out, 0xC20000 | company, Arrays.copyOf(p, 2), new byte[]{(byte) value.length}, value);
                break;
            case 0xC8: // restarts in its bootloader, which advertises the DFU service as "Dfu_<major>_<minor>_<unicast>"
                mState.put("dfu", p);
                reply(m, e, out, 0xC90000 | company);
                break;
            case 0xCA: // blinks (lit for the on time, dark for the off time, in 100 ms, 0 as 1), then the state it had
                if (!Arrays.equals(p, mState.put(key("flash", e), p))) { // not a repeat (same transaction id)
                    final byte[] had = get(1, "onoff", e);
                    int at = 0;
                    for (int i = 0; i < (p[0] & 0xFF); i++) {
                        mHandler.postDelayed(() -> mState.put(key("onoff", e), new byte[]{1}), at);
                        at += Math.max(1, p[2] & 0xFF) * 100;
                        mHandler.postDelayed(() -> mState.put(key("onoff", e), new byte[]{0}), at);
                        at += Math.max(1, p[3] & 0xFF) * 100;
                    }
                    mHandler.postDelayed(() -> mState.put(key("onoff", e), had), at);
                }
                break;
            case 0xCD: // a write changes only the bytes it sends (SW4, virtual switch and SW6 send the first two)
                mState.put("switch", cat(p, Arrays.copyOfRange(get(14, "switch"), p.length, 14)));
            case 0xCE:
                reply(m, e, out, 0xCF0000 | company, get(14, "switch"));
                break;
            case 0xD1:
                reply(m, e, out, 0xD20000 | company, ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN)
                        .putShort((short) mProduct.getPid()).putShort((short) mProduct.getVid()).putInt(mFirmwareId).array());
                break;
            case 0xD3:
                for (byte[] group : prefixed("group").values()) {
                    reply(m, e, out, 0xD00000 | company, group);
                }
                break;
            case 0xD5: // the last hours of the log, newest first, in 1/9000 Wh (360000: 40 W for an hour)
                meter();
                final ByteBuffer log = ByteBuffer.allocate(4 * (p[0] & 0xFF)).order(ByteOrder.LITTLE_ENDIAN);
                for (long hour = mMetered / HOUR; log.hasRemaining(); hour--) {
                    log.putInt((int) (mEnergy.getOrDefault(hour, 0L) / 400000));
                }
                reply(m, e, out, 0xD60000 | company, log.array());
                break;
            case 0xD7: // a timer's scene at its time, little-endian: the timer index first, the scene number last
                mState.put(key("scene time", p[0] & 0xFF), p);
                break;
            case 0xDA:
                mState.put(key("toggle", p[0]), p);
                reply(m, e, out, 0xDC0000 | company, p);
                break;
            case 0xDB:
                reply(m, e, out, 0xDC0000 | company, mState.getOrDefault(key("toggle", p[0]), new byte[]{p[0], 0, 0, 0, 0}));
                break;
        }
    }

    /**
     * Its bootloader's answer to a Secure DFU control point request (create, set PRN, calculate
     * checksum, execute, select): 0x60, the op code, success, then for select the maximum size
     * and for select and checksum the offset and CRC32 of what the object type received. Executing
     * a data object shorter than the maximum ends the update: it keeps the firmware, raises its
     * firmware id and restarts out of DFU mode.
     */
    byte[] dfuControl(final byte[] request) {
        final ByteBuffer answer = ByteBuffer.allocate(15).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x60).put(request[0]).put((byte) 1);
        switch (request[0]) {
            case 0x01:
                mDfuType = request[1];
                mDfuSize = ByteBuffer.wrap(request, 2, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (mDfuType == 1) {
                    mDfu[1].reset();
                }
                break;
            case 0x02:
                mDfuPrn = u16(request, 1);
                mDfuPackets = 0;
                break;
            case 0x06:
                mDfuType = request[1];
                answer.putInt(mDfuType == 1 ? 256 : DFU_OBJECT_SIZE);
                // and, as for a checksum, the offset and CRC32
            case 0x03:
                final CRC32 crc = new CRC32();
                crc.update(mDfu[mDfuType].toByteArray());
                answer.putInt(mDfu[mDfuType].size()).putInt((int) crc.getValue());
                break;
            case 0x04:
                if (mDfuType == 2 && mDfuSize < DFU_OBJECT_SIZE) {
                    mState.remove("dfu");
                    mState.put("firmware", mDfu[2].toByteArray());
                    mDfu[2].reset();
                    mFirmwareId++;
                }
                break;
        }
        return Arrays.copyOf(answer.array(), answer.position());
    }

    /** A packet of the object being sent; every PRN packets it answers a checksum. */
    byte[] dfuPacket(final byte[] data) {
        mDfu[mDfuType].write(data, 0, data.length);
        return mDfuPrn > 0 && ++mDfuPackets % mDfuPrn == 0 ? dfuControl(new byte[]{0x03}) : null;
    }

    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            final byte[] p = mState.get("heartbeat publication");
            if (!mOff && p != null && mHeartbeats > 0 && u16(p, 0) != 0 && p[3] != 0) {
                mHeartbeats--;
                mMesh.send(MeshDevice.this, createHeartbeatMessage(mUnicastAddress, u16(p, 0), p[4], u16(p, 5)));
                mHandler.postDelayed(this, 1000L << (p[3] - 1));
            }
        }
    };

    /** The network PDU of a heartbeat from src to dst, framed as MeshTransport describes: CTL set, then the control opcode. */
    private static byte[] createHeartbeatMessage(final int src, final int dst, final int initTtl, final int features) {
        return ByteBuffer.allocate(9).putShort((short) src).putShort((short) dst).put((byte) 0x80)
                .put((byte) MeshTransport.CONTROL_OPCODE_HEARTBEAT).put((byte) (initTtl & 0x7F)).putShort((short) features).array();
    }

    private void setOnOff(final int e, final byte onOff, final List<AccessMessage> out) {
        meter();
        mState.put(key("onoff", e), new byte[]{onOff});
        publish(e, 0x1000, 0x8204, new byte[]{onOff}, out);
    }

    private void setLevel(final int e, final byte[] level, final List<AccessMessage> out) {
        meter();
        mState.put(key("level", e), level);
        publish(e, 0x1002, 0x8208, level, out);
    }

    /** Logs what the lit elements drew since it last metered: the rated power at their lightness (level + 32768). */
    private void meter() {
        final long now = SystemClock.uptimeMillis();
        long milliwatts = 0;
        for (int x = mUnicastAddress; x < mUnicastAddress + mElementCount; x++) {
            if (get(1, "onoff", x)[0] != 0) {
                milliwatts += RATED_WATTS * 1000L * (ByteBuffer.wrap(get(2, "level", x)).order(ByteOrder.LITTLE_ENDIAN).getShort() + 32768) / 65535;
            }
        }
        for (long t = mMetered; t < now; t = (t / HOUR + 1) * HOUR) {
            mEnergy.merge(t / HOUR, milliwatts * (Math.min(now, (t / HOUR + 1) * HOUR) - t), Long::sum);
        }
        mMetered = now;
    }

    private void publish(final int e, final int model, final int opCode, final byte[] status, final List<AccessMessage> out) {
        final byte[] publication = mState.get(key("pub", e, model));
        if (publication != null && u16(publication, 0) != 0) {
            out.add(TRANSPORT.createMeshMessage(e, u16(publication, 0), null, 1, 0, 0, opCode, status));
        }
    }

    private void reply(final AccessMessage m, final int e, final List<AccessMessage> out, final int opCode, final byte[]... parameters) {
        out.add(TRANSPORT.createMeshMessage(e, m.getSrc(), null, m.getAkf(), m.getAid(), 0, opCode, cat(parameters)));
    }

    /** Status, current scene, then the scenes the element has stored. */
    private byte[] sceneRegister(final int e) {
        final List<byte[]> register = new ArrayList<>();
        register.add(new byte[1]);
        register.add(get(2, "scene"));
        for (String scene : prefixed(key("scene", e)).keySet()) {
            final int number = Integer.parseInt(scene.substring(scene.length() - 4), 16);
            register.add(new byte[]{(byte) number, (byte) (number >> 8)});
        }
        return cat(register.toArray(new byte[0][]));
    }

    /** Back to an unprovisioned device, keeping its LSBU device id and address. */
    private void reset() {
        mNetKey = null;
        mUnicastAddress = 0;
        mState.clear();
        mState.put("proxy", new byte[]{1});
        mState.put(key("lsbu", LSBU_DEVICE_ID), Arrays.copyOf(mUuidBytes, 8));
        mState.put(key("lsbu", LSBU_DEVICE_ADDRESS), MeshParserUtils.toByteArray(mAddress.replace(":", "")));
    }

    /**
     * A product that is not the maker's (EzConfigStatus has no composition for it, e.g. "TruBlu
     * Sensor Switch"): company 0x0059; a sensor element, then two client elements, the third with
     * the on/off and lightness clients the app points at groups and lights. A DTA switch also has
     * the maker's vendor model, for its scene toggles.
     */
    private AccessMessage compositionData(final int src) {
        final AccessMessage message = EzConfigStatus.getComposeDataAccessMessage(mProduct.getPid(), mProduct.getVid(), src, mName);
        if (message != null) {
            return message;
        }
        final AccessMessage other = new AccessMessage();
        other.setSrc(src);
        other.setAccessPdu(MeshParserUtils.toByteArray("02005900010001000A000300"
                + (mName.startsWith("DTA") ? "000004010000020000110111" + "9E060100" : "000004000000020000110111")
                + "00000100" + "0110" + "00000200" + "01100213"));
        return other;
    }

    private NavigableMap<String, byte[]> prefixed(final String prefix) {
        return mState.subMap(prefix + " ", true, prefix + "~", false);
    }

    private byte[] get(final int length, final String name, final int... ids) {
        return mState.getOrDefault(key(name, ids), new byte[length]);
    }

    private static String key(final String name, final int... ids) {
        final StringBuilder key = new StringBuilder(name);
        for (int id : ids) {
            key.append(String.format(" %04X", id));
        }
        return key.toString();
    }

    private static int u16(final byte[] p, final int offset) {
        return MeshParserUtils.unsignedBytesToInt(p[offset], p[offset + 1]);
    }

    private static DeviceProperty property(final int id) {
        return DeviceProperty.from((short) id);
    }

    private static byte[] cat(final byte[]... parts) {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            bytes.write(part, 0, part.length);
        }
        return bytes.toByteArray();
    }
}
