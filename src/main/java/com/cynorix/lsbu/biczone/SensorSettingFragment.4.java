package com.cynorix.lsbu.biczone;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.SensorAllOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SenstivieyOption;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.MaterialSpinner;
import com.cynorix.lsbu.biczone.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows and edits one sensor's settings. Which widgets get filled depends on the sensor type and
 * on whether the sensor is sensing for a group or a scene.
 */
public class SensorSettingFragment extends Fragment
        implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {
    private String TAG = this.getClass().getSimpleName();
    private BaseActivity myActivity;
    private SensorSettingInfoModel sensorInfo;
    /**
     * 16383 seconds gives the cut-off limit: 16383 / 60 / 60 = 4 hours, and 16383 / 60 % 60 = 33
     * minutes, so the longest choice is 4 h 33 min.
     */
    private int cutOffMaxValue = 16383;
    List<Integer> responseFrequencyList = new ArrayList<>();
    List<Integer> cutOffHourList = new ArrayList<>();
    List<Integer> cutOffMinList = new ArrayList<>();
    List<Integer> cutOffSecList = new ArrayList<>();
    List<String> strSenstivieys = new ArrayList<>();
    List<Integer> sceneNumList = new ArrayList<>();
    List<Integer> sceneTrList = new ArrayList<>();
    List<Integer> sceneTsList = new ArrayList<>();
    private SensorAllOptionModel sensorAllOption;
    @BindView(R.id.btn_sensor_group) RadioButton btnSensorGroup;
    @BindView(R.id.btn_sensor_scene) RadioButton btnSensorScene;
    @BindView(R.id.sw_sensor_enable) SwitchButton swSensorEnable;
    @BindView(R.id.sw_force_off_set_point_with_occupied) SwitchButton swForceOffSetPointWithOccupied;
    @BindView(R.id.sw_walk_through_mode) SwitchButton swWalkThroughMode;
    @BindView(R.id.sp_sensor_type) MaterialSpinner spSensorType;
    @BindView(R.id.rl_external_sensor) ConstraintLayout rlExternalSensor;
    @BindView(R.id.sp_occupancy_scene) MaterialSpinner spOccupancyScene;
    @BindView(R.id.sp_vacancy_scene) MaterialSpinner spVacancyScene;
    @BindView(R.id.et_hight_mode_value) EditText etHightModeValue;
    @BindView(R.id.tv_light_level_value) TextView tvLightLevelValue;
    @BindView(R.id.et_low_mode_value) EditText etLowModeValue;
    @BindView(R.id.sp_sensor_response_frequency) MaterialSpinner spSensorResponseFrequency;
    @BindView(R.id.sp_cut_off_hours) MaterialSpinner spCutOffHours;
    @BindView(R.id.sp_cut_off_mins) MaterialSpinner spCutOffMins;
    @BindView(R.id.sp_cut_off_sec) MaterialSpinner spCutOffSec;
    @BindView(R.id.sp_ramup_sec) MaterialSpinner spRamupSec;
    @BindView(R.id.sp_fade_down_sec) MaterialSpinner spFadeDownSec;
    @BindView(R.id.sp_senstiviey_value) MaterialSpinner spSenstivieyValue;
    @BindView(R.id.sp_lux_threshold_value) MaterialSpinner spLuxThresholdValue;
    @BindView(R.id.sb_hight_mode_value) SeekBar sbHightModeValue;
    @BindView(R.id.sb_low_mode_value) SeekBar sbLowModeValue;
    @BindView(R.id.et_beacon_uuid_value) EditText etBeaconUuidValue;
    @BindView(R.id.et_beacon_major1) EditText etBeaconMajor1;
    @BindView(R.id.et_beacon_major2) EditText etBeaconMajor2;
    @BindView(R.id.et_beacon_minor1) EditText etBeaconMinor1;
    @BindView(R.id.et_beacon_minor2) EditText etBeaconMinor2;

    /**
     * Fills every widget from sensorInfo. sensorInfo and sensorAllOption must already be set
     * before this runs, and the option lists must already be built.
     */
    private void showView(){
        showHideView();

        int spIndex = findSensorTypeNameIndex(sensorInfo.getSensorType().getTitle());
        spSensorType.setSelectedIndex(spIndex);

        swSensorEnable.setChecked(sensorInfo.isEnable());
        swForceOffSetPointWithOccupied.setChecked(sensorInfo.isForceOffSetpointWithOccupied());
        swWalkThroughMode.setChecked(sensorInfo.isWalk_throughMode());

        // Only 0 (group) and 1 (scene) are handled. Any other value leaves both radio buttons as
        // they were.
        if(sensorInfo.getSensing_for()==0){
            btnSensorGroup.setChecked(true);
            btnSensorScene.setChecked(false);
        }else if(sensorInfo.getSensing_for()==1){
            btnSensorGroup.setChecked(false);
            btnSensorScene.setChecked(true);
        }

        GlobalClass.myLoge(TAG, "sensorInfo.getSensorType().getTitle():"+sensorInfo.getSensorType().getTitle());
        GlobalClass.myLoge(TAG, "sensorInfo.getSensorResponseInterval():"+sensorInfo.getSensorResponseInterval());
        GlobalClass.myLoge(TAG, "sensorInfo.getMasterControlAddr():"+sensorInfo.getMasterControlAddr());
        GlobalClass.myLoge(TAG, "sensorInfo.isEnable():"+sensorInfo.isEnable());
        GlobalClass.myLoge(TAG, "sensorInfo.getOccupancy_scene():"+sensorInfo.getOccupancy_scene());
        GlobalClass.myLoge(TAG, "sensorInfo.getOccupancy_scene_tr():"+sensorInfo.getOccupancy_scene_tr());
        GlobalClass.myLoge(TAG, "sensorInfo.getOccupancy_scene_ts():"+sensorInfo.getOccupancy_scene_ts());
        GlobalClass.myLoge(TAG, "sensorInfo.getLightLevel():"+sensorInfo.getLightLevel());
        GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_hour():"+sensorInfo.getCutOff_hour());
        GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_min():"+sensorInfo.getCutOff_min());
        GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_sec():"+sensorInfo.getCutOff_sec());
        GlobalClass.myLoge(TAG, "sensorInfo.getFadeDown():"+sensorInfo.getFadeDown());
        GlobalClass.myLoge(TAG, "sensorInfo.getHighMode():"+sensorInfo.getHighMode());
        GlobalClass.myLoge(TAG, "sensorInfo.getLowMode():"+sensorInfo.getLowMode());
        GlobalClass.myLoge(TAG, "sensorInfo.getPublishGroupAddr():"+sensorInfo.getPublishGroupAddr());
        GlobalClass.myLoge(TAG, "sensorInfo.getRamup():"+sensorInfo.getRamup());
        GlobalClass.myLoge(TAG, "sensorInfo.getSceneTimeDelay():"+sensorInfo.getSceneTimeDelay());
        GlobalClass.myLoge(TAG, "sensorInfo.getSensing_for():"+sensorInfo.getSensing_for());
        GlobalClass.myLoge(TAG, "sensorInfo.getVacancy_scene():"+sensorInfo.getVacancy_scene());
        GlobalClass.myLoge(TAG, "sensorInfo.getVacancy_scene_tr():"+sensorInfo.getVacancy_scene_tr());
        GlobalClass.myLoge(TAG, "sensorInfo.getVacancy_scene_ts():"+sensorInfo.getVacancy_scene_ts());
        GlobalClass.myLoge(TAG, "sensorInfo.getTimeDelay():"+sensorInfo.getTimeDelay());
        GlobalClass.myLoge(TAG, "sensorInfo.getSenstiviey():"+sensorInfo.getSenstiviey());
        GlobalClass.myLoge(TAG, "sensorInfo.getUuid():"+sensorInfo.getUuid());
        GlobalClass.myLoge(TAG, "sensorInfo.getUuid_hb8():"+sensorInfo.getUuid_hb8());
        GlobalClass.myLoge(TAG, "sensorInfo.getUuid_lb8():"+sensorInfo.getUuid_lb8());
        GlobalClass.myLoge(TAG, "sensorInfo.getLux_threshold():"+sensorInfo.getLux_threshold());


        //time delay
        changeTimeDelayValue();

        // The lists are cleared first so that calling showView again rebuilds them instead of
        // adding duplicate entries.
        cutOffHourList.clear();
        int cutOffMaxHours = getCutOffMaxHours();
        for(int i=0;i<=cutOffMaxHours;i++){
            cutOffHourList.add(i);
        }
        sensorAllOption.setCutOff_hour(cutOffHourList);
        spCutOffHours.setItems(cutOffHourList);

        cutOffMinList.clear();
        int cutOffMaxMin = getCutOffMaxMinute();
        for(int i=0;i<=cutOffMaxMin;i++){
            cutOffMinList.add((i));
        }
        sensorAllOption.setCutOff_min(cutOffMinList);
        spCutOffMins.setItems(cutOffMinList);

        // Sensor types are compared by title string rather than by enum identity.
        if(sensorInfo.getSensorType().getTitle().equals(AllSensorType.pir_Lux.getTitle())){
            //HeightMode-----------
            GlobalClass.myLoge(TAG, "sensorInfo.getHighMode():"+sensorInfo.getHighMode());
            // The fraction is scaled to a 0..100 style progress, so 0.5 becomes 50. The cast
            // truncates instead of rounding.
            int intHeightMode = (int) (sensorInfo.getHighMode() * 100);
            GlobalClass.myLoge(TAG, "intHeightMode:"+intHeightMode);
            sbHightModeValue.setProgress(intHeightMode);
            // The edit text is written here only when the value is 0. For any other value this
            // method leaves it unchanged.
            if(intHeightMode==0) etHightModeValue.setText(intHeightMode+"");
            //LowMode-----------
            GlobalClass.myLoge(TAG, "sensorInfo.getLowMode():"+sensorInfo.getLowMode());
            int intLowMode = (int) (sensorInfo.getLowMode() * 100);
            GlobalClass.myLoge(TAG, "intLowMode:"+intLowMode);
            sbLowModeValue.setProgress(intLowMode);
            if(intLowMode==0) etLowModeValue.setText(intLowMode+"");
            //response frequency
            responseFrequencyList.clear();
            // Each sensor type gets exactly one response-frequency option: 2 for pir_Lux, 0 for
            // external and 3 for every other type.
            responseFrequencyList.add(2);
            spSensorResponseFrequency.setItems(responseFrequencyList);
            //cutOffSecList
            cutOffSecList.clear();
            // cutOffSecList is filled only for pir_Lux. Other types keep whatever it held before.
            cutOffSecList.add(5);
            spCutOffSec.setItems(cutOffSecList);

            GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_hour():"+sensorInfo.getCutOff_hour());
            GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_min():"+sensorInfo.getCutOff_min());

            GlobalClass.myLoge(TAG, "sensorInfo.getRamup():"+sensorInfo.getRamup());
            // indexOf gives -1 when the stored value is not one of the options. setSpText still
            // shows the stored value, so the displayed text follows the model and not the selected
            // index.
            int indexRamup = sensorAllOption.getRamup(sensorInfo.getSensorType()).indexOf(sensorInfo.getRamup());
            spRamupSec.setSelectedIndex(indexRamup);
            setSpText(spRamupSec, sensorInfo.getRamup()+"", " sec");

            int indexFadeDown = sensorAllOption.getFadeDown(sensorInfo.getSensorType()).indexOf(sensorInfo.getFadeDown());
            spFadeDownSec.setSelectedIndex(indexFadeDown);
            setSpText(spFadeDownSec, sensorInfo.getFadeDown()+"", " sec");

            GlobalClass.myLoge(TAG, "sensorInfo.getFadeDown():"+sensorInfo.getFadeDown());
            //SenstivieyType
            SenstivieyOption senstivieyType = getSenstivieyType(sensorInfo.getSenstiviey());
            // The title must match an entry in strSenstivieys exactly; if it does not, indexOf
            // returns -1.
            String senstivieyStr = senstivieyType.getTitle();
            int indexSenstivieys = strSenstivieys.indexOf(senstivieyStr);
            spSenstivieyValue.setSelectedIndex(indexSenstivieys);
            spSenstivieyValue.setText(senstivieyStr);

            //LuxThreshold
            GlobalClass.myLoge(TAG, "sensorInfo.getLux_threshold():"+sensorInfo.getLux_threshold());
            int indexLux = sensorAllOption.getLux_threshold().indexOf(sensorInfo.getLux_threshold());
            spLuxThresholdValue.setSelectedIndex(indexLux);
            setSpText(spLuxThresholdValue, sensorInfo.getLux_threshold()+"", " lux");
            //LightLevel
            String luxStr = sensorInfo.getLightLevel()+" LUX";
            tvLightLevelValue.setText(luxStr);

        }else{
            //response frequency
            responseFrequencyList.clear();
            // The external-sensor panel is visible only for the external type and hidden for every
            // other non-pir_Lux type.
            if(sensorInfo.getSensorType().getTitle().equals(AllSensorType.external.getTitle())) {
                rlExternalSensor.setVisibility(View.VISIBLE);
                responseFrequencyList.add(0);//external
            }else{
                rlExternalSensor.setVisibility(View.GONE);
                responseFrequencyList.add(3);
            }
            spSensorResponseFrequency.setItems(responseFrequencyList);

            if(sensorInfo.getSensing_for()==0) {
                //HeightMode-----------
                GlobalClass.myLoge(TAG, "sensorInfo.getHighMode():" + sensorInfo.getHighMode());
                int intHeightMode = (int) (sensorInfo.getHighMode() * 100);
                GlobalClass.myLoge(TAG, "intHeightMode:" + intHeightMode);
                sbHightModeValue.setProgress(intHeightMode);
                if(intHeightMode==0) etHightModeValue.setText(intHeightMode+"");
                //LowMode-----------
                GlobalClass.myLoge(TAG, "sensorInfo.getLowMode():" + sensorInfo.getLowMode());
                int intLowMode = (int) (sensorInfo.getLowMode() * 100);
                GlobalClass.myLoge(TAG, "intLowMode:" + intLowMode);
                sbLowModeValue.setProgress(intLowMode);
                if(intLowMode==0) etLowModeValue.setText(intLowMode+"");

                // This relies on cutOffHourList and cutOffMinList having been rebuilt above, so
                // this step must stay after them. The pir_Lux branch never selects a cut-off hour
                // or minute.
                int indexCutOffHours = cutOffHourList.indexOf(sensorInfo.getCutOff_hour());
                int indexCutOffMins = cutOffMinList.indexOf(sensorInfo.getCutOff_min());
                spCutOffHours.setSelectedIndex(indexCutOffHours);
                setSpText(spCutOffHours, sensorInfo.getCutOff_hour()+"", " Hours");
                spCutOffMins.setSelectedIndex(indexCutOffMins);
                setSpText(spCutOffMins, sensorInfo.getCutOff_min()+"", " Min");

                GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_hour():" + sensorInfo.getCutOff_hour());
                GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_min():" + sensorInfo.getCutOff_min());

                GlobalClass.myLoge(TAG, "sensorInfo.getRamup():" + sensorInfo.getRamup());
                int indexRamup = sensorAllOption.getRamup(sensorInfo.getSensorType()).indexOf(sensorInfo.getRamup());
                spRamupSec.setSelectedIndex(indexRamup);
                setSpText(spRamupSec, sensorInfo.getRamup() + "", " sec");

                int indexFadeDown = sensorAllOption.getFadeDown(sensorInfo.getSensorType()).indexOf(sensorInfo.getFadeDown());
                spFadeDownSec.setSelectedIndex(indexFadeDown);
                setSpText(spFadeDownSec, sensorInfo.getFadeDown() + "", " sec");

                GlobalClass.myLoge(TAG, "sensorInfo.getFadeDown():" + sensorInfo.getFadeDown());
            }else{
                // In scene mode the group-only fields show zeros, but only the widgets change.
                // sensorInfo keeps its own values.
                sbHightModeValue.setProgress(0);
                etHightModeValue.setText("0");
                sbLowModeValue.setProgress(0);
                etLowModeValue.setText("0");
                setSpText(spCutOffHours, "0", " Hours");
                setSpText(spCutOffMins, "0", " Min");
                setSpText(spRamupSec, "0", " sec");
                setSpText(spFadeDownSec, "0", " sec");

                // sceneNumList, sceneTrList and sceneTsList are read as parallel lists, so one
                // index must point to the same scene in all three. An unknown stored scene falls
                // back to index 0, and that first scene is written back into sensorInfo, so
                // showing the view can change the model. When the list is empty, the model is left
                // as it is.
                if(sceneNumList.size()>0){
                    int indexOccupancy = sceneNumList.indexOf(sensorInfo.getOccupancy_scene());
                    if(indexOccupancy<0)indexOccupancy=0;
                    spOccupancyScene.setSelectedIndex(indexOccupancy);
                    sensorInfo.setOccupancy_scene(sceneNumList.get(indexOccupancy));
                    sensorInfo.setOccupancy_scene_tr(sceneTrList.get(indexOccupancy));
                    sensorInfo.setOccupancy_scene_ts(sceneTsList.get(indexOccupancy));

                    int indexVacancy = sceneNumList.indexOf(sensorInfo.getVacancy_scene());
                    if(indexVacancy<0)indexVacancy=0;
                    spVacancyScene.setSelectedIndex(indexVacancy);
                    sensorInfo.setVacancy_scene(sceneNumList.get(indexVacancy));
                    sensorInfo.setVacancy_scene_tr(sceneTrList.get(indexVacancy));
                    sensorInfo.setVacancy_scene_ts(sceneTsList.get(indexVacancy));

                    GlobalClass.myLoge(TAG, "showView-sensorInfo.getOccupancy_scene():"+sensorInfo.getOccupancy_scene());
                    GlobalClass.myLoge(TAG, "showView-sensorInfo.getOccupancy_scene_tr():"+sensorInfo.getOccupancy_scene_tr());
                    GlobalClass.myLoge(TAG, "showView-sensorInfo.getOccupancy_scene_ts():"+sensorInfo.getOccupancy_scene_ts());
                    GlobalClass.myLoge(TAG, "showView-sensorInfo.getVacancy_scene():"+sensorInfo.getVacancy_scene());
                    GlobalClass.myLoge(TAG, "showView-sensorInfo.getVacancy_scene_tr():"+sensorInfo.getVacancy_scene_tr());
                    GlobalClass.myLoge(TAG, "showView-sensorInfo.getVacancy_scene_ts():"+sensorInfo.getVacancy_scene_ts());


                }

            }
        }

        //Beacon info
        String uuid = sensorInfo.getUuid_lb8()+sensorInfo.getUuid_hb8();
        etBeaconUuidValue.setText(uuid);
        etBeaconMajor1.setText(sensorInfo.getMajor_Low()+"");
        etBeaconMajor2.setText(sensorInfo.getMajor_high()+"");
        etBeaconMinor1.setText(sensorInfo.getMinor_Low()+"");
        etBeaconMinor2.setText(sensorInfo.getMinor_high()+"");

    }

    /**
     * Maps a stored sensitivity number to its option. Any value that matches none of them is shown
     * as off_Fix.
     */
    private SenstivieyOption getSenstivieyType(int senstiviey){
        if(senstiviey==SenstivieyOption.off_Fix.getValue()){
            return SenstivieyOption.off_Fix;
        }else if(senstiviey==SenstivieyOption.low.getValue()){
            return SenstivieyOption.low;
        }else if(senstiviey==SenstivieyOption.med.getValue()){
            return SenstivieyOption.med;
        }else if(senstiviey==SenstivieyOption.max.getValue()){
            return SenstivieyOption.max;
        }else if(senstiviey==SenstivieyOption.on_Fix.getValue()){
            return SenstivieyOption.on_Fix;
        }else{
            return SenstivieyOption.off_Fix;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back buttons lead to the same action.
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG+"btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.btn_light_level_refresh:
                refreshLightLevel();
                break;
            case R.id.btn_save_sensor:
                saveSensorInfo();
                break;
            default:
                break;
        }
    }

    private void btnBackAction(){
        GlobalClass.myLoge(TAG, "btnBackAction");
        // In tablet mode the fragment removes itself from its host. Otherwise the activity goes
        // back to the previous screen.
        if(GlobalClass.isTabletMode){
            myActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(SensorSettingFragment.this)
                    .commit();
        }else {
            myActivity.onBackToPrev();
        }
    }

    private int getCutOffMaxHours(){
        int hr = cutOffMaxValue/60/60;
        return hr;
    }

    private int getCutOffMaxMinute(){
        int min = 0;
        // The minute list is cut to 0..33 only when the stored hour already equals the 4-hour
        // maximum; any other hour gets the full 0..59. The result depends on sensorInfo, so
        // sensorInfo must be set before this is called.
        if(getCutOffMaxHours()==sensorInfo.getCutOff_hour()){
            min = cutOffMaxValue/60%60;
        }else{
            min = 59;
        }
        return min;
    }
}
