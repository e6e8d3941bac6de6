/*
 * Edits the sensor settings of one mesh node, chosen by the unicast address in the fragment
 * arguments, and writes them back over the mesh. After the view is built, initView loads devices,
 * scenes, groups and external sensors from the DAOs. After a delay it binds app keys to the node's
 * models one at a time, then reads the node's settings in a fixed chain: the sensor part, control
 * 1, control 2, then the beacon properties. The chain ends in getSensorSettingFinish, which keeps
 * a clone of the settings as oldSensorInfo. The widgets edit the shared sensorInfo model, and
 * saving validates it and runs the same chain as writes, skipping each part whose fields still
 * equal oldSensorInfo; operationType tells the shared reply and error handlers which direction is
 * running. A separate flow sets cadence and publication for an external presence sensor and
 * records it in the publication table.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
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
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SensorAllOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SensorOperationType;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.database.Model.SenstivieyOption;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.service.model.PublicationType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.InputFilterMinMax;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.AutoResizeTextView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorSetupSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.SensorStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Acts as the click listener for its own buttons and as the item callback target of both list
 * adapters, receiving onAddGroupClick, onRemoveGroupClick, onSetExternalSensorCadence and
 * onGetPublish. All mesh requests go through the ViewCommandManager of
 * GlobalClass.nowLsbuWebServer, and each step of a chain continues from the reply callback of the
 * step before it.
 */
public class SensorSettingFragment extends Fragment
        implements View.OnClickListener,
        SensorGroupNodeAdapter.OnItemClickListener,
        ExternalSensorNodeAdapter.OnItemClickListener {

    private String TAG = getClass().getSimpleName();
    private BaseActivity myActivity;
    /**
     * Set in onAttach to the application instance rather than the activity. The DAOs and the
     * colour lookups in onCreateView use it, and the fragment lifecycle runs onAttach before
     * onCreateView, so it is always set by then.
     */
    private Context myContext;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    /**
     * Address of the node being edited, copied from the arguments in onCreateView. initView uses
     * it to find both the live NodeInfo and the stored device record.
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

    /**
     * All stored publication records, reloaded by queryExternalSensors. Only filterMcWongAndOthers
     * reads them, to mark which external sensors already publish to this node.
     */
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

    /**
     * Option lists behind the spinners: sensor types, ramp-up, fade-down, lux thresholds,
     * sensitivity and cut-off values. The spinner listeners index these lists by the chosen
     * position, so each spinner's items must come from the same list its listener reads.
     */
    private SensorAllOptionModel sensorAllOption;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Sensor-server models found on the node. Only the count is used, to decide whether the
     * PIR/Lux type is offered in the type spinner.
     */
    private List<GenericControlModel> sensorServerModels;
    /**
     * Models that still need an app key bound, filled by execModelBindKey; unBindKeyModelIdx is
     * the position being bound and bindKeyMsg advances it.
     */
    private List<GenericControlModel> unBindKeyModel;
    private int unBindKeyModelIdx;
    /**
     * Totals and current positions for the beacon property write and read loops. readBeaconUUid
     * and writeBeaconUUid set the totals to the size of beaconPropertyID, and each loop stops when
     * its index reaches its total.
     */
    private int totoalSetPropertyCount;
    private int execSetPropertyIndex;
    private int execGetPropertyIndex;
    private int totoalGetPropertyCount;
    /**
     * Created with the fragment, so it posts to the looper of the thread that constructs it. Every
     * delayed step of the bind, read and write chains runs through it, and it is passed to each
     * getViewCommandManager call.
     */
    private Handler mHandler = new Handler();
    private BaseDeviceModel selectDeviceModel;
    /**
     * sensorInfo is the model the widgets edit and the node's replies fill. oldSensorInfo is a
     * clone taken when a read or a write finishes; every needTo... test and checkInfoIsEqual
     * compares the two to decide what must be sent.
     */
    private SensorSettingInfoModel sensorInfo;
    private SensorSettingInfoModel oldSensorInfo;
    private NodeInfo selectNodeInfo;
    private SceneMainDao sceneMainDao;

    List<String> sensorTypes = new ArrayList<>();
    /**
     * Position in groupsModelList of the chosen group, or -1 when there is none. Set by
     * queryGroups and by the add and remove callbacks.
     */
    private int sensorGroupIdx = -1;
    private GroupInfoDao groupInfoDao;

    /**
     * groupsModelList is the editable list shown in the group list, and oldGroupsModelList is a
     * clone of it taken when it is loaded or saved. Before each save, filterGroupList fills
     * addGroupList and removeGroupList from the differences between the two, and setSensorSuccess
     * writes those changes to the database.
     */
    private List<GroupsModel> oldGroupsModelList = new ArrayList<>();
    private List<GroupsModel> groupsModelList = new ArrayList<>();
    private List<GroupsModel> addGroupList = new ArrayList<>();
    private List<GroupsModel> removeGroupList = new ArrayList<>();
    /**
     * externalList holds the device records kept by filterMcWongAndOthers, and externalSensors
     * holds one ExternalSensor row for each, in the same order. The cadence flow picks its row
     * from externalSensors through currentExternalSensorIndex.
     */
    private List<BaseDeviceModel> externalList = new ArrayList<>();
    private List<ExternalSensor> externalSensors = new ArrayList<>();
    private int currentExternalSensorIndex;

    /**
     * Group address the sensor publishes to in group mode, with 0 meaning none. It is sent with
     * control 2 and with the PIR default command.
     */
    private int clientGroupAddress = 0x00;
    /**
     * Tells the shared reply and error handlers whether a read (getSensor) or a write (setSensor)
     * is running. readSensorLsbuSetting sets getSensor, startSaveProcedures sets setSensor and
     * refreshLightLevel sets getSensorSingleProperty.
     */
    private SensorOperationType operationType = SensorOperationType.getSensor;

    /**
     * Pause in milliseconds before the bind chain starts and between chained commands, including
     * beacon entries that are skipped.
     */
    private int waitMinMillis = 500;
    /**
     * Upper bound in seconds for the group-mode cut-off delay. 16383 s gives 4 whole hours (4 ×
     * 3600 = 14400) and 273 whole minutes, so at 4 hours the minutes stop at 273 % 60 = 33.
     */
    private int cutOffMaxValue = 16383;
    /**
     * Cadence given to every ExternalSensor row, and stored with the publication record in
     * setPublishInformation.
     */
    private int cadence = 1;

    /**
     * Item lists for the spinners. showView rebuilds them, and the spinner listeners read the
     * value at the chosen position.
     */
    List<Integer> responseFrequencyList = new ArrayList<>();
    List<Integer> cutOffHourList = new ArrayList<>();
    List<Integer> cutOffMinList = new ArrayList<>();
    List<Integer> cutOffSecList = new ArrayList<>();
    List<String> strSenstivieys = new ArrayList<>();

    /**
     * Kept index-aligned by initView: position i holds one scene's name, its number, and its
     * transition time and steps.
     */
    List<String> sceneNameList = new ArrayList<>();
    List<Integer> sceneNumList = new ArrayList<>();
    List<Integer> sceneTrList = new ArrayList<>();
    List<Integer> sceneTsList = new ArrayList<>();
    private PublicationDao publicationDao;

    /**
     * True for one second after setDelayMax changes the slider range. While it is set, the slider
     * listener does not turn the progress back into a delay, so resetting the range cannot
     * overwrite the stored value.
     */
    private boolean changeTimeDelayMax = false;
    /**
     * Keeps at most one external-sensor error dialog on screen; the dialog's OK button clears the
     * flag again.
     */
    private boolean isErrorMsgShow = false;

    /**
     * Stores the address in the arguments bundle, which Android keeps when the fragment is
     * re-created. getUnicastAddress reads it back and returns 0 if the key is missing.
     */
    public static SensorSettingFragment newInstance(int unicastAddress) {
        SensorSettingFragment fragment = new SensorSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("unicastAddress", unicastAddress);
        fragment.setArguments(bundle);
        return fragment;
    }

    public int getUnicastAddress() {
        return getArguments().getInt("unicastAddress", 0);
    }

    /**
     * Inflates and binds the views, creates the DAOs, sizes all the text and wires every listener.
     * The listeners write straight into sensorInfo, which initView creates only in onViewCreated,
     * after this method returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sensor_setting,container,false);
        // Every @BindView field below is null until this bind runs.
        ButterKnife.bind(this, view);

        deviceInfoDao = new DeviceInfoDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);
        publicationDao = new PublicationDao(myContext);

        // Read before onViewCreated, where initView uses it to find the node and its device
        // record.
        unicastAddress = getUnicastAddress();

        //---------- 初始化setText -----------
        tvTitle.setText(getString(R.string.sensor_setting_activity_title));

        // The two branches differ only in the title and back-button sizes (12 and 12 on a tablet,
        // 18 and 14 otherwise). Every other size, and the minimum auto-resize size of 6, is the
        // same in both.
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
        btnBack.setOnClickListener(this);

        tvSensorType.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        spSensorType.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorType.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorType.setGravity(Gravity.CENTER);
        // Compares the old and new type index before storing the new type, so the alert appears
        // only on a real change. showView re-renders the page for the new type before the alert
        // opens.
        spSensorType.setOnItemSelectedListener((view1, position, id, item) -> {
            boolean isTypeChanged = false;
            // A spinner position is also an index into sensorAllOption.getSensorType(), because
            // initView builds sensorTypes from that list in the same order.
            if( !sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase( sensorAllOption.getSensorType().get(position).getTypeIdx()) ){
                isTypeChanged = true;
            }

            sensorInfo.setSensorType( sensorAllOption.getSensorType().get(position) );
            showView();
            if( isTypeChanged ) {
                // The alert only informs the user. The new type is already stored in sensorInfo,
                // and nothing is sent to the node until save.
                UtilsDialog.showMessage(myActivity, getString(R.string.sensor_setting_activity_sensor_type_title),
                        getString(R.string.sensor_setting_activity_sensor_type_did_changed_alert_message),
                        getString(R.string.btn_ok_txt));
            }
        });

        tvSensorEnable.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        // Enabling sets the response interval by type (beacon 3, PIR/Lux 2, external 0) and
        // chooses the master controller address. Disabling sets both to 0. A master address of 0
        // is what LsbuSettingSensorMsg later reads back as a disabled sensor.
        swSensorEnable.setOnCheckedChangeListener( (buttonView, isChecked) -> {
            sensorInfo.setEnable(isChecked);
            if(isChecked) {
                boolean isBeaconSensor = sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.beacon.getTypeIdx());
                GlobalClass.myLoge(TAG, "tmpbl:"+isBeaconSensor);
                GlobalClass.myLoge(TAG, "sensorInfo.getSensorType().getTypeIdx():"+sensorInfo.getSensorType().getTypeIdx());
                GlobalClass.myLoge(TAG, "AllSensorType.beacon.getTypeIdx():"+AllSensorType.beacon.getTypeIdx());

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
                if( sensorInfo.getSensorType().getTypeIdx().equals( AllSensorType.external.getTypeIdx() ) ){
                    // When no external sensor row is selected, the master address keeps its
                    // previous value.
                    ExternalSensor item = findInSelectExternalSensor();
                    if( item != null ){
                        sensorInfo.setMasterControlAddr(item.getUnicastAddress());
                    }
                }
                else{
                    // For the types other than external, the node is its own master controller.
                    sensorInfo.setMasterControlAddr(selectDeviceModel.getUnicastAddress());
                }
            }
            else{
                sensorInfo.setMasterControlAddr(0);
                sensorInfo.setSensorResponseInterval(0);
            }
            // Only visibility is refreshed here; the widget values are left as they are.
            showHideView();
        });

        tvSensorResponseFrequency.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        spSensorResponseFrequency.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorResponseFrequency.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spSensorResponseFrequency.setGravity(Gravity.CENTER);
        // The list holds the one value showView puts in it (2, 0 or 3), so position 0 is the only
        // choice.
        spSensorResponseFrequency.setOnItemSelectedListener((view1, position, id, item) -> {
            sensorInfo.setSensorResponseInterval( (int)responseFrequencyList.get(position) );
        });

        tvSensingFor.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        // Maps the checked button to sensing_for: 0 for group and 1 for scene, with any other id
        // giving 0. It then resizes the delay slider, refreshes visibility and fixes the scene
        // fields. Group mode clears both scenes to 0 with transitions of -1. Scene mode fills in
        // the transition values of a stored scene, or takes the scene currently selected in the
        // spinner.
        sgSensingFor.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int sensing_for = 0;
                if(checkedId == R.id.btn_sensor_group)
                    sensing_for = 0;
                else if(checkedId == R.id.btn_sensor_scene)
                    sensing_for = 1;
                sensorInfo.setSensing_for(sensing_for);
                // Must run after setSensing_for, because it picks the 30 s or 3 s step from the
                // new mode.
                setDelayMax();
                showHideView();
                if( sensing_for == 0 ){
                    sensorInfo.setOccupancy_scene(0);
                    sensorInfo.setOccupancy_scene_tr(-1);
                    sensorInfo.setOccupancy_scene_ts(-1);
                    sensorInfo.setVacancy_scene(0);
                    sensorInfo.setVacancy_scene_tr(-1);
                    sensorInfo.setVacancy_scene_ts(-1);
                }
                else if( sensing_for == 1 ){
                    // A stored scene number is looked up in sceneNumList. If it is not there, its
                    // transition values stay as they were.
                    if( sensorInfo.getOccupancy_scene() > 0 ){
                        if( sceneNumList.size() > 0 ){
                            int position = sceneNumList.indexOf( sensorInfo.getOccupancy_scene() );
                            if( position >-1 ) {
                                sensorInfo.setOccupancy_scene_tr(sceneTrList.get(position));
                                sensorInfo.setOccupancy_scene_ts(sceneTsList.get(position));
                            }
                        }
                    }
                    else{
                        // With no stored scene, the spinner's selection is used when it is a valid
                        // index into the scene lists.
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
        // One position indexes all three aligned scene lists, so the scene number and its
        // transition time and steps always come from the same scene.
        spOccupancyScene.setOnItemSelectedListener((view1, position, id, item) -> {
            GlobalClass.myLoge(TAG, "OccupancyScene-position:"+position);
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
            sensorInfo.setVacancy_scene( sceneNumList.get(position) );
            sensorInfo.setVacancy_scene_tr(sceneTrList.get(position));
            sensorInfo.setVacancy_scene_ts(sceneTsList.get(position));
        });

        tvHightMode.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etHightModeValue.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etHightModeValue.setPadding(GlobalClass.RatioX(5), GlobalClass.RatioY(5), GlobalClass.RatioX(5), GlobalClass.RatioY(5));
        // The field is read-only, with no key listener and no focus, so only the slider below sets
        // its text.
        etHightModeValue.setFilters(new InputFilter[]{ new InputFilterMinMax("0", "100")});
        etHightModeValue.setKeyListener(null);
        etHightModeValue.setFocusable(false);

        tvHightModePercent.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        sbHightModeValue.setMax(100);
        // Progress 0..100 is stored in highMode as a ratio and shown as a whole percent. For
        // example, progress 50 stores 0.5 and shows "50".
        sbHightModeValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        etLowModeValue.setKeyListener(null);
        etLowModeValue.setFocusable(false);

        tvLowModePercent.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        sbLowModeValue.setMax(100);
        // Works like the high-mode slider, but for lowMode.
        sbLowModeValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
        etTimeDelayValue.setKeyListener(null);
        etTimeDelayValue.setFocusable(false);

        tvTimeDelayMin.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        // Starts at 59 steps; setDelayMax later resets it to 59 for group mode or 599 for scene
        // mode.
        sbTimeDelayValue.setMax(59);
        sbTimeDelayValue.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skipped while setDelayMax is moving the slider.
                if( !changeTimeDelayMax ) {
                    // Group mode steps in 30 s, scene mode in 3 s; the text shows minutes
                    float value = 0;
                    // Example: progress 3 in group mode gives 3 × 30 + 30 = 120 s, shown as 2.0
                    // minutes. In scene mode it gives 3 × 3 + 3 = 12 s, shown as 0.2 minutes.
                    int i_value = progress * 30 + 30;
                    int scale = 10;
                    if (sensorInfo.getSensing_for() == 0) {
                        sensorInfo.setTimeDelay(i_value);
                    } else if (sensorInfo.getSensing_for() == 1) {
                        i_value = progress * 3 + 3;
                        sensorInfo.setSceneTimeDelay(i_value);
                        scale = 100;
                    }
                    // The scale rounds minutes to one decimal in group mode (10) and to two
                    // decimals in scene mode (100), so a 3 s step such as 0.05 minutes still
                    // shows.
                    value = ((float) i_value / 60) * scale;
                    value = Math.round(value);
                    value = value / scale;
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
        // Stores the hour and, at the maximum hour, pulls the minutes down to the limit. For
        // example, choosing 4 while 50 minutes are stored sets 33 minutes. The minute spinner's
        // items are rebuilt only in showView.
        spCutOffHours.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                sensorInfo.setCutOff_hour( (int)cutOffHourList.get(position) );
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
                // Positions index cutOffMinList, which showView builds as 0..59, or as 0..33 when
                // the stored hour is 4.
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
                // cutOffSecList is filled only for PIR/Lux, with the single value 5, and
                // showHideView never makes the seconds spinner visible.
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
                // The ramp-up options depend on the sensor type, so the spinner items must have
                // been set from getRamup for the same type, as initView and LsbuSettingSensorMsg
                // do.
                sensorInfo.setRamup( sensorAllOption.getRamup(sensorInfo.getSensorType()).get(position) );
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
                // Same rule as ramp-up: the items must come from getFadeDown for the current type.
                sensorInfo.setFadeDown( sensorAllOption.getFadeDown(sensorInfo.getSensorType()).get(position) );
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
                // Stores the option's numeric value, not its title; getSenstivieyType maps the
                // value back to a title in showView.
                sensorInfo.setSenstiviey( sensorAllOption.getSenstiviey().get(position).getValue() );
            }
        });

        tvLuxThreshold.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        spLuxThresholdValue.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spLuxThresholdValue.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spLuxThresholdValue.setGravity(Gravity.CENTER);
        spLuxThresholdValue.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
                // The chosen value is shown again with a smaller " lux" unit drawn after it.
                sensorInfo.setLux_threshold(sensorAllOption.getLux_threshold().get(position) );
                setSpText(spLuxThresholdValue, sensorInfo.getLux_threshold() +"", " lux");
            }
        });

        tvLightLevel.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        // The refresh button asks the node for its present illuminance through refreshLightLevel.
        btnLightLevelRefresh.setOnClickListener(this);
        tvLightLevelValue.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );

        tvBeaconUuid.setTextColor( ContextCompat.getColor(myContext, R.color.color333333) );
        // On key-down, Enter or D-pad centre only hides the keyboard and consumes the key. The
        // beacon fields are read from their text when saving, not when a key is pressed.
        etBeaconUuidValue.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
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
        // The four major and minor range fields use the same key handling as the UUID field.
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

        sensorGroupNodeAdapter = new SensorGroupNodeAdapter(myActivity);
        // Rows of this list call back onAddGroupClick and onRemoveGroupClick on this fragment.
        sensorGroupNodeAdapter.setOnItemClickListener(this);
        rvGroupList.setAdapter(sensorGroupNodeAdapter);



        // Stays hidden until showView finds the external sensor type.
        rlExternalSensor.setVisibility(View.GONE);
        rvExternalSensorList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        DividerItemDecoration decoration2 = new DividerItemDecoration(rvExternalSensorList.getContext(), LinearLayoutManager.VERTICAL);
        rvExternalSensorList.addItemDecoration(decoration2);

        externalSensorNodeAdapter = new ExternalSensorNodeAdapter(myActivity);
        // Rows of this list call back onSetExternalSensorCadence and onGetPublish on this
        // fragment.
        externalSensorNodeAdapter.setOnItemClickListener(this);
        externalSensorNodeAdapter.setHideSelectRect(true);
        rvExternalSensorList.setAdapter(externalSensorNodeAdapter);


        btnSaveSensor.setTextColor( ContextCompat.getColor(myContext, R.color.color0b7399) );
        btnSaveSensor.setOnClickListener(this);

        return view;
    }


    /**
     * The cast throws ClassCastException if the host activity is not a BaseActivity. myContext is
     * set to the application instance, not to the activity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }


    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "SensorSettingFragment--onResume");
        super.onResume();
    }

    /**
     * Runs initView here because it needs the bound views and the DAOs that onCreateView has just
     * created.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        initView();
    }


    /**
     * Resets sensorInfo and the option lists, then loads the node, the device record, the external
     * sensors, the scenes and the groups. It fills the spinners, fixes the order of the beacon
     * properties and schedules the key binding, whose end starts the read chain.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        // With a fresh model, every widget shows default values until the read chain ends in
        // getSensorSettingFinish.
        sensorInfo = new SensorSettingInfoModel();
        sensorAllOption = new SensorAllOptionModel();
        changeTimeDelayMax = false;
        if (GlobalClass.nowLsbuWebServer != null)
            selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);


        // Must be loaded before queryExternalSensors and queryGroups, which compare against this
        // record's unicast address and sensor client group address.
        selectDeviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
        queryExternalSensors();
        // The adapter is filled only when at least one external sensor exists.
        if (haveExternalSensor()) {
            externalSensorNodeAdapter.replaceData(externalSensors);
        }

        GenericSeviceType[] genericTypes = {
                GenericSeviceType.sensor_Server
        };
        sensorServerModels = selectNodeInfo.findModelsByModelType(genericTypes);

        // A node with a single sensor server model offers no PIR/Lux option
        if (sensorServerModels.size() == 1) {
            if (haveExternalSensor())
                sensorAllOption.setSensorType(Arrays.asList(AllSensorType.beacon, AllSensorType.external));
            else
                sensorAllOption.setSensorType(Arrays.asList(AllSensorType.beacon));
        } else {

            if (haveExternalSensor())
                sensorAllOption.setSensorType(Arrays.asList(AllSensorType.beacon, AllSensorType.pir_Lux, AllSensorType.external));
            else
                sensorAllOption.setSensorType(Arrays.asList(AllSensorType.beacon, AllSensorType.pir_Lux));
        }


        // sceneNameList, sceneNumList and the transition time and step lists stay index-aligned.
        // A scene with neither a group nor a single detail is skipped.
        sceneNameList.clear();
        sceneNumList.clear();
        sceneTrList.clear();
        sceneTsList.clear();

        // Transition time and steps come from the scene's group detail when there is one, and
        // otherwise from its single-device detail.
        List<SceneMainModel> sceneMainList = sceneMainDao.findAll();
        if (sceneMainList.size() > 0) {
            for (int i = 0; i < sceneMainList.size(); i++) {
                SceneMainModel getInfo = sceneMainList.get(i);
                if (getInfo != null) {
                    SceneGroupDetailModel sceneGroupDetailModel = sceneMainDao.findOneGroupDetailWithSceneNum(getInfo.getSceneNum());
                    if (sceneGroupDetailModel != null) {
                        sceneTrList.add(sceneGroupDetailModel.getDimmingTransTime());
                        sceneTsList.add(sceneGroupDetailModel.getDimmingTransSteps());
                    } else {
                        SceneSingleDetailModel sceneSingleDetailModel = sceneMainDao.findOneSingleDetailWithSceneNum(getInfo.getSceneNum());

                        if (sceneSingleDetailModel != null) {
                            sceneTrList.add(sceneSingleDetailModel.getDimmingTransTime());
                            sceneTsList.add(sceneSingleDetailModel.getDimmingTransSteps());
                        } else {
                            continue;
                        }
                    }
                    sceneNameList.add(getInfo.getSceneName());
                    sceneNumList.add(getInfo.getSceneNum());
                }
            }
        }

        // Both scene spinners share one name list, so a spinner position is also an index into
        // sceneNumList, sceneTrList and sceneTsList.
        spOccupancyScene.setItems(sceneNameList);
        spVacancyScene.setItems(sceneNameList);
        // queryGroups replaces groupsModelList with a new list, so the adapter must be filled
        // after it runs.
        queryGroups();
        sensorGroupNodeAdapter.replaceData(groupsModelList);

        sensorTypes.clear();
        // Titles are added in the order of sensorAllOption.getSensorType(), the order the type
        // spinner's listener indexes.
        for (AllSensorType allSensorType : sensorAllOption.getSensorType()) {
            sensorTypes.add(allSensorType.getTitle());
        }

        spSensorType.setItems(sensorTypes);

        // sensorInfo still holds the type of a new model at this point. LsbuSettingSensorMsg
        // resets both lists once the node reports its real type.
        spRamupSec.setItems(sensorAllOption.getRamup(sensorInfo.getSensorType()));
        spFadeDownSec.setItems(sensorAllOption.getFadeDown(sensorInfo.getSensorType()));
        spLuxThresholdValue.setItems(sensorAllOption.getLux_threshold());

        strSenstivieys.clear();

        // Titles follow the order of getSenstiviey(), which the sensitivity listener indexes by
        // position.
        for (SenstivieyOption senstivieyOption : sensorAllOption.getSenstiviey()) {
            strSenstivieys.add(senstivieyOption.getTitle());
        }

        spSenstivieyValue.setItems(strSenstivieys);
        // readBeaconUUid and writeBeaconUUid walk this list by index, and SensorSetupSettingMsg
        // decodes each reply by the entry at that same index.
        beaconPropertyID = new ArrayList<>();
        // The order is fixed: low 8 bytes of the UUID, then high 8 bytes, then the major/minor
        // range, then the PIR sensitivity.
        beaconPropertyID.add(SensorSettingPropertyID.beacon_uuid_lb8);
        beaconPropertyID.add(SensorSettingPropertyID.beacon_uuid_hb8);
        beaconPropertyID.add(SensorSettingPropertyID.beacon_majorMinorRange);
        beaconPropertyID.add(SensorSettingPropertyID.pir_sensitivity);
        // Sets visibility for the fresh model before any value has been read.
        showHideView();

        // Model key binding starts 500 ms (waitMinMillis) after the view has been filled. The Handler
        // posts to the looper of the thread that created this fragment.
        mHandler.postDelayed(() -> {
                    execModelBindKey();
                }
                , waitMinMillis);

    }

    /**
     * Shows only the rows that apply to the current enable flag, sensor type and sensing mode,
     * comparing types by title. Enabled beacon types show the sensing-mode choice and the beacon
     * fields; group mode adds the dimming, cut-off, ramp and fade rows and the group list, and
     * scene mode shows the two scene pickers. PIR/Lux hides the sensing-mode, beacon and timing
     * rows and shows the group list. External works like the beacon types, but without the lux or
     * beacon rows.
     */
    private void showHideView() {
        if (sensorInfo.isEnable()) {
            rlHightMode.setVisibility(View.VISIBLE);
            rlLowMode.setVisibility(View.VISIBLE);
            rlTimeDelay.setVisibility(View.VISIBLE);
            // only_Beacon is the type LsbuSettingSensorMsg assigns for a reported type 0. Unless
            // an external sensor matches the master address, the same method then replaces it with
            // beacon.
            if (sensorInfo.getSensorType().getTitle().equals(AllSensorType.only_Beacon.getTitle())) {
                rlSensingFor.setVisibility(View.VISIBLE);
                rlSensorResponseFrequency.setVisibility(View.GONE);
                rlLuxThreshold.setVisibility(View.GONE);
                rlLightLevel.setVisibility(View.GONE);
                rlBeaconUuid.setVisibility(View.VISIBLE);
                rlBeaconMajor.setVisibility(View.VISIBLE);
                rlBeaconMinor.setVisibility(View.VISIBLE);
                if (sensorInfo.getSensing_for() == 0) {
                    rlHightMode.setVisibility(View.VISIBLE);
                    rlLowMode.setVisibility(View.VISIBLE);
                    rlCutOff.setVisibility(View.VISIBLE);
                    spCutOffHours.setVisibility(View.VISIBLE);
                    spCutOffMins.setVisibility(View.VISIBLE);
                    spCutOffSec.setVisibility(View.GONE);
                    rlRamup.setVisibility(View.VISIBLE);
                    rlFadeDown.setVisibility(View.VISIBLE);
                    rlOccupancyScene.setVisibility(View.GONE);
                    rlVacancyScene.setVisibility(View.GONE);
                    tvSelectGroup.setVisibility(View.VISIBLE);
                    rvGroupList.setVisibility(View.VISIBLE);
                } else if (sensorInfo.getSensing_for() == 1) {
                    rlHightMode.setVisibility(View.GONE);
                    rlLowMode.setVisibility(View.GONE);
                    rlCutOff.setVisibility(View.GONE);
                    spCutOffHours.setVisibility(View.GONE);
                    spCutOffMins.setVisibility(View.GONE);
                    spCutOffSec.setVisibility(View.GONE);
                    rlRamup.setVisibility(View.GONE);
                    rlFadeDown.setVisibility(View.GONE);
                    rlOccupancyScene.setVisibility(View.VISIBLE);
                    rlVacancyScene.setVisibility(View.VISIBLE);
                    tvSelectGroup.setVisibility(View.GONE);
                    rvGroupList.setVisibility(View.GONE);
                }
            } else if (sensorInfo.getSensorType().getTitle().equals(AllSensorType.beacon.getTitle())) {
                rlSensingFor.setVisibility(View.VISIBLE);
                rlSensorResponseFrequency.setVisibility(View.GONE);
                rlLuxThreshold.setVisibility(View.VISIBLE);
                rlLightLevel.setVisibility(View.VISIBLE);
                rlBeaconUuid.setVisibility(View.VISIBLE);
                rlBeaconMajor.setVisibility(View.VISIBLE);
                rlBeaconMinor.setVisibility(View.VISIBLE);
                if (sensorInfo.getSensing_for() == 0) {
                    rlHightMode.setVisibility(View.VISIBLE);
                    rlLowMode.setVisibility(View.VISIBLE);
                    rlCutOff.setVisibility(View.VISIBLE);
                    spCutOffHours.setVisibility(View.VISIBLE);
                    spCutOffMins.setVisibility(View.VISIBLE);
                    spCutOffSec.setVisibility(View.GONE);
                    rlRamup.setVisibility(View.VISIBLE);
                    rlFadeDown.setVisibility(View.VISIBLE);
                    rlOccupancyScene.setVisibility(View.GONE);
                    rlVacancyScene.setVisibility(View.GONE);
                    tvSelectGroup.setVisibility(View.VISIBLE);
                    rvGroupList.setVisibility(View.VISIBLE);
                } else if (sensorInfo.getSensing_for() == 1) {
                    rlHightMode.setVisibility(View.GONE);
                    rlLowMode.setVisibility(View.GONE);
                    rlCutOff.setVisibility(View.GONE);
                    spCutOffHours.setVisibility(View.GONE);
                    spCutOffMins.setVisibility(View.GONE);
                    spCutOffSec.setVisibility(View.GONE);
                    rlRamup.setVisibility(View.GONE);
                    rlFadeDown.setVisibility(View.GONE);
                    rlOccupancyScene.setVisibility(View.VISIBLE);
                    rlVacancyScene.setVisibility(View.VISIBLE);
                    tvSelectGroup.setVisibility(View.GONE);
                    rvGroupList.setVisibility(View.GONE);
                }
            } else if (sensorInfo.getSensorType().getTitle().equals(AllSensorType.pir_Lux.getTitle())) {
                rlSensingFor.setVisibility(View.GONE);
                rlSensorResponseFrequency.setVisibility(View.GONE);
                rlLuxThreshold.setVisibility(View.VISIBLE);
                rlLightLevel.setVisibility(View.VISIBLE);
                rlBeaconUuid.setVisibility(View.GONE);
                rlBeaconMajor.setVisibility(View.GONE);
                rlBeaconMinor.setVisibility(View.GONE);
                rlCutOff.setVisibility(View.GONE);
                spCutOffHours.setVisibility(View.GONE);
                spCutOffMins.setVisibility(View.GONE);
                spCutOffSec.setVisibility(View.GONE);
                rlRamup.setVisibility(View.GONE);
                rlFadeDown.setVisibility(View.GONE);
                rlOccupancyScene.setVisibility(View.GONE);
                rlVacancyScene.setVisibility(View.GONE);
                tvSelectGroup.setVisibility(View.VISIBLE);
                rvGroupList.setVisibility(View.VISIBLE);

            } else if (sensorInfo.getSensorType().getTitle().equals(AllSensorType.external.getTitle())) {
                rlSensingFor.setVisibility(View.VISIBLE);
                rlSensorResponseFrequency.setVisibility(View.GONE);
                rlLuxThreshold.setVisibility(View.GONE);
                rlLightLevel.setVisibility(View.GONE);
                rlBeaconUuid.setVisibility(View.GONE);
                rlBeaconMajor.setVisibility(View.GONE);
                rlBeaconMinor.setVisibility(View.GONE);
                if (sensorInfo.getSensing_for() == 0) {
                    rlHightMode.setVisibility(View.VISIBLE);
                    rlLowMode.setVisibility(View.VISIBLE);
                    rlCutOff.setVisibility(View.VISIBLE);
                    spCutOffHours.setVisibility(View.VISIBLE);
                    spCutOffMins.setVisibility(View.VISIBLE);
                    spCutOffSec.setVisibility(View.GONE);
                    rlRamup.setVisibility(View.VISIBLE);
                    rlFadeDown.setVisibility(View.VISIBLE);
                    rlOccupancyScene.setVisibility(View.GONE);
                    rlVacancyScene.setVisibility(View.GONE);
                    tvSelectGroup.setVisibility(View.VISIBLE);
                    rvGroupList.setVisibility(View.VISIBLE);
                } else if (sensorInfo.getSensing_for() == 1) {
                    rlHightMode.setVisibility(View.GONE);
                    rlLowMode.setVisibility(View.GONE);
                    rlCutOff.setVisibility(View.GONE);
                    spCutOffHours.setVisibility(View.GONE);
                    spCutOffMins.setVisibility(View.GONE);
                    spCutOffSec.setVisibility(View.GONE);
                    rlRamup.setVisibility(View.GONE);
                    rlFadeDown.setVisibility(View.GONE);
                    rlOccupancyScene.setVisibility(View.VISIBLE);
                    rlVacancyScene.setVisibility(View.VISIBLE);
                    tvSelectGroup.setVisibility(View.GONE);
                    rvGroupList.setVisibility(View.GONE);
                }
            }
        } else {
            // Disabled: the setting rows are hidden. The group list, its label and the cut-off
            // spinners are not touched here, so they keep their last visibility.
            rlSensorResponseFrequency.setVisibility(View.GONE);
            rlSensingFor.setVisibility(View.GONE);
            rlOccupancyScene.setVisibility(View.GONE);
            rlVacancyScene.setVisibility(View.GONE);
            rlHightMode.setVisibility(View.GONE);
            rlLowMode.setVisibility(View.GONE);
            rlTimeDelay.setVisibility(View.GONE);
            rlCutOff.setVisibility(View.GONE);
            rlRamup.setVisibility(View.GONE);
            rlFadeDown.setVisibility(View.GONE);
            rlForceOffSetPointWithOccupied.setVisibility(View.GONE);
            rlWalkThroughMode.setVisibility(View.GONE);
            rlSenstiviey.setVisibility(View.GONE);
            rlLuxThreshold.setVisibility(View.GONE);
            rlLightLevel.setVisibility(View.GONE);
            rlBeaconUuid.setVisibility(View.GONE);
            rlBeaconMajor.setVisibility(View.GONE);
            rlBeaconMinor.setVisibility(View.GONE);
        }
    }

    // Converts the delay in seconds to the slider step and a value in minutes
    private void changeTimeDelayValue() {
        // Group example: 90 s gives progress (90 - 30) / 30 = 2 and 1.5 minutes. Scene example: a
        // scene delay of 0 first copies timeDelay, so 30 s gives progress (30 - 3) / 3 = 9 and 0.5
        // minutes.
        int tagProgress = 0;
        float time = 0;
        if (sensorInfo.getSensing_for() == 0) {
            tagProgress = (sensorInfo.getTimeDelay() - 30) / 30;
            time = sensorInfo.getTimeDelay() / 60f;
            time = Math.round(time * 10);
            time = time / 10;
        } else if (sensorInfo.getSensing_for() == 1) {
            if (sensorInfo.getSceneTimeDelay() == 0) {
                sensorInfo.setSceneTimeDelay(sensorInfo.getTimeDelay());
            }
            tagProgress = (sensorInfo.getSceneTimeDelay() - 3) / 3;
            time = sensorInfo.getSceneTimeDelay() / 60f;
            time = Math.round(time * 100);
            time = time / 100;
        }
        // When the progress actually changes, SeekBar calls the slider listener. Unless
        // changeTimeDelayMax is set, that listener recomputes the delay from the progress, which
        // gives back the same seconds for any value on the 30 s or 3 s grid.
        sbTimeDelayValue.setProgress(tagProgress);
        etTimeDelayValue.setText(time + "");
    }

    /**
     * Returns the first position whose title matches when case is ignored, or 0 when none does, so
     * an unknown type selects the first entry.
     */
    private int findSensorTypeNameIndex(String sensorTypeName) {
        int findIndex = 0;

        for (int i = 0; i < sensorTypes.size(); i++) {
            if (sensorTypes.get(i).equalsIgnoreCase(sensorTypeName)) {
                findIndex = i;
                break;
            }
        }
        return findIndex;
    }

    /**
     * Copies sensorInfo into every widget in this order: visibility, the type spinner, the
     * switches and mode buttons, the delay slider, the cut-off lists, the values for the current
     * type, and finally the beacon fields. In scene mode it also writes the chosen scenes back
     * into sensorInfo when the stored ones are not among the loaded scenes.
     */
    private void showView(){
        showHideView();

        int spIndex = findSensorTypeNameIndex(sensorInfo.getSensorType().getTitle());
        spSensorType.setSelectedIndex(spIndex);

        swSensorEnable.setChecked(sensorInfo.isEnable());
        swForceOffSetPointWithOccupied.setChecked(sensorInfo.isForceOffSetpointWithOccupied());
        swWalkThroughMode.setChecked(sensorInfo.isWalk_throughMode());

        // A sensing_for other than 0 or 1 leaves both buttons as they were.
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

        // Hours run from 0 to 4, derived from cutOffMaxValue. Minutes run to 59, or to 33 when the
        // stored hour is the maximum, so both lists are rebuilt on each refresh.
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

        // PIR/Lux shows its dimming levels whatever the sensing mode, since the sensing-mode row
        // is hidden for it. It also uses fixed single-value lists: response interval 2 and cut-off
        // seconds 5.
        if(sensorInfo.getSensorType().getTitle().equals(AllSensorType.pir_Lux.getTitle())){
            //HeightMode-----------
            GlobalClass.myLoge(TAG, "sensorInfo.getHighMode():"+sensorInfo.getHighMode());
            // Converts the ratio to a percent, so 0.1 gives 10. A zero value sets the text
            // directly, because SeekBar calls its listener only when the progress changes.
            int intHeightMode = (int) (sensorInfo.getHighMode() * 100);
            GlobalClass.myLoge(TAG, "intHeightMode:"+intHeightMode);
            sbHightModeValue.setProgress(intHeightMode);
            if(intHeightMode==0) etHightModeValue.setText(intHeightMode+"");
            //LowMode-----------
            GlobalClass.myLoge(TAG, "sensorInfo.getLowMode():"+sensorInfo.getLowMode());
            int intLowMode = (int) (sensorInfo.getLowMode() * 100);
            GlobalClass.myLoge(TAG, "intLowMode:"+intLowMode);
            sbLowModeValue.setProgress(intLowMode);
            if(intLowMode==0) etLowModeValue.setText(intLowMode+"");
            //response frequency
            responseFrequencyList.clear();
            responseFrequencyList.add(2);
            spSensorResponseFrequency.setItems(responseFrequencyList);
            //cutOffSecList
            cutOffSecList.clear();
            cutOffSecList.add(5);
            spCutOffSec.setItems(cutOffSecList);

            GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_hour():"+sensorInfo.getCutOff_hour());
            GlobalClass.myLoge(TAG, "sensorInfo.getCutOff_min():"+sensorInfo.getCutOff_min());

            GlobalClass.myLoge(TAG, "sensorInfo.getRamup():"+sensorInfo.getRamup());
            // indexOf returns -1 when the stored value is not in this type's list. The text is
            // written separately, so the stored value still shows.
            int indexRamup = sensorAllOption.getRamup(sensorInfo.getSensorType()).indexOf(sensorInfo.getRamup());
            spRamupSec.setSelectedIndex(indexRamup);
            setSpText(spRamupSec, sensorInfo.getRamup()+"", " sec");

            int indexFadeDown = sensorAllOption.getFadeDown(sensorInfo.getSensorType()).indexOf(sensorInfo.getFadeDown());
            spFadeDownSec.setSelectedIndex(indexFadeDown);
            setSpText(spFadeDownSec, sensorInfo.getFadeDown()+"", " sec");

            GlobalClass.myLoge(TAG, "sensorInfo.getFadeDown():"+sensorInfo.getFadeDown());
            //SenstivieyType
            SenstivieyOption senstivieyType = getSenstivieyType(sensorInfo.getSenstiviey());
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
            // The light level is kept as a string; sensorLightLevelMsg replaces it when the user
            // refreshes it.
            tvLightLevelValue.setText(luxStr);

        }else{
            //response frequency
            responseFrequencyList.clear();
            // Only the external type shows the external sensor list. Its single response interval
            // is 0, while the beacon types use 3.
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

                // Looks up positions in the lists rebuilt above. A minute value above the current
                // limit gives -1, but the text still shows the stored value.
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
                // Scene mode hides the dimming, cut-off, ramp and fade rows and shows them as
                // zero; the scene spinners are set instead.
                sbHightModeValue.setProgress(0);
                etHightModeValue.setText("0");
                sbLowModeValue.setProgress(0);
                etLowModeValue.setText("0");
                setSpText(spCutOffHours, "0", " Hours");
                setSpText(spCutOffMins, "0", " Min");
                setSpText(spRamupSec, "0", " sec");
                setSpText(spFadeDownSec, "0", " sec");

                // A stored scene number that is not among the loaded scenes falls back to the
                // first scene, and that scene's number and transition values are written into
                // sensorInfo. With no scenes loaded, the stored numbers stay as they were read.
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
        // Shows the low half followed by the high half, the same order in which
        // startSaveSensorInfo splits the text back into uuid_lb8 and uuid_hb8.
        etBeaconUuidValue.setText(uuid);
        etBeaconMajor1.setText(sensorInfo.getMajor_Low()+"");
        etBeaconMajor2.setText(sensorInfo.getMajor_high()+"");
        etBeaconMinor1.setText(sensorInfo.getMinor_Low()+"");
        etBeaconMinor2.setText(sensorInfo.getMinor_high()+"");

    }

    /**
     * Maps a raw sensitivity value to its option by comparing it with each option's value in turn.
     * A value that matches none becomes off_Fix.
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


    /**
     * The back button and the back arrow share one action, and the light refresh and save buttons
     * start their mesh requests. Any other id is ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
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

    /**
     * On a tablet the fragment removes itself through the activity's fragment manager; otherwise
     * the activity's own back navigation is used.
     */
    private void btnBackAction(){
        GlobalClass.myLoge(TAG, "btnBackAction");
        if(GlobalClass.isTabletMode){
            myActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(SensorSettingFragment.this)
                    .commit();
        }else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * With integer division, 16383 / 60 / 60 = 4.
     */
    private int getCutOffMaxHours(){
        return cutOffMaxValue/60/60;
    }

    /**
     * Minutes allowed for the stored hour: 16383 / 60 % 60 = 33 at the maximum hour of 4, and 59
     * for any other hour.
     */
    private int getCutOffMaxMinute(){
        int min = 0;
        if(getCutOffMaxHours()==sensorInfo.getCutOff_hour()){
            min = cutOffMaxValue/60%60;
        }else{
            min = 59;
        }
        return min;
    }

   /**
    * Resizes the delay slider for the current mode and redraws it from sensorInfo. Group mode uses
    * 30 s steps with a maximum of (1800 - 30) / 30 = 59, covering 30..1800 s. Scene mode uses 3 s
    * steps with a maximum of (1800 - 3) / 3 = 599, covering 3..1800 s.
    */
   private void setDelayMax() {
      changeTimeDelayMax = true;
      int timeUnit = 30;
      if(sensorInfo.getSensing_for() == 0) {
         tvTimeStart.setText("30sec");
      } else if(sensorInfo.getSensing_for() == 1) {
         timeUnit = 3;
         tvTimeStart.setText("3sec");
      }

      sbTimeDelayValue.setMax(((30*60)-timeUnit) / timeUnit);
      changeTimeDelayValue();

      //移動SeekBar中就不觸發onChange事件
      mHandler.postDelayed(() -> changeTimeDelayMax=false,1000);
   }

   /**
    * Works only with a proxy connection. It records the row as the sensor's group, stores the
    * group's address as clientGroupAddress and on the device model, and marks the row selected
    * with bind element index 0. Nothing is sent here: at save time, filterGroupList compares the
    * rows with oldGroupsModelList and setSensorSuccess stores the differences.
    */
   @Override
   public void onAddGroupClick(GroupsModel groupsModel, final int dataIndex) {
      GlobalClass.myLoge(TAG, "onAddGroupClick-groupsModel.isSelect():" + groupsModel.isSelect());
      if (GlobalClass.isConnectedMeshToProxy) {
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

   /**
    * Unselects the row and sets clientGroupAddress and the device's client group address to 0.
    * sensorGroupIdx is cleared only when this row was the recorded one. As with adding, the change
    * reaches the database only on save.
    */
   @Override
   public void onRemoveGroupClick(GroupsModel groupsModel, final int dataIndex) {
      GlobalClass.myLoge(TAG, "onRemoveGroupClick-groupsModel.isSelect():" + groupsModel.isSelect());
      if (GlobalClass.isConnectedMeshToProxy) {
         groupsModelList.get(dataIndex).setSelect(false);
         if(sensorGroupIdx ==dataIndex) sensorGroupIdx =-1;
         clientGroupAddress = 0;
         selectDeviceModel.setSensorClientGroupAddress(clientGroupAddress);
      } else {
         UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
      }
   }
   /**
    * Writes the number followed by the unit into the spinner's text, with the unit drawn at the
    * smaller RatioX(10) size. For example, "5" and " sec" give "5 sec", with the size span
    * covering characters 1 to 5.
    */
   private void setSpText(MaterialSpinner msObj, String selectNumber, String selectUnit) {
      SpannableStringBuilder ss = new SpannableStringBuilder();
      ss.append(selectNumber);
      ss.append(selectUnit);
      int selectTextSize = (selectNumber.length());
      int selectUnitmSize = selectUnit.length();
      ss.setSpan(new AbsoluteSizeSpan(GlobalClass.RatioX(10)), selectTextSize, selectTextSize+selectUnitmSize, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      msObj.setText(ss);
   }

   /**
    * Loads the groups in use and pre-selects the first one whose address equals the device's
    * sensor client group address. A clone is kept as the baseline for filterGroupList.
    */
   private void queryGroups() {
      List<GroupsModel> temList = groupInfoDao.findAllForUsedGroup();

      //set default select group by setting device default group
      sensorGroupIdx = -1;
      for (int i = 0; i < temList.size(); i++) {
         if (temList.get(i).getUnicastAddress() == selectDeviceModel.getSensorClientGroupAddress()) {
            sensorGroupIdx = i;
            temList.get(i).setSelect(true);
            break;
         }
      }
      groupsModelList = temList;
      oldGroupsModelList = cloneList(groupsModelList);
   }

   /**
    * Reloads the publication table, then rebuilds externalSensors from every stored node.
    */
   private void queryExternalSensors() {
      publicationInfos = publicationDao.find();
      externalSensors.clear();
      List<BaseDeviceModel> list = deviceInfoDao.findAllForNode();
      // An empty node list leaves externalList as it was and externalSensors empty.
      if(list.size() > 0) {
         filterMcWongAndOthers(list);
      }
   }

   /**
    * Keeps the nodes that pass the two EzConfigStatus checks on their default name. For each it
    * adds an ExternalSensor row with fixed defaults: the cadence field's value, trigger type 0,
    * both deltas 1, minimum interval 6, and cadence low and high 1.
    * setExternalPresenceSensorCadence later sends exactly these values.
    */
   private void filterMcWongAndOthers(List<BaseDeviceModel> list) {
      // reset mcWong ,deltas's device only to external list
      List<BaseDeviceModel> newList = new ArrayList<>();
      for (int i = 0; i < list.size(); i++) {
         BaseDeviceModel model = list.get(i);
         if(EzConfigStatus.isMcWong(model.getDefaultName()) ||
                 !EzConfigStatus.isDeltaDevice(model.getDefaultName())) {

            boolean isSelected = false;
            // isSelected is true when a publication of this model has the selected device's
            // address as its subscriber address.
            for (int j = 0; j < publicationInfos.size(); j++) {
               if(publicationInfos.get(j).getSubscriborAddress() == selectDeviceModel.getUnicastAddress() &&
                       publicationInfos.get(j).getUnicastAddress() == model.getUnicastAddress()) {
                  isSelected = true;
                  break;
               }
            }


            // newList and externalSensors grow together, so both hold the accepted nodes in the
            // same order.
            newList.add(model);
            ExternalSensor exSensor = new ExternalSensor();
            exSensor.setName(model.getName());
            exSensor.setSensorType(AllSensorType.external);
            exSensor.setInSelected(isSelected);
            exSensor.setSetCadence(false);
            exSensor.setUnicastAddress(model.getUnicastAddress());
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

   /**
    * Compares type indexes ignoring case.
    */
   private boolean isExternalSensorMode() {
      return sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx());
   }

   /**
    * find a inSelected is true and then return it;
    */
   private ExternalSensor findInSelectExternalSensor() {
      // Returns the first selected row in list order; any other selected rows are not considered.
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

   /**
    * Returns a new list holding each element's clone(). filterGroupList depends on the baseline
    * being separate objects, because it compares the selection flags of the two lists.
    */
   public static List<GroupsModel> cloneList(List<GroupsModel> list) {
      List<GroupsModel> clone = new ArrayList<GroupsModel>(list.size());
      for (GroupsModel item : list) clone.add((GroupsModel)item.clone());
      return clone;
   }

   /**
    * Sends a single-property sensor get for the present-illuminance property to element 0 of the
    * node, and the reply goes to sensorLightLevelMsg. operationType becomes
    * getSensorSingleProperty until the next read or save sets it again.
    */
   private void refreshLightLevel() {
      operationType =SensorOperationType.getSensorSingleProperty;
      if(GlobalClass.nowLsbuWebServer != null) {

         //送出要查詢的property ID
         int propertyId = SensorSettingPropertyID.lux_present_illminance.getPropertyId();
         GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorGet(message -> sensorLightLevelMsg(message), selectNodeInfo, 0, (short) propertyId);
      }
   }

   /**
    * Takes the light level from bytes 3 and 4 of the status buffer, low byte first; for example,
    * 0x2C then 0x01 gives 300. Without a sensor status, nothing changes.
    */
   private void sensorLightLevelMsg(final LsbuSettingStatusMessage message) {
      SensorStatus sensorStatus = message.getSensorStatus();

      if (sensorStatus != null) {
         //SensorLightLevel Value修正
         byte[] buffer = sensorStatus.getByteBuffer();
         int propertyLightLevel = MeshParserUtils.unsignedBytesToInt(buffer[3], buffer[4]);

         //更新View
         sensorInfo.setLightLevel(propertyLightLevel+"");
         String lightLevel = sensorInfo.getLightLevel()+" LUX";
         tvLightLevelValue.setText(lightLevel);
      }
   }

   /**
    * For the external type, a confirmation dialog opens first and saving starts only from its OK
    * button. Every other type saves at once.
    */
   private void saveSensorInfo() {
      if(sensorInfo.getSensorType().getTitle().equals(AllSensorType.external.getTitle())) {
         UtilsDialog.showMessage(myActivity,getString(R.string.common_save_setting),
                 getString(R.string.sensor_setting_activity_sensor_type_did_changed_alert_message),
                 getString(R.string.btn_ok_txt), (dialog, which) -> startSaveSensorInfo());
      } else {
         startSaveSensorInfo();
      }
   }

   /**
    * Validates and completes sensorInfo, then starts the write chain. The checks run in order: a
    * proxy connection; for the external type, at least one selected external sensor; then, when
    * enabled, the master address and interval by type, the beacon UUID and ranges from the text
    * fields, and the group or scenes the sensing mode needs. A failed check shows a dialog and
    * returns without sending anything.
    */
   private void startSaveSensorInfo() {
      // Step1. 判斷當前是否存在 Proxy node
      if (GlobalClass.isConnectedMeshToProxy) {
         // Step2. 檢查
         if(isExternalSensorMode()) {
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
               ExternalSensor tempSelectSensor= findInSelectExternalSensor();
               if(tempSelectSensor != null) {
                  sensorInfo.setMasterControlAddr(tempSelectSensor.getUnicastAddress());
               } else {
                  GlobalClass.myLoge(TAG, "should not ");
               }
            } else {
               sensorInfo.setMasterControlAddr(selectDeviceModel.getUnicastAddress());
            }
            if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.beacon.getTypeIdx())) {
               sensorInfo.setSensorResponseInterval(3);
            }else if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx())) {
               sensorInfo.setSensorResponseInterval(2);
            } else if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.external.getTypeIdx())) {
               sensorInfo.setSensorResponseInterval(0);
            }

            // The text is split in half: for 32 characters, characters 0 to 15 become uuid_lb8 and
            // 16 to 31 become uuid_hb8, matching how showView joins them.
            String uuid= etBeaconUuidValue.getText().toString();
            sensorInfo.setUuid(uuid);
            int tempUuidStringLen = uuid.length();
            sensorInfo.setUuid_lb8(uuid.substring(0,tempUuidStringLen/2));
            sensorInfo.setUuid_hb8(uuid.substring(tempUuidStringLen/2));

            if(etBeaconMajor1.getText().toString().isEmpty()) {
               sensorInfo.setMajor_Low(0);
            } else {
               // An empty field becomes 0, and text that is not an int, such as a number too long
               // for one, becomes -1, which the range checks below reject.
               sensorInfo.setMajor_Low(Utils.isInteger(etBeaconMajor1.getText().toString()) ? Integer.parseInt(etBeaconMajor1.getText().toString()) : -1);
            }
            if(etBeaconMajor2.getText().toString().isEmpty()) {
               sensorInfo.setMajor_high(0);
            } else {
               sensorInfo.setMajor_high(Utils.isInteger(etBeaconMajor2.getText().toString()) ? Integer.parseInt(etBeaconMajor2.getText().toString()) : -1);
            }
            if(etBeaconMinor1.getText().toString().isEmpty()) {
               sensorInfo.setMinor_Low(0);
            } else {
               sensorInfo.setMinor_Low(Utils.isInteger(etBeaconMinor1.getText().toString()) ? Integer.parseInt(etBeaconMinor1.getText().toString()) : -1);
            }
            if(etBeaconMinor2.getText().toString().isEmpty()) {
               sensorInfo.setMinor_high(0);
            } else {
               sensorInfo.setMinor_high(Utils.isInteger(etBeaconMinor2.getText().toString()) ? Integer.parseInt(etBeaconMinor2.getText().toString()) : -1);
            }

            // These checks apply only to the beacon types. The UUID must be exactly 32 hex digits.
            // For major and minor, the low value must be in 0..65534, the high value in 1..65535,
            // and low must not exceed high; 0..65535 passes, while 10..5 or 0..0 fails. A field
            // that failed to parse holds -1 and fails these checks.
            if(!sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx()) &&
                    !sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx())) {
               boolean isUuid = sensorInfo.getUuid().length() == 32 && isUUIDFormat(sensorInfo.getUuid());

               if (!isUuid) {
                  UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                          getString(R.string.sensor_setting_activity_uuid_format_error_alert_title),
                          getString(R.string.btn_ok_txt));
                  return;
               }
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
               // Group mode needs a group unless the response interval is 0, as it is for the
               // external type. Scene mode needs both scenes set, and clears the group address
               // both on the device model and in sensorInfo.
               if (sensorInfo.getSensing_for() == 0) {
                  clientGroupAddress = selectDeviceModel.getSensorClientGroupAddress();
                  GlobalClass.myLoge(TAG, "clientGroupAddress:" + clientGroupAddress);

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
            // Disabled: the master address and the interval are both 0, which the read side turns
            // back into a disabled sensor.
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

   /**
    * Upper-cases the text, then requires one or more hex digits; the caller checks the length
    * separately.
    */
   private boolean isUUIDFormat(String str) {
      String regex = "^[A-F0-9]+$";
      return str.toUpperCase().matches(regex);
   }

   /**
    * Starts the read chain with the sensor part of the setting and shows the waiting indicator.
    * Without a proxy it clears the indicator and shows a dialog instead. The retry button of
    * readSensorLsbuSettingError comes back here.
    */
   private void readSensorLsbuSetting() {
      //判斷當前是否存在Proxy node
      if (GlobalClass.isConnectedMeshToProxy) {
         operationType =SensorOperationType.getSensor;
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

    /**
     * Handles the first sensor-setting reply for both reading and writing. On a read it fills
     * defaults by sensor type, resets both spinners, then continues the chain: control 1, then
     * control 2, then the beacon properties. A failed status or a missing part goes to the error
     * dialog.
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
            // The answer to a write goes on with what the page holds: only a read takes the
            // node's values and the defaults below. On the write path, a disabled sensor finishes
            // here without touching control 1 or control 2.
            if (operationType == SensorOperationType.setSensor) {
                if (sensorInfo.isEnable()) {
                    writeSensorLsbuSettingControl1();
                } else {
                    setSensorSettingFinish();
                }
                return;
            }
            // Read path: a master address of 0 means disabled. A reported type of 0 starts as
            // only_Beacon and any other value as PIR/Lux. A master address that belongs to a known
            // external sensor replaces that with the sensor's type, which filterMcWongAndOthers
            // sets to external.
            sensorInfo.setSensorResponseInterval(sensor_status.mSensorResponseInterval);
            sensorInfo.setMasterControlAddr(sensor_status.mMasterControlAddr);
            GlobalClass.myLoge(TAG, "sensor_status.mMasterControlAddr:" + sensor_status.mMasterControlAddr);
            GlobalClass.myLoge(TAG, "sensor_status.mReportFrequency1:" + sensor_status.mSensorResponseInterval);
            sensorInfo.setSensorType(sensor_status.mSensorType == 0 ? AllSensorType.only_Beacon : AllSensorType.pir_Lux);
            sensorInfo.setEnable(sensor_status.mMasterControlAddr > 0);

            ExternalSensor sensorObj = findInExternalSensor(sensor_status.mMasterControlAddr);

            if (sensorObj != null)
                sensorInfo.setSensorType(sensorObj.getSensorType());

            GlobalClass.myLoge(TAG, "sensorInfo.getSensorType().getTitle():" + sensorInfo.getSensorType().getTitle());
            // PIR/Lux and external start from the values checkPirSensorInfoIsDefault tests for:
            // high 1.0, low 0.1, delay 30 s and lux 65535, with cut-off and ramp-up 0. PIR/Lux
            // fade-down is raised to at least 25 s, while external uses the beacon fade list and
            // 0. The control 1 and 2 reads that follow overwrite most of these values.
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
                    if (sensorInfo.getFadeDown() < 25) {
                        sensorInfo.setFadeDown(25);
                    }
                } else {
                    spFadeDownSec.setItems(sensorAllOption.getFadeDown(AllSensorType.beacon));
                    sensorInfo.setFadeDown(0);
                }

                sensorInfo.setLux_threshold(65535);
                spRamupSec.setItems(sensorAllOption.getRamup(AllSensorType.pir_Lux));

                showHideView();

            } else {
                // Beacon types start with a 30 s delay, a fixed 32-character UUID split into two
                // equal halves, and full 0..65535 major and minor ranges, and are then shown as
                // the beacon type. The beacon property reads that follow replace these values.
                sensorInfo.setTimeDelay(30);
                sensorInfo.setCutOff_sec(0);

                sensorInfo.setUuid("0123456789ABCDEF0123456789ABCDEF");
                sensorInfo.setUuid_hb8("0123456789ABCDEF");
                sensorInfo.setUuid_lb8("0123456789ABCDEF");

                sensorInfo.setMajor_Low(0);
                sensorInfo.setMajor_high(65535);

                sensorInfo.setMinor_Low(0);
                sensorInfo.setMinor_high(65535);

                sensorInfo.setSensorType(AllSensorType.beacon);

                spRamupSec.setItems(sensorAllOption.getRamup(AllSensorType.beacon));
                spFadeDownSec.setItems(sensorAllOption.getFadeDown(AllSensorType.beacon));

                showHideView();

            }

            // Both spinners point at their first item, but their text shows the stored value.
            spRamupSec.setSelectedIndex(0);
            setSpText(spRamupSec, sensorInfo.getRamup() + "", " sec");
            spFadeDownSec.setSelectedIndex(0);
            setSpText(spFadeDownSec, sensorInfo.getFadeDown() + "", " sec");
            // Goes on to control 1 only when the sensor is enabled. For PIR/Lux it also needs the
            // master node to be known to the web server; otherwise the read ends here with the
            // defaults above.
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
                        else
                            getSensorSettingFinish();
                    } else {
                        readSensorLsbuSettingControl1();
                    }
                }
            }
        } else {
            readSensorLsbuSettingError();
        }
    }

    /**
     * Shows a retry dialog on the UI thread. Retry repeats the step that failed, in the current
     * direction: a full read from readSensorLsbuSetting, or the sensor-part write from
     * writeSensorLsbuSetting. Cancel leaves the indicator off and the chain stopped. For any other
     * operationType, nothing is shown.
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
     * Requests the control 1 property. LsbuSettingSensorControl1Msg parses the reply for both
     * directions.
     */
    private void readSensorLsbuSettingControl1() {
        if (GlobalClass.nowLsbuWebServer != null) {
            int property_id = SensorSettingPropertyID.pri_lsbu_setting_control_1.getPropertyId();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSensorLsbuSetting(statusMessage -> LsbuSettingSensorControl1Msg(statusMessage), selectNodeInfo, (short) property_id);
        }
    }

    /**
     * Parses control 1, then continues with control 2 in the same direction. Both directions store
     * the reply's values into sensorInfo, so on a write, sensorInfo holds what the node reported
     * before control 2 is considered.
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

        // Compares the raw words as unsigned values. A high-mode word of 0x8000 (32768) marks
        // scene mode, which is what writeSensorLsbuSettingControl1 sends for it. Otherwise, equal
        // high and low words mark the sensor as disabled, in group mode.
        int highModeInt = shortToInt(control_1_status.mHighMode);
        int lowModeInt = shortToInt(control_1_status.mLowMode);
        GlobalClass.myLoge(TAG, "highModeInt:" + highModeInt);
        GlobalClass.myLoge(TAG, "lowModeInt:" + lowModeInt);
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
            // In group mode the words are ratios: shortToFloat turns 32767 into 1.0 and -26215
            // into 0.1, reversing getSetSensorValue.
            sensorInfo.setHighMode(shortToFloat(control_1_status.mHighMode));
            sensorInfo.setLowMode(shortToFloat(control_1_status.mLowMode));
            sensorInfo.setTimeDelay(control_1_status.mTimeDelay);
            setCutOffDelay(control_1_status.mCutOffDelay);
            sensorInfo.setOccupancy_scene(0);
            // Clearing both scene numbers means a later switch to scene mode takes them from the
            // spinners.
            sensorInfo.setVacancy_scene(0);

        } else if (sensorInfo.getSensing_for() == 1) {
            //----- scene
            sensorInfo.setHighMode(control_1_status.mHighMode);
            // Scene mode reuses the fields: the low word holds the occupancy scene number, the
            // time delay holds the scene delay in seconds, and the cut-off word holds the vacancy
            // scene number.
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
        // Reading goes on by requesting control 2; writing goes on by sending it.
        if (operationType == SensorOperationType.getSensor) {
            readSensorLsbuSettingControl2();
        } else if (operationType == SensorOperationType.setSensor) {
            writeSensorLsbuSettingControl2();
        }
    }

    /**
     * Retry dialog for control 1. Retry resends either the read or the write of control 1,
     * depending on operationType.
     */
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


    /**
     * Requests the control 2 property. LsbuSettingSensorControl2Msg parses the reply for both
     * directions.
     */
    private void readSensorLsbuSettingControl2() {
        if (GlobalClass.nowLsbuWebServer != null) {
            int property_id = SensorSettingPropertyID.pri_lsbu_setting_control_2.getPropertyId();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSensorLsbuSetting(statusMessage -> LsbuSettingSensorControl2Msg(statusMessage), selectNodeInfo, (short) property_id);
        }
    }

    /**
     * Parses control 2, then either moves on to the beacon properties or finishes, depending on
     * the direction.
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
        // Group mode takes ramp-up and fade-down in seconds, with PIR/Lux fade-down raised to at
        // least 25, so a reported 10 becomes 25. It clears the scene transitions to -1 and takes
        // the publish address from the node.
        if (sensorInfo.getSensing_for() == 0) {
            sensorInfo.setRamup(control_2_status.mRampUpTime);
            if (sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx()) && control_2_status.mFadeDownTime < 25) {
                Log.e(TAG,"original fade out time:" + control_2_status.mFadeDownTime);
                sensorInfo.setFadeDown(25);
            } else {
                sensorInfo.setFadeDown(control_2_status.mFadeDownTime);
            }
            sensorInfo.setOccupancy_scene_tr(-1);
            sensorInfo.setOccupancy_scene_ts(-1);
            sensorInfo.setVacancy_scene_tr(-1);
            sensorInfo.setVacancy_scene_ts(-1);
            sensorInfo.setLux_threshold(control_2_status.mLuxThreshold);
            sensorInfo.setPublishGroupAddr(control_2_status.mPublishAddress);
        } else if (sensorInfo.getSensing_for() == 1) {
            // upper 2 bits: transition resolution, lower 6 bits: transition steps
            int scene1_tr = control_2_status.mRampUpTime >> 6 & 0x3;
            // Example: a byte of 74 (binary 01001010) gives resolution 1 and 10 steps, and
            // writeSensorLsbuSettingControl2 packs them back as (1 << 6) | 10 = 74.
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
            sensorInfo.setPublishGroupAddr(0);
        }


        // When reading, only the beacon types go on to the beacon properties. When writing,
        // needToSetBeaconInfo decides whether they are sent.
        if (operationType == SensorOperationType.getSensor) {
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

    /**
     * Retry dialog for control 2. Retry resends either the read or the write of control 2,
     * depending on operationType.
     */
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
     * Reads every entry of beaconPropertyID in order, one reply at a time.
     */
    private void readBeaconUUid() {
        execGetPropertyIndex = 0;
        totoalGetPropertyCount = beaconPropertyID.size();
        execReadBeaconUUid();
    }

    /**
     * Sends a setting get for the entry at execGetPropertyIndex, with its main property id as the
     * first id. SensorSetupSettingMsg decodes the reply by the same index, advances it and calls
     * back here. Past the last entry, the read finishes.
     */
    private void execReadBeaconUUid() {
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
     * Starts the write loop at the first entry.
     */
    private void writeBeaconUUid() {
        GlobalClass.myLoge(TAG, "writeBeaconUUid");
        execSetPropertyIndex = 0;
        totoalSetPropertyCount = beaconPropertyID.size();
        execWriteBeaconUUid();
    }

    /**
     * Writes the beacon properties one at a time, indexed by execSetPropertyIndex into
     * beaconPropertyID. A sent property advances only when its status reply arrives in
     * SensorSetupSettingMsg; an unchanged one is skipped after a waitMinMillis pause.
     */
    private void execWriteBeaconUUid()
    {
        if(execSetPropertyIndex < totoalSetPropertyCount)
        {
            if (GlobalClass.nowLsbuWebServer != null) {
                SensorSettingPropertyID propertyID = beaconPropertyID.get(execSetPropertyIndex);
                // checkInfoIsEqual compares sensorInfo with oldSensorInfo for this one property
                // only.
                if (checkInfoIsEqual(propertyID))
                {
                    // A skipped entry still waits waitMinMillis before the next, keeping the same
                    // spacing as a sent one.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execSetPropertyIndex++;
                            execWriteBeaconUUid();
                        }
                    }, waitMinMillis);
                }
                else
                {
                    int classID = propertyID.getMainPropertyId().getPropertyId();
                    int propertyId = propertyID.getPropertyId();
                    // getSetSensorData builds this entry's payload, with the length byte in front.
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
     * Builds one beacon property's value as a hex string, then puts its byte length in front as
     * one byte. A validated UUID gives two 16-digit halves of 8 bytes each, so their length byte
     * is 08. The range holds four 16-bit values, also 8 bytes. Sensitivity is 2 digits, 1 byte,
     * giving 01. For any other property the value is empty and the length is 0.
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
                // Each value becomes hex, is formatted to four digits and is passed through
                // Utils.reverseStr. The four are joined as major low, major high, minor low, minor
                // high, the order SensorSetupSettingMsg reads back from bytes 0 to 7.
                String majorLowHex = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMajor_Low()), '0'));
                String majorHighHex = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMajor_high()), '0'));
                String minorLowHex = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMinor_Low()), '0'));
                String minorHighHex = Utils.reverseStr(Utils.formatStringLenth(4, Integer.toHexString(sensorInfo.getMinor_high()), '0'));
                strSettingRaw = majorLowHex + majorHighHex + minorLowHex + minorHighHex;
                valueRaw = MeshParserUtils.toByteArray(strSettingRaw);
                break;
            case pir_sensitivity:
                strSettingRaw = Utils.formatStringLenth(2, Integer.toHexString(getSetSensorValue(type)), '0');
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
     * Handles each beacon property reply. On a read, it decodes the reply by the entry at
     * execGetPropertyIndex. In both directions it then advances the index and schedules the next
     * step after waitMinMillis. A missing status goes to the retry dialog without advancing.
     */
    private void SensorSetupSettingMsg(LsbuSettingStatusMessage statusMessage)
    {
        SensorSetupSettingStatus status = statusMessage.getSensorSettingStatus();
        if(status == null)
        {
            readSensorSetupSettingError();
            return;
        }

        if(operationType == SensorOperationType.getSensor)
        {
            SensorSettingPropertyID propertyID = beaconPropertyID.get(execGetPropertyIndex);
            switch (propertyID)
            {
                case beacon_uuid_lb8:
                    // The raw setting values become one hex string for each half.
                    String strUuid_lb8 = Utils.intArrayToHexStr(status.getSettingRaw());
                    sensorInfo.setUuid_lb8(strUuid_lb8);
                    break;
                case beacon_uuid_hb8:
                    String strUuid_hb8 = Utils.intArrayToHexStr(status.getSettingRaw());
                    sensorInfo.setUuid_hb8(strUuid_hb8);
                    break;
                case beacon_majorMinorRange:
                    int[] value = status.getSettingRaw();
                    // Fewer than 8 values fall back to the full 0..65535 ranges. Otherwise the
                    // values are read in pairs, low byte first, so 0x64 followed by 0x00 gives
                    // 100.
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
                case pir_sensitivity:
                    // Only the first raw value is used.
                    sensorInfo.setSenstiviey(status.getSettingRaw()[0]);
                    break;
                default:
                    break;
            }
            // The index advances only after a reply with a status, so a retry from the error
            // dialog repeats the same entry.
            execGetPropertyIndex++;

            // A new Handler here posts to the looper of the thread that delivers the reply, so
            // that thread must have a Looper.
            new Handler().postDelayed(() -> {
                execReadBeaconUUid();
            }, waitMinMillis);
        }
        else if(operationType == SensorOperationType.setSensor)
        {
            execSetPropertyIndex++;
            new Handler().postDelayed(() -> {
                execWriteBeaconUUid();
            }, waitMinMillis);
        }

    }

    /**
     * Retry resends the property at the current index, which was not advanced when the reply
     * failed.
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

    /**
     * Runs at every end of a read, including the early ends for a disabled sensor or an unknown
     * PIR master, so a baseline exists for the next save in each of those cases.
     */
    private void getSensorSettingFinish()
    {
        GlobalClass.myLoge(TAG, "GetSensorSetting Finish");
        // 保存目前的設定，用來判斷使用者之後是否有更動設定
        oldSensorInfo = (SensorSettingInfoModel)sensorInfo.clone();
        // 取得從 node 讀回來的結果，或是使用者設定後的結果更新到畫面上
        showView();

        myActivity.showWaiting(false);
    }

    /**
     * Switches the shared handlers to the write direction before anything is sent. A PIR/Lux
     * sensor whose values still equal the defaults uses the single PIR default command; every
     * other case uses the regular sensor-part write.
     */
    private void startSaveProcedures()
    {
        operationType = SensorOperationType.setSensor;
        myActivity.showWaiting(true);
        // 過濾出使用者新增進來的 Group
        filterGroupList(groupsModelList, oldGroupsModelList);
        // 若是 PIR Sensor, 就判斷預設值是否和現在顯示的一致, 是就寫入 PIR 預設設定. 否就寫入一般設定.
        if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx()))
        {
            // checkPirSensorInfoIsDefault compares only high, low, delay and lux threshold.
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

    /**
     * Ends a write. The new clone becomes the baseline, so the next save sends only parts that
     * differ from it.
     */
    private void setSensorSettingFinish()
    {
        GlobalClass.myLoge(TAG, "SetSensorSetting 設定完成");
        // 保存目前的設定，用來判斷使用者之後是否有更動設定
        oldSensorInfo = (SensorSettingInfoModel)sensorInfo.clone();
        setSensorSuccess();
    }

    /**
     * Sends the PIR default command with the 16-bit client group address. Its reply skips control
     * 1 and control 2 and goes on to the beacon properties or finishes.
     */
    private void writeLsbuPirDefault()
    {
        if (GlobalClass.nowLsbuWebServer != null) {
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
            // Keeps the publish address the node reports, so the baseline taken when the write
            // finishes includes it.
            sensorInfo.setPublishGroupAddr(status.mPublishAddress);

            if (needToSetBeaconInfo()) {
                writeBeaconUUid();
            } else {
                setSensorSettingFinish();
            }
        }
    }

    /**
     * Retry resends the PIR default command.
     */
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
     * Sends the sensor part only when the type, enable flag, interval or master address changed.
     * The reply re-enters LsbuSettingSensorMsg, which in the write direction goes on to control 1
     * or finishes. When nothing changed, an enabled sensor goes to control 1 after waitMinMillis
     * and a disabled one finishes.
     */
    private void writeSensorLsbuSetting()
    {
        if(needToSendSensorSettingInfo()) {
            int sensor_type;

            // Type byte 1 for PIR/Lux and 0 for every other type; the read side maps 0 to
            // only_Beacon.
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
            }, waitMinMillis);
        }
        else {
            setSensorSettingFinish();
        }
    }

    /**
     * Sends control 1 when needToSetSensorControlSeg1 reports a change. Group mode sends the two
     * ratios as signed words, plus the delay and the cut-off in seconds. Scene mode sends 0x8000,
     * the occupancy scene, the scene delay and the vacancy scene. When nothing changed, an enabled
     * sensor goes to control 2 after waitMinMillis and a disabled one finishes.
     */
    private void writeSensorLsbuSettingControl1()
    {

        if(needToSetSensorControlSeg1())
        {
            if(sensorInfo.getSensing_for() == 0)
            {
                // Example: high 1.0 gives 32767, low 0.1 gives -26215, and a cut-off of 4 h 33 min
                // gives 16380.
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
            }, waitMinMillis);
        }
        else {
            setSensorSettingFinish();
        }

    }

    /**
     * Sends control 2 when needToSetSensorControlSeg2 reports a change: ramp-up and fade-down as
     * bytes and the lux threshold as a word. Group mode adds clientGroupAddress. Scene mode packs
     * each scene's resolution into the top 2 bits and its steps into the low 6 bits, and sends
     * publish address 0. When nothing changed, it goes to the beacon properties if they are
     * needed, otherwise it finishes.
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
                // These transition values were set from sceneTrList and sceneTsList by the scene
                // spinners, by the sensing-mode listener or by showView.
                int occupancy_scene_tr = sensorInfo.getOccupancy_scene_tr();
                int occupancy_scene_ts = sensorInfo.getOccupancy_scene_ts();
                int vacancy_scene_tr = sensorInfo.getVacancy_scene_tr();
                int vacancy_scene_ts = sensorInfo.getVacancy_scene_ts();
                if(GlobalClass.nowLsbuWebServer != null) {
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
     * True when the values equal the PIR/Lux defaults that LsbuSettingSensorMsg sets on a read:
     * high 1, low 0.1f, delay 30 s and lux 65535.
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
     * Compares the four sensor-part fields with the baseline: type, enable flag, response interval
     * and master address.
     */
    private boolean needToSendSensorSettingInfo()
    {
        if(!sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(oldSensorInfo.getSensorType().getTypeIdx()) ||
                sensorInfo.isEnable() != oldSensorInfo.isEnable() ||
                sensorInfo.getSensorResponseInterval() != oldSensorInfo.getSensorResponseInterval() ||
                sensorInfo.getMasterControlAddr() != oldSensorInfo.getMasterControlAddr())
            return true;

        return false;
    }

    /**
     * For PIR/Lux, forces cut-off seconds to 0 in sensorInfo, then compares high, low, delay and
     * cut-off seconds only, without the sensing mode. Scene mode compares the mode, both scenes
     * and the scene delay. Group mode compares the mode, both ratios, the delay, and the cut-off
     * hours and minutes.
     */
    private boolean needToSetSensorControlSeg1()
    {
        if(sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx()))
        {
            sensorInfo.setCutOff_sec(0);
            if(sensorInfo.getHighMode() != oldSensorInfo.getHighMode() ||
                    sensorInfo.getLowMode() != oldSensorInfo.getLowMode() ||
                    sensorInfo.getTimeDelay() != oldSensorInfo.getTimeDelay() ||
                    sensorInfo.getCutOff_sec() != oldSensorInfo.getCutOff_sec())
                return true;

            return false;
        }

        if(sensorInfo.getSensing_for() == 1)
        {

            if(sensorInfo.getSensing_for() != oldSensorInfo.getSensing_for() ||
                    sensorInfo.getOccupancy_scene() != oldSensorInfo.getOccupancy_scene() ||
                    sensorInfo.getVacancy_scene() != oldSensorInfo.getVacancy_scene() ||
                    sensorInfo.getSceneTimeDelay() != oldSensorInfo.getSceneTimeDelay())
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

    /**
     * First adjusts sensorInfo itself: PIR/Lux gets ramp-up 0 and fade-down 25, and the beacon
     * types get lux 65535. Scene mode then always counts as changed; group mode compares the mode,
     * ramp-up, fade-down, lux threshold and publish address.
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
     * PIR/Lux and external compare only the sensitivity. The beacon types compare both UUID halves
     * ignoring case, the four range values and the sensitivity.
     */
    private boolean needToSetBeaconInfo() {
        boolean needToSetBeaconInfo = true;

        if (sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.pir_Lux.getTypeIdx())
                || sensorInfo.getSensorType().getTypeIdx().equalsIgnoreCase(AllSensorType.external.getTypeIdx())) {
            needToSetBeaconInfo = sensorInfo.getSenstiviey() != oldSensorInfo.getSenstiviey();
        } else {
            if (sensorInfo.getUuid_lb8().equalsIgnoreCase(oldSensorInfo.getUuid_lb8()) &&
                    sensorInfo.getUuid_hb8().equalsIgnoreCase(oldSensorInfo.getUuid_hb8()) &&
                    sensorInfo.getMajor_high() == oldSensorInfo.getMajor_high() &&
                    sensorInfo.getMajor_Low() == oldSensorInfo.getMajor_Low() &&
                    sensorInfo.getMinor_high() == oldSensorInfo.getMinor_high() &&
                    sensorInfo.getMinor_Low() == oldSensorInfo.getMinor_Low() &&
                    sensorInfo.getSenstiviey() == oldSensorInfo.getSenstiviey()) {
                needToSetBeaconInfo = false;
            }
        }
        return needToSetBeaconInfo;
    }

    /**
     * Checks one property at a time against the baseline; the beacon write loop uses it to skip
     * unchanged entries. Properties not listed count as changed.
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
                // Scene mode always counts as changed here, as in needToSetSensorControlSeg2.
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
            // The whole UUID is compared exactly, while each half is compared ignoring case.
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
            case pir_sensitivity:
                return oldSensorInfo.getSenstiviey() == sensorInfo.getSenstiviey();
            default:
                return false;
        }
    }

    /**
     * Fills addGroupList and removeGroupList from the selection differences between the current
     * rows and the baseline. Both lists are sorted by id in place and compared position by
     * position, so they must hold the same groups. If either list is empty, both results stay
     * empty.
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
                    // A row selected in both lists but with a different bind element index counts
                    // as moved: the old copy goes to the remove list and the new one to the add
                    // list.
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
                // Ratios become signed 16-bit words: value × 65535, truncated, minus 32768. So 1.0
                // gives 32767, 0.5 gives 32767 - 32768 = -1, and 0.1 gives -26215. The cut-off
                // case adds hours, minutes and seconds together as seconds.
                return (int) (sensorInfo.getHighMode() * 65535.0F) - 32768;
            case pir_lowMode:
                return (int) (sensorInfo.getLowMode() * 65535.0F) - 32768;
            case pir_timeDelay:
                return sensorInfo.getTimeDelay();
            case pir_cutOff:
                int cutOff = sensorInfo.getCutOff_hour() * 60 * 60 + sensorInfo.getCutOff_min() * 60 + sensorInfo.getCutOff_sec();
                return cutOff;
            case pir_rampUp:
                return sensorInfo.getRamup();
            case pir_fadeDown:
                return sensorInfo.getFadeDown();
            case pir_luxThreshold:
                return sensorInfo.getLux_threshold();
            case pir_sensitivity:
                return sensorInfo.getSenstiviey();
            default:
                return 0;
        }
    }

    /**
     * Stores the result of a successful write. Removed groups get device ID 0 and bind element
     * index 10, and added groups get this node's unicast address, both written through clones. The
     * baseline group list is re-cloned only when something was stored. The device's sensor use
     * type then becomes 2 for PIR/Lux or 1 otherwise, the external devices are updated, and a
     * completion message is shown.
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
        // Added groups are stored only when the device record was loaded.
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
            // The new baseline makes the next filterGroupList see no difference for the groups
            // just stored.
            oldGroupsModelList = cloneList(groupsModelList);
        }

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
     * A selected external device gets this node's unicast address as its sensor use type. Every
     * other device is reset to GlobalClass.DefaultSensorUseType, and the database write is skipped
     * when it already has that value.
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
     * Binds the app key to each model the node still needs, one at a time, then reads the
     * settings. With nothing to bind, it goes straight to the read.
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
     * Sends the bind for the model at unBindKeyModelIdx; bindKeyMsg handles the reply.
     */
    private void doModelBindKey() {
        GenericControlModel genericControlModel = unBindKeyModel.get(unBindKeyModelIdx);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setModelBindKey(message -> bindKeyMsg(message), selectNodeInfo, genericControlModel);
        }
    }

    /**
     * The next model is bound only after a successful reply, and only after waitMinMillis. A failure
     * ends the chain early, but bindKeyFinish still runs, so the settings are read back either
     * way.
     */
    private void bindKeyMsg(LsbuSettingStatusMessage message) {
        if (message.isStatus()) {
            if (unBindKeyModelIdx == (unBindKeyModel.size() - 1)) {
                bindKeyFinish();
                GlobalClass.myLoge(TAG, "Node BindKey Finish");
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myActivity != null) {
                            unBindKeyModelIdx += 1;
                            doModelBindKey();
                        }
                    }
                }, waitMinMillis);
            }
        } else {
            bindKeyFinish();
            GlobalClass.myLoge(TAG, "Node BindKey Finish");
        }
    }

    /**
     * Waits 200 ms, then starts the read as long as the activity reference is set.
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
        // Unsigned values above 32767 are negative words. For example, 39321 (0x9999, which is
        // -26215 as a short) gives (39321 - 65535 + 32768) / 65535 = 6554 / 65535, which rounds to
        // 0.1, while 32767 gives (32767 + 32768) / 65535 = 1.0.
        int i = MeshParserUtils.unsignedBytesToInt((byte) (s & 0xFF), (byte) ((s & 0xFF00) >> 8));
        GlobalClass.myLoge(TAG, "shortToFloat:" + i);
        float floatI;
        if (i > Short.MAX_VALUE) {
            floatI = Math.round((i - 65535f + Math.abs(Short.MIN_VALUE)) / 65535f * 10000) / 10000f;
        } else {
            floatI = Math.round((i + Math.abs(Short.MIN_VALUE)) / 65535f * 10000) / 10000f;
        }
        return floatI;
    }

    /**
     * Returns the word as an unsigned value from 0 to 65535, so (short) 0x8000 gives 32768.
     */
    private int shortToInt(short s) {
        return MeshParserUtils.unsignedBytesToInt((byte) (s & 0xFF), (byte) ((s & 0xFF00) >> 8));
    }

    /**
     * PIR/Lux ignores the reported value and uses a fixed 5 s cut-off. Every other type reads the
     * word as unsigned seconds and splits it into hours and minutes, dropping any leftover
     * seconds; 16380 s is 273 min, which gives 4 h 33 min.
     */
    private void setCutOffDelay(short fastCadence){
        if(sensorInfo.getSensorType().getTypeIdx().equals(AllSensorType.pir_Lux.getTypeIdx())){
            sensorInfo.setCutOff_sec(5);
            sensorInfo.setCutOff_hour(0);
            sensorInfo.setCutOff_min(0);
        }else {
            int unsignedInt = MeshParserUtils.unsignedBytesToInt((byte) (fastCadence & 0xff), (byte) ((fastCadence & 0xff00) >> 8));
            int minute = unsignedInt / 60;
            GlobalClass.myLoge(TAG, "minute:" + minute);
            int cutoff_hour = minute / 60;
            int cutoff_min = minute % 60;
            GlobalClass.myLoge(TAG, "cutoff_hour:" + cutoff_hour);
            GlobalClass.myLoge(TAG, "cutoff_min:" + cutoff_min);
            sensorInfo.setCutOff_hour(cutoff_hour);
            sensorInfo.setCutOff_min(cutoff_min);
            sensorInfo.setCutOff_sec(0);
        }
    }

    //MARK: - 7.9 External Presence Sensor
    private void showExternalSensorError(){
        // Shown when the external sensor cannot be queried or lacks the needed property. The flag
        // stops a second dialog from stacking while one is open.
        myActivity.showWaiting(false);
        if (!isErrorMsgShow) {
            isErrorMsgShow = true;
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_inproperty),
                    myActivity.getString(R.string.ok), (dialog, which) -> isErrorMsgShow = false);
        }
    }
    /**
     * Needs a proxy connection. It opens a bottom sheet that cannot be cancelled from outside, for
     * the external sensor at index. Set starts the cadence and publication flow, remove deletes
     * the publication, and cancel just closes the sheet.
     */
    @Override
    public void onSetExternalSensorCadence(int index){
        if (GlobalClass.isConnectedMeshToProxy) {
            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(myActivity);
            View view = LayoutInflater.from(myActivity).inflate(R.layout.external_sensor_cadence_bottom_sheet, null);
            Button cancelButton = view.findViewById(R.id.button_cancel);
            Button setButton = view.findViewById(R.id.btn_set_cadence);
            Button removeButton = view.findViewById(R.id.btn_remove_cadence);
            bottomSheetDialog.setContentView(view);

            ((ViewGroup) view.getParent()).setBackgroundResource(android.R.color.transparent);

            setButton.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                setExternalSensorCadence(index);
            });

            // FUNCTION: remove control publication
            removeButton.setOnClickListener(v -> {
                bottomSheetDialog.dismiss();
                removeExternalSensorCadence(index);
            });
            cancelButton.setOnClickListener(v->{
                bottomSheetDialog.dismiss();
            });

            bottomSheetDialog.setCancelable(false);
            bottomSheetDialog.getBehavior().setPeekHeight(1000);
            bottomSheetDialog.show();
        }else{
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.alert_tip_title),myActivity.getString(R.string.not_node_connect_alert));
        }
    }
    /**
     * Requests the publication of the external sensor's sensor-server element. The reply is only
     * logged.
     */
    @Override
    public void onGetPublish(int index){
        if (GlobalClass.isConnectedMeshToProxy) {
            if(GlobalClass.nowLsbuWebServer != null){
                // Reads the sensor at the index argument.
                ExternalSensor externalSensor = externalSensors.get(index);
                NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
                if(sensorNode != null){
                    GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                    if(sensorSettingServer != null) {
                        int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getExternalPresenceSensorPublication(lsbuSettingStatusMessage -> ExternalSensorGetPublicationMsg(lsbuSettingStatusMessage), sensorNode, sensorSettingServer_elementId);
                    }
                }
            }
        }else{
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.alert_tip_title),myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void ExternalSensorGetPublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            GlobalClass.myLoge(TAG,"OK");
        }else{
            GlobalClass.myLoge(TAG,"Fail");
        }
    }

    /**
     * First step of the external flow: it remembers the row, shows progress and checks that the
     * node has a sensor model before asking for its descriptors. Each later step continues from
     * the reply to the one before: the descriptor check, the cadence set, the publication set, and
     * finally the stored publication record.
     */
    private void setExternalSensorCadence(int index){
        currentExternalSensorIndex = index;
        myActivity.showProgressMsg(myActivity.getString(R.string.common_getting_presence_sensor));
        boolean isHave = isHavePresenceSensor();
        if (isHave) {
            if (!getPresenceSensor()) {
                showExternalSensorError();
            }
        }else{
            // no sensor model
            showExternalSensorError();
        }
    }
    /**
     * Looks up the row's address in the web server's node list. Returns false for an index out of
     * range or an unknown node.
     */
    private boolean isHavePresenceSensor(){
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                return sensorNode.isHaveSensorModel();
            }
        }
        return false;
    }

    /**
     * Sends a sensor descriptor get for property 77 to the sensor-server element. Returns true
     * once it is sent, and false if any lookup fails, in which case the caller shows the error.
     */
    private boolean getPresenceSensor(){
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                if(sensorSettingServer != null) {
                    int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                    if(GlobalClass.nowLsbuWebServer != null){
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendGetSensorType(lsbuSettingStatusMessage -> GetSensorTypeMsg(lsbuSettingStatusMessage), sensorNode, sensorSettingServer_elementId,77);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    /**
     * Continues only when the descriptor reply lists property 77. A failed status, an empty list
     * or a list without 77 shows the error dialog.
     */
    private void GetSensorTypeMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            SensorDescriptorStatus sensorDescriptorStatus = lsbuSettingStatusMessage.getSensorDescriptorStatus();
            if(sensorDescriptorStatus.getPropertyIDs().length > 0 ){
                boolean isCadenceSupport = false;
                for(int i=0;i<sensorDescriptorStatus.getPropertyIDs().length;i++){
                    int propertyID = sensorDescriptorStatus.getPropertyIDs()[i];
                    // check cadence only
                    if(propertyID==77) {
                        isCadenceSupport = true;
                        myActivity.showProgressMsg(myActivity.getString(R.string.common_cadence_setting));
                        setExternalPresenceSensorCadence();
                        break;
                    }
                }
                if(!isCadenceSupport){
                    showExternalSensorError();
                }
            }else{
                // no property IDs
                showExternalSensorError();
            }

        }else{
            showExternalSensorError();
        }
    }

    /**
     * Uses the same one-dialog guard as showExternalSensorError, but with the setting-failed
     * message.
     */
    private void showExternalSensorSettingFail(){
        myActivity.showWaiting(false);
        if (!isErrorMsgShow) {
            isErrorMsgShow = true;
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_setting_fail),
                    myActivity.getString(R.string.ok), (dialog, which) -> isErrorMsgShow = false);
        }
    }

    /**
     * Sends a cadence set for property 77 to the sensor setup server element, which is looked up
     * separately from the sensor-server element used by the other steps. It carries the row's
     * cadence, trigger type, deltas, minimum interval and cadence bounds. Any failed lookup shows
     * the failure dialog.
     */
    private void setExternalPresenceSensorCadence(){
        GlobalClass.myLoge(TAG,"setExternalPresenceSensorCadence");
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Setup_Server);
                if(sensorSettingServer != null) {
                    int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                    if(GlobalClass.nowLsbuWebServer != null){
                        // Each delta and bound is cast to a single byte, so only its low 8 bits
                        // are sent; the defaults of 1 fit.
                        byte[] deltaDown = {(byte) externalSensor.getDeltaDown()};
                        byte[] deltaUp = {(byte) externalSensor.getDeltaUp()};

                        byte[] cadenceLow = {(byte) externalSensor.getCadenceLow()};
                        byte[] cadenceHigh = {(byte) externalSensor.getCadenceHigh()};


                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorCadenceSet(lsbuSettingStatusMessage -> SensorCadenceSetMsg(lsbuSettingStatusMessage),
                                sensorNode,
                                sensorSettingServer_elementId,
                                77,
                                externalSensor.getCadence(),
                                externalSensor.getTriggerType(),
                                deltaDown,
                                deltaUp,
                                externalSensor.getMinInterval(),
                                cadenceLow,
                                cadenceHigh);
                    }else{
                        showExternalSensorSettingFail();
                    }

                }else{
                    showExternalSensorSettingFail();
                }
            }else{
                showExternalSensorSettingFail();
            }

        }else{
            showExternalSensorSettingFail();
        }
    }

    /**
     * A successful cadence reply moves on to the publication set. A failed reply, or a publication
     * request that was not sent, shows the failure dialog.
     */
    private void SensorCadenceSetMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            myActivity.showProgressMsg(myActivity.getString(R.string.common_publication_setting));
            if(!setExternalSensorPublication()){
                showExternalSensorSettingFail();
            }
        }else{
            showExternalSensorSettingFail();
        }
    }

    /**
     * Asks the external sensor's sensor-server element to publish to this node (selectNodeInfo).
     * Returns what the command manager returns, or false when a lookup fails.
     */
    private boolean setExternalSensorPublication(){
        if(selectNodeInfo == null){
            return false;
        }
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                if(sensorSettingServer == null){
                    return false;
                }
                int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                if(GlobalClass.nowLsbuWebServer != null){
                    return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setExternalPresenceSensorPublication(lsbuSettingStatusMessage -> ExternalSensorAddPublicationMsg(lsbuSettingStatusMessage), sensorNode,selectNodeInfo, sensorSettingServer_elementId);
                }

            }
        }
        return false;
    }

    /**
     * On success, shows the dialog and then stores the record. The row shows as selected only
     * after setPublishInformation's database work has finished.
     */
    private void ExternalSensorAddPublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.all_alert_set_success_title));
            // set current publish information
            setPublishInformation();
        }else{
            // set msg fail
            showExternalSensorSettingFail();
        }
    }

    /**
     * Starts removing the row's publication. If the request cannot be sent, only the waiting
     * indicator is cleared, with no message.
     */
    private void removeExternalSensorCadence(int index){
        currentExternalSensorIndex = index;
        myActivity.showProgressMsg(myActivity.getString(R.string.common_remove_cadence_setting));
        if(!removeExternalSensorPublication()){
            myActivity.showWaiting(false);
        }
    }

    private boolean removeExternalSensorPublication(){
        if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
            ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
            NodeInfo sensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(externalSensor.getUnicastAddress());
            if(sensorNode != null){
                GenericControlModel sensorSettingServer=sensorNode.findModelByModelType(GenericSeviceType.sensor_Server);
                if(sensorSettingServer == null){
                    return false;
                }
                int sensorSettingServer_elementId = sensorSettingServer.getElementId();
                if(GlobalClass.nowLsbuWebServer != null){
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).removeExternalPresenceSensorPublication(lsbuSettingStatusMessage -> ExternalSensorRemovePublicationMsg(lsbuSettingStatusMessage), sensorNode, sensorSettingServer_elementId);
                    return true;
                }

            }
        }
        return false;
    }

    /**
     * On success, the stored publication record is cleared afterwards by cleanPublishInformation.
     */
    private void ExternalSensorRemovePublicationMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage){
        if(lsbuSettingStatusMessage.isStatus()){
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),
                    myActivity.getString(R.string.all_alert_remove_success_title));
            // clean current publish information
            cleanPublishInformation();
        }else{
            // set msg fail
            showExternalSensorSettingFail();
        }
    }

    /**
     * Records in the database that the external sensor at currentExternalSensorIndex publishes to
     * this node. On a background queue it points every record of that sensor at this node as
     * master and gives the "004D" record the cadence, inserting that record if none exists. Then,
     * on the main queue, it marks the row selected and refreshes the list.
     */
    private void setPublishInformation(){
        GlobalClass.myLoge(TAG,"setPublishInformation");
        if (selectDeviceModel != null){
            if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
                ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
                PublicationType publicationType=PublicationType.master;

                // This local shadows the field of the same name and holds this node's address from
                // the device record.
                int unicastAddress = selectDeviceModel.getUnicastAddress();
                int destinationAddress = externalSensor.getUnicastAddress();
                int cadence_value = cadence;
                DispatchQueue.global().async(() -> {
                    List<PublicationModel> findAllPublications = publicationDao.find(destinationAddress);
                    boolean isFindSensorPublish = false;
                    for(int i=0;i<findAllPublications.size();i++){
                        PublicationModel removeItem = findAllPublications.get(i);
                        removeItem.setType(publicationType);
                        removeItem.setSubscriborAddress(unicastAddress);
                        // "004D" is the hex form of 77, the property id used by the descriptor and
                        // cadence requests.
                        if(removeItem.getPropertyHex().equalsIgnoreCase("004D")){
                            removeItem.setCadence(cadence_value);
                            isFindSensorPublish = true;
                        }
                        publicationDao.update(removeItem);
                    }
                    if(!isFindSensorPublish) {
                        PublicationModel publicationModel = new PublicationModel();
                        publicationModel.setId(0);
                        publicationModel.setUnicastAddress(destinationAddress);
                        publicationModel.setSubscriborAddress(unicastAddress);
                        publicationModel.setType(publicationType);
                        publicationModel.setCadence(cadence_value);
                        publicationModel.setPropertyHex("004D");
                        // save to database
                        publicationDao.insert(publicationModel);
                    }
                    DispatchQueue.main().async(() -> {
                        externalSensors.get(currentExternalSensorIndex).setInSelected(true);
                        externalSensorNodeAdapter.replaceData(externalSensors);
                        return null;
                    });
                    return null;
                });
            }
        }
    }

    /**
     * Undoes setPublishInformation. On a background queue it deletes the sensor's "004D" record,
     * and its other records keep type master with subscriber 0. Then, on the main queue, it
     * unselects the row and refreshes the list.
     */
    private void cleanPublishInformation(){
        GlobalClass.myLoge(TAG,"cleanPublishInformation");
        if (selectDeviceModel != null){
            if(currentExternalSensorIndex>=0 && currentExternalSensorIndex<externalSensors.size()) {
                ExternalSensor externalSensor = externalSensors.get(currentExternalSensorIndex);
                int destinationAddress = externalSensor.getUnicastAddress();
                DispatchQueue.global().async(() -> {
                    List<PublicationModel> findAllPublications = publicationDao.find(destinationAddress);
                    if((findAllPublications.size() > 0)){
                            for (int i=0;i<findAllPublications.size();i++){
                                PublicationModel removeItem = findAllPublications.get(i);
                                removeItem.setType(PublicationType.master);
                                // Only the record for property "004D" is deleted; every other
                                // record of this sensor is updated instead.
                                if(removeItem.getPropertyHex().equalsIgnoreCase("004D")){
                                    publicationDao.delete(removeItem);
                                }else{
                                    removeItem.setSubscriborAddress(0);
                                    publicationDao.update(removeItem);
                                }
                            }
                    }
                    DispatchQueue.main().async(() -> {
                        externalSensors.get(currentExternalSensorIndex).setInSelected(false);
                        externalSensorNodeAdapter.replaceData(externalSensors);
                        return null;
                    });
                    return null;
                });
            }
        }
    }

}
