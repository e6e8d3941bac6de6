/*
 * Builds on the Nordic BLE library manager so that one GATT connection carries either provisioning
 * or proxy traffic, chosen when services are discovered. MeshGattCallback picks the characteristic
 * pair, requests a larger MTU and subscribes to notifications. Incoming notifications and
 * completed writes go to the callbacks, cast to BleMeshManagerCallbacks, together with the current
 * MTU, and sendPdu queues writes without response. The state flags are reset when services are
 * invalidated, so the next connection starts over.
 */
package com.cynorix.lsbu.biczone.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.UUID;

import javax.inject.Inject;

import no.nordicsemi.android.ble.BleManager;

/**
 * GATT link to one mesh node: the Mesh Provisioning service (0x1827) of an unprovisioned node or
 * the Mesh Proxy service (0x1828) of a provisioned one. PDUs are written to the service's Data In
 * characteristic and arrive as notifications of its Data Out characteristic; both directions are
 * reported to the BleMeshManagerCallbacks set with setGattCallbacks.
 */
public class BleMeshManager extends BleManager {

    private static final String TAG = "BleMeshManager";
    /**
     * 517 is the largest ATT MTU Android will request; the peer may agree to a smaller one.
     */
    private static final int MTU_SIZE_MAX = 517;

    public static final UUID MESH_PROVISIONING_UUID = UUID.fromString("00001827-0000-1000-8000-00805F9B34FB");
    private static final UUID MESH_PROVISIONING_DATA_IN = UUID.fromString("00002ADB-0000-1000-8000-00805F9B34FB");
    private static final UUID MESH_PROVISIONING_DATA_OUT = UUID.fromString("00002ADC-0000-1000-8000-00805F9B34FB");
    public static final UUID MESH_PROXY_UUID = UUID.fromString("00001828-0000-1000-8000-00805F9B34FB");
    private static final UUID MESH_PROXY_DATA_IN = UUID.fromString("00002ADD-0000-1000-8000-00805F9B34FB");
    private static final UUID MESH_PROXY_DATA_OUT = UUID.fromString("00002ADE-0000-1000-8000-00805F9B34FB");

    /**
     * Set during service discovery and cleared when services are invalidated; a null mDataIn makes
     * sendPdu log and drop the PDU.
     */
    private BluetoothGattCharacteristic mDataIn, mDataOut;
    private boolean isProvisioningComplete;
    private boolean mIsDeviceReady;

    @Inject
    public BleMeshManager(final Context context) {
        super(context);
    }

    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new MeshGattCallback();
    }

    public boolean isDeviceReady() {
        return mIsDeviceReady;
    }

    public boolean isProvisioningComplete() {
        return isProvisioningComplete;
    }

    public int getMaximumPacketSize() {
        // Each write spends 3 bytes on the ATT header, so the default MTU of 23 leaves 20 bytes of
        // payload, and an MTU of 517 leaves 514.
        return getMtu() - 3;
    }

    public void sendPdu(final byte[] pdu) {
        if (mDataIn == null) {
            GlobalClass.myLoge(TAG, "sendPdu: not connected");
            return;
        }
        // The callbacks object must implement BleMeshManagerCallbacks or the cast throws when the
        // write completes. The MTU is passed along with the data that was sent.
        writeCharacteristic(mDataIn, pdu, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE)
                .with((device, data) -> ((BleMeshManagerCallbacks) callbacks).onDataSent(device, getMtu(), data.getValue()))
                .enqueue();
    }

    private class MeshGattCallback extends BleManagerGattCallback {

        @Override
        protected boolean isRequiredServiceSupported(final BluetoothGatt gatt) {
            final BluetoothGattService proxy = gatt.getService(MESH_PROXY_UUID);
            final BluetoothGattService provisioning = gatt.getService(MESH_PROVISIONING_UUID);
            // Proxy is checked first, so a node that exposes both services is treated as
            // provisioned.
            if (proxy != null) {
                isProvisioningComplete = true;
                mDataIn = proxy.getCharacteristic(MESH_PROXY_DATA_IN);
                mDataOut = proxy.getCharacteristic(MESH_PROXY_DATA_OUT);
            } else if (provisioning != null) {
                isProvisioningComplete = false;
                mDataIn = provisioning.getCharacteristic(MESH_PROVISIONING_DATA_IN);
                mDataOut = provisioning.getCharacteristic(MESH_PROVISIONING_DATA_OUT);
            }
            // Returning false makes the library treat the device as unsupported. Data Out must
            // support notify because incoming PDUs arrive only as notifications.
            return mDataIn != null && mDataOut != null
                    && (mDataOut.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        }

        @Override
        protected void initialize() {
            // Queued requests run in order, so the MTU exchange finishes before notifications are
            // enabled and PDUs start to flow.
            requestMtu(MTU_SIZE_MAX).enqueue();
            // The handler is registered before notifications are turned on, so no early
            // notification is lost.
            setNotificationCallback(mDataOut).with((device, data) ->
                    ((BleMeshManagerCallbacks) callbacks).onDataReceived(device, getMtu(), data.getValue()));
            enableNotifications(mDataOut).enqueue();
        }

        @Override
        protected void onDeviceReady() {
            // Reached after the requests queued in initialize have run.
            mIsDeviceReady = true;
        }

        @Override
        protected void onServicesInvalidated() {
            mIsDeviceReady = false;
            isProvisioningComplete = false;
            mDataIn = null;
            mDataOut = null;
        }
    }
}
