package com.cynorix.lsbu.biczone;

import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SensorOperationType;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.view.MaterialSpinner;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class SensorSettingFragment extends Fragment implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {
   private String TAG = this.getClass().getSimpleName();

   private SensorSettingInfoModel sensorInfo;
   private BaseDeviceModel selectDeviceModel;
   private BaseActivity myActivity;
   private Handler mHandler = new Handler();
   private GroupInfoDao groupInfoDao;
   private int sensorGroupIdx = -1;
   private List<GroupsModel> oldGroupsModelList = new ArrayList<>(); // here's for ui compare
   private List<GroupsModel> groupsModelList = new ArrayList<>();
   private List<BaseDeviceModel> externalList = new ArrayList<>();
   private List<ExternalSensor> externalSensors = new ArrayList<>();
   private DeviceInfoDao deviceInfoDao;
   private PublicationDao publicationDao;
   private List<PublicationModel> publicationInfos;
   private int clientGroupAddress = 0;
   private SensorOperationType operationType = SensorOperationType.getSensor;
   private NodeInfo selectNodeInfo;
   private int cadence = 1;

   @BindView(R.id.tv_time_start)TextView tvTimeStart;
   @BindView(R.id.sb_time_delay_value)SeekBar sbTimeDelayValue;

   @BindView(R.id.tv_light_level_value)TextView tvLightLevelValue;
   @BindView(R.id.et_beacon_uuid_value)EditText etBeaconUuidValue;
   @BindView(R.id.et_beacon_major1)EditText etBeaconMajor1;
   @BindView(R.id.et_beacon_major2)EditText etBeaconMajor2;
   @BindView(R.id.et_beacon_minor1)EditText etBeaconMinor1;
   @BindView(R.id.et_beacon_minor2)EditText etBeaconMinor2;

   private boolean changeTimeDelayMax = false;

   private void setDelayMax() {
      // Raised before setMax, because SeekBar clamps the progress to the new max and may report a
      // change. The flag is lowered on mHandler one second later.
      changeTimeDelayMax = true;
      int timeUnit = 30;
      if(sensorInfo.getSensing_for() == 0) {
         tvTimeStart.setText("30sec");
      } else if(sensorInfo.getSensing_for() == 1) {
         timeUnit = 3;
         tvTimeStart.setText("3sec");
      }

      // One step is one time unit, from the "30sec"/"3sec" start label up to 30 minutes: (1800 -
      // 30) / 30 = 59 steps when sensing_for is 0, and (1800 - 3) / 3 = 599 when it is 1. Any
      // other sensing_for value keeps the 30 s unit but leaves the start label unchanged.
      sbTimeDelayValue.setMax(((30*60)-timeUnit) / timeUnit);
      changeTimeDelayValue();

      //移動SeekBar中就不觸發onChange事件
      mHandler.postDelayed(() -> changeTimeDelayMax=false,1000);
   }

   @Override
   public void onAddGroupClick(GroupsModel groupsModel, final int dataIndex) {
      GlobalClass.myLoge(TAG, "onAddGroupClick-groupsModel.isSelect():" + groupsModel.isSelect());
      if (GlobalClass.isConnectedMeshToProxy) {
         // Only the last added group index is kept. Its address is written to both this field and
         // the device model.
         sensorGroupIdx = dataIndex;
         GroupsModel newModel = groupsModelList.get(dataIndex);
         if(newModel != null) {
            clientGroupAddress = newModel.getUnicastAddress();
            selectDeviceModel.setSensorClientGroupAddress(clientGroupAddress);
         }
         groupsModelList.get(dataIndex).setSelect(true);
         groupsModelList.get(dataIndex).setBindSensorElementIndex(0);
      } else {
         UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
      }
   }

   @Override
   public void onRemoveGroupClick(GroupsModel groupsModel, final int dataIndex) {
      GlobalClass.myLoge(TAG, "onRemoveGroupClick-groupsModel.isSelect():" + groupsModel.isSelect());
      if (GlobalClass.isConnectedMeshToProxy) {
         groupsModelList.get(dataIndex).setSelect(false);
         // sensorGroupIdx is cleared only when the removed group is the current one, but the
         // client group address is always reset to 0.
         if(sensorGroupIdx ==dataIndex) sensorGroupIdx =-1;
         clientGroupAddress = 0;
         selectDeviceModel.setSensorClientGroupAddress(clientGroupAddress);
      } else {
         UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
      }
   }
   private void setSpText(MaterialSpinner msObj, String selectNumber, String selectUnit) {
      SpannableStringBuilder ss = new SpannableStringBuilder();
      ss.append(selectNumber);
      ss.append(selectUnit);
      int selectTextSize = (selectNumber.length());
      int selectUnitmSize = selectUnit.length();
      // Only the unit suffix is resized. For "30" + "sec" the span covers characters 2 to 5.
      ss.setSpan(new AbsoluteSizeSpan(GlobalClass.RatioX(10)), selectTextSize, selectTextSize+selectUnitmSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      msObj.setText(ss);
   }

   private void queryGroups() {
      List<GroupsModel> temList = groupInfoDao.findAllForUsedGroup();

      //set default select group by setting device default group
      sensorGroupIdx = -1;
      // Only the first group whose address matches the device's sensor client group is marked
      // selected. sensorGroupIdx stays -1 when none matches.
      for (int i = 0; i < temList.size(); i++) {
         if (temList.get(i).getUnicastAddress() == selectDeviceModel.getSensorClientGroupAddress()) {
            sensorGroupIdx = i;
            temList.get(i).setSelect(true);
            break;
         }
      }
      groupsModelList = temList;
      // The snapshot is made item by item with clone(), so later setSelect calls on
      // groupsModelList do not change it.
      oldGroupsModelList = cloneList(groupsModelList);
   }

   private void queryExternalSensors() {
      publicationInfos = publicationDao.find();
      List<BaseDeviceModel> list = deviceInfoDao.findAllForNode();
      // An empty node list leaves externalList and externalSensors as they were.
      if(list.size() > 0) {
         filterMcWongAndOthers(list);
      }
   }

   private void filterMcWongAndOthers(List<BaseDeviceModel> list) {
      // reset mcWong ,deltas's device only to external list
      List<BaseDeviceModel> newList = new ArrayList<>();
      for (int i = 0; i < list.size(); i++) {
         BaseDeviceModel model = list.get(i);
         // Only McWong devices and devices that are not Delta devices become external sensor
         // candidates.
         if(EzConfigStatus.isMcWong(model.getDefaultName()) ||
                 !EzConfigStatus.isDeltaDevice(model.getDefaultName())) {

            boolean isSelected = false;
            // isSelected is true when any publication's subscriber address equals the selected
            // device's address.
            for (int j = 0; j < publicationInfos.size(); j++) {
               if(publicationInfos.get(j).getSubscriborAddress() == selectDeviceModel.getUnicastAddress()) {
                  isSelected = true;
                  break;
               }
            }


            newList.add(model);
            ExternalSensor exSensor = new ExternalSensor();
            exSensor.setName(model.getName());
            exSensor.setSensorType(AllSensorType.external);
            exSensor.setInSelected(isSelected);
            exSensor.setSetCadence(false);
            exSensor.setUnicastAddress(model.getUnicastAddress());
            // New entries get fixed defaults: the current cadence field, trigger type 0, deltas of
            // 1, minimum interval 6, and cadence bounds of 1.
            exSensor.setCadence(cadence);
            exSensor.setTriggerType(0);
            exSensor.setDeltaDown(1);
            exSensor.setDeltaUp(1);
            exSensor.setMinInterval(6);
            exSensor.setCadenceLow(1);
            exSensor.setCadenceHigh(1);
            externalSensors.add(exSensor);
         }
      }
      externalList = newList;
   }

   private boolean haveExternalSensor() {
      return externalSensors.size() > 0;
   }

   private int externalSensorCount() {
      return externalSensors.size();
   }

   private boolean isExternalSensorMode() {
      return sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx());
   }

   /**
    * find a inSelected is true and then return it;
    */
   private ExternalSensor findInSelectExternalSensor() {
      // Returns the first selected entry, or null when none is selected.
      for (int i = 0; i < externalSensors.size(); i++) {
         if(externalSensors.get(i).isInSelected()) {
            return externalSensors.get(i);
         }
      }
      return null;
   }

   /**
    * find a inSelected is true and address is equals which then return it;
    */
   private ExternalSensor findInSelectExternalSensor(int address) {
      for (int i = 0; i < externalSensors.size(); i++) {
         if(externalSensors.get(i).isInSelected() &&
                 externalSensors.get(i).getUnicastAddress() == address) {
            return externalSensors.get(i);
         }
      }
      return null;
   }
   /**
    * find the one whose address equals the given one and then return it;
    */
   private ExternalSensor findInExternalSensor(int address) {
      for (int i = 0; i < externalSensors.size(); i++) {
         if(externalSensors.get(i).getUnicastAddress() == address) {
            return externalSensors.get(i);
         }
      }
      return null;
   }

   public static List<GroupsModel> cloneList(List<GroupsModel> list) {
      List<GroupsModel> clone = new ArrayList<GroupsModel>(list.size());
      for (GroupsModel item : list) clone.add((GroupsModel)item.clone());
      return clone;
   }

   private void refreshLightLevel() {
      // operationType is set before the request is sent.
      operationType =SensorOperationType.getSensorSingleProperty;
      if(GlobalClass.nowLsbuWebServer != null) {

         //送出要查詢的property ID
         int propertyId = SensorSettingPropertyID.lux_present_illminance.getPropertyId();
         GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorGet(message -> sensorLightLevelMsg(message), selectNodeInfo, 1, (short) propertyId);
      }
   }

   private void sensorLightLevelMsg(final LsbuSettingStatusMessage message) {
      SensorStatus sensorStatus = message.getSensorStatus();

      if (sensorStatus != null) {
         //SensorLightLevel Value修正
         byte[] buffer = sensorStatus.getByteBuffer();
         // The lux value is made from the two bytes at offsets 3 and 4, so the status buffer must
         // hold at least 5 bytes.
         int propertyLightLevel = MeshParserUtils.unsignedBytesToInt(buffer[3], buffer[4]);

         //更新View
         sensorInfo.setLightLevel(propertyLightLevel+"");
         String lightLevel = sensorInfo.getLightLevel()+" LUX";
         tvLightLevelValue.setText(lightLevel);
      }
   }

   private void saveSensorInfo() {
      // Here the external type is matched by title, and the user must confirm before saving. All
      // other types save at once.
      if(sensorInfo.getSensorType().getTitle().equals(AllSensorType.external.getTitle())) {
         UtilsDialog.showMessage(myActivity,getString(R.string.common_save_setting),
                 getString(R.string.sensor_setting_activity_sensor_type_did_changed_alert_message),
                 getString(R.string.btn_ok_txt), (dialog, which) -> startSaveSensorInfo());
      } else {
         startSaveSensorInfo();
      }
   }

   private void startSaveSensorInfo() {
      // Step1. 判斷當前是否存在 Proxy node
      if (GlobalClass.isConnectedMeshToProxy) {
         // Step2. 檢查
         if(isExternalSensorMode()) {
            // External mode cannot be saved unless at least one external sensor is selected.
            int count = 0;
            for(int i=0; i< externalSensors.size(); i++) {
               if(externalSensors.get(i).isInSelected()) {
                  count ++;
               }
            }
            if(count<=0) {
               UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                       getString(R.string.sensor_setting_activity_external_sensor_empty_chosen),
                       getString(R.string.btn_ok_txt));
               return;
            }
         }

         // Step3. 設定 uuid,major,minor
         if(sensorInfo.isEnable()) {
            //首先找到原本的 Master Contorller address
            if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.external.getTypeIdx())) {
               // In external mode the first selected external sensor becomes the master
               // controller. The check above guarantees at least one is selected.
               ExternalSensor tempSelectSensor= findInSelectExternalSensor();
               if(tempSelectSensor != null) {
                  sensorInfo.setMasterControlAddr(tempSelectSensor.getUnicastAddress());
               } else {
                  GlobalClass.myLoge(TAG, "should not ");
               }
            } else {
               sensorInfo.setMasterControlAddr(selectDeviceModel.getUnicastAddress());
            }
            // Beacon uses interval 3, pir_Lux 2 and external 0. Any other type keeps its current
            // interval.
            if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.beacon.getTypeIdx())) {
               sensorInfo.setSensorResponseInterval(3);
            }else if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx())) {
               sensorInfo.setSensorResponseInterval(2);
            } else if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.external.getTypeIdx())) {
               sensorInfo.setSensorResponseInterval(0);
            }

            // Each field is written into sensorInfo before it is checked, so a failed check below
            // still leaves the new UUID, major and minor values in sensorInfo.
            String uuid= etBeaconUuidValue.getText().toString();
            sensorInfo.setUuid(uuid);
            int tempUuidStringLen = uuid.length();
            // The UUID is split at half its length. For 32 characters each half gets 16. With an
            // odd length the high half gets the extra character: 5 characters give 2 low and 3
            // high.
            sensorInfo.setUuid_lb8(uuid.substring(0,tempUuidStringLen/2));
            sensorInfo.setUuid_hb8(uuid.substring(tempUuidStringLen/2));

            if(etBeaconMajor1.getText().toString().isEmpty()) {
               sensorInfo.setMajor_Low(0);
            } else {
               // An empty field becomes 0. parseInt throws on any other text that is not a number.
               sensorInfo.setMajor_Low(Integer.parseInt(etBeaconMajor1.getText().toString()));
            }
            if(etBeaconMajor2.getText().toString().isEmpty()) {
               sensorInfo.setMajor_high(0);
            } else {
               sensorInfo.setMajor_high(Integer.parseInt(etBeaconMajor2.getText().toString()));
            }
            if(etBeaconMinor1.getText().toString().isEmpty()) {
               sensorInfo.setMinor_Low(0);
            } else {
               sensorInfo.setMinor_Low(Integer.parseInt(etBeaconMinor1.getText().toString()));
            }
            if(etBeaconMinor2.getText().toString().isEmpty()) {
               sensorInfo.setMinor_high(0);
            } else {
               sensorInfo.setMinor_high(Integer.parseInt(etBeaconMinor2.getText().toString()));
            }

            // The UUID, major and minor checks run for every type except pir_Lux and external.
            if(!sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx()) &&
                    !sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx())) {
               boolean isUuid = sensorInfo.getUuid().length() == 32 && isUUIDFormat(sensorInfo.getUuid());

               if (!isUuid) {
                  UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                          getString(R.string.sensor_setting_activity_uuid_format_error_alert_title),
                          getString(R.string.btn_ok_txt));
                  return;
               }
               // The low value must be 0..65534 and the high value 1..65535, with low <= high. An
               // empty high field becomes 0, so it always fails here.
               if (sensorInfo.getMajor_Low() < 0 || sensorInfo.getMajor_Low() >=65535 ||
                       sensorInfo.getMajor_Low() > sensorInfo.getMajor_high() || sensorInfo.getMajor_high() <= 0 || sensorInfo.getMajor_high() > 65535) {
                  UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                          getString(R.string.sensor_setting_activity_major_format_error_alert_title),
                          getString(R.string.btn_ok_txt));
                  return;
               }
               if (sensorInfo.getMinor_Low() < 0 || sensorInfo.getMinor_Low() >= 65535 ||
                       sensorInfo.getMinor_Low() > sensorInfo.getMinor_high() || sensorInfo.getMinor_high() <= 0 || sensorInfo.getMinor_high() > 65535) {
                  UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                          getString(R.string.sensor_setting_activity_minor_format_error_alert_title),
                          getString(R.string.btn_ok_txt));
                  return;
               }
            }
               // Step4. 設定 group addr
            if(sensorInfo.getSensing_for() == 0 || sensorInfo.getSensing_for() == 1) {
               if (sensorInfo.getSensing_for() == 0) {
                  clientGroupAddress = selectDeviceModel.getSensorClientGroupAddress();
                  GlobalClass.myLoge(TAG, "clientGroupAddress:" + clientGroupAddress);

                  // A group is required only when the response interval is non-zero. External mode
                  // sets the interval to 0 above, so it may save without a group.
                  if (sensorInfo.getSensorResponseInterval() != 0 && clientGroupAddress == 0) {
                     UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                             getString(R.string.sensor_setting_activity_select_group_title),
                             getString(R.string.btn_ok_txt));
                     return;
                  }
                  sensorInfo.setPublishGroupAddr(clientGroupAddress);
               } else if (sensorInfo.getSensing_for() == 1) {
                  // Step4.1 檢查 srene 是否正確
                  if (sensorInfo.getOccupancy_scene() == 0 || sensorInfo.getVacancy_scene() == 0) {
                     UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                             getString(R.string.edit_device_scenes_activity_select_scene),
                             getString(R.string.btn_ok_txt));
                     return;
                  }
                  //Group
                  clientGroupAddress = 0;
                  selectDeviceModel.setSensorClientGroupAddress(clientGroupAddress);
                  sensorInfo.setPublishGroupAddr(0);
               }
            }
         } else {
            // A disabled sensor is saved with master address and response interval both zero.
            sensorInfo.setMasterControlAddr(0);
            sensorInfo.setSensorResponseInterval(0);
         }
         GlobalClass.myLoge(TAG, "sensorInfo.getMasterControlAddr():" + sensorInfo.getMasterControlAddr());
         startSaveProcedures();
      } else {
         // 沒有 Proxy node
         UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
      }
   }

   private boolean isUUIDFormat(String str) {
      String regex = "^[A-F0-9]+$";
      // The input is upper-cased first, so lower-case hex also passes. An empty string fails
      // because the pattern needs at least one character.
      return str.toUpperCase().matches(regex);
   }

   private void readSensorLsbuSetting() {
      //判斷當前是否存在Proxy node
      if (GlobalClass.isConnectedMeshToProxy) {
         operationType =SensorOperationType.getSensor;
         // The waiting indicator is shown before the request. The response is handled in
         // LsbuSettingSensorMsg.
         myActivity.showWaiting(true);
         if(GlobalClass.nowLsbuWebServer != null) {
            int propertyId = SensorSettingPropertyID.pri_lsbu_setting_sensor.getPropertyId();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSensorLsbuSetting(message -> {
               LsbuSettingSensorMsg(message);
            }, selectNodeInfo, (short) propertyId);
         }
      } else {
         myActivity.showWaiting(false);
         UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
      }
   }
}
