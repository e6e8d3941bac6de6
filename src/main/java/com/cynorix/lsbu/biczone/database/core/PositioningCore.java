/*
 * Assigns each configured beacon to the sensor node that hears it most strongly by polling sensors
 * one at a time for RSSI readings. doCollectionRssi claims the next sensor whose action flag is
 * unset and asks the inner collector to gather readings from it. The collector's finish callback
 * schedules the next claim 500 ms later while positioning is on. Readings accumulate as per-sensor
 * averages on each beacon. When no unclaimed sensor remains, the averages are turned into owners
 * and onAllCollectionFinish is called. Subclasses implement the start, stop and finish callbacks.
 */
package com.cynorix.lsbu.biczone.database.core;

import android.os.Handler;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.BeaconDataModel;
import com.cynorix.lsbu.biczone.database.Model.BeaconInfoModel;
import com.cynorix.lsbu.biczone.database.Model.PositionSensorModel;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class PositioningCore {
    private String TAG = "PositioningCore";
    private List<PositionSensorModel> sensorList;
    private List<BeaconInfoModel> positioningBeaconInfos = new ArrayList<>();
    /**
     * Lets incoming readings find their beacon by key. The map is built once in the constructor,
     * so beacons added to the passed list later are not in it.
     */
    private HashMap<String, BeaconInfoModel> beaconInfoHashMap = new HashMap<>();
    private boolean isStartPositioning = false;

    private MyRssiDataCollectionCore beaconDataColletiionCore;
    private PositionSensorModel currentDevice;

    public PositioningCore(List<PositionSensorModel> sensorList, List<BeaconInfoModel> positioningBeaconInfos) {
        this.sensorList = sensorList;
        this.positioningBeaconInfos = positioningBeaconInfos;
        for (BeaconInfoModel beaconInfoModel: positioningBeaconInfos) {
            beaconInfoHashMap.put(beaconInfoModel.getKey(), beaconInfoModel);
        }
        beaconDataColletiionCore = new MyRssiDataCollectionCore();
    }

    public abstract void onAllCollectionFinish();

    public abstract void onStartRssiDataCollectionForSensor();

    public abstract void onStopRssiDataCollectionForSensor();

    public abstract void onRssiPacketCallback(BeaconInfoModel beaconInfoModel);

    /**
     * Claims the first sensor whose action flag is false by setting the flag to true, so each
     * sensor is polled once per pass. Returns null when every sensor is claimed. Nothing in this
     * class resets the flags.
     */
    public PositionSensorModel getCurrentNode() {
        for (PositionSensorModel sensorModel: sensorList) {
            if (false == sensorModel.isAction()) {
                sensorModel.setAction(true);
                return sensorModel;
            }
        }
        return null;
    }

    public void doCollectionRssi() {
        currentDevice = getCurrentNode();
        // Owners are computed before onAllCollectionFinish runs, so the subclass sees the updated
        // sensor flags and beacon names.
        if (currentDevice == null) {
            collectionDataHanlder();
            onAllCollectionFinish();
        } else {
            currentDevice.setReceiving(true);
            onStartRssiDataCollectionForSensor();
            if (beaconDataColletiionCore == null) {
                Log.i(TAG, "beaconRegisterCode is null");
            } else {
                beaconDataColletiionCore.rssiDataCollectionWithSensor(currentDevice.getUnicastAddress());
            }
        }
    }

    private void collectionDataHanlder() {
        Utils.clearShowFlgWithSensorList(sensorList);
        for (BeaconInfoModel beaconInfoModel: positioningBeaconInfos) {
            // A beacon that no sensor heard skips both the owner choice and the reset below, so it
            // keeps its previous owner and owner RSSI.
            if (beaconInfoModel.getSensorRssiDataHashmap().size() == 0) {
                continue;
            }
            String keyForMaxValue = Utils.getKeyForMaxValue(beaconInfoModel.getSensorRssiDataHashmap());
            int maxValue = beaconInfoModel.getSensorRssiDataHashmap().get(keyForMaxValue);
            // An owner RSSI of -200 means the owner did not report this beacon this round. The
            // current sensor key is kept while ownerKeepCount is above 0, and each such round uses
            // one count. The count is set to 1 whenever the owner was heard, so a single missed
            // round is tolerated.
            if (beaconInfoModel.getOwnerRssi() == -200 && beaconInfoModel.getOwnerKeepCount() > 0) {
                beaconInfoModel.setOwnerKeepCount(beaconInfoModel.getOwnerKeepCount() - 1);
                keyForMaxValue = beaconInfoModel.getSensorKey();
            } else if (beaconInfoModel.getSensorKey().equals(keyForMaxValue) == false) {
                maxValue -= Utils.RSSI_TOLERANCE;
                if (maxValue < beaconInfoModel.getOwnerRssi()) {
                    keyForMaxValue = beaconInfoModel.getSensorKey();
                }
            }
            // If no sensor matches the chosen key, the beacon's owner is not updated, but its
            // readings are still cleared below.
            PositionSensorModel model = Utils.getSensorWithKey(keyForMaxValue, sensorList);
            if (model != null) {
                model.setHaveBeacon(true);
                model.setChildBeacconNameList(beaconInfoModel.getName());
                beaconInfoModel.setOwnerUnicastAddress(model.getUnicastAddress());
                if (beaconInfoModel.getOwnerRssi() > -200) {
                    beaconInfoModel.setOwnerKeepCount(1);
                }
            }
            // Clearing the averages and resetting the owner RSSI to -200 starts the next round
            // fresh. If the owner does not report again, the keep-count branch above runs.
            beaconInfoModel.getSensorRssiDataHashmap().clear();
            beaconInfoModel.setOwnerRssi(-200);
        }

        for (PositionSensorModel model: sensorList) {
            if (model.getChildBeacconNameList().size() == 0) {
                model.setShowBeacon(false);
            }
        }
    }

    public void startPositioning() {
        doCollectionRssi();
        isStartPositioning = true;
    }

    /**
     * Clearing the flag stops the delayed restart in onFinishRssiDataForSensor. Because the
     * collector is dropped and only the constructor creates one, a later doCollectionRssi only
     * logs instead of collecting.
     */
    public void stopPositioning() {
        isStartPositioning = false;
        if (beaconDataColletiionCore != null) {
            beaconDataColletiionCore.stopCollectionData();
            beaconDataColletiionCore = null;
        }
    }

    /**
     * Feeds collector events into this object's beacon maps and drives the loop that polls one
     * sensor after another.
     */
    class MyRssiDataCollectionCore extends RssiDataCollectionCore {

        @Override
        public void onRssiChanged(BeaconDataModel beaconDataModel) {
            if (sensorList.size() == 0) {
                Log.i(TAG, "内存泄漏");
            }
            int unicastAddress = beaconDataModel.getUnicastAddress();
            String key = beaconDataModel.getKey();
            Log.i(TAG, "unicastAddress:" + unicastAddress + " major:" + beaconDataModel.getMajor() + " minor：" + beaconDataModel.getMinor() + " RSSI:" + beaconDataModel.getRssi());
            // Readings for beacons that are not in the configured list are ignored.
            BeaconInfoModel beaconInfoModel = beaconInfoHashMap.get(key);
            if (beaconInfoModel != null) {
                int currentDeviceUnicastAddress = -200;
                if (currentDevice != null) {
                    currentDeviceUnicastAddress = currentDevice.getUnicastAddress();
                }

                HashMap<String, Integer> sensorRssiHashMap = beaconInfoModel.getSensorRssiDataHashmap();
                // Averages each new reading with the stored value, so newer readings weigh more.
                // For example, readings -70, -60 and -50 give -65 and then -57, because integer
                // division truncates toward zero.
                if (sensorRssiHashMap.get(Utils.intToHex(unicastAddress)) == null) {
                    sensorRssiHashMap.put(Utils.intToHex(unicastAddress), beaconDataModel.getRssi());
                } else {
                    int rssi = sensorRssiHashMap.get(Utils.intToHex(unicastAddress));
                    int aveRssi = (rssi + beaconDataModel.getRssi())/2;
                    sensorRssiHashMap.put(Utils.intToHex(unicastAddress), aveRssi);
                }

                // Only a reading from the current owner updates the owner RSSI. It is stored raw,
                // not averaged, and the last one in the round wins.
                if (beaconInfoModel.getOwnerUnicastAddress() == unicastAddress) {
                    beaconInfoModel.setOwnerRssi(beaconDataModel.getRssi());
                }
            }
        }

        @Override
        public void onFinishRssiDataForSensor() {
            // new Handler() binds to the calling thread's Looper, so the next sensor is polled 500
            // ms later on that thread, and only if positioning is still on.
            Utils.clearCurrentFlgWithSensorList(sensorList);
            onStopRssiDataCollectionForSensor();
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isStartPositioning) {
                        doCollectionRssi();
                    }
                }
            }, 500);
        }
    }
}
