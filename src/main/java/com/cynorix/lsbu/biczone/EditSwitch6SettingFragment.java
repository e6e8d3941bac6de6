/*
 * Edits the settings of a six-button mesh switch panel: scene toggles, an all-scene mode and the
 * panel's idle mode. After the view is built, stored scenes are loaded from the local database on
 * a background queue, the adapters are filled on the main thread, and 500 ms later a chain of mesh
 * reads starts: status (combination id), then idle mode, then the scene toggle list, each step
 * started from the previous callback. Saving runs a second chain: write the combination id, then
 * on success write the selected scene toggles, then finish in setDataLastWork. The fields
 * nowAction, nowProcModelMsg and settingParams record the step in flight, so the shared callbacks
 * can branch and the retry dialog can repeat the failed step.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.SwitchBtnsAdapter;
import com.cynorix.lsbu.biczone.adapter.SwitchTogglesAdapter;
import com.cynorix.lsbu.biczone.database.Model.BtnCombination;
import com.cynorix.lsbu.biczone.database.Model.IdleModeData;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SwitchBtnType;
import com.cynorix.lsbu.biczone.database.Model.SwitchOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SwitchSettingModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.SwitchOperation;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SceneToggleData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Edit Switch6 Setting
 */

public class EditSwitch6SettingFragment extends Fragment implements View.OnClickListener, SwitchBtnsAdapter.OnItemClickListener, SwitchTogglesAdapter.OnItemClickListener {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Taken from GlobalClass.switchSettingModel in initView; it supplies the device name, title
     * image, unicast address and the scene toggle count used by reads and writes.
     */
    private SwitchSettingModel switchSettingModel;
    @BindView(R.id.iv_switch_image)
    ImageView ivSwitchImage;
    @BindView(R.id.rv_switch_btn_list)
    RecyclerView rv_switch_btn_list;
    @BindView(R.id.tv_btn_action)
    TextView tvBtnAction;
    @BindView(R.id.rl_btn_action_layout)
    RelativeLayout rlBtnActionLayout;
    @BindView(R.id.sw_set_switch_ac)
    SwitchButton swSetSwitchAc;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.rv_scene_toggle_list)
    RecyclerView rvSceneToggleList;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btn_save_switch)
    Button btnSaveSwitch;

    @BindView(R.id.tv_switch_name)
    TextView tvSwitchName;
    /**
     * Unicast address of the switch, read from switchSettingModel; every mesh command in this
     * screen is sent to it.
     */
    private int nodeAddress;

    /**
     * Host activity, cast in onAttach; used for strings, text sizing, progress and waiting
     * overlays, dialogs and navigation.
     */
    private BaseActivity myActivity;
    /**
     * Application context rather than the activity; used for layout managers, dividers, colours
     * and the DAO.
     */
    private Context myContext;

    /**
     * One entry per stored scene, built in queryGroupScenes; searched by scene id for names and
     * transition values when reading and writing toggles.
     */
    private List<SwitchOptionModel> sceneList = new ArrayList<>();
    private SceneMainDao sceneMainDao;
    /**
     * Handed to the button adapter in loadData and again in setDataLastWork after a save.
     */
    private List<SwitchOptionModel> btnSceneTitleList = new ArrayList<>();

    private SwitchBtnsAdapter switchBtnsAdapter;

    private BtnCombination btnCombination = null;

    /**
     * Created on the thread that builds the fragment; it delays the first read and is passed to
     * every command manager call.
     */
    private Handler mHandler = new Handler();
    /**
     * Name of the mesh step now running ("ReadSwitch3Status", "WriteSwitch3Status",
     * "GetSceneCycleNumber" or "SetSceneCycleNumber"); the callbacks branch on it and errorDialog
     * repeats it on retry.
     */
    private String nowAction = "";
    /**
     * Text shown by errorDialog when a step fails.
     */
    private String nowProcModelMsg = "";
    /**
     * Last encoded combination id from btnSaveAction, kept so a retry resends the same bytes.
     */
    private String settingParams = "";
    /**
     * Set by the touch listener and cleared by the check listener, so that setChecked calls from
     * code (as in getIdleTimeFinish) do not send a radio power command.
     */
    private boolean isTouched = false;
    private SwitchTogglesAdapter switchTogglesAdapter;

    /**
     * Scene name and number pairs for the scene picker, filled in queryGroupScenes in the same
     * order as sceneList.
     */
    private final List<PickerData> pickerDataList = new ArrayList<>();
    /**
     * Set true in onCreateView; getIdleTimeFinish continues to readSceneToggle only while it is
     * true.
     */
    private boolean isSceneToggleMode = false;
    /**
     * Combination id to be saved: 17 while the all-scene switch is on, 0 while it is off, or the
     * value read in SwitchStatusFinish until the switch listener next fires.
     */
    private int onGetCombinationId = 0;
    @BindView(R.id.cl_scene_toggle_layout)
    ConstraintLayout clSceneToggleLayout;

    @BindView(R.id.sw_all_scene_mode)
    SwitchButton swAllSceneMode;
    private boolean isAllSceneMode = false;
    @BindView(R.id.tv_all_scene_mode_title)
    TextView tvAllSceneModeTitle;
    @BindView(R.id.tv_set_switch_ac_title)
    TextView tvSetSwitchAcTitle;
    @BindView(R.id.tv_scene_toggle_list)
    TextView tvSceneToggleList;

    /**
     * use this create new instance
     */
    public static EditSwitch6SettingFragment newInstance() {
        return new EditSwitch6SettingFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_switch6_setting, container, false);
        ButterKnife.bind(this, view);
        // myActivity is already set here because onAttach runs before onCreateView.
        tvTitle.setText(myActivity.getString(R.string.switch_setting_main_activity_title));
        // Tablet and phone layouts use different base sizes, each scaled through
        // GlobalClass.RatioX.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSetSwitchAcTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvAllSceneModeTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSetSwitchAcTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvAllSceneModeTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(20));
        }
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvSwitchName.setSingleLine(true);
        tvSwitchName.setEllipsize(TextUtils.TruncateAt.END);
        rlBtnActionLayout.setVisibility(View.GONE);
        rv_switch_btn_list.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rv_switch_btn_list.addItemDecoration(new DividerItemDecoration(myContext, LinearLayout.VERTICAL));
        rv_switch_btn_list.setVisibility(View.GONE);

        rvSceneToggleList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rvSceneToggleList.addItemDecoration(new DividerItemDecoration(myContext, LinearLayout.VERTICAL));
        // Default state shown until getIdleTimeFinish sets the switch from the panel's real idle
        // mode.
        swSetSwitchAc.setChecked(true);
        // Only react to check changes that come from a user touch
        swSetSwitchAc.setOnTouchListener((view1, motionEvent) -> {
            isTouched = true;
            return false;
        });
        // The touch flag is consumed here, so a change made by code with no pending touch does not
        // reach radioPowerCheck.
        swSetSwitchAc.setOnCheckedChangeListener((compoundButton, b) -> {
            if (isTouched) {
                isTouched = false;
                radioPowerCheck(b);
            }
        });
        // Set before the listener is attached, so this initial value does not run the listener.
        swAllSceneMode.setChecked(false);
        // Runs for user taps and for setChecked in SwitchStatusFinish alike, so reading the switch
        // also updates the id, the toggle count shown and the image.
        swAllSceneMode.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b) {
                isAllSceneMode = true;
                // 17 is the combination id written for all-scene mode; the toggle adapter then
                // shows 6 rows instead of 8, and the toggle list title is hidden.
                onGetCombinationId = 17;
                tvSceneToggleList.setVisibility(View.INVISIBLE);
                if (switchTogglesAdapter != null) {
                    switchTogglesAdapter.setSceneToggleShowCount(6);
                }
                ivSwitchImage.setImageResource(R.mipmap.switch6_all_scenes);
            } else {
                isAllSceneMode = false;
                onGetCombinationId = 0;
                tvSceneToggleList.setVisibility(View.VISIBLE);
                if (switchTogglesAdapter != null) {
                    switchTogglesAdapter.setSceneToggleShowCount(8);
                }
                // Restores the switch type's own image; depends on switchSettingModel, which
                // initView sets before any toggle of this switch.
                ivSwitchImage.setImageResource(switchSettingModel.getAllSwitchType().getTitleImageId());
            }
        });
        // Resets the mode state each time the view is created, before the read chain reports the
        // panel's values.
        onGetCombinationId = 0;
        isAllSceneMode = false;
        isSceneToggleMode = true;
        clSceneToggleLayout.setVisibility(View.VISIBLE);
        btnSaveSwitch.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSwitch.setOnClickListener(this);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other activity makes this cast throw.
        this.myActivity = (BaseActivity) requireActivity();
        this.myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    /**
     * Builds the DAO and loads the shared switch model; with no model there is nothing to edit, so
     * the screen closes at once.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sceneMainDao = new SceneMainDao(myContext);

        switchSettingModel = GlobalClass.switchSettingModel;
        if (switchSettingModel != null) {
            tvSwitchName.setText(switchSettingModel.getDeviceName());
            ivSwitchImage.setImageResource(switchSettingModel.getAllSwitchType().getTitleImageId());
            nodeAddress = switchSettingModel.getUnicastAddress();
            // The database query runs off the main thread; loadData is posted to the main queue
            // afterwards, so sceneList and pickerDataList are full before any adapter uses them.
            DispatchQueue.global().async(() -> {
                queryGroupScenes();

                DispatchQueue.main().async(() -> {
                    loadData();
                    return null;
                });
                return null;
            });
        } else {
            btnBackAction();
        }
    }

    /**
     * Creates both adapters on the main thread; the toggle adapter builds as many rows as the
     * switch type's scene toggle count, in the SW6 layout, with no selection made yet.
     */
    private void loadData() {
        GlobalClass.myLoge(TAG, "loadData");
        switchBtnsAdapter = new SwitchBtnsAdapter(myActivity);
        switchBtnsAdapter.setOnItemClickListener(this);
        switchBtnsAdapter.isEnabledDropDownList(false);
        switchBtnsAdapter.IsSceneToggle(false);

        rv_switch_btn_list.setAdapter(switchBtnsAdapter);

        switchBtnsAdapter.replaceData(btnSceneTitleList);
        switchTogglesAdapter = new SwitchTogglesAdapter(myActivity);
        switchTogglesAdapter.setOnItemClickListener(this);

        rvSceneToggleList.setAdapter(switchTogglesAdapter);
        switchTogglesAdapter.genSceneToggleButton(switchSettingModel.getAllSwitchType().getSceneToggleCount()
                , false, SwitchTogglesAdapter.SwitchType.SW6);
        GlobalClass.myLoge(TAG, "switchTogglesAdapter:" + switchTogglesAdapter.getItemCount());

        // Starts the read chain after a 500 ms delay through mHandler.
        mHandler.postDelayed(() -> {
            readSwitchSetting();
        }, 500);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_save_switch:
                GlobalClass.myLoge(TAG, "btnSaveSwitch");
                btnSaveAction();
                break;

            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;

        }
    }

    /**
     * In tablet mode the fragment is removed from its container; on a phone the activity handles
     * going back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Example, given that splitToNChar returns the two-character chunks: id 17 formats to "0011",
     * splits into "00" and "11", and is sent as "1100"; id 0 sends "0000".
     */
    private void btnSaveAction() {
        // The combination id is sent as two bytes, low byte first
        String strOnGetCombinationId = String.format(Locale.US, "%04X", onGetCombinationId);
        String[] splitNumber = Utils.splitToNChar(strOnGetCombinationId, 2);
        settingParams = splitNumber[1] + splitNumber[0];
        writeSwitchSetting(settingParams);
    }

    /**
     * Shows the waiting overlay, then sends suspend idle mode with default radio power when
     * checked, or ac idle mode with maximum power when unchecked; setRadioPowerFinish hides the
     * overlay.
     */
    private void radioPowerCheck(final boolean isCheck) {
        myActivity.showWaiting(true);
        if (isCheck) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3RadioPower(this::setRadioPowerFinish, nodeAddress, SwitchOperation.IdleMode.suspend.getModeValue(), SwitchOperation.RadioPower.def.getPowerValue());
            }
        } else {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3RadioPower(this::setRadioPowerFinish, nodeAddress, SwitchOperation.IdleMode.ac.getModeValue(), SwitchOperation.RadioPower.max.getPowerValue());
            }
        }
    }

    /**
     * Hides the waiting overlay and reports success or failure of the radio power command in a
     * dialog.
     */
    private void setRadioPowerFinish(final LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        myActivity.showWaiting(false);
        if (lsbuSettingStatusMessage.isStatus()) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert), myActivity.getString(R.string.btn_ok_txt));
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_status), myActivity.getString(R.string.btn_ok_txt));
        }
    }

    /**
     * Runs on the background queue. For each stored scene it builds a scene option with transition
     * time and steps taken from the group detail, else the single detail, and appends a matching
     * picker entry keyed by scene name with the scene number as value.
     */
    private void queryGroupScenes() {
        List<SceneMainModel> scenesList = sceneMainDao.findAll();

        if (scenesList.size() > 0) {
            for (int i = 0; i < scenesList.size(); i++) {
                SwitchOptionModel switchOptionModel = new SwitchOptionModel();
                switchOptionModel.setSwitchBtnType(SwitchBtnType.scene);
                switchOptionModel.setSceneID(scenesList.get(i).getSceneNum());
                switchOptionModel.setSceneTypeId(SwitchBtnType.scene.getTypeIndex());
                switchOptionModel.setSceneName(scenesList.get(i).getSceneName());

                // Transitions stay zero when the scene has neither a group nor a single detail
                // record.
                int dimTransT = 0, dimTransS = 0, cctTransT = 0, cctTransS = 0;

                SceneGroupDetailModel sceneGroupDetailModel = sceneMainDao.findOneGroupDetailWithSceneNum(scenesList.get(i).getSceneNum());
                if (sceneGroupDetailModel != null) {
                    dimTransT = sceneGroupDetailModel.getDimmingTransTime();
                    dimTransS = sceneGroupDetailModel.getDimmingTransSteps();
                    cctTransT = sceneGroupDetailModel.getColorTransTime();
                    cctTransS = sceneGroupDetailModel.getColorTransSteps();
                } else {
                    SceneSingleDetailModel sceneSingleDetailModel = sceneMainDao.findOneSingleDetailWithSceneNum(scenesList.get(i).getSceneNum());
                    if (sceneSingleDetailModel != null) {
                        dimTransT = sceneSingleDetailModel.getDimmingTransTime();
                        dimTransS = sceneSingleDetailModel.getDimmingTransSteps();
                        cctTransT = sceneSingleDetailModel.getColorTransTime();
                        cctTransS = sceneSingleDetailModel.getColorTransSteps();
                    }
                }
                switchOptionModel.setDimTransTime(dimTransT);
                switchOptionModel.setDimTransSteps(dimTransS);
                switchOptionModel.setCctTransTime(cctTransT);
                switchOptionModel.setCctTransSteps(cctTransS);
                sceneList.add(switchOptionModel);

                PickerData pickerData = new PickerData();
                pickerData.setItemKey(scenesList.get(i).getSceneName());
                pickerData.setItemValue(scenesList.get(i).getSceneNum());
                pickerDataList.add(pickerData);
            }
        }
    }

    /**
     * Linear search by scene id; returns an empty string when the panel reports a scene that is
     * not stored locally.
     */
    private String getBtnSceneName(final int getSceneId) {
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == getSceneId)
                return sceneList.get(i).getSceneName();
        }
        return "";
    }

    /**
     * Shared callback for reading and writing the status, told apart by the action the reply
     * carries. A read leads on to the idle mode read; an accepted write leads on to
     * writeSceneToggle; a failure shows the retry dialog.
     */
    private void SwitchStatusFinish(final LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        nowAction = lsbuSettingStatusMessage.getAction();
        if (lsbuSettingStatusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                // A positive id checks the all-scene switch; when its listener fires, it replaces
                // this value with 17 or 0, so the id saved later follows the switch.
                onGetCombinationId = lsbuSettingStatusMessage.getSwitchBtnInfo().getCombinationId();
                // The switch change and the next request are posted to the main queue, since this
                // callback may not run on it.
                DispatchQueue.main().async(() -> {
                    if (onGetCombinationId > 0) {
                        swAllSceneMode.setChecked(true);
                    } else {
                        swAllSceneMode.setChecked(false);
                    }
                    getSwitch3IdleTime();
                    return null;
                });
            } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                writeSceneToggle();
            }
        } else {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    /**
     * Needs a live proxy connection, otherwise only a message is shown. nowAction is set before
     * sending, so the callback and the retry dialog know which step this is.
     */
    private void readSwitchSetting() {
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "ReadSwitch3Status";
            myActivity.showProgressMsg(myActivity.getString(R.string.Common_Loading));
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3Status(this::SwitchStatusFinish, nodeAddress);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * myCombinationId is the byte-swapped hex string built in btnSaveAction; the reply goes to
     * SwitchStatusFinish as a write.
     */
    private void writeSwitchSetting(final String myCombinationId) {
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showProgressMsg(myActivity.getString(R.string.common_saving));
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "WriteSwitch3Status";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3Status(this::SwitchStatusFinish, nodeAddress, myCombinationId);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Reads the idle mode of the switch panel
     */
    private void getSwitch3IdleTime() {
        // Second step of the read chain; the reply is handled in getIdleTimeFinish.
        GlobalClass.myLoge(TAG, "getSwitch3IdleTime");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3IdleTime(this::getIdleTimeFinish, nodeAddress);
        }
    }

    /**
     * Sets the idle-mode switch from the reply: suspend checks it, ac unchecks it, other modes
     * leave it as it is. No radio command follows, because isTouched is false here. It then goes
     * on to the scene toggle read or ends the waiting state.
     */
    private void getIdleTimeFinish(final LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        GlobalClass.myLoge(TAG, "getIdleTimeFinish");
        if (lsbuSettingStatusMessage.isStatus()) {
            IdleModeData idleModeData = lsbuSettingStatusMessage.getIdleModeData();
            if (idleModeData.getIdleMode() == SwitchOperation.IdleMode.suspend) {
                swSetSwitchAc.setChecked(true);
            } else if (idleModeData.getIdleMode() == SwitchOperation.IdleMode.ac) {
                swSetSwitchAc.setChecked(false);
            }
            if (isSceneToggleMode) {
                readSceneToggle();
            } else {
                myActivity.showWaiting(false);
            }

        } else {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_set_switch_ac_fail_title));
        }
    }

    /**
     * Final step of the read chain: asks for as many toggle entries as the switch type defines;
     * SwitchSceneToggleFinish receives the replies.
     */
    private void readSceneToggle() {
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showProgressMsg(myActivity.getString(R.string.Common_Loading));

            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "GetSceneCycleNumber";


            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSceneCycleNumber(this::SwitchSceneToggleFinish, nodeAddress, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Handles each toggle reply: one entry is named from the local scene list and placed in the
     * adapter. When the reply marks the end, a read just hides the overlay and a write moves on to
     * setDataLastWork; any failed reply shows the retry dialog.
     */
    private void SwitchSceneToggleFinish(final LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            SceneToggleData sceneToggleData = lsbuSettingStatusMessage.getSceneToggleData();
            sceneToggleData.setSceneName(getBtnSceneName(sceneToggleData.getSceneNum()));
            switchTogglesAdapter.setSceneToggleData(sceneToggleData);

            if (lsbuSettingStatusMessage.isFinish()) {
                GlobalClass.myLoge(TAG, "SwitchSceneToggleFinish-Finish");
                if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                    myActivity.showWaiting(false);

                } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {

                    setDataLastWork();
                }
            }
        } else {
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    /**
     * Second step of the save chain: turns the adapter's selected toggles into numbered entries
     * with packed transitions and sends them with the switch type's toggle count.
     */
    private void writeSceneToggle() {
        if (GlobalClass.isConnectedMeshToProxy) {
            List<SceneToggleData> myAllSceneToggleData = new ArrayList<>();
            List<SceneToggleData> selectSceneToggleData = switchTogglesAdapter.getSelectSceneToggle();


            for (int i = 0; i < selectSceneToggleData.size(); i++) {
                SceneToggleData toggleData = selectSceneToggleData.get(i);
                SwitchOptionModel switchOptionModel = findSceneData(toggleData.getSceneNum());
                // Transition is packed as (time << 6) | steps
                int dimTrnasition = 0;
                int cctTrnasition = 0;
                if (switchOptionModel != null) {
                    // Example: time 3 with steps 5 gives 3 << 6 = 192, and 192 | 5 = 197; steps
                    // above 63 would spill into the time bits. A scene missing from sceneList is
                    // sent with zero transitions.
                    dimTrnasition = switchOptionModel.getDimTransTime() << 6 | switchOptionModel.getDimTransSteps();
                    cctTrnasition = switchOptionModel.getCctTransTime() << 6 | switchOptionModel.getCctTransSteps();
                }

                SceneToggleData setSceneToggleData = new SceneToggleData();
                // Positions are numbered from 1 in selection order.
                setSceneToggleData.setIndex(i + 1);
                setSceneToggleData.setSceneNum(toggleData.getSceneNum());
                setSceneToggleData.setDimTransition(dimTrnasition);
                setSceneToggleData.setCctTransition(cctTrnasition);
                myAllSceneToggleData.add(setSceneToggleData);
            }


            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "SetSceneCycleNumber";
            myActivity.showProgressMsg(myActivity.getString(R.string.common_saving));

            if (GlobalClass.nowLsbuWebServer != null) {
                // Replies arrive in SwitchSceneToggleFinish under the SetSceneCycleNumber action.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneCycleNumber(this::SwitchSceneToggleFinish, nodeAddress, myAllSceneToggleData, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }

    }

    /**
     * Same search as getBtnSceneName, but returns the whole option, or null when the scene is not
     * stored locally.
     */
    private SwitchOptionModel findSceneData(final int getSceneId) {
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == getSceneId)
                return sceneList.get(i);
        }
        return null;
    }

    /**
     * Shown on the UI thread. Retry repeats the step named in nowAction (a write reuses
     * settingParams, a toggle write rebuilds from the adapter's current selection); cancel closes
     * the dialog and nothing else.
     */
    private void errorDialog() {
        myActivity.runOnUiThread(() -> UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), nowProcModelMsg, myActivity.getString(R.string.btn_retry), myActivity.getString(R.string.btn_cancel_txt), (dialogInterface, i) -> {
            if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                readSwitchSetting();
            } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                writeSwitchSetting(settingParams);
            } else if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                readSceneToggle();
            } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                writeSceneToggle();
            }
        }, (dialog, which) -> {
        }));
    }

    /**
     * End of the save chain: refreshes the button list, reports success, sends realSetTime through
     * the command manager and hides the waiting overlay.
     */
    private void setDataLastWork() {
        switchBtnsAdapter.replaceData(btnSceneTitleList);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert), myActivity.getString(R.string.btn_ok_txt));

        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        }

        myActivity.showWaiting(false);
    }

    @Override
    public void onSceneNameClick(final int dataIndex) {
        // Offers every stored scene from pickerDataList; a choice writes that scene's number and
        // name into toggle row dataIndex, and cancelling changes nothing.
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(final PickerData data) {
                GlobalClass.myLoge(TAG + "data:", "" + data);
                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    switchTogglesAdapter.updateItem(data.getItemValue(), data.getItemKey(), dataIndex);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }

    /**
     * Listener callbacks for action and model options; this screen leaves them without any action.
     */
    @Override
    public void onActionOptionClick(int dataIndex) {

    }

    @Override
    public void onModelOptionClick(int dataIndex) {

    }
}
