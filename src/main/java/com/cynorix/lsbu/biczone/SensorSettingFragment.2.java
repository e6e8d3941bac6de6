package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.database.Model.SensorAllOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SenstivieyOption;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.InputFilterMinMax;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.view.AutoResizeTextView;
import com.cynorix.lsbu.biczone.view.MaterialSpinner;
import com.cynorix.lsbu.biczone.view.SwitchButton;
import com.cynorix.lsbu.biczone.view.segmented.SegmentedGroup;

/**
 * Fragment that edits one sensor's settings. Each control writes straight into sensorInfo as it
 * changes, so sensorInfo and sensorAllOption must be set before any control can fire; every
 * listener dereferences them.
 */
public class SensorSettingFragment extends Fragment implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {
    private Context myContext;
    private BaseActivity myActivity;
    private String TAG = getClass().getSimpleName();
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private SceneMainDao sceneMainDao;
    private PublicationDao publicationDao;


    private BaseDeviceModel selectDeviceModel;
    private SensorAllOptionModel sensorAllOption;
    private SensorGroupNodeAdapter sensorGroupNodeAdapter;
    private ExternalSensorNodeAdapter externalSensorNodeAdapter;
    private SensorSettingInfoModel sensorInfo;

    @BindView(R.id.sp_sensor_type)
    MaterialSpinner spSensorType;
    @BindView (R.id.sw_sensor_enable)
    SwitchButton swSensorEnable;
    @BindView(R.id.sp_sensor_response_frequency)
    MaterialSpinner spSensorResponseFrequency;
    @BindView (R.id.sg_sensing_for)
    SegmentedGroup sgSensingFor;
    @BindView (R.id.btn_sensor_group)
    RadioButton btnSensorGroup;
    @BindView (R.id.btn_sensor_scene)
    RadioButton btnSensorScene;
    @BindView (R.id.sp_occupancy_scene)
    MaterialSpinner spOccupancyScene;
    @BindView(R.id.sp_vacancy_scene)
    MaterialSpinner spVacancyScene;
    @BindView(R.id.tv_hight_mode_percent)
    TextView tvHightModePercent;
    @BindView(R.id.et_hight_mode_value)
    EditText etHightModeValue;
    @BindView(R.id.sb_hight_mode_value)
    SeekBar sbHightModeValue;
    @BindView(R.id.et_low_mode_value)
    EditText etLowModeValue;
    @BindView(R.id.sb_low_mode_value)
    SeekBar sbLowModeValue;
    @BindView(R.id.et_time_delay_value)
    EditText etTimeDelayValue;
    @BindView(R.id.sb_time_delay_value)
    SeekBar sbTimeDelayValue;
    @BindView (R.id.tv_hight_mode)
    AutoResizeTextView tvHightMode;
    @BindView (R.id.tv_cut_off)
    TextView tvCutOff;
    @BindView (R.id.sp_cut_off_hours)
    MaterialSpinner spCutOffHours;
    @BindView (R.id.sp_cut_off_mins)
    MaterialSpinner spCutOffMins;
    @BindView (R.id.sp_cut_off_sec)
    MaterialSpinner spCutOffSec;
    @BindView(R.id.sp_ramup_sec)
    MaterialSpinner spRamupSec;
    @BindView(R.id.tv_fade_down)
    TextView tvFadeDown;
    @BindView(R.id.sp_fade_down_sec)
    MaterialSpinner spFadeDownSec;
    @BindView(R.id.tv_force_off_set_point_with_occupied)
    TextView tvForceOffSetPointWithOccupied;
    @BindView (R.id.sw_force_off_set_point_with_occupied)
    SwitchButton swForceOffSetPointWithOccupied;
    @BindView (R.id.sw_walk_through_mode)
    SwitchButton swWalkThroughMode;
    @BindView(R.id.sp_senstiviey_value)
    MaterialSpinner spSenstivieyValue;
    @BindView(R.id.sp_lux_threshold_value)
    MaterialSpinner spLuxThresholdValue;
    @BindView (R.id.btn_light_level_refresh)
    Button btnLightLevelRefresh;
    @BindView(R.id.tv_beacon_uuid)
    TextView tvBeaconUuid;
    @BindView(R.id.et_beacon_uuid_value)
    EditText etBeaconUuidValue;
    @BindView(R.id.tv_beacon_major)
    TextView tvBeaconMajor;
    @BindView(R.id.et_beacon_major1)
    EditText etBeaconMajor1;
    @BindView(R.id.tv_beacon_major_to)
    TextView tvBeaconMajorTo;
    @BindView(R.id.et_beacon_major2)
    EditText etBeaconMajor2;
    @BindView(R.id.tv_beacon_minor)
    TextView tvBeaconMinor;
    @BindView(R.id.et_beacon_minor1)
    EditText etBeaconMinor1;
    @BindView(R.id.tv_beacon_minor_to)
    TextView tvBeaconMinorTo;
    @BindView(R.id.et_beacon_minor2)
    EditText etBeaconMinor2;

    @BindView (R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView (R.id.rl_external_sensor)
    ConstraintLayout rlExternalSensor;
    @BindView(R.id.tv_external_sensor)
    TextView tvExternalSensor;
    @BindView(R.id.rv_group_list)
    RecyclerView rvGroupList;
    @BindView(R.id.rv_external_sensor_list)
    RecyclerView rvExternalSensorList;

    @BindView(R.id.btn_save_sensor)
    Button btnSaveSensor;

    /**
     * Inflates the form, sizes the text for tablet or phone, and wires every control to
     * sensorInfo. No stored values are loaded into the controls here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot must be false: the fragment manager adds the returned view to the container
        // itself, and attaching it here as well would add it twice.
        View view = inflater.inflate(R.layout.fragment_sensor_setting,container,false);
        // Binding must come before any bound field below is touched.
        ButterKnife.bind(this, view);

        // The DAOs are built from myContext, which must already be set when the view is created.
        deviceInfoDao = new DeviceInfoDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);
        publicationDao = new PublicationDao(myContext);

        unicastAddress = getUnicastAddress();

        //---------- 初始化setText -----------
        tvTitle.setText(getString(R.string.sensor_setting_activity_title));

        // The tablet and phone branches differ only in the title (12 vs 18) and the back button
        // (12 vs 14); every other size is the same, so a size change usually belongs in both
        // branches.
        if(GlobalClass.isTabletMode){
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            myActivity.setTextSize(tvSensorType, GlobalClass.RatioX(15));
            myActivity.setTextSize(spSensorType, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSensorEnable, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvSensorResponseFrequency, GlobalClass.RatioX(15));
            myActivity.setTextSize(spSensorResponseFrequency, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvSensingFor, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnSensorGroup, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnSensorScene, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvOccupancyScene, GlobalClass.RatioX(15));
            myActivity.setTextSize(spOccupancyScene, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvVacancyScene, GlobalClass.RatioX(15));
            myActivity.setTextSize(spVacancyScene, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvHightMode, GlobalClass.RatioX(15));
            // Sets the lower bound the auto-resizing label may shrink its text to.
            tvHightMode.setMinTextSize(6);
            myActivity.setTextSize(etHightModeValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvHightModePercent, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvLowMode, GlobalClass.RatioX(15));
            tvLowMode.setMinTextSize(6);
            myActivity.setTextSize(etLowModeValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvLowModePercent, GlobalClass.RatioX(15));
            tvTimeDelay.setMinTextSize(6);
            myActivity.setTextSize(etTimeDelayValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvTimeDelayMin, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvTimeStart, GlobalClass.RatioX(10));
            myActivity.setTextSize(tvTimeEnd, GlobalClass.RatioX(10));
            myActivity.setTextSize(tvCutOff, GlobalClass.RatioX(15));
            myActivity.setTextSize(spCutOffHours, GlobalClass.RatioX(20));
            myActivity.setTextSize(spCutOffMins, GlobalClass.RatioX(20));
            myActivity.setTextSize(spCutOffSec, GlobalClass.RatioX(20));

            myActivity.setTextSize(tvRamup, GlobalClass.RatioX(15));
            myActivity.setTextSize(spRamupSec, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvFadeDown, GlobalClass.RatioX(15));
            myActivity.setTextSize(spFadeDownSec, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvForceOffSetPointWithOccupied, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvWalkThroughMode, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvSenstiviey, GlobalClass.RatioX(15));
            myActivity.setTextSize(spSenstivieyValue, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvLuxThreshold, GlobalClass.RatioX(15));
            myActivity.setTextSize(spLuxThresholdValue, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvLightLevel, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvLightLevelValue, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvBeaconUuid, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconUuidValue, GlobalClass.RatioX(12));

            myActivity.setTextSize(tvBeaconMajor, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMajor1, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvBeaconMajorTo, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMajor2, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvBeaconMinor, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMinor1, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvBeaconMinorTo, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMinor2, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvSelectGroup, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvExternalSensor, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnSaveSensor, GlobalClass.RatioX(20));
        }
        else{
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvSensorType, GlobalClass.RatioX(15));
            myActivity.setTextSize(spSensorType, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSensorEnable, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvSensorResponseFrequency, GlobalClass.RatioX(15));
            myActivity.setTextSize(spSensorResponseFrequency, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvSensingFor, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnSensorGroup, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnSensorScene, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvOccupancyScene, GlobalClass.RatioX(15));
            myActivity.setTextSize(spOccupancyScene, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvVacancyScene, GlobalClass.RatioX(15));
            myActivity.setTextSize(spVacancyScene, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvHightMode, GlobalClass.RatioX(15));
            tvHightMode.setMinTextSize(6);
            myActivity.setTextSize(etHightModeValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvHightModePercent, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvLowMode, GlobalClass.RatioX(15));
            tvLowMode.setMinTextSize(6);
            myActivity.setTextSize(etLowModeValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvLowModePercent, GlobalClass.RatioX(15));

            tvTimeDelay.setMinTextSize(6);
            myActivity.setTextSize(etTimeDelayValue, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvTimeDelayMin, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvTimeStart, GlobalClass.RatioX(10));
            myActivity.setTextSize(tvTimeEnd, GlobalClass.RatioX(10));
            myActivity.setTextSize(tvCutOff, GlobalClass.RatioX(15));
            myActivity.setTextSize(spCutOffHours, GlobalClass.RatioX(20));
            myActivity.setTextSize(spCutOffMins, GlobalClass.RatioX(20));
            myActivity.setTextSize(spCutOffSec, GlobalClass.RatioX(20));

            myActivity.setTextSize(tvRamup, GlobalClass.RatioX(15));
            myActivity.setTextSize(spRamupSec, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvFadeDown, GlobalClass.RatioX(15));
            myActivity.setTextSize(spFadeDownSec, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvForceOffSetPointWithOccupied, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvWalkThroughMode, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvSenstiviey, GlobalClass.RatioX(15));
            myActivity.setTextSize(spSenstivieyValue, GlobalClass.RatioX(14));

            myActivity.setTextSize(tvLuxThreshold, GlobalClass.RatioX(15));
            myActivity.setTextSize(spLuxThresholdValue, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvLightLevel, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvLightLevelValue, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvBeaconUuid, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconUuidValue, GlobalClass.RatioX(12));

            myActivity.setTextSize(tvBeaconMajor, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMajor1, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvBeaconMajorTo, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMajor2, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvBeaconMinor, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMinor1, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvBeaconMinorTo, GlobalClass.RatioX(15));
            myActivity.setTextSize(etBeaconMinor2, GlobalClass.RatioX(15));

            myActivity.setTextSize(tvSelectGroup, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvExternalSensor, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnSaveSensor, GlobalClass.RatioX(20));
        }

        //---------- 初始化畫面 -----------
        navi_leftbtn_backarrow.setOnClickListener(this);
        // Both back controls are handled in this fragment's onClick.
        btnBack.setOnClickListener(this);

        tvSensorType.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        spSensorType.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorType.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorType.setGravity(Gravity.CENTER);
        spSensorType.setOnItemSelectedListener((view1, position, id, item) -> {
            boolean tmpbl = false;
            // The type index is compared before the model is overwritten, so re-picking the type
            // already set shows no alert. The comparison ignores case.
            if( !sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase( ((AllSensorType) sensorAllOption.getSensorType().get(position)).getTypeIdx()) ){
                tmpbl = true;
            }

            sensorInfo.setSensorType( (AllSensorType)sensorAllOption.getSensorType().get(position) );
            // showView runs whether or not the type changed, so the form is rebuilt for the picked
            // type before any alert appears.
            showView();
            if( tmpbl ) {
                UtilsDialog.showMessage(myActivity, getString(R.string.sensor_setting_activity_sensor_type_title),
                        getString(R.string.sensor_setting_activity_sensor_type_did_changed_alert_message),
                        getString(R.string.btn_ok_txt));
            }
        });

        tvSensorEnable.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        swSensorEnable.setOnCheckedChangeListener( (buttonView, isChecked) -> {
            sensorInfo.setEnable(isChecked);
            if(isChecked) {
                boolean tmpbl = sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.beacon.getTypeIdx());
                GlobalClass.myLoge(TAG, "tmpbl:"+tmpbl);
                GlobalClass.myLoge(TAG, "sensorInfo.getSensorType().getTypeIdx():"+sensorInfo.getSensorType().getTypeIdx());
                GlobalClass.myLoge(TAG, "AllSensorType.beacon.getTypeIdx():"+AllSensorType.beacon.getTypeIdx());

                // Enabling sets a response interval per type: beacon 3, pir_Lux 2, external 0. Any
                // other type keeps its current interval.
                if( sensorInfo.getSensorType().getTypeIdx().equals( AllSensorType.beacon.getTypeIdx() ) ){//3
                    sensorInfo.setSensorResponseInterval(3);
                }
                else if( sensorInfo.getSensorType().getTypeIdx().equals( AllSensorType.pir_Lux.getTypeIdx() ) ){//2
                    sensorInfo.setSensorResponseInterval(2);
                }
                else if( sensorInfo.getSensorType().getTypeIdx().equals( AllSensorType.external.getTypeIdx() ) ){
                    sensorInfo.setSensorResponseInterval(0);
                }

                GlobalClass.myLoge(TAG, "sensorInfo.getSensorResponseInterval():" + sensorInfo.getSensorResponseInterval());
                // An external sensor takes its master address from the selected external sensor;
                // if none is found, the previous address stays. Other types use the selected
                // device's own unicast address.
                if( sensorInfo.getSensorType().getTypeIdx().equals( AllSensorType.external.getTypeIdx() ) ){
                    ExternalSensor item = findInSelectExternalSensor();
                    if( item != null ){
                        sensorInfo.setMasterControlAddr(item.getUnicastAddress());
                    }
                }
                else{
                    sensorInfo.setMasterControlAddr(selectDeviceModel.getUnicastAddress());
                }
            }
            else{
                // Disabling resets both the master address and the interval to 0, whatever the
                // type.
                sensorInfo.setMasterControlAddr(0);
                sensorInfo.setSensorResponseInterval(0);
            }
            // Runs after the model update in both branches, so visibility is worked out from the
            // new enable state.
            showHideView();
        });

        tvSensorResponseFrequency.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        spSensorResponseFrequency.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorResponseFrequency.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorResponseFrequency.setGravity(Gravity.CENTER);
        spSensorResponseFrequency.setOnItemSelectedListener((view1, position, id, item) -> {
            // The interval is taken from responseFrequencyList at the spinner position, so the
            // items must follow that list's order.
            sensorInfo.setSensorResponseInterval( (int)responseFrequencyList.get(position) );
        });

        tvSensingFor.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        sgSensingFor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the two buttons falls back to 0, the group mode.
                int sensing_for = 0;
                if(checkedId == R.id.btn_sensor_group)
                    sensing_for = 0;
                else if(checkedId == R.id.btn_sensor_scene)
                    sensing_for = 1;
                sensorInfo.setSensing_for(sensing_for);
                // setDelayMax runs on every mode switch, ahead of showHideView and the scene
                // updates, since the two modes use different seconds per seek bar step.
                setDelayMax();
                showHideView();
                // Group mode clears both scenes: 0 for the scene number and -1 for tr and ts.
                if( sensing_for == 0 ){
                    sensorInfo.setOccupancy_scene(0);
                    sensorInfo.setOccupancy_scene_tr(-1);
                    sensorInfo.setOccupancy_scene_ts(-1);
                    sensorInfo.setVacancy_scene(0);
                    sensorInfo.setVacancy_scene_tr(-1);
                    sensorInfo.setVacancy_scene_ts(-1);
                }
                else if( sensing_for == 1 ){
                    // A scene number already stored is kept, and only its tr and ts are refreshed
                    // from the lists. If that number is not in sceneNumList, tr and ts keep their
                    // old values.
                    if( sensorInfo.getOccupancy_scene() > 0 ){
                        if( sceneNumList.size() > 0 ){
                            // sceneNumList, sceneTrList and sceneTsList are read at the same
                            // index, so they must stay parallel and equal in length.
                            int position = sceneNumList.indexOf( sensorInfo.getOccupancy_scene() );
                            if( position >-1 ) {
                                sensorInfo.setOccupancy_scene_tr(sceneTrList.get(position));
                                sensorInfo.setOccupancy_scene_ts(sceneTsList.get(position));
                            }
                        }
                    }
                    else{
                        // With no scene stored, the spinner's current pick is taken instead,
                        // guarded against -1 and against indexes past the end of the list.
                        int position = spOccupancyScene.getSelectedIndex();
                        if( position >-1 && position < sceneNumList.size() ){
                            sensorInfo.setOccupancy_scene( sceneNumList.get(position) );
                            sensorInfo.setOccupancy_scene_tr(sceneTrList.get(position));
                            sensorInfo.setOccupancy_scene_ts(sceneTsList.get(position));
                        }
                    }
                    if( sensorInfo.getVacancy_scene() > 0 ){
                        if( sceneNumList.size() > 0 ){
                            int position = sceneNumList.indexOf( sensorInfo.getVacancy_scene() );
                            if( position >-1 ) {
                                sensorInfo.setVacancy_scene_tr(sceneTrList.get(position));
                                sensorInfo.setVacancy_scene_ts(sceneTsList.get(position));
                            }
                        }
                    }
                    else{
                        int position = spVacancyScene.getSelectedIndex();
                        if( position >-1 && position < sceneNumList.size() ){
                            sensorInfo.setVacancy_scene( sceneNumList.get(position) );
                            sensorInfo.setVacancy_scene_tr(sceneTrList.get(position));
                            sensorInfo.setVacancy_scene_ts(sceneTsList.get(position));
                        }
                    }
                }
            }
        });

        tvOccupancyScene.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        spOccupancyScene.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spOccupancyScene.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spOccupancyScene.setGravity(Gravity.CENTER);
        spOccupancyScene.setOnItemSelectedListener((view1, position, id, item) -> {
            GlobalClass.myLoge(TAG, "OccupancyScene-position:"+position);
            // The position indexes all three scene lists directly, so the spinner items must come
            // from sceneNumList in the same order.
            sensorInfo.setOccupancy_scene( sceneNumList.get(position) );
            sensorInfo.setOccupancy_scene_tr(sceneTrList.get(position));
            sensorInfo.setOccupancy_scene_ts(sceneTsList.get(position));
        });

        tvVacancyScene.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        spVacancyScene.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spVacancyScene.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spVacancyScene.setGravity(Gravity.CENTER);
        spVacancyScene.setOnItemSelectedListener((view1, position, id, item) -> {
            GlobalClass.myLoge(TAG, "VacancyScene-position:"+position);
            // Same parallel-list rule as the occupancy spinner.
            sensorInfo.setVacancy_scene( sceneNumList.get(position) );
            sensorInfo.setVacancy_scene_tr(sceneTrList.get(position));
            sensorInfo.setVacancy_scene_ts(sceneTsList.get(position));
        });

        tvHightMode.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etHightModeValue.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etHightModeValue.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        etHightModeValue.setFilters(new InputFilter[]{ new InputFilterMinMax("0", "100")});
        // The field cannot be typed into or focused; its text comes from the seek bar listener
        // below.
        etHightModeValue.setKeyListener(null);
        etHightModeValue.setFocusable(false);

        tvHightModePercent.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        sbHightModeValue.setMax(100);
        sbHightModeValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 is stored as a fraction 0.0..1.0, so 37 becomes 0.37f. The text
                // shows the whole percent, and the int cast truncates rather than rounds.
                float value = ((float)progress/100);
                sensorInfo.setHighMode( value );
                value = value * 100;
                int i_value = (int)value;
                String text = "" + i_value;
                etHightModeValue.setText(text);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tvLowMode.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etLowModeValue.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etLowModeValue.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        etLowModeValue.setFilters(new InputFilter[]{ new InputFilterMinMax("0", "100")});
        // Read-only in the same way as the high mode field.
        etLowModeValue.setKeyListener(null);
        etLowModeValue.setFocusable(false);

        tvLowModePercent.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        sbLowModeValue.setMax(100);
        sbLowModeValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same mapping as high mode: the fraction is stored and the whole percent is
                // shown.
                float value = ((float)progress/100);
                sensorInfo.setLowMode( value );
                value = value * 100;
                int i_value = (int)value;
                String text = "" + i_value;
                etLowModeValue.setText(text);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tvTimeDelay.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etTimeDelayValue.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etTimeDelayValue.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        // Read-only like the mode fields. It has no input filter, and its text is a decimal minute
        // value.
        etTimeDelayValue.setKeyListener(null);
        etTimeDelayValue.setFocusable(false);

        tvTimeDelayMin.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        // Gives 60 steps, 0..59, which the listener turns into seconds.
        sbTimeDelayValue.setMax(59);
        sbTimeDelayValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While changeTimeDelayMax is true this callback does nothing, so progress changes
                // in that time alter neither sensorInfo nor the text.
                if( !changeTimeDelayMax ) {
                    // Group mode steps in 30 s, scene mode in 3 s; the text shows minutes
                    float value = 0;
                    // Group mode maps progress 0..59 to 30..1800 seconds in 30 s steps and stores
                    // it with setTimeDelay; for example, progress 3 gives 120 s.
                    int i_value = progress * 30 + 30;
                    int scale = 10;
                    // A sensing_for other than 0 or 1 stores no delay at all, but the text still
                    // shows the group conversion in 30 s steps.
                    if (sensorInfo.getSensing_for() == 0) {
                        sensorInfo.setTimeDelay(i_value);
                    } else if (sensorInfo.getSensing_for() == 1) {
                        // Scene mode uses 3 s steps instead, 3..180 seconds for progress 0..59. It
                        // stores the value with setSceneTimeDelay and leaves the group delay
                        // untouched.
                        i_value = progress * 3 + 3;
                        sensorInfo.setSceneTimeDelay(i_value);
                        scale = 100;
                    }
                    // Seconds are shown as minutes, rounded to one decimal in group mode (scale
                    // 10) and to two decimals in scene mode (scale 100). Worked: group progress 0
                    // is 30 s, 30/60*10 = 5, 5/10 = "0.5"; scene progress 0 is 3 s, 3/60*100 = 5,
                    // 5/100 = "0.05"; group progress 3 is 120 s, giving "2.0".
                    value = ((float) i_value / 60) * scale;
                    value = Math.round(value);
                    value = (float) (value / scale);
                    String text = "" + value;
                    etTimeDelayValue.setText(text);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        tvTimeStart.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        tvTimeEnd.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        tvCutOff.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );

        spCutOffHours.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        spCutOffHours.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spCutOffHours.setGravity(Gravity.CENTER);
        spCutOffHours.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position indexes cutOffHourList, so the spinner items must follow that
                // list's order.
                sensorInfo.setCutOff_hour( (int)cutOffHourList.get(position) );
                // The hour is stored first. If it then equals the maximum hour and the minutes
                // exceed the maximum minute, the minutes are pulled back to that limit.
                if( sensorInfo.getCutOff_hour() == getCutOffMaxHours() && sensorInfo.getCutOff_min() > getCutOffMaxMinute() ){
                    sensorInfo.setCutOff_min( getCutOffMaxMinute() );
                }
                setSpText(spCutOffHours, sensorInfo.getCutOff_hour()+"", " Hours");
            }
        });

        spCutOffMins.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        spCutOffMins.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spCutOffMins.setGravity(Gravity.CENTER);
        spCutOffMins.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position indexes cutOffMinList in the same way.
                sensorInfo.setCutOff_min( (int)cutOffMinList.get(position) );
                setSpText(spCutOffMins, sensorInfo.getCutOff_min()+"", " Min");
            }
        });

        spCutOffSec.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        spCutOffSec.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spCutOffSec.setGravity(Gravity.CENTER);
        spCutOffSec.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position indexes cutOffSecList in the same way.
                sensorInfo.setCutOff_sec( (int)cutOffSecList.get(position) );
                setSpText(spCutOffSec, sensorInfo.getCutOff_sec() +"", " sec");
            }
        });

        tvRamup.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        spRamupSec.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        spRamupSec.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spRamupSec.setGravity(Gravity.CENTER);
        spRamupSec.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Ramp-up options depend on the sensor type, so the position is read from the list
                // for the current type. The spinner must hold that same type's list, or the wrong
                // value is picked or the index runs out of range.
                sensorInfo.setRamup( (Integer)sensorAllOption.getRamup(sensorInfo.getSensorType()).get(position) );
                setSpText(spRamupSec, sensorInfo.getRamup() +"", " sec");
            }
        });

        tvFadeDown.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        spFadeDownSec.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        spFadeDownSec.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spFadeDownSec.setGravity(Gravity.CENTER);
        spFadeDownSec.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Same type-dependent lookup as ramp-up, using the fade-down list.
                sensorInfo.setFadeDown( (Integer)sensorAllOption.getFadeDown(sensorInfo.getSensorType()).get(position) );
                setSpText(spFadeDownSec, sensorInfo.getFadeDown() +"", " sec");
            }
        });

        tvForceOffSetPointWithOccupied.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        swForceOffSetPointWithOccupied.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                sensorInfo.setForceOffSetpointWithOccupied(isChecked);
            }
        });

        tvWalkThroughMode.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        swWalkThroughMode.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                sensorInfo.setWalk_throughMode(isChecked);
            }
        });

        tvSenstiviey.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        spSenstivieyValue.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spSenstivieyValue.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spSenstivieyValue.setGravity(Gravity.CENTER);
        spSenstivieyValue.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // Stores the option's value, not the spinner position.
                sensorInfo.setSenstiviey( ((SenstivieyOption) sensorAllOption.getSenstiviey().get(position)).getValue() );
            }
        });

        tvLuxThreshold.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        spLuxThresholdValue.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spLuxThresholdValue.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spLuxThresholdValue.setGravity(Gravity.CENTER);
        spLuxThresholdValue.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The position indexes the shared lux threshold list, which does not depend on the
                // sensor type.
                sensorInfo.setLux_threshold((Integer)sensorAllOption.getLux_threshold().get(position) );
                setSpText(spLuxThresholdValue, sensorInfo.getLux_threshold() +"", " lux");
            }
        });

        tvLightLevel.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        btnLightLevelRefresh.setOnClickListener(this);
        tvLightLevelValue.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );

        tvBeaconUuid.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        etBeaconUuidValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter or D-pad center is consumed, hiding the keyboard
                // instead of letting the field handle the key. All other keys and the ACTION_UP
                // return false and are handled normally.
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            myActivity.hideKeyboard( etBeaconUuidValue );
                            return true;
                    }
                }
                return false;
            }
        });

        tvBeaconMajor.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        // Same Enter and D-pad center handling as the UUID field.
        etBeaconMajor1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            myActivity.hideKeyboard( etBeaconMajor1 );
                            return true;
                    }
                }
                return false;
            }
        });
        // Same Enter and D-pad center handling as the UUID field.
        etBeaconMajor2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            myActivity.hideKeyboard( etBeaconMajor2 );
                            return true;
                    }
                }
                return false;
            }
        });

        tvBeaconMinor.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        // Same Enter and D-pad center handling as the UUID field.
        etBeaconMinor1.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            myActivity.hideKeyboard( etBeaconMinor1 );
                            return true;
                    }
                }
                return false;
            }
        });
        // Same Enter and D-pad center handling as the UUID field.
        etBeaconMinor2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if(event.getAction() == KeyEvent.ACTION_DOWN){
                    switch (keyCode){
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            myActivity.hideKeyboard( etBeaconMinor2 );
                            return true;
                    }
                }
                return false;
            }
        });

        rvGroupList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        DividerItemDecoration decoration = new DividerItemDecoration(rvGroupList.getContext(), LinearLayoutManager.VERTICAL);
        rvGroupList.addItemDecoration(decoration);

        // Item clicks from the group list come back to this fragment through its
        // OnItemClickListener.
        sensorGroupNodeAdapter = new SensorGroupNodeAdapter(myActivity);
        sensorGroupNodeAdapter.setOnItemClickListener(this);
        rvGroupList.setAdapter(sensorGroupNodeAdapter);



        // The external sensor block starts hidden.
        rlExternalSensor.setVisibility(View.GONE);
        rvExternalSensorList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        DividerItemDecoration decoration2 = new DividerItemDecoration(rvExternalSensorList.getContext(), LinearLayoutManager.VERTICAL);
        rvExternalSensorList.addItemDecoration(decoration2);

        // Clicks from the external sensor list also come back to this fragment.
        externalSensorNodeAdapter = new ExternalSensorNodeAdapter(myActivity);
        externalSensorNodeAdapter.setOnItemClickListener(this);
        externalSensorNodeAdapter.setHideSelectRect(true);
        rvExternalSensorList.setAdapter(externalSensorNodeAdapter);


        btnSaveSensor.setTextColor( ContextCompat.getColor(myContext, R.color.color0b7399) );
        // Saving is handled in onClick.
        btnSaveSensor.setOnClickListener(this);

        return view;
    }

}
