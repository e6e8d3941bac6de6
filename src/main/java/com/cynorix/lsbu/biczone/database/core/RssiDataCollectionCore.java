/*
 * Base for collecting beacon RSSI readings through a sensor. Subclasses receive each decoded
 * reading through onRssiChanged and are told through onFinishRssiDataForSensor when a sensor's
 * collection ends. receiveRssiData turns a raw payload into a BeaconDataModel.
 */
package com.cynorix.lsbu.biczone.database.core;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.BeaconDataModel;
import com.cynorix.lsbu.biczone.utils.Utils;

public abstract class RssiDataCollectionCore {
    private String TAG = "PositioningCore";
    private Handler mSensorHandler = new Handler();


    public abstract void onRssiChanged(BeaconDataModel beaconDataModel);

    public abstract void onFinishRssiDataForSensor();

    public void stopCollectionData() {
    }

    public void rssiDataCollectionWithSensor(final int unicastAddress) {
    }

    private void receiveRssiData(byte[] value) {
        String hexValue =  Utils.bytesToHexString(value);
        // Payloads whose hex string is not 22 characters long (11 bytes) are dropped without
        // notice.
        if (hexValue.length() != 22) {
            return;
        }

        String pdu = hexValue.substring(6,  14);
        System.out.print(pdu);

        // Masking with 0xFF stops sign extension, so the two big-endian bytes form an unsigned
        // value. For example, 0x80 0x01 gives 32769 rather than a negative number. Major and minor
        // use bytes 3-4 and 5-6 the same way.
        int unicastAddress = (value[0] & 0xFF) * 256 + (value[1] & 0xFF);
        int major = (value[3] & 0xFF) * 256 + (value[4] & 0xFF);
        int minor = (value[5] & 0xFF) * 256 + (value[6] & 0xFF);
        // Left as a signed byte, so a raw 0xC4 reads as -60.
        byte rssi = value[8] ;

        BeaconDataModel beaconDataModel = new BeaconDataModel(unicastAddress, major, minor, rssi);
        onRssiChanged(beaconDataModel);
    }
}
