package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SensorAllOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SensorOperationType;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.view.AutoResizeTextView;
import com.cynorix.lsbu.biczone.view.MaterialSpinner;
import com.cynorix.lsbu.biczone.view.SwitchButton;
import com.cynorix.lsbu.biczone.view.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings screen for one sensor device. It implements the click listeners of both node adapters,
 * so it can be passed directly as their callback.
 */
public class SensorSettingFragment extends Fragment
        implements View.OnClickListener,
        SensorGroupNodeAdapter.OnItemClickListener,
        ExternalSensorNodeAdapter.OnItemClickListener {

    /**
     * getClass() resolves at runtime, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    private BaseActivity myActivity;
    private Context myContext;
    /**
     * ButterKnife fills these fields only after a bind call on the inflated view, and it cannot
     * reach private or static fields, so they keep package access. Each one stays null until
     * binding and must have a matching id in the layout.
     */
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Starts at 0 and is separate from the "unicastAddress" argument. Changing it does not change
     * what getUnicastAddress() returns.
     */
    private int unicastAddress = 0;
    @BindView(R.id.tv_sensor_type)
    TextView tvSensorType;
    @BindView(R.id.sp_sensor_type)
    MaterialSpinner spSensorType;
    @BindView(R.id.tv_sensor_response_frequency)
    AutoResizeTextView tvSensorResponseFrequency;
    @BindView(R.id.sp_sensor_response_frequency)
    MaterialSpinner spSensorResponseFrequency;
    @BindView(R.id.rl_sensing_for)
    ConstraintLayout rlSensingFor;
    @BindView(R.id.tv_sensing_for)
    TextView tvSensingFor;
    @BindView(R.id.sg_sensing_for)
    SegmentedGroup sgSensingFor;
    @BindView(R.id.rl_low_mode)
    ConstraintLayout rlLowMode;
    @BindView(R.id.rl_hight_mode)
    ConstraintLayout rlHightMode;
    @BindView(R.id.tv_low_mode)
    AutoResizeTextView tvLowMode;
    @BindView(R.id.sb_low_mode_value)
    SeekBar sbLowModeValue;
    @BindView(R.id.et_low_mode_value)
    EditText etLowModeValue;
    @BindView(R.id.tv_low_mode_percent)
    TextView tvLowModePercent;
    @BindView(R.id.tv_hight_mode)
    AutoResizeTextView tvHightMode;
    @BindView(R.id.sb_hight_mode_value)
    SeekBar sbHightModeValue;
    @BindView(R.id.et_hight_mode_value)
    EditText etHightModeValue;
    @BindView(R.id.tv_hight_mode_percent)
    TextView tvHightModePercent;

    @BindView(R.id.rl_ramup)
    ConstraintLayout rlRamup;
    @BindView(R.id.tv_ramup)
    TextView tvRamup;
    @BindView(R.id.sp_ramup_sec)
    MaterialSpinner spRamupSec;

    @BindView(R.id.rl_lux_threshold)
    ConstraintLayout rlLuxThreshold;
    @BindView(R.id.tv_lux_threshold)
    TextView tvLuxThreshold;
    @BindView(R.id.sp_lux_threshold_value)
    MaterialSpinner spLuxThresholdValue;


    @BindView(R.id.rl_force_off_set_point_with_occupied)
    ConstraintLayout rlForceOffSetPointWithOccupied;
    @BindView(R.id.tv_force_off_set_point_with_occupied)
    TextView tvForceOffSetPointWithOccupied;
    @BindView(R.id.sw_force_off_set_point_with_occupied)
    SwitchButton swForceOffSetPointWithOccupied;

    @BindView(R.id.rl_fade_down)
    ConstraintLayout rlFadeDown;
    @BindView(R.id.tv_fade_down)
    TextView tvFadeDown;
    @BindView(R.id.sp_fade_down_sec)
    MaterialSpinner spFadeDownSec;

    @BindView(R.id.rl_cut_off)
    ConstraintLayout rlCutOff;
    @BindView(R.id.tv_cut_off)
    TextView tvCutOff;
    @BindView(R.id.sp_cut_off_hours)
    MaterialSpinner spCutOffHours;
    @BindView(R.id.sp_cut_off_mins)
    MaterialSpinner spCutOffMins;
    @BindView(R.id.sp_cut_off_sec)
    MaterialSpinner spCutOffSec;

    @BindView(R.id.rl_sensor_response_frequency)
    ConstraintLayout rlSensorResponseFrequency;

    @BindView(R.id.rl_senstiviey)
    ConstraintLayout rlSenstiviey;
    @BindView(R.id.tv_senstiviey)
    TextView tvSenstiviey;
    @BindView(R.id.sp_senstiviey_value)
    MaterialSpinner spSenstivieyValue;


    @BindView(R.id.rl_occupancy_scene)
    ConstraintLayout rlOccupancyScene;
    @BindView(R.id.tv_occupancy_scene)
    TextView tvOccupancyScene;
    @BindView(R.id.sp_occupancy_scene)
    MaterialSpinner spOccupancyScene;

    @BindView(R.id.rl_vacancy_scene)
    ConstraintLayout rlVacancyScene;
    @BindView(R.id.tv_vacancy_scene)
    TextView tvVacancyScene;
    @BindView(R.id.sp_vacancy_scene)
    MaterialSpinner spVacancyScene;

    @BindView(R.id.btn_save_sensor)
    Button btnSaveSensor;

    private List<PublicationModel> publicationInfos;

    // External Sensor Device
    @BindView(R.id.rl_external_sensor)
    ConstraintLayout rlExternalSensor;
    @BindView(R.id.tv_external_sensor)
    TextView tvExternalSensor;
    @BindView(R.id.rv_external_sensor_list)
    RecyclerView rvExternalSensorList;
    private ExternalSensorNodeAdapter externalSensorNodeAdapter;

    @BindView(R.id.tv_select_group)
    TextView tvSelectGroup;

    // Beacon Setting
    private List<SensorSettingPropertyID> beaconPropertyID;
    @BindView(R.id.rl_beacon_major)
    ConstraintLayout rlBeaconMajor;
    @BindView(R.id.tv_beacon_major)
    TextView tvBeaconMajor;
    @BindView(R.id.et_beacon_major1)
    EditText etBeaconMajor1;
    @BindView(R.id.et_beacon_major2)
    EditText etBeaconMajor2;
    @BindView(R.id.tv_beacon_major_to)
    TextView tvBeaconMajorTo;
    @BindView(R.id.rl_beacon_minor)
    ConstraintLayout rlBeaconMinor;
    @BindView(R.id.tv_beacon_minor)
    TextView tvBeaconMinor;
    @BindView(R.id.et_beacon_minor1)
    EditText etBeaconMinor1;
    @BindView(R.id.et_beacon_minor2)
    EditText etBeaconMinor2;
    @BindView(R.id.tv_beacon_minor_to)
    TextView tvBeaconMinorTo;
    @BindView(R.id.rl_beacon_uuid)
    ConstraintLayout rlBeaconUuid;
    @BindView(R.id.tv_beacon_uuid)
    TextView tvBeaconUuid;
    @BindView(R.id.et_beacon_uuid_value)
    EditText etBeaconUuidValue;

    // Occupany

    @BindView(R.id.rl_time_delay)
    ConstraintLayout rlTimeDelay;
    @BindView(R.id.tv_time_delay)
    AutoResizeTextView tvTimeDelay;
    @BindView(R.id.tv_time_delay_min)
    TextView tvTimeDelayMin;
    @BindView(R.id.tv_time_start)
    TextView tvTimeStart;
    @BindView(R.id.sb_time_delay_value)
    SeekBar sbTimeDelayValue;
    @BindView(R.id.et_time_delay_value)
    EditText etTimeDelayValue;
    @BindView(R.id.tv_time_end)
    TextView tvTimeEnd;

    // Walk Through Mode
    @BindView(R.id.rl_walk_through_mode)
    ConstraintLayout rlWalkThroughMode;
    @BindView(R.id.tv_walk_through_mode)
    TextView tvWalkThroughMode;
    @BindView(R.id.sw_walk_through_mode)
    SwitchButton swWalkThroughMode;

    // Sensor Enable
    @BindView(R.id.tv_sensor_enable)
    TextView tvSensorEnable;
    @BindView(R.id.sw_sensor_enable)
    SwitchButton swSensorEnable;

    // Sensor Group / Scene
    @BindView(R.id.btn_sensor_group)
    RadioButton btnSensorGroup;
    @BindView(R.id.btn_sensor_scene)
    RadioButton btnSensorScene;
    @BindView(R.id.rv_group_list)
    RecyclerView rvGroupList;
    private SensorGroupNodeAdapter sensorGroupNodeAdapter;

    //Light Level
    @BindView(R.id.rl_light_level)
    ConstraintLayout rlLightLevel;
    @BindView(R.id.tv_light_level)
    TextView tvLightLevel;
    @BindView(R.id.btn_light_level_refresh)
    Button btnLightLevelRefresh;
    @BindView(R.id.tv_light_level_value)
    TextView tvLightLevelValue;

    private SensorAllOptionModel sensorAllOption;
    private DeviceInfoDao deviceInfoDao;
    private List<GenericControlModel> sensorServerModels;
    private List<GenericControlModel> unBindKeyModel;
    private int unBindKeyModelIdx;
    private int totoalSetPropertyCount;
    private int execSetPropertyIndex;
    private int execGetPropertyIndex;
    private int totoalGetPropertyCount;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * Construction off a Looper thread throws, and posted work runs on that thread.
     */
    private Handler mHandler = new Handler();
    private BaseDeviceModel selectDeviceModel;
    private SensorSettingInfoModel sensorInfo;
    private SensorSettingInfoModel oldSensorInfo;
    private NodeInfo selectNodeInfo;
    private SceneMainDao sceneMainDao;

    List<String> sensorTypes = new ArrayList<>();
    /**
     * Starts at -1, which is never a valid list index, so code must range-check it before
     * indexing.
     */
    private int sensorGroupIdx = -1;
    private GroupInfoDao groupInfoDao;

    /**
     * These group lists start empty rather than null, so they can be cleared or filled without a
     * null check.
     */
    private List<GroupsModel> oldGroupsModelList = new ArrayList<>();
    private List<GroupsModel> groupsModelList = new ArrayList<>();
    private List<GroupsModel> addGroupList = new ArrayList<>();
    private List<GroupsModel> removeGroupList = new ArrayList<>();
    private List<BaseDeviceModel> externalList = new ArrayList<>();
    private List<ExternalSensor> externalSensors = new ArrayList<>();
    private int currentExternalSensorIndex;

    /**
     * Starts at 0x00 until a client group address is assigned.
     */
    private int clientGroupAddress = 0x00;
    /**
     * Defaults to getSensor until another operation type is assigned.
     */
    private SensorOperationType operationType = SensorOperationType.getSensor;

    private int waitMinSec = 500;
    /**
     * 16383 is 2^14 - 1, the largest value that fits in 14 bits.
     */
    private int cutOffMaxValue = 16383;
    private int cadence = 1;

    List<Integer> responseFrequencyList = new ArrayList<>();
    List<Integer> cutOffHourList = new ArrayList<>();
    List<Integer> cutOffMinList = new ArrayList<>();
    List<Integer> cutOffSecList = new ArrayList<>();
    List<String> strSenstivieys = new ArrayList<>();

    List<String> sceneNameList = new ArrayList<>();
    List<Integer> sceneNumList = new ArrayList<>();
    List<Integer> sceneTrList = new ArrayList<>();
    List<Integer> sceneTsList = new ArrayList<>();
    private PublicationDao publicationDao;

    /**
     * Both flags start false.
     */
    private boolean changeTimeDelayMax = false;
    private boolean isErrorMsgShow = false;

    /**
     * Creates the fragment with the target address in its arguments Bundle. Android re-creates
     * fragments through the no-argument constructor and restores only the arguments, so a value
     * passed any other way is lost on re-creation.
     */
    public static SensorSettingFragment newInstance(int unicastAddress) {
        SensorSettingFragment fragment = new SensorSettingFragment();
        Bundle bundle = new Bundle();
        // The key must match the one read in getUnicastAddress().
        bundle.putInt("unicastAddress", unicastAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getUnicastAddress() {
        // getArguments() returns null when the fragment was built without newInstance(), so this
        // call then throws. A Bundle lacking the key yields 0. This reads the argument, not the
        // unicastAddress field, so the two can differ.
        return getArguments().getInt("unicastAddress", 0);
    }

}
