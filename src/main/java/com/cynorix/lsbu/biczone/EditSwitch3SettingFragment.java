/*
 * Lets the user view and change the three-button switch at one node: which action or stored scene
 * each button runs, the scene-toggle cycle entries, and an idle mode tied to radio power. Once the
 * view exists, stored scenes and the switch type's button actions are loaded off the main thread
 * into picker lists; the adapters are then built and, 500 ms later, the node's status is read.
 * Reading chains status, then idle mode, then toggle entries (only in toggle mode). Saving encodes
 * the three slots as a hex string, writes it, rebuilds the slots from the reply, and then writes
 * toggle entries or finishes. Every callback in both chains branches on the shared nowAction
 * string, which also picks what the error dialog's retry repeats.
 */
package com.cynorix.lsbu.biczone;

import static com.cynorix.lsbu.biczone.utils.GlobalClass.myLoge;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.cynorix.lsbu.biczone.service.model.SwitchBtnInfo;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Receives clicks from both list adapters: a button-slot row opens the action picker in
 * onActionOptionClick, and a toggle row opens the scene picker in onSceneNameClick.
 */
public class EditSwitch3SettingFragment extends Fragment implements View.OnClickListener, SwitchBtnsAdapter.OnItemClickListener, SwitchTogglesAdapter.OnItemClickListener {
    private String TAG = getClass().getSimpleName();
    /**
     * These views are null until ButterKnife.bind runs in onCreateView, so no method may touch
     * them before then.
     */
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_switch_name)
    TextView tvSwitchName;
    @BindView(R.id.iv_switch_image)
    ImageView ivSwitchImage;
    @BindView(R.id.rv_switch_btn_list)
    RecyclerView rv_switch_btn_list;
    @BindView(R.id.cl_scene_toggle_layout)
    ConstraintLayout clSceneToggleLayout;
    @BindView(R.id.tv_btn_action)
    TextView tvBtnAction;
    @BindView(R.id.tv_set_switch_ac_title)
    TextView tvSetSwitchAcTitle;
    @BindView(R.id.sw_set_switch_ac)
    SwitchButton swSetSwitchAc;
    @BindView(R.id.tv_scene_toggle_list)
    TextView tvSceneToggleList;
    @BindView(R.id.rv_scene_toggle_list)
    RecyclerView rvSceneToggleList;
    @BindView(R.id.btn_save_switch)
    Button btnSaveSwitch;



    /**
     * Shows the three button slots; its rows come from btnSceneTitleList through replaceData,
     * updateSelectOption or updateToSceneToggle.
     */
    private SwitchBtnsAdapter switchBtnsAdapter;
    /**
     * Shows the scene-toggle entries; its rows are generated in loadData and filled from node
     * replies or the scene picker.
     */
    private SwitchTogglesAdapter switchTogglesAdapter;
    /**
     * Taken from GlobalClass.switchSettingModel in initView; its switch type supplies the button
     * types, the combinations and the toggle count.
     */
    private SwitchSettingModel switchSettingModel;
    /**
     * The node's unicast address; every read and write command in this class is sent to it.
     */
    private int nodeAddress;
    private List<SwitchOptionModel> allOptionModelList = new ArrayList<>();
    private Context myContext;
    private BaseActivity myActivity;
    private SceneMainDao sceneMainDao;
    /**
     * One option per stored scene, with sceneID holding the scene number; getBtnSceneName and
     * findSceneData search it by that number, and it must be filled before getAllOption runs.
     */
    private List<SwitchOptionModel> sceneList = new ArrayList<>();
    /**
     * Three slots indexed by button position (0, 1, 2); sw3StatusFinish rebuilds them from each
     * reply, the action picker edits them, and saveSwitch encodes them.
     */
    private List<SwitchOptionModel> btnSceneTitleList = new ArrayList<>(); //按鈕 Scene組合
    /**
     * The combination matched from the last status reply; null when the reply's ID is not in the
     * switch type's list.
     */
    private BtnCombination btnCombination = null;
    Handler mHandler = new Handler();
    /**
     * Holds the step now in progress ("ReadSwitch3Status", "WriteSwitch3Status",
     * "GetSceneCycleNumber" or "SetSceneCycleNumber"); SwitchStatusFinish overwrites it with the
     * reply's action, and callbacks and the retry button both branch on it.
     */
    private String nowAction = ""; //現正執行動作
    /**
     * Text shown by errorDialog when a step fails.
     */
    private String nowProcModelMsg = ""; //現正模組處理狀況訊息
    /**
     * The last encoded parameter string, kept so the retry button can resend exactly the same
     * write.
     */
    private String sw3SettingParams = "";
    /**
     * Set only by a real touch, so the change listener can tell a user toggle from the setChecked
     * calls made in code.
     */
    private boolean isTouched = false;
    /**
     * Picker entries for a button slot: the switch type's button actions first, then every stored
     * scene; each item object is the SwitchOptionModel placed into the slot.
     */
    private final List<PickerData> mActionPdList = new ArrayList<>(); //滾輪型
    private final List<PickerData> mModelPdList = new ArrayList<>(); //滾輪型
    /**
     * Picker entries for a toggle row, keyed by scene name with the scene number as value.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    /**
     * True when all three slots hold the scene-toggle type or the node reports combination 16; it
     * decides whether the read and save chains go on to the toggle entries.
     */
    private boolean isSceneToggleMode = false;



    public EditSwitch3SettingFragment() {
        // Required empty public constructor
    }

    public static EditSwitch3SettingFragment newInstance() {
        EditSwitch3SettingFragment fragment = new EditSwitch3SettingFragment();
        return fragment;
    }

    /**
     * Inflates and binds the layout, sizes text, and wires listeners; loading data is left to
     * onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_switch3_setting, container, false);
        // Must come before any use of a bound view below.
        ButterKnife.bind(this, view);
        tvTitle.setText(myActivity.getString(R.string.switch_setting_main_activity_title));
        // Tablet mode uses its own set of smaller ratio-scaled sizes for the same views.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSetSwitchAcTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSetSwitchAcTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(20));
        }
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        tvSwitchName.setSingleLine(true);
        tvSwitchName.setEllipsize(TextUtils.TruncateAt.END);
        // Both lists use the application context kept in myContext, not the hosting activity.
        rv_switch_btn_list.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rv_switch_btn_list.addItemDecoration(new DividerItemDecoration(myContext, DividerItemDecoration.VERTICAL));
        rvSceneToggleList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rvSceneToggleList.addItemDecoration(new DividerItemDecoration(myContext, DividerItemDecoration.VERTICAL));
        //設定訊號開關設定
        swSetSwitchAc.setChecked(true);
        // Returning false leaves the touch to the SwitchButton itself; the listener only records
        // that the user touched it.
        swSetSwitchAc.setOnTouchListener((v, e) -> {
            isTouched = true;
            return false;
        });
        // Sends a radio-power command only after a touch and clears the flag first, so the
        // setChecked(true) above and the one in getIdleTimeFinish send nothing.
        swSetSwitchAc.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean b) {
                if (isTouched) {
                    isTouched = false;
                    radioPowerCheck(b);
                }
            }
        });
        // The toggle section stays hidden until a status reply or the action picker switches on
        // scene-toggle mode.
        clSceneToggleLayout.setVisibility(View.GONE);
        isSceneToggleMode = false;
        btnSaveSwitch.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSwitch.setOnClickListener(this);
        return view;
    }

    /**
     * onAttach runs before onCreateView, so myActivity is ready when the layout code uses it; the
     * cast throws if the host is not a BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        // myContext is the application instance rather than the passed context, and stays valid
        // independent of the activity.
        myContext = MeshApplication.getInstance();
    }

    /**
     * Starts loading only after the views are bound.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Reads the shared switch model and starts the load; with no model it leaves at once and
     * nothing else runs.
     */
    private void initView() {
        myLoge(TAG, "init");
        sceneMainDao = new SceneMainDao(myContext);
        switchSettingModel = GlobalClass.switchSettingModel;
        if (switchSettingModel == null) {
            btnBackAction();
            return;
        }
        tvSwitchName.setText(switchSettingModel.getDeviceName());
        ivSwitchImage.setImageResource(switchSettingModel.getAllSwitchType().getTitleImageId());
        nodeAddress = switchSettingModel.getUnicastAddress();
        // The DAO queries run on the background queue; queryGroupScenes must finish before
        // getAllOption, which appends sceneList to the action picker entries.
        DispatchQueue.global().async(() -> {
            queryGroupScenes();
            getAllOption();
            // Adapters are built back on the main queue, only after both lists are complete.
            DispatchQueue.main().async(() -> {
                loadData();
                return null;
            });
            return null;
        });
    }

    /**
     * Builds both adapters on the main thread, then schedules the first status read.
     */
    private void loadData() {
        myLoge(TAG, "loadData");
        switchBtnsAdapter = new SwitchBtnsAdapter(myActivity);
        switchBtnsAdapter.setOnItemClickListener(this);
        rv_switch_btn_list.setAdapter(switchBtnsAdapter);
        switchBtnsAdapter.isEnabledDropDownList(true);
        switchBtnsAdapter.IsSceneToggle(true);
        switchTogglesAdapter = new SwitchTogglesAdapter(myActivity);
        switchTogglesAdapter.setOnItemClickListener(this);
        rvSceneToggleList.setAdapter(switchTogglesAdapter);
        // Creates as many toggle rows as the switch type's scene-toggle count, using the SW3
        // layout.
        switchTogglesAdapter.genSceneToggleButton(switchSettingModel.getAllSwitchType().getSceneToggleCount(), true, SwitchTogglesAdapter.SwitchType.SW3);
        myLoge(TAG, "switchTogglesAdapter:" + switchTogglesAdapter.getItemCount());
        // The status read starts 500 ms after the adapters are set up; readSwitchSetting then
        // drives the read chain.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                readSwitchSetting();
            }
        }, 500);
    }

    /**
     * Both the arrow and the text back button leave the screen; the save button starts the write
     * chain.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.btn_save_switch:
                myLoge(TAG, "btnSaveSwitch");
                saveSwitch();
                break;
        }
    }

    /**
     * In tablet mode the fragment is only removed from the activity's fragment manager; otherwise
     * the activity's own back step runs.
     */
    private void btnBackAction() {
        myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    //開啟/關閉訊號設定
    private void radioPowerCheck(boolean isChecked) {
        // Checked sends suspend mode with default power, unchecked sends ac mode with maximum
        // power, matching how getIdleTimeFinish maps the mode back to the switch; the result
        // arrives in setRadioPowerFinish.
        myActivity.showWaiting(true);
        if (isChecked) {
            if (GlobalClass.nowLsbuWebServer != null) { //有取得模組
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3RadioPower(this::setRadioPowerFinish,
                        nodeAddress, SwitchOperation.IdleMode.suspend.getModeValue(), SwitchOperation.RadioPower.def.getPowerValue());
            }
        } else {
            if (GlobalClass.nowLsbuWebServer != null) { //有取得模組
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3RadioPower(this::setRadioPowerFinish,
                        nodeAddress, SwitchOperation.IdleMode.ac.getModeValue(), SwitchOperation.RadioPower.max.getPowerValue());
            }
        }
    }

    /**
     * Hides the waiting indicator and shows either the finished message or the status message,
     * depending on the reply's status flag.
     */
    private void setRadioPowerFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        myActivity.showWaiting(false);
        if (lsbuSettingStatusMessage.isStatus()) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert),
                    myActivity.getString(R.string.btn_ok_txt));
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.edit_switch_setting_activity_setting_status),
                    myActivity.getString(R.string.btn_ok_txt));
        }

    }

    //取得所有情境資料
    private void getAllOption() {
        // Adds one option per button type of this switch type (scene ID 0, all transitions 0,
        // picker value = type index), then every stored scene, so mActionPdList lists actions
        // before scenes.
        myLoge(TAG, "getAllOption");
        List<SwitchBtnType> switchBtnTypes = switchSettingModel.getAllSwitchType().getSwitchBtnType();
        for (int i = 0; i < switchBtnTypes.size(); i++) {
            SwitchBtnType btnType = switchBtnTypes.get(i);
            SwitchOptionModel switchOptionModel = new SwitchOptionModel();
            switchOptionModel.setSwitchBtnType(btnType);
            switchOptionModel.setSceneID(0);
            switchOptionModel.setSceneTypeId(btnType.getTypeIndex());
            switchOptionModel.setSceneName(btnType.getTitle());
            switchOptionModel.setDimTransTime(0);
            switchOptionModel.setDimTransSteps(0);
            switchOptionModel.setCctTransTime(0);
            switchOptionModel.setCctTransSteps(0);
            allOptionModelList.add(switchOptionModel);
            /** picker目標資料 */
            PickerData option1 = new PickerData();
            option1.setItemKey(btnType.getTitle());
            option1.setItemValue(btnType.getTypeIndex());
            option1.setItemObj(switchOptionModel);
            mActionPdList.add(option1);
        }
        //有情境加入
        if (sceneList.size() > 0) {
            allOptionModelList.addAll(sceneList);
            for (int i = 0; i < sceneList.size(); i++) {
                /** picker目標資料 */
                PickerData option2 = new PickerData();
                option2.setItemKey(sceneList.get(i).getSceneName());
                option2.setItemValue(sceneList.get(i).getSceneTypeId());
                option2.setItemObj(sceneList.get(i));
                mActionPdList.add(option2);
            }
        }
    }

    //查詢已有的組群群組情境
    private void queryGroupScenes() {
        // Turns each stored scene into a scene-type option whose sceneID is the scene number, and
        // also builds the toggle picker list from the same rows.
        List<SceneMainModel> sceneMainModelList = sceneMainDao.findAll(); //查詢組群情境
        if (sceneMainModelList.size() > 0) { //有情境資料
            for (int i = 0; i < sceneMainModelList.size(); i++) {
                int dimTransTime = 0; //漸變時間
                int dimTransSteps = 0; //漸變步數
                int cctTransTime = 0; //漸變時間
                int cctTransSteps = 0; //漸變步數
                SwitchOptionModel switchOptionModel = new SwitchOptionModel();
                switchOptionModel.setSwitchBtnType(SwitchBtnType.scene);
                switchOptionModel.setSceneID(sceneMainModelList.get(i).getSceneNum());
                switchOptionModel.setSceneTypeId(SwitchBtnType.scene.getTypeIndex());
                switchOptionModel.setSceneName(sceneMainModelList.get(i).getSceneName());
                // Transition values come from the group detail when one exists, else from the
                // single detail, else stay 0.
                SceneGroupDetailModel gModel = sceneMainDao.findOneGroupDetailWithSceneNum(sceneMainModelList.get(i).getSceneNum());
                //查詢組群情境
                if (gModel != null) {
                    dimTransTime = gModel.getDimmingTransTime();
                    dimTransSteps = gModel.getDimmingTransSteps();
                    cctTransTime = gModel.getColorTransTime();
                    cctTransSteps = gModel.getColorTransSteps();
                } else { //搜尋個別情境
                    //查詢個別情境
                    SceneSingleDetailModel sModel = sceneMainDao.findOneSingleDetailWithSceneNum(sceneMainModelList.get(i).getSceneNum());
                    if (sModel != null) {
                        dimTransTime = sModel.getDimmingTransTime();
                        dimTransSteps = sModel.getDimmingTransSteps();
                        cctTransTime = sModel.getColorTransTime();
                        cctTransSteps = sModel.getColorTransSteps();
                    }
                }
                switchOptionModel.setDimTransTime(dimTransTime);
                switchOptionModel.setDimTransSteps(dimTransSteps);
                switchOptionModel.setCctTransTime(cctTransTime);
                switchOptionModel.setCctTransSteps(cctTransSteps);
                sceneList.add(switchOptionModel);

                PickerData pickerData = new PickerData();
                pickerData.setItemKey(sceneMainModelList.get(i).getSceneName());
                pickerData.setItemValue(sceneMainModelList.get(i).getSceneNum());

                // Toggle picker items carry no item object; onSceneNameClick uses only their key
                // and value.
                pickerDataList.add(pickerData);
            }
        }
    }

    //選擇並取得combinationID
    private int getCombinationID(final List<SwitchOptionModel> selectSceneList) {
        // Returns the matched combination's comIndex, not its list position, or -1 when nothing
        // matches; for example slots with type indices 2, 2, 5 match the first combination listing
        // 2, 2, 5 or a shorter prefix such as 2, 2.
        myLoge(TAG, "getCombinationID");
        int selectBtnComIdx = 0;
        boolean isFindCombination = false;
        List<BtnCombination> btnCombinationList = switchSettingModel.getAllSwitchType().getBtnCombination();
        myLoge(TAG, "selectSceneList.size():" + selectSceneList.size());
        // Takes the first combination whose button type at each position j equals the type of
        // selection slot j. A combination with more button types than selectSceneList has entries
        // does not match. btnSceneTitleList stays empty until the first status read fills it.
        for (int i = 0; i < btnCombinationList.size(); i++) { //所有按鈕組合物件
            myLoge(TAG, "ComIndex:" + btnCombinationList.get(i).getComIndex());
            //判斷所選項目與其中一種組合可符合，就結束
            List<SwitchBtnType> switchBtnTypeList = btnCombinationList.get(i).getSwitchBtnTypes();
            boolean isNotMatch = false;
            for (int j = 0; j < switchBtnTypeList.size(); j++) { //每一種按鈕動作
                if (j >= selectSceneList.size()) {
                    isNotMatch = true;
                    break;
                }
                myLoge(TAG, "TypeIndex:" + switchBtnTypeList.get(j).getTypeIndex());
                myLoge(TAG, "SceneTypeId:" + selectSceneList.get(j).getSceneTypeId());
                if (switchBtnTypeList.get(j).getTypeIndex() != selectSceneList.get(j).getSceneTypeId()) { //不相同
                    isNotMatch = true;
                    break; //結束此次for迴圈
                }
            }
            if (!isNotMatch) { //有所選的，就不用再找了
                selectBtnComIdx = i;
                isFindCombination = true;
                break; //結束此次for迴圈
            }
        }
        if (isFindCombination) {
            myLoge(TAG, "selectBtnComIdx:" + selectBtnComIdx);
            return btnCombinationList.get(selectBtnComIdx).getComIndex();
        } else {
            return -1;
        }
    }

    /**
     * Linear search by comIndex; returns the first match, or null when no combination has that ID.
     */
    private BtnCombination getBtnCombination(int combinationId) {
        BtnCombination returnData = null;
        List<BtnCombination> btnCombinationList = switchSettingModel.getAllSwitchType().getBtnCombination();
        for (int i = 0; i < btnCombinationList.size(); i++) {
            if (btnCombinationList.get(i).getComIndex() == combinationId) {
                returnData = btnCombinationList.get(i);
                break;
            }
        }
        return returnData;
    }

    /**
     * Rebuilds the three slots from a read or write reply: each slot takes the matched
     * combination's type at that position, the reply's scene number and its transition values.
     */
    private void sw3StatusFinish(SwitchBtnInfo switchBtnInfo) {
        // Cleared first so the slots never keep entries from an older reply, even when no
        // combination matches.
        btnSceneTitleList.clear();
        myLoge(TAG, "switchBtnInfo.getCombinationId():" + switchBtnInfo.getCombinationId());
        // getBtnCombination returns null for an ID that is not one of this switch type's
        // combinations; then no button rows are built and the chain goes on.
        btnCombination = getBtnCombination(switchBtnInfo.getCombinationId());
        //如果為 Sceen Toggle 模式需另外處理
        if (switchBtnInfo.getCombinationId() == 16) {
            // Combination 16 is the one that switches on scene-toggle mode, whatever slot types it
            // lists.
            isSceneToggleMode = true;
            clSceneToggleLayout.setVisibility(View.VISIBLE);
        } else {
            isSceneToggleMode = false;
            clSceneToggleLayout.setVisibility(View.GONE);
        }
        // With no matching combination the slots stay empty, and sw3LastWork still continues the
        // chain.
        if (btnCombination == null) {
            sw3LastWork();
            return;
        }
        // Reads positions 0, 1 and 2, so every combination that reaches here must list at least
        // three button types.
        SwitchBtnType switchBtnType1 = btnCombination.getSwitchBtnTypes().get(0);
        int typeId1 = switchBtnType1.getTypeIndex();
        SwitchOptionModel selectModel1 = new SwitchOptionModel();
        selectModel1.setSwitchBtnType(switchBtnType1);
        selectModel1.setSceneID(switchBtnInfo.getBtnScene1());
        selectModel1.setSceneTypeId(typeId1);
        // Scene slots show the stored scene's name, or "" when the number is not in sceneList;
        // other slots show the button type's title.
        if (switchBtnType1 == SwitchBtnType.scene) {
            selectModel1.setSceneName(getBtnSceneName(switchBtnInfo.getBtnScene1()));
        } else {
            selectModel1.setSceneName(switchBtnType1.getTitle());
        }
        // Slot 1 takes the reply's transition fields numbered 0, slot 2 those numbered 1, and slot
        // 3 those numbered 2.
        selectModel1.setDimTransTime(switchBtnInfo.getDimTransTime0());
        selectModel1.setDimTransSteps(switchBtnInfo.getDimTransSteps0());
        selectModel1.setCctTransTime(switchBtnInfo.getCctTransTime0());
        selectModel1.setCctTransSteps(switchBtnInfo.getCctTransSteps0());
        btnSceneTitleList.add(selectModel1);
        SwitchBtnType switchBtnType2 = btnCombination.getSwitchBtnTypes().get(1);
        int typeId2 = switchBtnType2.getTypeIndex();
        SwitchOptionModel selectModel2 = new SwitchOptionModel();
        selectModel2.setSwitchBtnType(switchBtnType2);
        selectModel2.setSceneID(switchBtnInfo.getBtnScene2());
        selectModel2.setSceneTypeId(typeId2);
        if (switchBtnType2 == SwitchBtnType.scene) {
            selectModel2.setSceneName(getBtnSceneName(switchBtnInfo.getBtnScene2()));
        } else {
            selectModel2.setSceneName(switchBtnType2.getTitle());
        }
        selectModel2.setDimTransTime(switchBtnInfo.getDimTransTime1());
        selectModel2.setDimTransSteps(switchBtnInfo.getDimTransSteps1());
        selectModel2.setCctTransTime(switchBtnInfo.getCctTransTime1());
        selectModel2.setCctTransSteps(switchBtnInfo.getCctTransSteps1());
        btnSceneTitleList.add(selectModel2);
        SwitchBtnType switchBtnType3 = btnCombination.getSwitchBtnTypes().get(2);
        int typeId3 = switchBtnType3.getTypeIndex();
        SwitchOptionModel selectModel3 = new SwitchOptionModel();
        selectModel3.setSwitchBtnType(switchBtnType3);
        selectModel3.setSceneID(switchBtnInfo.getBtnScene3());
        selectModel3.setSceneTypeId(typeId3);
        if (switchBtnType3 == SwitchBtnType.scene) {
            selectModel3.setSceneName(getBtnSceneName(switchBtnInfo.getBtnScene3()));
        } else {
            selectModel3.setSceneName(switchBtnType3.getTitle());
        }
        selectModel3.setDimTransTime(switchBtnInfo.getDimTransTime2());
        selectModel3.setDimTransSteps(switchBtnInfo.getDimTransSteps2());
        selectModel3.setCctTransTime(switchBtnInfo.getCctTransTime2());
        selectModel3.setCctTransSteps(switchBtnInfo.getCctTransSteps2());
        btnSceneTitleList.add(selectModel3);
        sw3LastWork();
    }

    /**
     * After a write it goes on to the toggle write in toggle mode, or finishes; after a read it
     * refreshes the rows and asks for the idle mode. Any other nowAction ends the chain here.
     */
    private void sw3LastWork() {
        if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
            if (isSceneToggleMode) { //需繼續處理Scene Toggle
                writeSceneToggle();
            } else {
                setDataLastWork();
            }
        } else if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
            switchBtnsAdapter.replaceData(btnSceneTitleList);
            getSwitch3IdleTime();
        }
    }

    //儲存設定參數
    private void saveSwitch() {
        // Encodes the three slots into the write string and sends it; with no proxy connection, or
        // with slots that match no combination, it only shows a message.
        myLoge(TAG, "saveSwitch");
        if (GlobalClass.isConnectedMeshToProxy) {
            // Needs btnSceneTitleList filled by an earlier status read; the get(0) to get(2) calls
            // below rely on the three slots a match implies.
            int combinationID = getCombinationID(btnSceneTitleList);
            if (combinationID != -1) {
                sw3SettingParams = "";
                // IDs become four uppercase hex digits, e.g. combination 16 becomes "0010" and
                // scene 300 becomes "012C".
                String strComID = String.format(Locale.US, "%04X", combinationID);
                String strBtnScene1 = String.format(Locale.US, "%04X", btnSceneTitleList.get(0).getSceneID()); //取得所選情境
                String strBtnScene2 = String.format(Locale.US, "%04X", btnSceneTitleList.get(1).getSceneID()); //取得所選情境
                String strBtnScene3 = String.format(Locale.US, "%04X", btnSceneTitleList.get(2).getSceneID()); //取得所選情境
                // Writes the time's binary digits as a two-digit number and the steps' binary
                // digits as a six-digit number, then reads the eight digits as binary; e.g. time
                // 1, steps 5 gives "01" + "000101", which is 69 (0x45). For time 0 to 3 and steps
                // 0 to 63 this equals (time << 6) | steps.
                int dimTransition1 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString((btnSceneTitleList.get(0).getDimTransTime()))))+
                        String.format(Locale.getDefault(), "%06d",
                                new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(0).getDimTransSteps()))), 2);
                String strDimCct1 = String.format(Locale.US, "%02X", dimTransition1);
                int dimTransition2 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString((btnSceneTitleList.get(1).getDimTransTime()))))+
                        String.format(Locale.getDefault(), "%06d",
                                new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(1).getDimTransSteps()))), 2);
                String strDimCct2 = String.format(Locale.US, "%02X", dimTransition2);
                int dimTransition3 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString((btnSceneTitleList.get(2).getDimTransTime()))))+
                        String.format(Locale.getDefault(), "%06d",
                                new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(2).getDimTransSteps()))), 2);
                String strDimCct3 = String.format(Locale.US, "%02X", dimTransition3);
                int cctTransition1 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString((btnSceneTitleList.get(0).getCctTransTime()))))+
                        String.format(Locale.getDefault(), "%06d",
                                new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(0).getCctTransSteps()))), 2);
                String strCct1 = String.format(Locale.US, "%02X", cctTransition1);
                int cctTransition2 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString((btnSceneTitleList.get(1).getCctTransTime()))))+
                        String.format(Locale.getDefault(), "%06d",
                                new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(1).getCctTransSteps()))), 2);
                String strCct2 = String.format(Locale.US, "%02X", cctTransition2);
                int cctTransition3 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString((btnSceneTitleList.get(2).getCctTransTime()))))+
                        String.format(Locale.getDefault(), "%06d",
                                new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(2).getCctTransSteps()))), 2);
                String strCct3 = String.format(Locale.US, "%02X", cctTransition3);

                // Each four-digit hex value is split into two-character pairs so the pairs can be
                // put in reverse order below.
                String[] aCombinationID = Utils.splitToNChar(strComID, 2);
                String[] aBtnScene1 = Utils.splitToNChar(strBtnScene1, 2); //取得所選情境
                String[] aBtnScene2 = Utils.splitToNChar(strBtnScene2, 2); //取得所選情境
                String[] aBtnScene3 = Utils.splitToNChar(strBtnScene3, 2); //取得所選情境
                // Pairs go in index 1 then index 0, so "0010" is sent as "1000"; the string is
                // combination, three scenes, three dim bytes, then three colour bytes, 28 hex
                // digits in all.
                String strParams = aCombinationID[1] + aCombinationID[0] + aBtnScene1[1] + aBtnScene1[0]
                        + aBtnScene2[1] + aBtnScene2[0] + aBtnScene3[1] + aBtnScene3[0] + strDimCct1 + strDimCct2 + strDimCct3
                        + strCct1 + strCct2 + strCct3;
                myLoge(TAG, "strParams:" + strParams);
                sw3SettingParams = strParams;
                // Stored in sw3SettingParams first so the retry button can resend the same string.
                writeSwitchSetting(sw3SettingParams);
            } else {
                // Shown when the chosen slot types fit none of the switch type's combinations.
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                        myActivity.getString(R.string.edit_switch_setting_activity_switch_combination_fail_alert_title),
                        myActivity.getString(R.string.btn_ok_txt));
                myLoge(TAG, "沒有拿到 combinationID");
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Returns the name of the first stored scene with this number, or "" when none has it.
     */
    private String getBtnSceneName(int btnScene) {
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == btnScene) {
                return sceneList.get(i).getSceneName();
            }
        }
        return "";
    }

    /**
     * Opens the action picker for slot dataIndex; the choice changes btnSceneTitleList and the
     * rows at once, but nothing is sent until save.
     */
    @Override
    public void onActionOptionClick(int dataIndex) {
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity).
                backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3)).
                mainColor(ContextCompat.getColor(myContext, R.color.black)).
                buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED)).
                bottomSheet().
                curved().
                pickerDatas(mActionPdList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override public void onModelSelected(PickerData data) {
                myLoge(TAG + "data:", "" + data);
                if (data != null) {
                    myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                    myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    SwitchOptionModel switchOptionModel = (SwitchOptionModel) data.getItemObj();
                    myLoge(TAG, "switchOptionModel.getSceneID():" + switchOptionModel.getSceneID());
                    myLoge(TAG, "switchOptionModel.getSceneName():" + switchOptionModel.getSceneName());
                    myLoge(TAG, "dataIndex:" + dataIndex);
                    // Picking the scene-toggle type puts that same option object into all three
                    // slots.
                    if (switchOptionModel.getSwitchBtnType().getTypeIndex() == SwitchBtnType.sceneToggle.getTypeIndex()) {
                        btnSceneTitleList.clear();
                        btnSceneTitleList.add(switchOptionModel);
                        btnSceneTitleList.add(switchOptionModel);
                        btnSceneTitleList.add(switchOptionModel);
                        switchBtnsAdapter.updateToSceneToggle(switchOptionModel);
                    } else {
                        // set needs the slot to exist, which the earlier status read provides by
                        // filling all three.
                        btnSceneTitleList.set(dataIndex, switchOptionModel);
                        switchBtnsAdapter.updateSelectOption(switchOptionModel, dataIndex);
                    }
                    // Toggle mode holds only while all three slots are the scene-toggle type;
                    // changing any one slot afterwards drops the count below 3 and hides the
                    // toggle section.
                    int cnt = 0;
                    for (int i = 0; i < btnSceneTitleList.size(); i++) {
                        if (btnSceneTitleList.get(i).getSwitchBtnType().getTypeIndex() == SwitchBtnType.sceneToggle.getTypeIndex()) {
                            cnt++;
                        }
                    }
                    if (cnt == 3) {
                        isSceneToggleMode = true;
                        clSceneToggleLayout.setVisibility(View.VISIBLE);
                    } else {
                        isSceneToggleMode = false;
                        clSceneToggleLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override public void onCancel() { }
        });
        builder.display();
    }

    /**
     * Shared callback for the read and write commands; a failure hides the waiting indicator and
     * offers a retry, and a success with any other action does nothing.
     */
    private void SwitchStatusFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        // Taken from the reply, so what sw3LastWork and errorDialog do next follows the action the
        // node answered.
        nowAction = lsbuSettingStatusMessage.getAction();
        if (lsbuSettingStatusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("ReadSwitch3Status") || nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                SwitchBtnInfo switchBtnInfo = lsbuSettingStatusMessage.getSwitchBtnInfo();
                sw3StatusFinish(switchBtnInfo);
            }
        } else {
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    /**
     * First step of the read chain; the reply goes to SwitchStatusFinish. Without a proxy
     * connection it only shows a message.
     */
    private void readSwitchSetting() {
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "ReadSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) { //有取得模組
                // With no server object nothing is sent and the waiting indicator stays shown.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3Status(this::SwitchStatusFinish,
                        nodeAddress);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Sends the encoded string; the reply, like a read reply, goes through SwitchStatusFinish and
     * sw3StatusFinish, so the slots are rebuilt from what the node reports.
     */
    private void writeSwitchSetting(String strParams) {
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "WriteSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) { //有取得模組
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3Status(this::SwitchStatusFinish,
                        nodeAddress, strParams);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Second step of the read chain, reached from sw3LastWork after the rows have been refreshed.
     */
    private void getSwitch3IdleTime() {
        myLoge(TAG, "getSwitch3IdleTime");
        if (GlobalClass.nowLsbuWebServer != null) { //有取得模組
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3IdleTime(this::getIdleTimeFinish, nodeAddress);
        }
    }

    /**
     * Sets the switch from the reported idle mode, then reads the toggle entries in toggle mode or
     * ends the read chain.
     */
    private void getIdleTimeFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        myLoge(TAG, "getIdleTimeFinish");
        if (lsbuSettingStatusMessage.isStatus()) {
            IdleModeData idleModeData = lsbuSettingStatusMessage.getIdleModeData();
            // setChecked here runs with isTouched false, so no radio-power command is sent back;
            // modes other than suspend and ac leave the switch unchanged.
            if (idleModeData.getIdleMode() == SwitchOperation.IdleMode.suspend) {
                swSetSwitchAc.setChecked(true);
            } else if (idleModeData.getIdleMode() == SwitchOperation.IdleMode.ac) {
                swSetSwitchAc.setChecked(false);
            }
            if (isSceneToggleMode) { //需繼續處理Scene Toggle
                readSceneToggle();
            } else {
                myActivity.showWaiting(false);
            }
        } else {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.edit_switch_setting_activity_set_switch_ac_fail_title));
        }
    }

    //讀取 SceneToggle 設定
    private void readSceneToggle() {
        // Asks for as many toggle entries as the switch type's toggle count; the replies go to
        // SwitchSceneToggleFinish.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "GetSceneCycleNumber";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSceneCycleNumber(this::SwitchSceneToggleFinish,
                        nodeAddress, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    //SceneToggle 處理完成
    private void SwitchSceneToggleFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        // Each successful reply fills one toggle row with its scene name; only a reply flagged
        // finished ends the step, by hiding the waiting indicator after a read or running
        // setDataLastWork after a write.
        if (lsbuSettingStatusMessage.isStatus()) {
            SceneToggleData sceneToggleData = lsbuSettingStatusMessage.getSceneToggleData();
            // Names come from sceneList; a scene number not stored locally shows "".
            sceneToggleData.setSceneName(getBtnSceneName(sceneToggleData.getSceneNum()));
            switchTogglesAdapter.setSceneToggleData(sceneToggleData);
            if (lsbuSettingStatusMessage.isFinish()) {
                myLoge(TAG, "SwitchSceneToggleFinish-Finish");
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

    //存檔 SceneToggle 設定
    private void writeSceneToggle() {
        // Builds one entry per selected toggle, numbered from 1, taking transition values from the
        // stored scene; a scene number not in sceneList sends 0 for both.
        if (GlobalClass.isConnectedMeshToProxy) {
            List<SceneToggleData> dataList = new ArrayList<>();
            List<SceneToggleData> selectData = switchTogglesAdapter.getSelectSceneToggle();
            for (int i = 0; i < selectData.size(); i++) {
                SceneToggleData selectedToggle = selectData.get(i);
                int dimTransition = 0;
                int cctTransition = 0;
                SwitchOptionModel sceneOption = findSceneData(selectedToggle.getSceneNum());
                if (sceneOption != null) {
                    // Time sits above six bits of steps, e.g. time 2, steps 10 gives 128 + 10 =
                    // 138, the same packing as saveSwitch's string arithmetic for small values.
                    dimTransition = (sceneOption.getDimTransTime() << 6) | sceneOption.getDimTransSteps();
                    cctTransition = (sceneOption.getCctTransTime() << 6) | sceneOption.getCctTransSteps();
                }
                SceneToggleData toggleData = new SceneToggleData();
                toggleData.setIndex(i + 1);
                toggleData.setSceneNum(selectedToggle.getSceneNum());
                toggleData.setDimTransition(dimTransition);
                toggleData.setCctTransition(cctTransition);
                dataList.add(toggleData);
            }
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "SetSceneCycleNumber";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneCycleNumber(this::SwitchSceneToggleFinish,
                        nodeAddress, dataList, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                    myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Returns the first stored scene with this number, or null.
     */
    private SwitchOptionModel findSceneData(int sceneNum) {
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == sceneNum) {
                return sceneList.get(i);
            }
        }
        return null;
    }

    //處理異常時顯示訊息
    private void errorDialog() {
        // Posted to the UI thread; the retry button repeats the step named by nowAction, and an
        // action not in the list makes retry do nothing.
        myActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), nowProcModelMsg,
                        myActivity.getString(R.string.btn_retry), myActivity.getString(R.string.btn_cancel_txt),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (nowAction.equalsIgnoreCase("ReadSwitch3Status")){
                                    readSwitchSetting();
                                } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")){
                                    // Resends the string stored by saveSwitch rather than encoding
                                    // the slots again.
                                    writeSwitchSetting(sw3SettingParams);
                                } else if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")){
                                    readSceneToggle();
                                } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")){
                                    writeSceneToggle();
                                }
                            }
                        }, new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog; the waiting indicator was already
                            // hidden before errorDialog was called.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
        });

    }

    //存檔最後工作
    private void setDataLastWork() {
        // Last step of a save: shows the slots as rebuilt from the reply, reports success, calls
        // realSetTime on the server's command manager when a server exists, and hides the waiting
        // indicator.
        switchBtnsAdapter.replaceData(btnSceneTitleList);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert),
                myActivity.getString(R.string.btn_ok_txt));
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        }
        myActivity.showWaiting(false);
    }

    /**
     * Left empty; this screen opens no picker for this callback.
     */
    @Override
    public void onModelOptionClick(int dataIndex) {

    }

    /**
     * Opens the scene picker for toggle row dataIndex; the choice only changes the adapter row,
     * and writeSceneToggle later reads it back through getSelectSceneToggle.
     */
    @Override
    public void onSceneNameClick(int dataIndex) {
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity).
                backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3)).
                mainColor(ContextCompat.getColor(myContext, R.color.black)).
                buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED)).
                bottomSheet().
                curved().
                pickerDatas(pickerDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override public void onModelSelected(PickerData data) {
                myLoge(TAG + "data:", "" + data);
                if (data != null) {
                    myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                    myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    // Passes the scene number (the item value) and its name (the item key) to the
                    // row at dataIndex.
                    switchTogglesAdapter.updateItem(data.getItemValue(), data.getItemKey(), dataIndex);
                }
            }
            @Override public void onCancel() { }
        });
        builder.display();
    }
}
