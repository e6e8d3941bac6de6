/*
 * Works out, per scene, how much output the scene saves against every stored channel of its
 * devices running at full level, and delivers these numbers to a single listener. A call to
 * viewDidAppeared reads the scene entries and the device list on a background queue. It groups the
 * entries by scene number and matches each entry to a device by unicast address. It sums each
 * device's possible and switched-on output, turns the totals into a percentage, and posts the
 * finished map to the main queue. The singleton, the two DAOs and the listener field are shared by
 * every run.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.content.Context;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SceneEnergyBoardModel {
    private final String TAG = getClass().getSimpleName();
    /**
     * Lazily created by shared(); built from whichever context is passed on the first call.
     */
    private static SceneEnergyBoardModel INSTANCE = null;
    private Context mContext;
    private SceneMainDao sceneMainDao;
    private DeviceInfoDao deviceInfoDao;
    private SceneEnergyListener mSceneEnergyListener;

    public SceneEnergyBoardModel(Context mContext) {
        this.mContext = mContext;
        sceneMainDao = new SceneMainDao(mContext);
        deviceInfoDao = new DeviceInfoDao(mContext);
    }

    /**
     * Returns the same instance on every later call and ignores the context passed then, so the
     * DAOs keep using the first context.
     */
    public static SceneEnergyBoardModel shared(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SceneEnergyBoardModel(context);
        }
        return INSTANCE;
    }

    /**
     * Runs on a global queue. If there are no scene details or no devices, nothing is delivered.
     */
    public void viewDidAppeared() {
        // All database reads and arithmetic happen inside this block, so calling viewDidAppeared
        // returns at once and the result arrives later.
        DispatchQueue.Companion.global().async(() -> {
            GlobalClass.myLoge(TAG, "viewDidAppeared:");
            List<SceneSingleDetailModel> sceneSingleList = sceneMainDao.findDistinctSceneSingle();
            List<BaseDeviceModel> allDevices = deviceInfoDao.findAllForNode();
            GlobalClass.myLoge(TAG, "sceneSingleList.size():" + sceneSingleList.size());
            GlobalClass.myLoge(TAG, "allDevices.size():" + allDevices.size());
            if (sceneSingleList.size() > 0 && allDevices.size() > 0) {
                // Scene number mapped to every entry stored for that scene, in the order the DAO
                // returned them.
                HashMap<Integer, List<SceneSingleDetailModel>> scenesDetails = new HashMap<>();

                for (int i = 0; i < sceneSingleList.size(); i++) {
                    SceneSingleDetailModel sceneSingle = sceneSingleList.get(i);
                    // The first entry for a scene number starts a new one-item list; later entries
                    // append to that list.
                    if (scenesDetails.get(sceneSingle.getSceneNum()) == null) {
                        List<SceneSingleDetailModel> sceneSingleItemList = new ArrayList<>();
                        sceneSingleItemList.add(sceneSingle);
                        scenesDetails.put(sceneSingle.getSceneNum(), sceneSingleItemList);
                    } else {
                        List<SceneSingleDetailModel> sceneSingleItemList = scenesDetails.get(sceneSingle.getSceneNum());
                        sceneSingleItemList.add(sceneSingle);
                        scenesDetails.put(sceneSingle.getSceneNum(), sceneSingleItemList);
                    }
                }

                // A fresh map for each run, so scenes that are no longer stored drop out. The
                // listener is handed this run's own map, which later runs do not touch.
                HashMap<Integer, Integer> sceneEnergy = new HashMap<>();
                for (Integer key : scenesDetails.keySet()) {
                    List<SceneSingleDetailModel> sceneSingleDetail = scenesDetails.get(key);
                    if (sceneSingleDetail.size() <= 0) {
                        sceneEnergy.put(key, 100);
                    } else {
                        double totalEnergy = 0;
                        double totalTurnOnEnergy = 0;
                        boolean sceneOn = false;
                        for (int i = 0; i < sceneSingleDetail.size(); i++) {
                            SceneSingleDetailModel singleDetail = sceneSingleDetail.get(i);
                            boolean exist = false;
                            BaseDeviceModel singleDevice = null;
                            // Linear search that stops at the first device whose unicast address
                            // matches; an entry with no matching device adds nothing to either
                            // total and cannot mark the scene on.
                            for (int j = 0; j < allDevices.size(); j++) {
                                if (allDevices.get(j).getUnicastAddress() == singleDetail.getSingleAddress()) {
                                    exist = true;
                                    singleDevice = allDevices.get(j);
                                    break;
                                }
                            }
                            if (exist) {
                                // Any nonzero switch state counts the entry as on, whichever
                                // channel bits are set.
                                boolean singleDetailOn = singleDetail.getSwitchState() > 0;
                                sceneOn |= singleDetailOn;

                                boolean firstChannelOn = (singleDetail.getSwitchState() &
                                        TwoSwitchState.firstOn.getStateType()) == TwoSwitchState.firstOn.getStateType();
                                boolean secondChannelOn = (singleDetail.getSwitchState() &
                                        TwoSwitchState.secondOn.getStateType()) == TwoSwitchState.secondOn.getStateType();

                                // The low byte of the stored value is used as CCT and the next
                                // byte as dimming; for example 0x80FF gives cct 255 and dimming
                                // 128.
                                int cct = singleDetail.getDimmingValue() & 0xFF;
                                int dimming = (singleDetail.getDimmingValue() & 0xFF00) >> 8;

                                // A plug counts as two channels of 255 each, and each switched-on
                                // channel adds its full 255.
                                if (GlobalClass.isPlug(singleDevice.getDefaultName())) {
                                    totalEnergy = totalEnergy + 255 + 255;
                                    totalTurnOnEnergy = totalTurnOnEnergy + (firstChannelOn ? 255 : 0) +
                                            (secondChannelOn ? 255 : 0);
                                } else {
                                    // DUC and DT8 devices also count 510 in total, but the first
                                    // channel adds the CCT byte and the second the dimming byte,
                                    // each only when its bit is set.
                                    if (GlobalClass.isDUC(singleDevice.getDefaultName()) ||
                                            GlobalClass.isDT8(singleDevice.getDefaultName())) {
                                        totalEnergy = totalEnergy + 255 + 255;
                                        totalTurnOnEnergy = totalTurnOnEnergy + (firstChannelOn ? cct : 0) +
                                                (secondChannelOn ? dimming : 0);
                                    } else {
                                        // Any other device counts one channel of 255 and adds the
                                        // whole unmasked dimming value when its switch state is
                                        // nonzero.
                                        totalEnergy = totalEnergy + 255;
                                        totalTurnOnEnergy = totalTurnOnEnergy + (singleDetailOn ? singleDetail.getDimmingValue() : 0);
                                    }
                                }
                            }
                        }

                        // A scene with no switched-on entry on a known device is reported as 100.
                        if (!sceneOn) {
                            sceneEnergy.put(key, 100);
                        } else {
                            // Saved share of the scene's full output, in percent, capped at 95
                            int energySave = totalEnergy == 0 ? 100 : (int) (100.0 * (1.0 - totalTurnOnEnergy / totalEnergy));
                            // Example: one plug with only its first channel on gives 255 of 510,
                            // so 100 × (1 − 0.5) = 50; the int cast truncates toward zero before
                            // the cap.
                            sceneEnergy.put(key, Math.min(energySave, 95));
                        }
                    }
                }

                // The listener is read on the main queue at delivery time, so a listener set while
                // the calculation is running still receives this result.
                DispatchQueue.Companion.main().async(() -> {
                    SceneEnergyListener listener = mSceneEnergyListener;
                    if (listener != null) {
                        listener.onUpdateSceneEnergy(sceneEnergy);
                    }
                    // The queued block is expected to return a value, so null is returned; the
                    // same holds for the outer block below.
                    return null;
                });
            }

            return null;
        });
    }

    /**
     * Holds one listener only; a new call replaces the old one, and passing null stops delivery.
     */
    public void setSceneEnergyListener(SceneEnergyListener sceneEnergyListener) {
        mSceneEnergyListener = sceneEnergyListener;
    }

    /**
     * Keys are scene numbers. Values are 100 for a scene with nothing on, otherwise the saved
     * percentage capped at 95.
     */
    public interface SceneEnergyListener {
        void onUpdateSceneEnergy(HashMap<Integer, Integer> sceneEnergy);
    }
}
