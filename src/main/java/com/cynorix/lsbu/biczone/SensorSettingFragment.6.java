package com.cynorix.lsbu.biczone;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SensorAllOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SensorOperationType;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.view.MaterialSpinner;
import java.util.List;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;

public class SensorSettingFragment extends Fragment implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {
    private String TAG=getClass().getSimpleName();
    private BaseActivity myActivity;
    private Handler mHandler = new Handler();

    @BindView(R.id.sp_ramup_sec)
    MaterialSpinner spRamupSec;
    @BindView(R.id.sp_fade_down_sec)
    MaterialSpinner spFadeDownSec;

    private NodeInfo selectNodeInfo;
    private SensorSettingInfoModel sensorInfo;
    private SensorOperationType operationType = SensorOperationType.getSensor;
    private SensorAllOptionModel sensorAllOption;

    /**
     * Handles the first sensor-setting reply for both reading and writing. It fills defaults by
     * sensor type, resets both spinners, then continues the chain: control 1, then control 2, then
     * the beacon properties. A failed status or a missing part goes to the error dialog.
     */
    private void LsbuSettingSensorMsg(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            LsbuSettingStatus lsbuSettingStatus = statusMessage.getLsbuSettingStatus();
            if (lsbuSettingStatus == null){
                readSensorLsbuSettingError();
                return;}

            LsbuSettingStatus.LsbuSettingStatus_Sensor sensor_status = lsbuSettingStatus.getSensorStatus();
            if (sensor_status == null){
                readSensorLsbuSettingError();
                return;}
            sensorInfo.setSensorResponseInterval(sensor_status.mSensorResponseInterval);
            sensorInfo.setMasterControlAddr(sensor_status.mMasterControlAddr);
            GlobalClass.myLoge(TAG, "sensor_status.mMasterControlAddr:" + sensor_status.mMasterControlAddr);
            GlobalClass.myLoge(TAG, "sensor_status.mReportFrequency1:" + sensor_status.mSensorResponseInterval);
            // A sensor type of 0 maps to only_Beacon and any other value maps to pir_Lux. A
            // matching external sensor below can override this.
            sensorInfo.setSensorType(sensor_status.mSensorType == 0 ? AllSensorType.only_Beacon : AllSensorType.pir_Lux);
            // The sensor counts as enabled only when a master control address above 0 is set. A
            // disabled sensor stops the read chain after this step.
            sensorInfo.setEnable(sensor_status.mMasterControlAddr > 0);

            // If the master address belongs to a known external sensor, that sensor's type
            // replaces the one decoded from the node.
            ExternalSensor sensorObj = findInExternalSensor(sensor_status.mMasterControlAddr);

            if (sensorObj != null)
                sensorInfo.setSensorType(sensorObj.getSensorType());

            GlobalClass.myLoge(TAG, "sensorInfo.getSensorType().getTitle():" + sensorInfo.getSensorType().getTitle());
            // PIR/lux and external sensors share these defaults, but their fade-down option lists
            // and starting fade-down values differ.
            if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx())
                    || sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx())) {
                sensorInfo.setHighMode(1f);
                sensorInfo.setLowMode(0.1f);
                sensorInfo.setTimeDelay(30);
                sensorInfo.setCutOff_sec(0);
                sensorInfo.setCutOff_min(0);
                sensorInfo.setCutOff_hour(0);
                sensorInfo.setRamup(0);

                if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx())) {
                    spFadeDownSec.setItems(sensorAllOption.getFadeDown(AllSensorType.pir_Lux));
                    // PIR/lux fade-down is never allowed below 25 seconds. The same floor is
                    // applied when control 2 is read.
                    if (sensorInfo.getFadeDown() < 25) {
                        sensorInfo.setFadeDown(25);
                    }
                } else {
                    // External sensors use the beacon fade-down list and start at 0.
                    spFadeDownSec.setItems(sensorAllOption.getFadeDown(AllSensorType.beacon));
                    sensorInfo.setFadeDown(0);
                }

                sensorInfo.setLux_threshold(65535);
                spRamupSec.setItems(sensorAllOption.getRamup(AllSensorType.pir_Lux));

                showHideView();

            } else {
                sensorInfo.setTimeDelay(30);
                sensorInfo.setCutOff_sec(0);

                // The 32-character value is the two 16-character halves set below, joined
                // together. Keep all three in step if one changes.
                sensorInfo.setUuid("0123456789ABCDEF0123456789ABCDEF");
                sensorInfo.setUuid_hb8("0123456789ABCDEF");
                sensorInfo.setUuid_lb8("0123456789ABCDEF");

                sensorInfo.setMajor_Low(0);
                // Major and minor default to the full 16-bit range, 0 to 65535.
                sensorInfo.setMajor_high(65535);

                sensorInfo.setMinor_Low(0);
                sensorInfo.setMinor_high(65535);

                // only_Beacon is replaced by beacon here. Both types later trigger the beacon
                // property read.
                sensorInfo.setSensorType(AllSensorType.beacon);

                spRamupSec.setItems(sensorAllOption.getRamup(AllSensorType.beacon));
                spFadeDownSec.setItems(sensorAllOption.getFadeDown(AllSensorType.beacon));

                showHideView();

            }

            // The item lists were just replaced, so the index is reset first. The shown text is
            // then set from the stored value with a " sec" suffix.
            spRamupSec.setSelectedIndex(0);
            setSpText(spRamupSec, sensorInfo.getRamup() + "", " sec");
            spFadeDownSec.setSelectedIndex(0);
            setSpText(spFadeDownSec, sensorInfo.getFadeDown() + "", " sec");
            // operationType decides at every step whether the chain reads or writes. The same
            // reply handlers serve both directions.
            if (operationType == SensorOperationType.getSensor) {

                if (!sensorInfo.isEnable()){
                    getSensorSettingFinish();
                    return;
                }


                if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx()) && sensorInfo.getMasterControlAddr() > 0) {
                    readSensorLsbuSettingControl1();
                } else {
                    if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx())) {
                        // only read further when the master PIR node is known
                        if (GlobalClass.nowLsbuWebServer.findNodeInfo(sensorInfo.getMasterControlAddr()) != null)
                            readSensorLsbuSettingControl1();
                    } else {
                        readSensorLsbuSettingControl1();
                    }
                }
            } else if (operationType == SensorOperationType.setSensor) {
                // On the write path, a disabled sensor finishes here without touching control 1 or
                // control 2.
                if (sensorInfo.isEnable()) {
                    writeSensorLsbuSettingControl1();
                } else {
                    setSensorSettingFinish();
                }
            }
        } else {
            readSensorLsbuSettingError();
        }
    }

    /**
     * Each error dialog offers a retry of the step that failed and a cancel that does nothing. It
     * is shown through runOnUiThread because dialogs and the waiting indicator must be changed on
     * the UI thread.
     */
    private void readSensorLsbuSettingError() {
        if (operationType == SensorOperationType.getSensor) {
            myActivity.runOnUiThread(() -> {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity,getString(R.string.alert_tip_title),getString(R.string.sensor_setting_activity_get_sensor_info_fail_alert_title),getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),getString(R.string.btn_cancel_txt),(dialog, which) -> {
                    myActivity.showWaiting(true);
                    readSensorLsbuSetting();
                },(dialog, which) -> {});
            });
        } else if (operationType == SensorOperationType.setSensor) {
            myActivity.runOnUiThread(() -> {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity,getString(R.string.alert_tip_title),getString(R.string.sensor_setting_activity_set_sensor_info_fail_alert_title),getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),getString(R.string.btn_cancel_txt),(dialog, which) -> {
                    myActivity.showWaiting(true);
                    writeSensorLsbuSetting();
                },(dialog, which) -> {});
            });
        }
    }


    /**
     * If nowLsbuWebServer is null, nothing is sent and no callback or error follows.
     */
    private void readSensorLsbuSettingControl1() {
        if (GlobalClass.nowLsbuWebServer != null) {
            int property_id = SensorSettingPropertyID.pri_lsbu_setting_control_1.getPropertyId();
            // The property id is narrowed to short, so it must fit in 16 bits.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSensorLsbuSetting(statusMessage -> LsbuSettingSensorControl1Msg(statusMessage), selectNodeInfo, (short) property_id);
        }
    }

    /**
     * Handles the control 1 reply. On success it continues to the control 2 read or write,
     * depending on operationType.
     */
    private void LsbuSettingSensorControl1Msg(LsbuSettingStatusMessage statusMessage) {
        LsbuSettingStatus lsbuSettingStatus = statusMessage.getLsbuSettingStatus();
        if (lsbuSettingStatus == null){
            readSensorLsbuSettingControl1Error();
            return;}

        LsbuSettingStatus.LsbuSettingStatus_Control_1 control_1_status = lsbuSettingStatus.getControl1Status();
        if (control_1_status == null){
            readSensorLsbuSettingControl1Error();
            return;}

        int highModeInt = shortToInt(control_1_status.mHighMode);
        int lowModeInt = shortToInt(control_1_status.mLowMode);
        GlobalClass.myLoge(TAG, "highModeInt:" + highModeInt);
        GlobalClass.myLoge(TAG, "lowModeInt:" + lowModeInt);
        // A high mode of 32768 selects scene sensing (sensing_for 1). Equal high and low values
        // without that marker disable the sensor. Any other pair is direct level sensing
        // (sensing_for 0).
        if (highModeInt == lowModeInt && highModeInt != 32768) {
            sensorInfo.setEnable(false);
            sensorInfo.setSensing_for(0);
        } else {
            if (highModeInt == 32768) {
                sensorInfo.setSensing_for(1);
            } else {
                sensorInfo.setSensing_for(0);
            }
        }

        if (sensorInfo.getSensing_for() == 0) {
            // In level mode the raw shorts are converted to float levels. The cut-off delay is
            // split by setCutOffDelay.
            sensorInfo.setHighMode(shortToFloat(control_1_status.mHighMode));
            sensorInfo.setLowMode(shortToFloat(control_1_status.mLowMode));
            sensorInfo.setTimeDelay(control_1_status.mTimeDelay);
            setCutOffDelay(control_1_status.mCutOffDelay);
            sensorInfo.setOccupancy_scene(0);
            sensorInfo.setVacancy_scene(0);

        } else if (sensorInfo.getSensing_for() == 1) {
            //----- scene
            sensorInfo.setHighMode(control_1_status.mHighMode);
            // In scene mode the control 1 fields carry other meanings. Low mode holds the
            // occupancy scene, time delay holds the scene delay, and cut-off delay holds the
            // vacancy scene.
            sensorInfo.setLowMode(0);

            short occupancy_scene = control_1_status.mLowMode;
            sensorInfo.setOccupancy_scene(occupancy_scene);
            sensorInfo.setSceneTimeDelay(control_1_status.mTimeDelay);
            short vacancy_scene = control_1_status.mCutOffDelay;
            sensorInfo.setVacancy_scene(vacancy_scene);
        }

        GlobalClass.myLoge(TAG, "sensorInfo.getSensing_for():" + sensorInfo.getSensing_for());
        GlobalClass.myLoge(TAG, "sensorInfo.getHighMode():" + sensorInfo.getHighMode());
        GlobalClass.myLoge(TAG, "sensorInfo.getLowMode():" + sensorInfo.getLowMode());
        GlobalClass.myLoge(TAG, "sensorInfo.getOccupancy_scene():" + sensorInfo.getOccupancy_scene());
        GlobalClass.myLoge(TAG, "sensorInfo.getVacancy_scene():" + sensorInfo.getVacancy_scene());
        GlobalClass.myLoge(TAG, "sensorInfo.getTimeDelay():" + sensorInfo.getTimeDelay());
        GlobalClass.myLoge(TAG, "sensorInfo.getSceneTimeDelay():" + sensorInfo.getSceneTimeDelay());
        if (operationType == SensorOperationType.getSensor) {
            readSensorLsbuSettingControl2();
        } else if (operationType == SensorOperationType.setSensor) {
            writeSensorLsbuSettingControl2();
        }
    }

    private void readSensorLsbuSettingControl1Error(){
        if (operationType == SensorOperationType.getSensor) {
            myActivity.runOnUiThread(() -> {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity,getString(R.string.alert_tip_title),getString(R.string.sensor_setting_activity_get_sensor_info_fail_alert_title),getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),getString(R.string.btn_cancel_txt),(dialog, which) -> {
                    myActivity.showWaiting(true);
                    readSensorLsbuSettingControl1();
                },(dialog, which) -> {});
            });
        } else if (operationType == SensorOperationType.setSensor) {
            myActivity.runOnUiThread(() -> {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity,getString(R.string.alert_tip_title),getString(R.string.sensor_setting_activity_set_sensor_info_fail_alert_title),getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),getString(R.string.btn_cancel_txt),(dialog, which) -> {
                    myActivity.showWaiting(true);
                    writeSensorLsbuSettingControl1();
                },(dialog, which) -> {});
            });
        }
    }


    private void readSensorLsbuSettingControl2() {
        if (GlobalClass.nowLsbuWebServer != null) {
            int property_id = SensorSettingPropertyID.pri_lsbu_setting_control_2.getPropertyId();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSensorLsbuSetting(statusMessage -> LsbuSettingSensorControl2Msg(statusMessage), selectNodeInfo, (short) property_id);
        }
    }

    /**
     * Handles the control 2 reply. In scene mode, the ramp-up and fade-down fields are packed
     * scene transitions, not times.
     */
    private void LsbuSettingSensorControl2Msg(LsbuSettingStatusMessage statusMessage) {
        LsbuSettingStatus lsbuSettingStatus = statusMessage.getLsbuSettingStatus();
        if (lsbuSettingStatus == null){
            readSensorLsbuSettingControl2Error();
            return;}

        LsbuSettingStatus.LsbuSettingStatus_Control_2 control_2_status = lsbuSettingStatus.getControl2Status();
        if (control_2_status == null){
            readSensorLsbuSettingControl2Error();
            return;}
        if (sensorInfo.getSensing_for() == 0) {
            sensorInfo.setRamup(control_2_status.mRampUpTime);
            // The raw value is logged before the 25-second floor replaces it.
            if (sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx()) && control_2_status.mFadeDownTime < 25) {
                Log.e(TAG,"original fade out time:" + control_2_status.mFadeDownTime);
                sensorInfo.setFadeDown(25);
            } else {
                sensorInfo.setFadeDown(control_2_status.mFadeDownTime);
            }
            // A value of -1 marks the scene transition fields as unused in level mode.
            sensorInfo.setOccupancy_scene_tr(-1);
            sensorInfo.setOccupancy_scene_ts(-1);
            sensorInfo.setVacancy_scene_tr(-1);
            sensorInfo.setVacancy_scene_ts(-1);
            sensorInfo.setLux_threshold(control_2_status.mLuxThreshold);
            sensorInfo.setPublishGroupAddr(control_2_status.mPublishAddress);
        } else if (sensorInfo.getSensing_for() == 1) {
            // upper 2 bits: transition resolution, lower 6 bits: transition steps
            int scene1_tr = control_2_status.mRampUpTime >> 6 & 0x3;
            // Shift binds tighter than &, so the resolution is (x >> 6) & 0x3. For example, 0x85
            // gives resolution 2 and steps 5.
            int scene1_ts = control_2_status.mRampUpTime & 0x3F;
            int scene2_tr = control_2_status.mFadeDownTime >> 6 & 0x3;
            int scene2_ts = control_2_status.mFadeDownTime & 0x3F;

            GlobalClass.myLoge(TAG, "scene1TR:" + scene1_tr);
            GlobalClass.myLoge(TAG, "scene1TS:" + scene1_ts);
            GlobalClass.myLoge(TAG, "scene2TR:" + scene2_tr);
            GlobalClass.myLoge(TAG, "scene2TS:" + scene2_ts);

            sensorInfo.setOccupancy_scene_tr(scene1_tr);
            sensorInfo.setOccupancy_scene_ts(scene1_ts);
            sensorInfo.setVacancy_scene_tr(scene2_tr);
            sensorInfo.setVacancy_scene_ts(scene2_ts);
            sensorInfo.setLux_threshold(control_2_status.mLuxThreshold);
            // Scene mode publishes to no group address, so it is stored as 0.
            sensorInfo.setPublishGroupAddr(0);
        }


        if (operationType == SensorOperationType.getSensor) {
            // Only beacon-type sensors go on to read beacon properties. Others finish after
            // control 2.
            if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.only_Beacon.getTypeIdx()) || sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.beacon.getTypeIdx())) {
                readBeaconUUid();
            } else {
                getSensorSettingFinish();
            }
        } else if (operationType == SensorOperationType.setSensor) {
            if (needToSetBeaconInfo()) {
                writeBeaconUUid();
            } else {
                setSensorSettingFinish();
            }
        }
    }

    private void readSensorLsbuSettingControl2Error(){
        if (operationType == SensorOperationType.getSensor) {
            myActivity.runOnUiThread(() -> {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity,getString(R.string.alert_tip_title),getString(R.string.sensor_setting_activity_get_sensor_info_fail_alert_title),getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),getString(R.string.btn_cancel_txt),(dialog, which) -> {
                    myActivity.showWaiting(true);
                    readSensorLsbuSettingControl2();
                },(dialog, which) -> {});
            });
        } else if (operationType == SensorOperationType.setSensor) {
            myActivity.runOnUiThread(() -> {
                myActivity.showWaiting(false);
                UtilsDialog.showMessage(myActivity,getString(R.string.alert_tip_title),getString(R.string.sensor_setting_activity_set_sensor_info_fail_alert_title),getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),getString(R.string.btn_cancel_txt),(dialog, which) -> {
                    myActivity.showWaiting(true);
                    writeSensorLsbuSettingControl2();
                },(dialog, which) -> {});
            });
        }
    }

    /**
     * Beacon properties are read one at a time, starting from index 0. beaconPropertyID must be
     * set before this is called. An empty list finishes immediately.
     */
    private void readBeaconUUid() {
        execGetPropertyIndex = 0;
        totoalGetPropertyCount = beaconPropertyID.size();
        execReadBeaconUUid();
    }

    private void execReadBeaconUUid() {
        // The index is compared with the count captured at start. Once every property has been
        // handled, the read finishes.
        if (execGetPropertyIndex < totoalGetPropertyCount) {
            if (GlobalClass.nowLsbuWebServer != null) {
                SensorSettingPropertyID propertyID = beaconPropertyID.get(execGetPropertyIndex);
                int property_company_id = propertyID.getMainPropertyId().getPropertyId();
                int property_id = propertyID.getPropertyId();
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorSettingGet(statusMessage -> SensorSetupSettingMsg(statusMessage), selectNodeInfo, 0, property_company_id, property_id);
            }
        } else {
            getSensorSettingFinish();
        }
    }

    /**
     * These counters track the one-at-a-time beacon property reads and writes. Each is reset to 0
     * before its sequence starts.
     */
    private int totoalSetPropertyCount;
    private int execSetPropertyIndex;
    private int totoalGetPropertyCount;
    private int execGetPropertyIndex;
    private List<SensorSettingPropertyID> beaconPropertyID;

    /**
     * Starts the write sequence at index 0 over the same beaconPropertyID list that the read
     * sequence uses.
     */
    private void writeBeaconUUid() {
        GlobalClass.myLoge(TAG, "writeBeaconUUid");
        execSetPropertyIndex = 0;
        totoalSetPropertyCount = beaconPropertyID.size();
        execWriteBeaconUUid();
    }

}
