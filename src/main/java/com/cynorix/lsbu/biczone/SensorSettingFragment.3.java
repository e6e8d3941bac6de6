package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.adapter.SensorGroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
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
import com.cynorix.lsbu.biczone.database.Model.SensorSettingInfoModel;
import com.cynorix.lsbu.biczone.database.Model.SensorSettingPropertyID;
import com.cynorix.lsbu.biczone.database.Model.SenstivieyOption;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Settings screen for the sensor node at unicastAddress. It also listens for item clicks from the
 * group adapter and the external sensor adapter.
 */
public class SensorSettingFragment extends Fragment implements View.OnClickListener, SensorGroupNodeAdapter.OnItemClickListener, ExternalSensorNodeAdapter.OnItemClickListener {
    private String TAG = getClass().getSimpleName();

    private BaseActivity myActivity;
    private Context myContext;

    private DeviceInfoDao deviceInfoDao;
    private SceneMainDao sceneMainDao;


    /**
     * This defaults to 0x0000. Node and device lookups in initView use whatever value is here when
     * the view is created.
     */
    private int unicastAddress = 0x0000;
    private Handler mHandler = new Handler();

    List<String> sensorTypes = new ArrayList<>();
    private NodeInfo selectNodeInfo;
    private BaseDeviceModel selectDeviceModel;
    private List<GroupsModel> groupsModelList = new ArrayList<>();
    private List<ExternalSensor> externalSensors = new ArrayList<>();
    private SensorSettingInfoModel sensorInfo;
    private SensorAllOptionModel sensorAllOption;
    /**
     * This is the delay in milliseconds before model key binding starts.
     */
    private int waitMinSec = 500;
    List<String> strSenstivieys = new ArrayList<>();
    List<String> sceneNameList = new ArrayList<>();
    List<Integer> sceneNumList = new ArrayList<>();
    List<Integer> sceneTrList = new ArrayList<>();
    List<Integer> sceneTsList = new ArrayList<>();
    private List<SensorSettingPropertyID> beaconPropertyID;
    private boolean changeTimeDelayMax = false;
    private List<GenericControlModel> sensorServerModels;


    @BindView(R.id.sp_sensor_type)
    MaterialSpinner spSensorType;
    @BindView(R.id.rl_time_delay)
    ConstraintLayout rlTimeDelay;
    @BindView(R.id.sb_time_delay_value)
    SeekBar sbTimeDelayValue;
    @BindView(R.id.et_time_delay_value)
    EditText etTimeDelayValue;
    @BindView(R.id.rl_sensor_response_frequency)
    ConstraintLayout rlSensorResponseFrequency;
    @BindView(R.id.rl_sensing_for)
    ConstraintLayout rlSensingFor;

    @BindView(R.id.sp_cut_off_hours)
    MaterialSpinner spCutOffHours;
    @BindView(R.id.sp_cut_off_mins)
    MaterialSpinner spCutOffMins;
    @BindView(R.id.sp_cut_off_sec)
    MaterialSpinner spCutOffSec;
    @BindView(R.id.sp_ramup_sec)
    MaterialSpinner spRamupSec;
    @BindView(R.id.sp_fade_down_sec)
    MaterialSpinner spFadeDownSec;
    @BindView(R.id.sp_occupancy_scene)
    MaterialSpinner spOccupancyScene;
    @BindView(R.id.sp_vacancy_scene)
    MaterialSpinner spVacancyScene;

    @BindView(R.id.rl_low_mode)
    ConstraintLayout rlLowMode;
    @BindView(R.id.rl_hight_mode)
    ConstraintLayout rlHightMode;
    @BindView(R.id.rl_cut_off)
    ConstraintLayout rlCutOff;
    @BindView(R.id.rl_ramup)
    ConstraintLayout rlRamup;
    @BindView(R.id.rl_fade_down)
    ConstraintLayout rlFadeDown;

    @BindView(R.id.rl_occupancy_scene)
    ConstraintLayout rlOccupancyScene;
    @BindView(R.id.rl_vacancy_scene)
    ConstraintLayout rlVacancyScene;

    @BindView(R.id.rl_force_off_set_point_with_occupied)
    ConstraintLayout rlForceOffSetPointWithOccupied;
    @BindView(R.id.rl_walk_through_mode)
    ConstraintLayout rlWalkThroughMode;


    @BindView(R.id.rv_group_list)
    RecyclerView rvGroupList;
    private SensorGroupNodeAdapter sensorGroupNodeAdapter;
    private ExternalSensorNodeAdapter externalSensorNodeAdapter;

    @BindView(R.id.tv_select_group)
    TextView tvSelectGroup;

    @BindView(R.id.rl_senstiviey)
    ConstraintLayout rlSenstiviey;
    @BindView(R.id.sp_senstiviey_value)
    MaterialSpinner spSenstivieyValue;

    @BindView(R.id.rl_lux_threshold)
    ConstraintLayout rlLuxThreshold;
    @BindView(R.id.sp_lux_threshold_value)
    MaterialSpinner spLuxThresholdValue;

    @BindView(R.id.rl_light_level)
    ConstraintLayout rlLightLevel;

    @BindView(R.id.rl_beacon_uuid)
    ConstraintLayout rlBeaconUuid;
    @BindView(R.id.rl_beacon_major)
    ConstraintLayout rlBeaconMajor;
    @BindView(R.id.rl_beacon_minor)
    ConstraintLayout rlBeaconMinor;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a BaseActivity, or this cast throws a ClassCastException.
        myActivity = (BaseActivity) requireActivity();
        // The application context is kept here, not the activity, so this reference outlives the
        // fragment's attachment.
        myContext = MeshApplication.getInstance();
    }


    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "SensorSettingFragment--onResume");
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // initView runs every time the view is recreated. Because of this it clears each list
        // before refilling it, so entries are not duplicated.
        initView();
    }


    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sensorInfo = new SensorSettingInfoModel();
        sensorAllOption = new SensorAllOptionModel();
        // This resets on every init, so a previous session's max-delay change does not carry over.
        changeTimeDelayMax = false;
        if (GlobalClass.nowLsbuWebServer != null)
            selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);


        selectDeviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
        queryExternalSensors();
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

            // Any count other than 1, including 0, offers pir_Lux. The list order sets the spinner
            // order, and external always comes last when present.
            if (haveExternalSensor())
                sensorAllOption.setSensorType(Arrays.asList(AllSensorType.beacon, AllSensorType.pir_Lux, AllSensorType.external));
            else
                sensorAllOption.setSensorType(Arrays.asList(AllSensorType.beacon, AllSensorType.pir_Lux));
        }


        // sceneNameList and sceneNumList stay index-aligned with each other. The transition time
        // and step lists only get an entry when a group or single detail exists, so they can be
        // shorter and their indexes may not match the scene names.
        sceneNameList.clear();
        sceneNumList.clear();
        sceneTrList.clear();
        sceneTsList.clear();

        List<SceneMainModel> sceneMainList = sceneMainDao.findAll();
        if (sceneMainList.size() > 0) {
            for (int i = 0; i < sceneMainList.size(); i++) {
                SceneMainModel getInfo = sceneMainList.get(i);
                // Null scenes are skipped entirely, so they add no name and no number.
                if (getInfo != null) {
                    // A group detail takes precedence. The single detail is only looked up when no
                    // group detail exists for the scene number.
                    SceneGroupDetailModel sceneGroupDetailModel = sceneMainDao.findOneGroupDetailWithSceneNum(getInfo.getSceneNum());
                    if (sceneGroupDetailModel != null) {
                        sceneTrList.add(sceneGroupDetailModel.getDimmingTransTime());
                        sceneTsList.add(sceneGroupDetailModel.getDimmingTransSteps());
                    } else {
                        SceneSingleDetailModel sceneSingleDetailModel = sceneMainDao.findOneSingleDetailWithSceneNum(getInfo.getSceneNum());

                        if (sceneSingleDetailModel != null) {
                            sceneTrList.add(sceneSingleDetailModel.getDimmingTransTime());
                            sceneTsList.add(sceneSingleDetailModel.getDimmingTransSteps());
                        }
                    }
                    sceneNameList.add(getInfo.getSceneName());
                    sceneNumList.add(getInfo.getSceneNum());
                }
            }
        }

        spOccupancyScene.setItems(sceneNameList);
        spVacancyScene.setItems(sceneNameList);
        queryGroups();
        sensorGroupNodeAdapter.replaceData(groupsModelList);

        // The titles are rebuilt in the same order as the option list. findSensorTypeNameIndex
        // depends on this order to map a title back to a spinner position.
        sensorTypes.clear();
        for (AllSensorType allSensorType : sensorAllOption.getSensorType()) {
            sensorTypes.add(allSensorType.getTitle());
        }

        spSensorType.setItems(sensorTypes);

        // Ramp-up and fade-down choices depend on the sensor type. sensorInfo was just recreated,
        // so its default type decides which list is shown.
        spRamupSec.setItems(sensorAllOption.getRamup(sensorInfo.getSensorType()));
        spFadeDownSec.setItems(sensorAllOption.getFadeDown(sensorInfo.getSensorType()));
        spLuxThresholdValue.setItems(sensorAllOption.getLux_threshold());

        strSenstivieys.clear();

        for (SenstivieyOption senstivieyOption : sensorAllOption.getSenstiviey()) {
            strSenstivieys.add(senstivieyOption.getTitle());
        }

        spSenstivieyValue.setItems(strSenstivieys);
        beaconPropertyID = new ArrayList<>();
        // The order is fixed: low 8 bytes of the UUID, then high 8 bytes, then the major/minor
        // range.
        beaconPropertyID.add(SensorSettingPropertyID.beacon_uuid_lb8);
        beaconPropertyID.add(SensorSettingPropertyID.beacon_uuid_hb8);
        beaconPropertyID.add(SensorSettingPropertyID.beacon_majorMinorRange);
        showHideView();

        // Model key binding starts 500 ms (waitMinSec) after the view has been filled. The Handler
        // posts to the looper of the thread that created this fragment.
        mHandler.postDelayed(() -> {
                    execModelBindKey();
                }
                , waitMinSec);

    }

    private void showHideView() {
        // When disabled, every settings row is hidden. When enabled, high mode, low mode and time
        // delay start visible, and the type and sensing_for branches below then adjust them.
        if (sensorInfo.isEnable()) {
            rlHightMode.setVisibility(View.VISIBLE);
            rlLowMode.setVisibility(View.VISIBLE);
            rlTimeDelay.setVisibility(View.VISIBLE);
            // Types are matched by their title string. An unknown title only gets the three rows
            // set above.
            if (sensorInfo.getSensorType().getTitle().equals(AllSensorType.only_Beacon.getTitle())) {
                rlSensingFor.setVisibility(View.VISIBLE);
                rlSensorResponseFrequency.setVisibility(View.GONE);
                rlLuxThreshold.setVisibility(View.GONE);
                rlLightLevel.setVisibility(View.GONE);
                rlBeaconUuid.setVisibility(View.VISIBLE);
                rlBeaconMajor.setVisibility(View.VISIBLE);
                rlBeaconMinor.setVisibility(View.VISIBLE);
                // sensing_for 0 shows the group list and cut-off in hours and minutes, with
                // seconds always hidden. sensing_for 1 replaces these with the occupancy and
                // vacancy scene spinners. Any other value leaves these rows as they were.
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
                // PIR/Lux has no sensing_for choice. High and low mode stay visible from the step
                // above, and the group list is always shown.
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
            // Force-off, walk-through and sensitivity rows are only ever hidden in this method.
            // Enabling does not show them again here.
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
        int tagProgress = 0;
        float time = 0;
        if (sensorInfo.getSensing_for() == 0) {
            // Integer division sets the step to 30 s, starting at 30 s. For example, 90 s gives
            // progress (90-30)/30 = 2 and text 1.5 (minutes, rounded to one decimal). A delay that
            // is not a multiple of 30 drops to the step below.
            tagProgress = (sensorInfo.getTimeDelay() - 30) / 30;
            time = sensorInfo.getTimeDelay() / 60f;
            time = Math.round(time * 10);
            time = time / 10;
        } else if (sensorInfo.getSensing_for() == 1) {
            // A scene delay of 0 means unset. It falls back to the normal time delay, and that
            // value is written back into sensorInfo, so later reads see the copy and not 0.
            if (sensorInfo.getSceneTimeDelay() == 0) {
                sensorInfo.setSceneTimeDelay(sensorInfo.getTimeDelay());
            }
            // In scene mode the step is 3 s, starting at 3 s. For example, 45 s gives progress
            // (45-3)/3 = 14 and text 0.75 (minutes, rounded to two decimals).
            tagProgress = (sensorInfo.getSceneTimeDelay() - 3) / 3;
            time = sensorInfo.getSceneTimeDelay() / 60f;
            time = Math.round(time * 100);
            time = time / 100;
        }
        // Any sensing_for value other than 0 or 1 falls through with progress 0 and text "0.0".
        sbTimeDelayValue.setProgress(tagProgress);
        etTimeDelayValue.setText(time + "");
    }

    /**
     * The match ignores case and the first match wins. An unknown name returns 0, which cannot be
     * told apart from a match on the first entry.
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

}
