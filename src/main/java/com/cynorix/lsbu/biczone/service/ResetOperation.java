/*
 * Broadcasts iBeacon advertisements through OKBLEBeBeaconManager, switching between two UUIDs
 * every 2000 ms until stopAllBeacon is called. The reset and DFU loops use fixed major and minor
 * values, while the single-device loops take them from the hex id given to setDeviceId, so that
 * call must come first. Each start method posts a runnable that reschedules itself on one Handler,
 * and each loop keeps its own Boolean flag that picks the next UUID.
 */
package com.cynorix.lsbu.biczone.service;

import android.content.Context;
import android.os.Handler;

import com.a1anwang.okble.beacon.OKBLEBeBeaconManager;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class ResetOperation {
    private String TAG = getClass().getSimpleName();
    private Runnable resetSingleDeviceRun;
    private Runnable resetRun;
    private Runnable dfuSingleDeviceRun;
    private Runnable dfuRun;
    private final Handler handler;
    /**
     * These start as true, so the first broadcast of a loop uses the FE UUID; nothing resets them,
     * so a restarted loop continues from whichever UUID was due next.
     */
    private Boolean resetSingleDeviceBeaconFlag = true;
    private Boolean resetBeaconFlag = true;
    private Boolean dfuSingleDeviceBeaconFlag = true;
    private Boolean dfuBeaconFlag = true;
    private final OKBLEBeBeaconManager bleBeaconManager;
    private List<String> deviceIds;

    /***
     * Constructor
     *
     * @param context
     */
    public ResetOperation(Context context) {
        bleBeaconManager = new OKBLEBeBeaconManager(context);
        bleBeaconManager.setOKBLEBeBeaconListener(new OKBLEBeBeaconManager.OKBLEStartBeaconListener() {
            @Override
            public void onStartSuccess() {
                GlobalClass.myLoge(TAG, "開啟廣播成功");
            }

            @Override
            public void onStartFailure(String message) {
                GlobalClass.myLoge(TAG, "開啟廣播失敗" + message);
            }
        });
        // Bound to the looper of the thread that constructs this object, so the loops and their
        // startIBeacon calls run on that thread.
        handler = new Handler();
    }

    /**
     * Splits the hex id into two-character pairs; an odd trailing character is dropped, and an
     * empty string leaves an empty list. The single-device loops read pairs 0 to 7, so the id
     * needs at least 16 characters.
     */
    public void setDeviceId(String deviceId) {
        deviceIds = new ArrayList<>();
        int len = deviceId.length() / 2;
        for (int i = 0, j = 0; i < len; i++) {
            String str = deviceId.substring(j, j += 2);
            deviceIds.add(str);
        }
    }

    /***
     * reset one device beacon
     */
    public void startRestSingleDeviceBeacon() {
        if (deviceIds == null) {
            return;
        }
        if (deviceIds.size() <= 0) {
            return;
        }
        // One runnable drives both broadcasts and reposts itself after 2000 ms, so the UUID
        // switches every 2000 ms and each one comes round every 4000 ms.
        resetSingleDeviceRun = () -> {
            if (resetSingleDeviceBeaconFlag) {
                resetSingleDeviceBeaconFlag = false;
                resetSingleDeviceFeBeacon();
            } else {
                resetSingleDeviceBeaconFlag = true;
                resetSingleDeviceFdBeacon();
            }
            handler.postDelayed(resetSingleDeviceRun, 2000);
        };
        handler.post(resetSingleDeviceRun);
    }

    private void resetSingleDeviceFeBeacon() {
        // The pairs are swapped within each value: for id 0102030405060708 the major is "0201" =
        // 513 and the minor is "0403" = 1027.
        String majorString = deviceIds.get(1) + deviceIds.get(0);
        String minorString = deviceIds.get(3) + deviceIds.get(2);
        int major = MeshParserUtils.hexToInt(majorString);
        int minor = MeshParserUtils.hexToInt(minorString);
        String UUID = "FEFEFEFE-FEFE-FEFE-FEFE-FEFEFEFEFEFE";
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    private void resetSingleDeviceFdBeacon() {
        // Pairs 4 to 7 are taken in the same swapped order: major "0605" = 1542 and minor "0807" =
        // 2055 for that id.
        String majorString = deviceIds.get(5) + deviceIds.get(4);
        String minorString = deviceIds.get(7) + deviceIds.get(6);
        int major = MeshParserUtils.hexToInt(majorString);
        int minor = MeshParserUtils.hexToInt(minorString);
        String UUID = "FDFDFDFD-FDFD-FDFD-FDFD-FDFDFDFDFDFD";
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    /***
     * reset beacon
     */
    public void startRestBeacon() {
        // Unlike the single-device loop, this one needs no device id and always advertises the
        // same fixed major and minor.
        resetRun = () -> {
            if (resetBeaconFlag) {
                resetBeaconFlag = false;
                resetFeBeacon();
            } else {
                resetBeaconFlag = true;
                resetFdBeacon();
            }
            handler.postDelayed(resetRun, 2000);
        };
        handler.post(resetRun);
    }

    private void resetFeBeacon() {
        String UUID = "FEFEFEFE-FEFE-FEFE-FEFE-FEFEFEFEFEFE";
        // All four fixed-value broadcasts share this major and minor, so only the UUID tells them
        // apart.
        int major = 27763;
        int minor = 25205;
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    private void resetFdBeacon() {
        String UUID = "FDFDFDFD-FDFD-FDFD-FDFD-FDFDFDFDFDFD";
        int major = 27763;
        int minor = 25205;
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    /***
     * DFU one device beacon
     */
    public void startDfuSingleDeviceBeacon() {
        if (deviceIds == null) {
            return;
        }
        if (deviceIds.size() <= 0) {
            return;
        }
        // Same alternation as the single-device reset, but the second phase uses the DF UUID
        // instead of FD.
        dfuSingleDeviceRun = () -> {
            if (dfuSingleDeviceBeaconFlag) {
                dfuSingleDeviceBeaconFlag = false;
                dfuSingleDeviceFeBeacon();
            } else {
                dfuSingleDeviceBeaconFlag = true;
                dfuSingleDeviceFdBeacon();
            }
            handler.postDelayed(dfuSingleDeviceRun, 2000);
        };
        handler.post(dfuSingleDeviceRun);
    }

    /***
     * dfu one device Fe beacon
     */
    private void dfuSingleDeviceFeBeacon() {
        // Same major and minor as the single-device reset FE broadcast; the two single-device
        // loops differ only in their second UUID.
        String majorString = deviceIds.get(1) + deviceIds.get(0);
        String minorString = deviceIds.get(3) + deviceIds.get(2);
        int major = MeshParserUtils.hexToInt(majorString);
        int minor = MeshParserUtils.hexToInt(minorString);
        String UUID = "FEFEFEFE-FEFE-FEFE-FEFE-FEFEFEFEFEFE";
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    /***
     * dfu one device Fd beacon
     */
    private void dfuSingleDeviceFdBeacon() {
        String majorString = deviceIds.get(5) + deviceIds.get(4);
        String minorString = deviceIds.get(7) + deviceIds.get(6);
        int major = MeshParserUtils.hexToInt(majorString);
        int minor = MeshParserUtils.hexToInt(minorString);
        String UUID = "DFDFDFDF-DFDF-DFDF-DFDF-DFDFDFDFDFDF";
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    /***
     * operation: DFU beacon
     */
    public void startDfuBeacon() {
        // DFU counterpart of startRestBeacon: fixed values, with the FE UUID and then the DF UUID.
        dfuRun = () -> {
            if (dfuBeaconFlag) {
                dfuBeaconFlag = false;
                dfuFeBeacon();
            } else {
                dfuBeaconFlag = true;
                dfuFdBeacon();
            }
            handler.postDelayed(dfuRun, 2000);
        };
        handler.post(dfuRun);
    }

    private void dfuFeBeacon() {
        GlobalClass.myLoge(TAG, "dfuFeBeacon");
        String UUID = "FEFEFEFE-FEFE-FEFE-FEFE-FEFEFEFEFEFE";
        int major = 27763;
        int minor = 25205;
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    private void dfuFdBeacon() {
        GlobalClass.myLoge(TAG, "dfuFdBeacon");
        String UUID = "DFDFDFDF-DFDF-DFDF-DFDF-DFDFDFDFDFDF";
        int major = 27763;
        int minor = 25205;
        bleBeaconManager.startIBeacon(UUID, major, minor);
    }

    /***
     * operation: stop all beacon
     */
    public void stopAllBeacon() {
        // Stops the advertisement and clears every pending post on this handler, which ends all
        // four loops; the runnable fields and flags are kept.
        bleBeaconManager.stop();
        handler.removeCallbacksAndMessages(null);
        if (resetSingleDeviceRun != null) handler.removeCallbacks(resetSingleDeviceRun);
        if (resetRun != null) handler.removeCallbacks(resetRun);
        if (dfuSingleDeviceRun != null) handler.removeCallbacks(dfuSingleDeviceRun);
        if (dfuRun != null) handler.removeCallbacks(dfuRun);
    }
}
