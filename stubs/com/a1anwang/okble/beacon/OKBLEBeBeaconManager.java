// Stand-in for OKBLE's OKBLEBeBeaconManager (not served by any registry): an iBeacon advertisement through BluetoothLeAdvertiser.
package com.a1anwang.okble.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;

import java.nio.ByteBuffer;

public class OKBLEBeBeaconManager {
    private static final int APPLE_COMPANY_ID = 0x004C;
    private static final byte TX_POWER_AT_1M = -59;

    private final BluetoothAdapter adapter;
    private OKBLEStartBeaconListener listener;
    private final AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            listener.onStartSuccess();
        }

        @Override
        public void onStartFailure(int errorCode) {
            listener.onStartFailure("advertise failed, errorCode:" + errorCode);
        }
    };

    public OKBLEBeBeaconManager(Context context) {
        adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    public void setOKBLEBeBeaconListener(OKBLEStartBeaconListener listener) {
        this.listener = listener;
    }

    /**
     * uuid is 32 hex digits, with or without dashes. A running advertisement is replaced.
     */
    public void startIBeacon(String uuid, int major, int minor) {
        BluetoothLeAdvertiser advertiser = getAdvertiser();
        if (advertiser == null) {
            listener.onStartFailure("BluetoothLeAdvertiser not available");
            return;
        }
        advertiser.stopAdvertising(advertiseCallback);
        String hex = uuid.replace("-", "");
        ByteBuffer payload = ByteBuffer.allocate(23);
        payload.put((byte) 0x02).put((byte) 0x15);
        for (int i = 0; i < 16; i++) {
            payload.put((byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16));
        }
        payload.putShort((short) major).putShort((short) minor).put(TX_POWER_AT_1M);
        AdvertiseSettings settings = new AdvertiseSettings.Builder()
                .setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
                .setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
                .setConnectable(false)
                .build();
        AdvertiseData data = new AdvertiseData.Builder().addManufacturerData(APPLE_COMPANY_ID, payload.array()).build();
        advertiser.startAdvertising(settings, data, advertiseCallback);
    }

    public void stop() {
        BluetoothLeAdvertiser advertiser = getAdvertiser();
        if (advertiser != null) advertiser.stopAdvertising(advertiseCallback);
    }

    private BluetoothLeAdvertiser getAdvertiser() {
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeAdvertiser();
    }

    public interface OKBLEStartBeaconListener {
        void onStartSuccess();

        void onStartFailure(String message);
    }
}
