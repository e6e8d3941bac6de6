/*
 * Adds to the BLE manager callbacks two events, for a mesh PDU received from or sent to a device,
 * each with the MTU.
 */
package com.cynorix.lsbu.biczone.ble;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.BleManagerCallbacks;

/**
 * Bluetooth Mesh profile callbacks.
 */
public interface BleMeshManagerCallbacks extends BleManagerCallbacks {

	void onDataReceived(final BluetoothDevice device, final int mtu,
						final byte[] pdu);

	void onDataSent(final BluetoothDevice device, final int mtu,
						final byte[] pdu);
}
