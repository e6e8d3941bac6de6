/*
 * Wraps an OKBLE beacon manager so that one iBeacon is advertised at a time: send stops any
 * running advertisement before starting the new UUID, major and minor, and stop ends it. Start
 * success or failure is only logged by the listener set in the constructor.
 */
package com.cynorix.lsbu.biczone.utils;

import android.content.Context;

import com.a1anwang.okble.beacon.OKBLEBeBeaconManager;

public class BeaconBroadcast {

    private String TAG = this.getClass().getSimpleName();
    private final OKBLEBeBeaconManager bleBeaconManager;
    /**
     * Set by send and cleared by stop, so a second send stops the first advertisement before
     * starting.
     */
    private boolean isStart = false;

    public BeaconBroadcast(Context context) {

        bleBeaconManager = new OKBLEBeBeaconManager(context);
        bleBeaconManager.setOKBLEBeBeaconListener(new OKBLEBeBeaconManager.OKBLEStartBeaconListener() {
            @Override
            public void onStartSuccess() {
                GlobalClass.myLoge(TAG, "開啟廣播成功");
            }

            @Override
            public void onStartFailure(String s) {
                GlobalClass.myLoge(TAG, "開啟廣播失敗" + s);
            }
        });
    }

    public void send(String UUID, int major, int minor) {
        if (isStart) {
            this.stop();
        }
        bleBeaconManager.startIBeacon(UUID, major, minor);
        isStart = true;
    }

    public void stop() {
        bleBeaconManager.stop();
        isStart = false;
    }
}
