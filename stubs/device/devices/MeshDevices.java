// Stand-in for the mesh devices (lights, plug, switch, sensor, proxy node): the mesh, at the app's Bluetooth boundary under Robolectric.
package devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import no.nordicsemi.android.meshprovisioner.transport.AccessMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshTransport;

/**
 * Mesh devices in range of the phone. Each advertises to the scanner (ShadowBluetoothLeScanner) as
 * an unprovisioned device or as a proxy node, and takes the GATT connections made to it: the
 * provisioning service of an unprovisioned device, the proxy service of a node, the Secure DFU
 * service of one in DFU mode. PDUs written to
 * Data In are answered on Data Out; a proxy hands each network PDU to every node of its network
 * and sends back what they answer, and what a node sends on its own goes out through every proxy
 * connection to its network. Answers go out on the main looper, 20 bytes a PDU.
 */
public class MeshDevices {

    private static final UUID PROVISIONING = uuid(0x1827);
    private static final UUID PROXY = uuid(0x1828);
    private static final UUID CCCD = uuid(0x2902);
    private static final int ATT_PAYLOAD = 20;
    private static final UUID DFU_CONTROL_POINT = UUID.fromString("8EC90001-F315-4F60-9FB8-838830DAEA50");
    private static final UUID DFU_PACKET = UUID.fromString("8EC90002-F315-4F60-9FB8-838830DAEA50");

    private final MeshTransport mTransport = new MeshTransport();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<MeshDevice> mDevices = new ArrayList<>();
    private final Map<MeshDevice, ScanResult> mAdvertised = new HashMap<>();
    private final Map<BluetoothGatt, MeshDevice> mProxyConnections = new HashMap<>();
    private AdvertiseData mHeard;

    /**
     * Turns the phone's Bluetooth on and puts unprovisioned devices of the named products in
     * range, e.g. install("DT6", "Oplug", "SW3", "ALS").
     */
    public static MeshDevices install(final String... names) {
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final MeshDevices mesh = new MeshDevices();
        for (String name : names) {
            mesh.add(name);
        }
        mesh.mHandler.postDelayed(mesh::readvertise, 1000);
        mesh.mHandler.postDelayed(mesh::hear, 100);
        return mesh;
    }

    public MeshDevice add(final String name) {
        final MeshDevice device = new MeshDevice(this, name, String.format(Locale.US, "C0:4E:30:00:00:%02X", mDevices.size() + 1));
        mDevices.add(device);
        final ShadowBluetoothDevice shadow = Shadows.shadowOf(bluetoothDevice(device));
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(gatt -> connect(device, gatt));
        advertise();
        return device;
    }

    public List<MeshDevice> getDevices() {
        return mDevices;
    }

    /**
     * Brings what the scanner sees in line with the devices: a device whose advertising changed
     * replaces its scan result, which goes at once to the scans running that it matches.
     */
    private void advertise() {
        final BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        final ShadowBluetoothLeScanner shadow = Shadows.shadowOf(scanner);
        final Set<ScanResult> results = ReflectionHelpers.getField(shadow, "scanResults");
        for (MeshDevice device : mDevices) {
            final byte[] advertisement = device.getAdvertisement();
            final ScanResult old = mAdvertised.get(device);
            if (old != null && Arrays.equals(old.getScanRecord().getBytes(), advertisement)) {
                continue;
            }
            results.remove(old);
            mAdvertised.remove(device);
            if (advertisement == null) {
                continue;
            }
            final ScanResult result = new ScanResult(bluetoothDevice(device), ScanRecord.parseFromBytes(advertisement), -50,
                    SystemClock.elapsedRealtimeNanos());
            mAdvertised.put(device, result);
            shadow.addScanResult(result);
            deliver(shadow, result);
        }
    }

    /** The devices advertise again every second: the scans running get each scan result again. */
    private void readvertise() {
        final ShadowBluetoothLeScanner shadow = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ScanResult result : new ArrayList<>(mAdvertised.values())) {
            deliver(shadow, result);
        }
        mHandler.postDelayed(this::readvertise, 1000);
    }

    /** The devices hear the iBeacon the phone advertised last (uuid, major, minor): they listen all the time, so within 100 ms. */
    private void hear() {
        final AdvertiseData data = Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        if (data != null && data != mHeard && data.getManufacturerSpecificData().get(0x004C) != null) {
            mHeard = data;
            final ByteBuffer beacon = ByteBuffer.wrap(data.getManufacturerSpecificData().get(0x004C), 2, 20);
            final byte[] uuid = new byte[16];
            beacon.get(uuid);
            final int major = beacon.getShort() & 0xFFFF;
            final int minor = beacon.getShort() & 0xFFFF;
            for (MeshDevice device : mDevices) {
                device.hear(uuid, major, minor);
            }
            advertise();
        }
        mHandler.postDelayed(this::hear, 100);
    }

    private static void deliver(final ShadowBluetoothLeScanner shadow, final ScanResult result) {
        for (ShadowBluetoothLeScanner.ScanParams scan : new ArrayList<>(shadow.getActiveScans())) {
            if (scan.scanCallback() != null && (scan.scanFilters() == null || scan.scanFilters().isEmpty()
                    || scan.scanFilters().stream().anyMatch(filter -> filter.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private void connect(final MeshDevice device, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadows.shadowOf(gatt);
        if (device.getState().containsKey("dfu")) {
            connectDfu(device, gatt);
            return;
        }
        final boolean proxy = device.isProvisioned();
        final MeshTransport link = new MeshTransport();
        final BluetoothGattService service = new BluetoothGattService(proxy ? PROXY : PROVISIONING, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic dataOut = new BluetoothGattCharacteristic(uuid(proxy ? 0x2ADE : 0x2ADC),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        dataOut.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        final BluetoothGattCharacteristic dataIn = new BluetoothGattCharacteristic(uuid(proxy ? 0x2ADD : 0x2ADB),
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(final byte[] value) {
                final byte[] pdu = link.handleProxyPdu(value);
                if (pdu != null) {
                    mHandler.post(() -> receive(device, gatt, dataOut, pdu));
                }
                return super.setValue(value);
            }
        };
        service.addCharacteristic(dataIn);
        service.addCharacteristic(dataOut);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(dataOut);
        if (proxy) {
            mProxyConnections.put(gatt, device);
        }
        mHandler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    /**
     * A device in DFU mode offers the Secure DFU service: op codes written to its control point are
     * answered there by notification; once the update ends it disconnects and advertises again.
     */
    private void connectDfu(final MeshDevice device, final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadow = Shadows.shadowOf(gatt);
        final BluetoothGattService service = new BluetoothGattService(uuid(0xFE59), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        final BluetoothGattCharacteristic controlPoint = new BluetoothGattCharacteristic(DFU_CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(final byte[] value) {
                if (value[0] != 0x60) {
                    dfuAnswer(device, gatt, this, device.dfuControl(value));
                }
                return super.setValue(value);
            }
        };
        controlPoint.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE) {
            @Override
            public boolean setValue(final byte[] value) {
                // the library waits for this answer once it has written: it comes later, as from a device
                mHandler.post(() -> shadow.getGattCallback().onDescriptorWrite(gatt, this, BluetoothGatt.GATT_SUCCESS));
                return super.setValue(value);
            }
        });
        final BluetoothGattCharacteristic packet = new BluetoothGattCharacteristic(DFU_PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE) {
            @Override
            public boolean setValue(final byte[] value) {
                final byte[] answer = device.dfuPacket(value);
                if (answer != null) {
                    dfuAnswer(device, gatt, controlPoint, answer);
                }
                return super.setValue(value);
            }
        };
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(packet);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(controlPoint);
        mHandler.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void dfuAnswer(final MeshDevice device, final BluetoothGatt gatt, final BluetoothGattCharacteristic controlPoint, final byte[] answer) {
        // each notification holds its own value, in the order given: the library's thread goes on writing into the control point
        final BluetoothGattCharacteristic notification = new BluetoothGattCharacteristic(DFU_CONTROL_POINT, controlPoint.getProperties(), 0);
        notification.setValue(answer);
        mHandler.post(() -> Shadows.shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, notification, answer));
        if (!device.getState().containsKey("dfu")) {
            mHandler.postDelayed(() -> {
                Shadows.shadowOf(gatt).notifyDisconnection(device.getAddress());
                advertise();
            }, 1000);
        }
    }

    /** A whole PDU written by the app: its type byte, then the PDU. */
    private void receive(final MeshDevice device, final BluetoothGatt gatt, final BluetoothGattCharacteristic dataOut, final byte[] pdu) {
        final byte[] body = Arrays.copyOfRange(pdu, 1, pdu.length);
        if (pdu[0] == MeshTransport.PDU_TYPE_PROVISIONING) {
            final byte[] answer = device.provision(body);
            if (answer != null) {
                notify(gatt, dataOut, MeshTransport.PDU_TYPE_PROVISIONING, answer);
            }
        } else if (pdu[0] == MeshTransport.PDU_TYPE_NETWORK) {
            final AccessMessage message = mTransport.parseMeshMessage(body);
            final byte[] netKey = device.getNetKey();
            final List<AccessMessage> answers = new ArrayList<>();
            for (MeshDevice node : mDevices) {
                if (node.inNetwork(netKey)) {
                    node.receive(message, answers);
                }
            }
            for (AccessMessage answer : answers) {
                notify(gatt, dataOut, MeshTransport.PDU_TYPE_NETWORK, answer.getNetworkPdu().valueAt(0));
            }
        }
        advertise();
    }

    /** The device's GATT links drop, as when it is powered off. */
    void disconnect(final MeshDevice device) {
        for (BluetoothGatt gatt : Shadows.shadowOf(bluetoothDevice(device)).getBluetoothGatts()) {
            if (Shadows.shadowOf(gatt).isConnected()) {
                mHandler.post(() -> Shadows.shadowOf(gatt).notifyDisconnection(device.getAddress()));
            }
        }
    }

    void send(final MeshDevice from, final byte[] networkPdu) {
        for (Map.Entry<BluetoothGatt, MeshDevice> connection : mProxyConnections.entrySet()) {
            final BluetoothGattService service = connection.getKey().getService(PROXY);
            if (service != null && connection.getValue().inNetwork(from.getNetKey())) {
                notify(connection.getKey(), service.getCharacteristic(uuid(0x2ADE)), MeshTransport.PDU_TYPE_NETWORK, networkPdu);
            }
        }
    }

    private static void notify(final BluetoothGatt gatt, final BluetoothGattCharacteristic dataOut, final int type, final byte[] pdu) {
        final ShadowBluetoothGatt shadow = Shadows.shadowOf(gatt);
        for (byte[] proxyPdu : MeshTransport.createProxyPdus(pdu, type, ATT_PAYLOAD)) {
            if (shadow.isConnected()) {
                dataOut.setValue(proxyPdu);
                shadow.getGattCallback().onCharacteristicChanged(gatt, dataOut, proxyPdu);
            }
        }
    }

    private static BluetoothDevice bluetoothDevice(final MeshDevice device) {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
    }

    private static UUID uuid(final int shortUuid) {
        return new UUID((long) shortUuid << 32 | 0x1000L, 0x800000805F9B34FBL);
    }
}
