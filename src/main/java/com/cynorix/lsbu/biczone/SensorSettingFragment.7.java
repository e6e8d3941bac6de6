package com.cynorix.lsbu.biczone;
import android.os.Handler;
import android.view.View;
import androidx.fragment.app.Fragment;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SensorOperationType;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.List;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupSettingStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class SensorSettingFragment extends Fragment
        implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {

    private String TAG = this.getClass().getSimpleName();

    private Handler mHandler = new Handler();
    private BaseActivity myActivity;

    private NodeInfo selectNodeInfo; // 目前選擇的 Node 物件

    private SensorSettingInfoModel sensorInfo; // 目前使用者設定完成的 Sensor 相關資訊
    private SensorSettingInfoModel oldSensorInfo; // 較舊的一些 sensor 設定資料，用來比對上一次 Node 與使用者更動後的設定，用來判斷是否需要發送相關訊息

    private List<GroupsModel> oldGroupsModelList = new ArrayList<>(); // 較舊的一些現有Group List, 後續會拿來比對新的加入的 Group 有哪一些
    private List<GroupsModel> groupsModelList = new ArrayList<>(); // 新的一些現有Group List, 後續會用來與舊的 Group List 比對
    private int clientGroupAddress = 0x0000;

    private int execGetPropertyIndex;
    private int execSetPropertyIndex;

    private SensorOperationType operationType = SensorOperationType.getSensor;

    private int waitMinSec = 500;

    private List<SensorSettingPropertyID> beaconPropertyID;
    private int totoalSetPropertyCount;

    /**
     * Writes the beacon properties one at a time, indexed by execSetPropertyIndex into
     * beaconPropertyID. A sent property advances only when its status reply arrives in
     * SensorSetupSettingMsg; an unchanged one is skipped after a waitMinSec pause.
     */
    private void execWriteBeaconUUid()
    {
        // Once the index reaches totoalSetPropertyCount, every property has been handled and the
        // save is finished.
        if(execSetPropertyIndex < totoalSetPropertyCount)
        {
            if (GlobalClass.nowLsbuWebServer != null) {
                SensorSettingPropertyID propertyID = beaconPropertyID.get(execSetPropertyIndex);
                // An unchanged value is not sent, so the index has to be advanced here instead of
                // in the reply handler.
                if (checkInfoIsEqual(propertyID))
                {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execSetPropertyIndex++;
                            execWriteBeaconUUid();
                        }
                    }, waitMinSec);
                }
                else
                {
                    int classID = propertyID.getMainPropertyId().getPropertyId();
                    int propertyId = propertyID.getPropertyId();
                    // The payload starts with one byte that gives the length of the data that
                    // follows.
                    byte[] value = getSetSensorData(propertyID);

                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                            .sendSensorSettingSet(result -> SensorSetupSettingMsg(result), selectNodeInfo, 0x0000, classID, propertyId, value);
                }
            }
        }
        else
        {
            setSensorSettingFinish();
        }
    }

    /**
     * Builds the set payload as a hex string, then converts it to bytes. A type not listed in the
     * switch leaves the data empty, so only a zero length byte is returned.
     */
    private byte[] getSetSensorData(SensorSettingPropertyID type)
    {
        byte[] valueRaw = new byte[0];
        String strCount = "";
        String strSettingRaw = "";

        switch (type) {
            case beacon_uuid:
                strSettingRaw = Utils.formatStringLenth(10, sensorInfo.getUuid(), '0');
                GlobalClass.myLoge(TAG, "Uuid:" + strSettingRaw);
                valueRaw = MeshParserUtils.toByteArray(strSettingRaw);
                break;
            case beacon_uuid_lb8:
                GlobalClass.myLoge(TAG, "sensorInfo.getUuid_lb8():" + sensorInfo.getUuid_lb8());
                strSettingRaw = Utils.formatStringLenth(16, sensorInfo.getUuid_lb8(), '0');
                GlobalClass.myLoge(TAG, "Uuid LB8:" + strSettingRaw);
                valueRaw = MeshParserUtils.toByteArray(strSettingRaw);
                break;
            case beacon_uuid_hb8:
                strSettingRaw = Utils.formatStringLenth(16, sensorInfo.getUuid_hb8(), '0');
                GlobalClass.myLoge(TAG, "Uuid HB8:" + strSettingRaw);
                valueRaw = MeshParserUtils.toByteArray(strSettingRaw);
                break;
            case beacon_majorMinorRange:
                // Each of the four range values becomes four hex digits (two bytes) before
                // reverseStr runs, so the range payload is 8 bytes.
                String tmpM1 = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMajor_Low()), '0'));
                String tmpM2 = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMajor_high()), '0'));
                String tmpM3 = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMinor_Low()), '0'));
                String tmpM4 = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMinor_high()), '0'));
                strSettingRaw = tmpM1 + tmpM2 + tmpM3 + tmpM4;
                valueRaw = MeshParserUtils.toByteArray(strSettingRaw);
                break;
            default:
                break;
        }

        // 前面加上資料長度 (1 byte)
        strCount = Integer.toHexString(valueRaw.length);
        strCount = Utils.formatStringLenth(2, strCount, '0');
        GlobalClass.myLoge(TAG, "strCount:" + strCount);
        strSettingRaw = strCount + strSettingRaw;

        GlobalClass.myLoge("@@~", "strSettingRaw:" + strSettingRaw);
        return MeshParserUtils.toByteArray(strSettingRaw);
    }

    /**
     * Handles replies for both reading and writing. operationType chooses the branch, so it must
     * be set before the first request goes out.
     */
    private void SensorSetupSettingMsg(LsbuSettingStatusMessage statusMessage)
    {
        SensorSetupSettingStatus status = statusMessage.getSensorSettingStatus();
        // A missing status leaves both indexes unchanged, so a retry from the error dialog repeats
        // the same property.
        if(status == null)
        {
            readSensorSetupSettingError();
            return;
        }

        if(operationType == SensorOperationType.getSensor)
        {
            // execGetPropertyIndex still points at the property that was requested; it is advanced
            // only after the reply is stored.
            SensorSettingPropertyID propertyID = beaconPropertyID.get(execGetPropertyIndex);
            switch (propertyID)
            {
                case beacon_uuid_lb8:
                    String strUuid_lb8 = Utils.intArrayToHexStr(status.getSettingRaw());
                    sensorInfo.setUuid_lb8(strUuid_lb8);
                    break;
                case beacon_uuid_hb8:
                    String strUuid_hb8 = Utils.intArrayToHexStr(status.getSettingRaw());
                    sensorInfo.setUuid_hb8(strUuid_hb8);
                    break;
                case beacon_majorMinorRange:
                    int[] value = status.getSettingRaw();
                    // The range needs 8 bytes, two per value. A shorter reply is replaced with the
                    // full range 0..65535 for both major and minor.
                    if(value.length < 8)
                    {
                        GlobalClass.myLoge(TAG, "beacon_majorMinorRange length wrong:" + value.length);
                        sensorInfo.setMajor_Low(0);
                        sensorInfo.setMajor_high(65535);
                        sensorInfo.setMinor_Low(0);
                        sensorInfo.setMinor_high(65535);
                    }
                    else
                    {
                        int major_low = MeshParserUtils.unsignedBytesToInt((byte)value[0], (byte)value[1]);
                        int major_high = MeshParserUtils.unsignedBytesToInt((byte)value[2], (byte)value[3]);
                        int minor_low = MeshParserUtils.unsignedBytesToInt((byte)value[4], (byte)value[5]);
                        int minor_high = MeshParserUtils.unsignedBytesToInt((byte)value[6], (byte)value[7]);
                        sensorInfo.setMajor_Low(major_low);
                        sensorInfo.setMajor_high(major_high);
                        sensorInfo.setMinor_Low(minor_low);
                        sensorInfo.setMinor_high(minor_high);
                    }
                    break;
                default:
                    break;
            }
            execGetPropertyIndex++;

            // new Handler() posts on the looper of the thread delivering the reply, not on
            // mHandler.
            new Handler().postDelayed(() -> {
                execReadBeaconUUid();
            }, waitMinSec);
        }
        else if(operationType == SensorOperationType.setSensor)
        {
            // The write reply only moves the chain on; the written value is not checked against
            // the reply.
            execSetPropertyIndex++;
            new Handler().postDelayed(() -> {
                execWriteBeaconUUid();
            }, waitMinSec);
        }

    }

    /**
     * Both retry buttons restart at the current index, because a failure never advances it.
     */
    private void readSensorSetupSettingError()
    {

        if(operationType == SensorOperationType.getSensor)
        {
            myActivity.runOnUiThread(() ->{
                myActivity.showWaiting(false);

                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                        getString(R.string.sensor_setting_activity_get_sensor_info_fail_alert_title),
                        getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),
                        getString(R.string.btn_cancel_txt),
                        (dialog, which) -> {
                            // close and retry
                            myActivity.showWaiting(true);
                            execReadBeaconUUid();
                        },
                        (dialog, which) -> {
                            // if closing alert do nothing now

                        });
            });
        }
        else if(operationType == SensorOperationType.setSensor)
        {
            myActivity.runOnUiThread(() ->{
                myActivity.showWaiting(false);

                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                        getString(R.string.sensor_setting_activity_set_sensor_info_fail_alert_title),
                        getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),
                        getString(R.string.btn_cancel_txt),
                        (dialog, which) -> {
                            // close and retry
                            myActivity.showWaiting(true);
                            execWriteBeaconUUid();
                        },
                        (dialog, which) -> {
                            // if closing alert do nothing now

                        });
            });
        }

    }

    private void getSensorSettingFinish()
    {
        GlobalClass.myLoge(TAG, "GetSensorSetting Finish");
        // 保存目前的設定，用來判斷使用者之後是否有更動設定
        oldSensorInfo = (SensorSettingInfoModel)sensorInfo.clone();
        // 取得從 node 讀回來的結果，或是使用者設定後的結果更新到畫面上
        showView();

        myActivity.showWaiting(false);
    }

    private void startSaveProcedures()
    {
        // Set before any request is sent, so that shared reply handlers take the write branch.
        operationType = SensorOperationType.setSensor;
        myActivity.showWaiting(true);
        // 過濾出使用者新增進來的 Group
        filterGroupList(groupsModelList, oldGroupsModelList);
        // 若是 PIR Sensor, 就判斷預設值是否和現在顯示的一致, 是就寫入 PIR 預設設定. 否就寫入一般設定.
        if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx()))
        {
            // A PIR sensor still showing all four default values gets the single PIR-default
            // command. Otherwise it goes through the step-by-step chain: settings, control 1,
            // control 2, beacon.
            if(checkPirSensorInfoIsDefault())
                writeLsbuPirDefault();
            else
                writeSensorLsbuSetting();
        }
        else if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx()))
        {
            writeSensorLsbuSetting();
        }
        else
        {
            writeSensorLsbuSetting();
        }
    }

    private void setSensorSettingFinish()
    {
        GlobalClass.myLoge(TAG, "SetSensorSetting 設定完成");
        // 保存目前的設定，用來判斷使用者之後是否有更動設定
        oldSensorInfo = (SensorSettingInfoModel)sensorInfo.clone();
        setSensorSuccess();
    }

    private void writeLsbuPirDefault()
    {
        if (GlobalClass.nowLsbuWebServer != null) {
            // The group address is a 16-bit value, so it is masked before the short cast.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSensorLsbuSettingPirDefault(result -> LsbuPirDefaultMsg(result),
                    selectNodeInfo, (short) (clientGroupAddress & 0xffff));
        }
    }

    private void LsbuPirDefaultMsg(LsbuSettingStatusMessage statusMessage)
    {
        LsbuSettingStatus statusInfo = statusMessage.getLsbuSettingStatus();
        if (statusInfo == null) {
            writeLsbuPirDefaultError();
            return;
        }

        LsbuSettingStatus.LsbuSettingStatus_Pir_default status = statusInfo.getPirDefaultStatus();
        if (status == null){
            writeLsbuPirDefaultError();
            return;
        }
        else {
            // The publish address from the reply is kept in sensorInfo, so it is also part of the
            // next baseline.
            sensorInfo.setPublishGroupAddr(status.mPublishAddress);

            setSensorSettingFinish();
        }
    }

    private void writeLsbuPirDefaultError()
    {
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myActivity.showWaiting(false);

                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                        getString(R.string.sensor_setting_activity_set_sensor_info_fail_alert_title),
                        getString(R.string.sensor_setting_activity_set_sensor_fail_alert_restart_title),
                        getString(R.string.btn_cancel_txt),
                        (dialog, which) -> {
                            // close and retry
                            myActivity.showWaiting(true);
                            writeLsbuPirDefault();
                        },
                        (dialog, which) -> {
                            // if closing alert do nothing now

                        });
            }
        });
    }

    /**
     * First step of the write chain. When nothing here changed, a disabled sensor finishes at
     * once; an enabled one moves on to control 1.
     */
    private void writeSensorLsbuSetting()
    {
        if(needToSendSensorSettingInfo()) {
            int sensor_type;

            // The node takes sensor type 1 for pir_Lux and 0 for every other type. This check uses
            // a case-sensitive equals.
            if (sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx()))
                sensor_type = 1;
            else
                sensor_type = 0;

            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSensorLsbuSetting(result -> LsbuSettingSensorMsg(result),
                        selectNodeInfo, (byte) sensor_type, (byte) sensorInfo.getSensorResponseInterval(), (short) (sensorInfo.getMasterControlAddr() & 0xffff));
            }
        }
        else if (sensorInfo.isEnable())
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeSensorLsbuSettingControl1();
                }
            }, waitMinSec);
        }
        else {
            setSensorSettingFinish();
        }
    }

    private void writeSensorLsbuSettingControl1()
    {

        if(needToSetSensorControlSeg1())
        {
            // getSensing_for() 0 sends PIR timing values; 1 sends scene values, with 0x8000 placed
            // where the high mode value would go.
            if(sensorInfo.getSensing_for() == 0)
            {
                int high_mode = getSetSensorValue(SensorSettingPropertyID.pir_highMode);
                int low_mode = getSetSensorValue(SensorSettingPropertyID.pir_lowMode);
                int time_delay = getSetSensorValue(SensorSettingPropertyID.pir_timeDelay);
                int cut_off = getSetSensorValue(SensorSettingPropertyID.pir_cutOff);

                if(GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSensorLsbuSettingControl1(result -> LsbuSettingSensorControl1Msg(result),
                            selectNodeInfo, (short) high_mode, (short) low_mode, (short) time_delay, (short) cut_off);
                }
            }
            else if(sensorInfo.getSensing_for() == 1)
            {
                if(GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSensorLsbuSettingControl1(result -> LsbuSettingSensorControl1Msg(result),
                            selectNodeInfo, (short)0x8000, (short)(sensorInfo.getOccupancy_scene()), (short)(sensorInfo.getSceneTimeDelay()), (short)(sensorInfo.getVacancy_scene()));
                }
            }
        }
        else if (sensorInfo.isEnable())
        {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    writeSensorLsbuSettingControl2();
                }
            }, waitMinSec);
        }
        else {
            setSensorSettingFinish();
        }

    }

    /**
     * Last control step. The beacon properties are written only when control 2 had no changes to
     * send.
     */
    private void writeSensorLsbuSettingControl2()
    {

        if(needToSetSensorControlSeg2())
        {
            int rampUp = getSetSensorValue(SensorSettingPropertyID.pir_rampUp);
            int fadeDown = getSetSensorValue(SensorSettingPropertyID.pir_fadeDown);
            int LuxThreshold = getSetSensorValue(SensorSettingPropertyID.pir_luxThreshold);
            GlobalClass.myLoge(TAG, "LuxThreshold:" + LuxThreshold);

            GlobalClass.myLoge(TAG, "clientGroupAddress:" + clientGroupAddress);

            if(sensorInfo.getSensing_for() == 0)
            {

                if(GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSensorLsbuSettingControl2(result -> LsbuSettingSensorControl2Msg(result),
                            selectNodeInfo, (byte) rampUp, (byte) fadeDown, (short) LuxThreshold, (short) (clientGroupAddress & 0xffff));
                }
            }
            else if(sensorInfo.getSensing_for() == 1)
            {
                int occupancy_scene_tr = sensorInfo.getOccupancy_scene_tr();
                int occupancy_scene_ts = sensorInfo.getOccupancy_scene_ts();
                int vacancy_scene_tr = sensorInfo.getVacancy_scene_tr();
                int vacancy_scene_ts = sensorInfo.getVacancy_scene_ts();
                if(GlobalClass.nowLsbuWebServer != null) {
                    // Each scene byte packs tr into the top 2 bits and ts into the low 6 bits. So
                    // tr must stay within 0..3 and ts within 0..63, or the byte overflows.
                    // Example: tr=1, ts=5 gives 0x45.
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSensorLsbuSettingControl2(result -> LsbuSettingSensorControl2Msg(result),
                            selectNodeInfo,
                            (byte) ((occupancy_scene_tr << 6) | occupancy_scene_ts),
                            (byte) ((vacancy_scene_tr << 6) | vacancy_scene_ts),
                            (short) LuxThreshold,
                            (short) 0x0000);
                }
            }
        }
        else if (needToSetBeaconInfo())
        {
            writeBeaconUUid();
        }
        else {
            setSensorSettingFinish();
        }

    }

    /**
     * The defaults are high mode 1, low mode 0.1, time delay 30 and lux threshold 65535; all four
     * must match. Low mode is compared exactly against the float 0.1f.
     */
    private boolean checkPirSensorInfoIsDefault()
    {
        if (sensorInfo.getHighMode() == 1 &&
                sensorInfo.getLowMode() == 0.1f &&
                sensorInfo.getTimeDelay() == 30 &&
                sensorInfo.getLux_threshold() == 65535
        ) {
            return true;
        }
        else
            return false;
    }

    /**
     * Needs oldSensorInfo to be set, which the read path does in getSensorSettingFinish.
     */
    private boolean needToSendSensorSettingInfo()
    {
        if(!sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(oldSensorInfo.getSensorType().getTypeIdx()) ||
                sensorInfo.isEnable() != oldSensorInfo.isEnable() ||
                sensorInfo.getSensorResponseInterval() != oldSensorInfo.getSensorResponseInterval())
            return true;

        return false;
    }

    private boolean needToSetSensorControlSeg1()
    {
        if(sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx()))
        {
            // This check also changes sensorInfo: a PIR sensor's cut-off seconds are forced to 0
            // before the comparison and before any write.
            sensorInfo.setCutOff_sec(0);
            if(sensorInfo.getHighMode() != oldSensorInfo.getHighMode() ||
                    sensorInfo.getLowMode() != oldSensorInfo.getLowMode() ||
                    sensorInfo.getTimeDelay() != oldSensorInfo.getTimeDelay() ||
                    sensorInfo.getCutOff_sec() != oldSensorInfo.getCutOff_sec())
                return true;

            return false;
        }

        // A non-PIR sensor with sensing_for 1 compares scene fields; any other value compares PIR
        // timing and cut-off hour/minute.
        if(sensorInfo.getSensing_for() == 1)
        {

            if(sensorInfo.getSensing_for() != oldSensorInfo.getSensing_for() ||
                    sensorInfo.getOccupancy_scene() != oldSensorInfo.getOccupancy_scene() ||
                    sensorInfo.getVacancy_scene() != oldSensorInfo.getVacancy_scene() ||
                    sensorInfo.getTimeDelay() != oldSensorInfo.getTimeDelay())
                return true;

        }
        else {
            if(sensorInfo.getSensing_for() != oldSensorInfo.getSensing_for() ||
                    sensorInfo.getHighMode() != oldSensorInfo.getHighMode() ||
                    sensorInfo.getLowMode() != oldSensorInfo.getLowMode() ||
                    sensorInfo.getTimeDelay() != oldSensorInfo.getTimeDelay() ||
                    sensorInfo.getCutOff_hour() != oldSensorInfo.getCutOff_hour() ||
                    sensorInfo.getCutOff_min() != oldSensorInfo.getCutOff_min())
                return true;
        }

        return false;
    }

}
