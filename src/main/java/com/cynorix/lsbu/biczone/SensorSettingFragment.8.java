package com.cynorix.lsbu.biczone;
import android.os.Handler;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.List;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Edits a sensor node's settings, its group bindings and its external sensors, sending only what
 * differs from the stored values.
 */
public class SensorSettingFragment extends Fragment implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {
    private BaseActivity myActivity;

    private SensorSettingInfoModel sensorInfo;
    /**
     * Values last known on the device. Each field of sensorInfo is compared against these to
     * decide which messages to send.
     */
    private SensorSettingInfoModel oldSensorInfo;

    private List<GenericControlModel> unBindKeyModel;
    private int unBindKeyModelIdx;

    private String TAG = getClass().getSimpleName();
    private Handler mHandler = new Handler();

    private List<GroupsModel> oldGroupsModelList = new ArrayList<>();
    private List<GroupsModel> groupsModelList = new ArrayList<>();
    /**
     * Filled by filterGroupList and read by setSensorSuccess.
     */
    private List<GroupsModel> addGroupList = new ArrayList<>();
    private List<GroupsModel> removeGroupList = new ArrayList<>();

    private BaseDeviceModel selectDeviceModel;
    private List<BaseDeviceModel> externalList = new ArrayList<>();
    private GroupInfoDao groupInfoDao;

    private DeviceInfoDao deviceInfoDao;
    private NodeInfo selectNodeInfo;

    /**
     * Delay in milliseconds between successive model key binds.
     */
    private int waitMinSec = 500;

    /**
     * This also writes into sensorInfo. pir_Lux forces ramp-up 0 and fade-down 25, and beacon
     * types force a lux threshold of 65535. These forced values then take part in the comparison
     * with oldSensorInfo, so they count as changes.
     */
    private boolean needToSetSensorControlSeg2() {
        boolean needToSetSensorControlSeg2 = false;

        if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx())) {
            sensorInfo.setRamup(0);
            sensorInfo.setFadeDown(25);
        }
        if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.beacon.getTypeIdx()) || sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.only_Beacon.getTypeIdx())) {
            sensorInfo.setLux_threshold(65535);
        }
        // Sensing mode 1 always sends segment 2, whatever changed.
        if (sensorInfo.getSensing_for() == 1) {
            needToSetSensorControlSeg2 = true;
        } else if (sensorInfo.getSensing_for() != oldSensorInfo.getSensing_for() ||
                sensorInfo.getRamup() != oldSensorInfo.getRamup() ||
                sensorInfo.getFadeDown() != oldSensorInfo.getFadeDown() ||
                sensorInfo.getLux_threshold() != oldSensorInfo.getLux_threshold() ||
                sensorInfo.getPublishGroupAddr() != oldSensorInfo.getPublishGroupAddr()) {
            needToSetSensorControlSeg2 = true;
        }
        return needToSetSensorControlSeg2;
    }

    /**
     * pir_Lux and external sensors never send beacon info. Other types send it only when a UUID
     * half or a major/minor byte differs, with the UUID halves compared ignoring case.
     */
    private boolean needToSetBeaconInfo() {
        boolean needToSetBeaconInfo = true;

        if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx())
                || sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx())) {
            needToSetBeaconInfo = false;
        } else {
            if (sensorInfo.getUuid_lb8().equalsIgnoreCase(oldSensorInfo.getUuid_lb8()) &&
                    sensorInfo.getUuid_hb8().equalsIgnoreCase(oldSensorInfo.getUuid_hb8()) &&
                    sensorInfo.getMajor_high() == oldSensorInfo.getMajor_high() &&
                    sensorInfo.getMajor_Low() == oldSensorInfo.getMajor_Low() &&
                    sensorInfo.getMinor_high() == oldSensorInfo.getMinor_high() &&
                    sensorInfo.getMinor_Low() == oldSensorInfo.getMinor_Low()) {
                needToSetBeaconInfo = false;
            }
        }
        return needToSetBeaconInfo;
    }

    /**
     * Returns true when nothing needs to be sent for this message type. Unlisted types return
     * false and are treated as changed.
     */
    private boolean checkInfoIsEqual(SensorSettingPropertyID messageType) {
        switch (messageType) {
            case pri_lsbu_setting_sensor:
                GlobalClass.myLoge(TAG, "sensorInfo.isEnable():" + sensorInfo.isEnable());
                GlobalClass.myLoge(TAG, "sensorInfo.getSensorResponseInterval():" + sensorInfo.getSensorResponseInterval());
                GlobalClass.myLoge(TAG, "sensorInfo.getMasterControlAddr():" + sensorInfo.getMasterControlAddr());

                GlobalClass.myLoge(TAG, "oldSensorInfo.isEnable():" + oldSensorInfo.isEnable());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getSensorResponseInterval():" + oldSensorInfo.getSensorResponseInterval());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getMasterControlAddr():" + oldSensorInfo.getMasterControlAddr());
                return oldSensorInfo.isEnable() == sensorInfo.isEnable() &&
                        oldSensorInfo.getSensorResponseInterval() == sensorInfo.getSensorResponseInterval() &&
                        oldSensorInfo.getMasterControlAddr() == sensorInfo.getMasterControlAddr();
            case pri_lsbu_setting_control_1:
                GlobalClass.myLoge(TAG, "checkInfoIsEqual-control_1-sensorInfo");
                GlobalClass.myLoge(TAG, "sensorInfo.getSensing_for():" + sensorInfo.getSensing_for());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getSensing_for():" + oldSensorInfo.getSensing_for());
                if (sensorInfo.getSensing_for() == 0) {
                    GlobalClass.myLoge(TAG, "sensorInfo.getHighMode():" + sensorInfo.getHighMode());
                    GlobalClass.myLoge(TAG, "sensorInfo.getLowMode():" + sensorInfo.getLowMode());
                    GlobalClass.myLoge(TAG, "sensorInfo.getTimeDelay():" + sensorInfo.getTimeDelay());
                    GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_hour():" + sensorInfo.getCutOff_hour());
                    GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_min():" + sensorInfo.getCutOff_min());


                    GlobalClass.myLoge(TAG, "oldSensorInfo.getHighMode():" + oldSensorInfo.getHighMode());
                    GlobalClass.myLoge(TAG, "oldSensorInfo.getLowMode():" + oldSensorInfo.getLowMode());
                    GlobalClass.myLoge(TAG, "oldSensorInfo.getTimeDelay():" + oldSensorInfo.getTimeDelay());
                    GlobalClass.myLoge(TAG, "oldSensorInfo.getCutOff_hour():" + oldSensorInfo.getCutOff_hour());
                    GlobalClass.myLoge(TAG, "oldSensorInfo.getCutOff_min():" + oldSensorInfo.getCutOff_min());

                    GlobalClass.myLoge(TAG, "checkInfoIsEqual-control_1-end");
                    return oldSensorInfo.getHighMode() == sensorInfo.getHighMode() &&
                            oldSensorInfo.getLowMode() == sensorInfo.getLowMode() &&
                            oldSensorInfo.getTimeDelay() == sensorInfo.getTimeDelay() &&
                            oldSensorInfo.getCutOff_hour() == sensorInfo.getCutOff_hour() &&
                            oldSensorInfo.getCutOff_min() == sensorInfo.getCutOff_min();
                } else if (sensorInfo.getSensing_for() == 1) {
                    GlobalClass.myLoge(TAG, "sensorInfo.getOccupancy_scene():" + sensorInfo.getOccupancy_scene());
                    GlobalClass.myLoge(TAG, "sensorInfo.getVacancy_scene():" + sensorInfo.getVacancy_scene());
                    GlobalClass.myLoge(TAG, "sensorInfo.getSceneTimeDelay():" + sensorInfo.getSceneTimeDelay());

                    GlobalClass.myLoge(TAG, "oldSensorInfo.getOccupancy_scene():" + oldSensorInfo.getOccupancy_scene());
                    GlobalClass.myLoge(TAG, "oldSensorInfo.getVacancy_scene():" + oldSensorInfo.getVacancy_scene());
                    GlobalClass.myLoge(TAG, "oldSensorInfo.getSceneTimeDelay():" + oldSensorInfo.getSceneTimeDelay());

                    GlobalClass.myLoge(TAG, "checkInfoIsEqual-control_1-end");
                    return oldSensorInfo.getOccupancy_scene() == sensorInfo.getOccupancy_scene() &&
                            oldSensorInfo.getVacancy_scene() == sensorInfo.getVacancy_scene() &&
                            oldSensorInfo.getSceneTimeDelay() == sensorInfo.getSceneTimeDelay();
                }
                // Any other sensing mode falls through to the control_2 comparison
            case pri_lsbu_setting_control_2:
                GlobalClass.myLoge(TAG, "checkInfoIsEqual-control_2-sensorInfo");
                GlobalClass.myLoge(TAG, "sensorInfo.getSensing_for():" + sensorInfo.getSensing_for());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getSensing_for():" + oldSensorInfo.getSensing_for());
                // In sensing mode 1 segment 2 is always reported as changed. This matches
                // needToSetSensorControlSeg2.
                if (sensorInfo.getSensing_for() == 1) {
                    return false;
                }
                GlobalClass.myLoge(TAG, "sensorInfo.getRamup():" + sensorInfo.getRamup());
                GlobalClass.myLoge(TAG, "sensorInfo.getFadeDown():" + sensorInfo.getFadeDown());
                GlobalClass.myLoge(TAG, "sensorInfo.getLux_threshold():" + sensorInfo.getLux_threshold());
                GlobalClass.myLoge(TAG, "sensorInfo.getPublishGroupAddr():" + sensorInfo.getPublishGroupAddr());

                GlobalClass.myLoge(TAG, "oldSensorInfo.getRamup():" + oldSensorInfo.getRamup());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getFadeDown():" + oldSensorInfo.getFadeDown());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getLux_threshold():" + oldSensorInfo.getLux_threshold());
                GlobalClass.myLoge(TAG, "oldSensorInfo.getPublishGroupAddr():" + oldSensorInfo.getPublishGroupAddr());

                GlobalClass.myLoge(TAG, "checkInfoIsEqual-control_2-end");
                return oldSensorInfo.getSensing_for() == sensorInfo.getSensing_for() &&
                        oldSensorInfo.getRamup() == sensorInfo.getRamup() &&
                        oldSensorInfo.getFadeDown() == sensorInfo.getFadeDown() &&
                        oldSensorInfo.getLux_threshold() == sensorInfo.getLux_threshold() &&
                        oldSensorInfo.getPublishGroupAddr() == sensorInfo.getPublishGroupAddr();
            case pri_lsbu_setting_pir_default:
                return oldSensorInfo.getHighMode() == sensorInfo.getHighMode() &&
                        oldSensorInfo.getLowMode() == sensorInfo.getLowMode() &&
                        oldSensorInfo.getTimeDelay() == sensorInfo.getTimeDelay() &&
                        oldSensorInfo.getLux_threshold() == sensorInfo.getLux_threshold() &&
                        oldSensorInfo.getPublishGroupAddr() == sensorInfo.getPublishGroupAddr();
            // The full UUID is compared case-sensitively, while the two halves below ignore case.
            case beacon_uuid:
                return oldSensorInfo.getUuid().equals(sensorInfo.getUuid());
            case beacon_uuid_lb8:
                return oldSensorInfo.getUuid_lb8().equalsIgnoreCase(sensorInfo.getUuid_lb8());
            case beacon_uuid_hb8:
                return oldSensorInfo.getUuid_hb8().equalsIgnoreCase(sensorInfo.getUuid_hb8());
            case beacon_majorMinorRange:
                return oldSensorInfo.getMajor_high() == sensorInfo.getMajor_high() &&
                        oldSensorInfo.getMajor_Low() == sensorInfo.getMajor_Low() &&
                        oldSensorInfo.getMinor_high() == sensorInfo.getMinor_high() &&
                        oldSensorInfo.getMinor_Low() == sensorInfo.getMinor_Low();
            default:
                return false;
        }
    }

    /**
     * Rebuilds addGroupList and removeGroupList from scratch. Both input lists are sorted in place
     * by id and then paired by index, so they must hold the same groups. If either list is empty,
     * both outputs stay empty.
     */
    private void filterGroupList(List<GroupsModel> groupsModelList, List<GroupsModel> oldGroupsModelList) {
        addGroupList.clear();
        removeGroupList.clear();
        if (!groupsModelList.isEmpty() && !oldGroupsModelList.isEmpty()) {
            groupsModelList.sort((o1, o2) -> o1.getId() - o2.getId());
            oldGroupsModelList.sort((o1, o2) -> o1.getId() - o2.getId());
            for (int i = 0; i < groupsModelList.size(); i++) {
                if (groupsModelList.get(i).isSelect() != oldGroupsModelList.get(i).isSelect()) {
                    if (groupsModelList.get(i).isSelect()) {
                        addGroupList.add(groupsModelList.get(i));
                    } else {
                        removeGroupList.add(groupsModelList.get(i));
                    }
                } else {
                    // A group that stays selected but moves to another sensor element is both
                    // removed (old entry) and added (new entry). This rebinds it.
                    if (groupsModelList.get(i).isSelect() && oldGroupsModelList.get(i).isSelect() && groupsModelList.get(i).getBindSensorElementIndex() != oldGroupsModelList.get(i).getBindSensorElementIndex()) {
                        removeGroupList.add(oldGroupsModelList.get(i));
                        addGroupList.add(groupsModelList.get(i));
                    }
                }
            }
        }
    }


    // Converts the edited sensor value into the int value that is sent to the device
    private int getSetSensorValue(SensorSettingPropertyID propertyID) {
        switch (propertyID) {
            case pir_highMode:
                // A ratio from 0 to 1 is scaled to 0..65535 and shifted by 32768 into the signed
                // 16-bit range. For example, 0.5 gives 32767 - 32768 = -1, 1.0 gives 32767, and 0
                // gives -32768. shortToFloat reverses this.
                return (int) (sensorInfo.getHighMode() * 65535.0F) - 32768;
            case pir_lowMode:
                return (int) (sensorInfo.getLowMode() * 65535.0F) - 32768;
            case pir_timeDelay:
                return sensorInfo.getTimeDelay();
            case pir_cutOff:
                // Total cut-off in seconds. For example, 1 h 30 min 15 s gives 3600 + 1800 + 15 =
                // 5415.
                int cutOff = sensorInfo.getCutOff_hour() * 60 * 60 + sensorInfo.getCutOff_min() * 60 + sensorInfo.getCutOff_sec();
                return cutOff;
            case pir_rampUp:
                return sensorInfo.getRamup();
            case pir_fadeDown:
                return sensorInfo.getFadeDown();
            case pir_luxThreshold:
                return sensorInfo.getLux_threshold();
            default:
                // Properties not listed here send 0.
                return 0;
        }
    }

    /**
     * Persists group bindings and the sensor use type after the device accepted the settings.
     * Removed groups get device ID 0 and element index 10. Added groups take the selected device's
     * unicast address.
     */
    private void setSensorSuccess() {
        GlobalClass.myLoge(TAG, "setSensorSuccess");
        myActivity.showWaiting(false);
        List<GroupsModel> tempList = new ArrayList<>();
        if (!removeGroupList.isEmpty()) {
            List<GroupsModel> removeList = cloneList(removeGroupList);
            for (int i = 0; i < removeList.size(); i++) {
                removeList.get(i).setBindSenserDeviceID(0);
                removeList.get(i).setBindSensorElementIndex(10);
                tempList.add(removeList.get(i));
            }
        }
        if (!addGroupList.isEmpty() && selectDeviceModel != null) {
            List<GroupsModel> addList = cloneList(addGroupList);
            for (int i = 0; i < addList.size(); i++) {
                addList.get(i).setBindSenserDeviceID(selectDeviceModel.getUnicastAddress());
                tempList.add(addList.get(i));
            }
        }
        if (!tempList.isEmpty()) {
            for (int i = 0; i < tempList.size(); i++) {
                groupInfoDao.update(tempList.get(i));
            }
            // The baseline is refreshed only when some group changed, so the next filterGroupList
            // compares against what was saved.
            oldGroupsModelList = cloneList(groupsModelList);
        }

        // pir_Lux stores use type 2 and every other sensor type stores 1. selectDeviceModel must
        // be non-null here.
        if (sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx())) {
            selectDeviceModel.setSensorUseType(2);
        } else {
            selectDeviceModel.setSensorUseType(1);
        }
        deviceInfoDao.update(selectDeviceModel);

        updateExternalDeiveSensorUseType();

        myActivity.showWaiting(false);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.sensor_setting_activity_setSceneTypeFinishAlert_title));
    }

    /**
     * External devices picked for this sensor store the selected device's unicast address as their
     * use type. The rest are reset to the default. Devices already at the default are not written
     * again.
     */
    private void updateExternalDeiveSensorUseType() {
        for (BaseDeviceModel baseDeviceModel : externalList) {
            if (findInSelectExternalSensor(baseDeviceModel.getUnicastAddress()) != null) {
                baseDeviceModel.setSensorUseType(selectDeviceModel.getUnicastAddress());
            } else {
                if (baseDeviceModel.getSensorUseType() == GlobalClass.DefaultSensorUseType) {
                    continue;
                }
                baseDeviceModel.setSensorUseType(GlobalClass.DefaultSensorUseType);
            }
            deviceInfoDao.update(baseDeviceModel);
        }
    }

    /**
     * Binds the models from getBindKeyInfosSensorNeed one at a time. With an empty list it goes
     * straight to reading the settings.
     */
    private void execModelBindKey() {
        GlobalClass.myLoge(TAG, "execModelBindKey");
        myActivity.showWaiting(true);
        unBindKeyModel = new ArrayList<>();
        unBindKeyModel = selectNodeInfo.getBindKeyInfosSensorNeed();
        if (unBindKeyModel.size() > 0) {
            unBindKeyModelIdx = 0;
            doModelBindKey();
        } else {
            bindKeyFinish();
        }
    }

    /**
     * With no nowLsbuWebServer no request goes out and bindKeyMsg is never called, so the chain
     * does not advance.
     */
    private void doModelBindKey() {
        GenericControlModel genericControlModel = unBindKeyModel.get(unBindKeyModelIdx);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setModelBindKey(message -> bindKeyMsg(message), selectNodeInfo, genericControlModel);
        }
    }

    /**
     * The next model is bound only after a successful reply, and only after waitMinSec. A failure
     * ends the chain early, but bindKeyFinish still runs, so the settings are read back either
     * way.
     */
    private void bindKeyMsg(LsbuSettingStatusMessage message) {
        if (message.isStatus()) {
            // unBindKeyModelIdx still points at the model just acknowledged. It is advanced only
            // inside the delayed task.
            if (unBindKeyModelIdx == (unBindKeyModel.size() - 1)) {
                bindKeyFinish();
                GlobalClass.myLoge(TAG, "Node BindKey Finish");
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Continues only while myActivity is set. Otherwise the chain stops and no
                        // settings are read.
                        if (myActivity != null) {
                            unBindKeyModelIdx += 1;
                            doModelBindKey();
                        }
                    }
                }, waitMinSec);
            }
        } else {
            bindKeyFinish();
            GlobalClass.myLoge(TAG, "Node BindKey Finish");
        }
    }

    /**
     * Reads the sensor settings 200 ms after binding ends.
     */
    private void bindKeyFinish() {
        GlobalClass.myLoge(TAG, "bindKeyFinish");
        long sleepMilliseconds = 200;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myActivity != null) {
                    readSensorLsbuSetting();
                }
            }
        }, sleepMilliseconds);
    }

    // Converts a raw 16-bit device value back into a ratio rounded to four decimals
    private float shortToFloat(short s) {
        int i = MeshParserUtils.unsignedBytesToInt((byte) (s & 0xFF), (byte) ((s & 0xFF00) >> 8));
        GlobalClass.myLoge(TAG, "shortToFloat:" + i);
        float floatI;
        // Values above 32767 came from negative shorts and are mapped back by subtracting 65535.
        // For example, 65535 - 65535 + 32768 = 32768, and 32768 / 65535 rounds to 0.5.
        if (i > Short.MAX_VALUE) {
            floatI = Math.round((i - 65535f + Math.abs(Short.MIN_VALUE)) / 65535f * 10000) / 10000f;
        } else {
            floatI = Math.round((i + Math.abs(Short.MIN_VALUE)) / 65535f * 10000) / 10000f;
        }
        return floatI;
    }

    /**
     * Reads the 16 bits as unsigned, so (short) -1 gives 65535.
     */
    private int shortToInt(short s) {
        return MeshParserUtils.unsignedBytesToInt((byte) (s & 0xFF), (byte) ((s & 0xFF00) >> 8));
    }
}
