/*
 * Reads and edits the setting of a mesh wall switch whose buttons are stored as three slots of a
 * button combination, each bound to a fixed action, a stored scene or a scene-toggle cycle; after
 * a read only button 2 is shown as a row. On start, stored scenes are loaded from the database on
 * a background queue and turned into picker lists; then, on the main thread, the adapters are
 * created and a chain of callbacks reads the switch status, then its idle mode, then the
 * scene-toggle list when in toggle mode. Saving runs the reverse chain: the three slots are
 * encoded into a hex parameter string, the status is written, the toggle list is written in toggle
 * mode, and the rows are refreshed. The string field nowAction names the step in flight and picks
 * both the next step and what the error dialog retries. A separate switch on the screen sends the
 * idle mode and radio power directly.
 */
package com.cynorix.lsbu.biczone;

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

public class EditSwitch1SettingFragment extends Fragment implements View.OnClickListener, SwitchBtnsAdapter.OnItemClickListener, SwitchTogglesAdapter.OnItemClickListener {

    private String TAG = getClass().getSimpleName();

    /**
     * Host activity, cast in onAttach, which runs before onCreateView; it supplies strings,
     * dialogs, text sizing and the waiting indicator.
     */
    private BaseActivity myActivity;
    private Context myContext;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.tv_switch_name)
    TextView tvSwitchName;
    @BindView(R.id.tv_btn_action)
    TextView tvBtnAction;
    @BindView(R.id.rv_switch_btn_list)
    RecyclerView rv_switch_btn_list;

    @BindView(R.id.tv_set_switch_ac_title)
    TextView tvSetSwitchAcTitle;
    @BindView(R.id.sw_set_switch_ac)
    SwitchButton swSetSwitchAc;

    @BindView(R.id.iv_switch_image)
    ImageView ivSwitchImage;
    @BindView(R.id.btn_save_switch)
    Button btnSaveSwitch;

    @BindView(R.id.cl_scene_toggle_layout)
    ConstraintLayout clSceneToggleLayout;
    @BindView(R.id.tv_scene_toggle_list)
    TextView tvSceneToggleList;
    @BindView(R.id.rv_scene_toggle_list)
    RecyclerView rvSceneToggleList;

    private SwitchTogglesAdapter switchTogglesAdapter;
    private SwitchBtnsAdapter switchBtnsAdapter;

    /**
     * Taken from GlobalClass in initView; its switch type supplies the button combinations, the
     * button types for the picker, the image and the scene-toggle count.
     */
    private SwitchSettingModel switchSettingModel;

    private SceneMainDao sceneMainDao;

    public static EditSwitch1SettingFragment newInstance() {
        return new EditSwitch1SettingFragment();
    }

    /**
     * Every button action followed by every stored scene, filled in getAllOption.
     */
    private List<SwitchOptionModel> allOptionModelList = new ArrayList<>();
    /**
     * Stored scenes with their transition values, filled by queryGroupScenes and searched by scene
     * ID for names and transitions.
     */
    private List<SwitchOptionModel> sceneList = new ArrayList<>();
    /**
     * The three button slots, buttons 1 to 3 in order, as read from the device or picked by the
     * user; saveSwitch encodes exactly these three.
     */
    private List<SwitchOptionModel> btnSceneTitleList = new ArrayList<>();
    /**
     * Rows shown after a read: only button 2.
     */
    private List<SwitchOptionModel> showBtnSceneTitleList = new ArrayList<>();
    /**
     * Combination matching the ID in the last status reply, or null when none matches.
     */
    private BtnCombination btnCombination = null;

    /**
     * Unicast address of the switch, the target of every command sent from this screen.
     */
    private int nodeAddress;
    Handler mHandler = new Handler();

    /**
     * Name of the step in flight; status replies overwrite it with their own action, and
     * sw3LastWork, SwitchSceneToggleFinish and errorDialog branch on it.
     */
    private String nowAction = "";
    /**
     * Text shown in the retry dialog when a step fails.
     */
    private String nowProcModelMsg = "";


    /**
     * Kept after saveSwitch so that a retried write resends the same string.
     */
    private String sw3SettingParams = "";//儲存三鍵設定參數
    private String sw4SettingParams = "";//儲存四鍵設定參數

    private boolean isTouched = false;//判定開關是手動開關還是讀取時開關

    /**
     * Picker entries for a button's action: button types first, then scenes, each carrying its
     * SwitchOptionModel as the item object.
     */
    private final List<PickerData> mActionPdList = new ArrayList<>();
    private final List<PickerData> mModelPdList = new ArrayList<>();
    /**
     * Picker entries for a toggle row: scene name as key, scene number as value.
     */
    private final List<PickerData> pickerDataList = new ArrayList<>();


    /**
     * When true, the toggle list is read after the status read and written after the status write;
     * it is set by a reply with combination ID 0x10 or when all three slots are scene toggle.
     */
    private boolean isSceneToggleMode = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_switch1_setting, container, false);
        ButterKnife.bind(this, view);

        tvTitle.setText(myActivity.getString(R.string.switch_setting_main_activity_title));

        // Font sizes are scaled through GlobalClass.RatioX, with a separate set of values for
        // tablet mode.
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

        rv_switch_btn_list.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rv_switch_btn_list.addItemDecoration(new DividerItemDecoration(myContext, DividerItemDecoration.VERTICAL));

        rvSceneToggleList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rvSceneToggleList.addItemDecoration(new DividerItemDecoration(myContext, DividerItemDecoration.VERTICAL));

        // Starts checked; getIdleTimeFinish later sets it from the device's idle mode.
        swSetSwitchAc.setChecked(true);
        // A touch marks the next check change as the user's; returning false lets the switch still
        // handle the touch. Programmatic setChecked calls never set the flag, so they send no
        // radio-power command.
        swSetSwitchAc.setOnTouchListener((v, event) -> {
            isTouched = true;
            return false;
        });
        swSetSwitchAc.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isTouched) {
                // The flag is cleared before sending, so each touch sends at most one command.
                isTouched = false;
                radioPowerCheck(isChecked);
            }
        });

        // Scene Toggle
        clSceneToggleLayout.setVisibility(View.GONE);
        // The toggle panel stays hidden until a read reply reports the toggle combination or the
        // user picks scene toggle.
        isSceneToggleMode = false;

        btnSaveSwitch.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSwitch.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        // The application instance, not the activity, becomes the context for the DAO, the layout
        // managers and the colour lookups.
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Without a switch model there is nothing to show, so the fragment leaves at once. The
     * database reads run off the main thread; queryGroupScenes must come before getAllOption,
     * which appends sceneList, and loadData is posted to the main thread only after both have
     * finished.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        sceneMainDao = new SceneMainDao(myContext);

        //取得Switch設定參數
        switchSettingModel = GlobalClass.switchSettingModel;
        if (switchSettingModel == null) {
            //無法取得Switch設定參數，則退回上一頁
            btnBackAction();
            return;
        }

        tvSwitchName.setText(switchSettingModel.getDeviceName());
        ivSwitchImage.setImageResource(switchSettingModel.getAllSwitchType().getTitleImageId());

        nodeAddress = switchSettingModel.getUnicastAddress();

        DispatchQueue.global().async(() -> {
            queryGroupScenes();
            getAllOption();
            DispatchQueue.main().async(() -> {
                //讀取UI
                loadData();
                return null;
            });
            return null;
        });
    }

    /**
     * Creates the button adapter empty and the toggle adapter with one row per toggle slot of the
     * switch type, then posts readSwitchSetting on mHandler 500 ms later to start the read chain.
     */
    private void loadData() {
        //場景設定鍵
        switchBtnsAdapter = new SwitchBtnsAdapter(myActivity);
        switchBtnsAdapter.setOnItemClickListener(this);
        rv_switch_btn_list.setAdapter(switchBtnsAdapter);
        switchBtnsAdapter.isEnabledDropDownList(true);
        switchBtnsAdapter.IsSceneToggle(false);

        //場景重複循環
        switchTogglesAdapter = new SwitchTogglesAdapter(myActivity);
        switchTogglesAdapter.setOnItemClickListener(this);
        rvSceneToggleList.setAdapter(switchTogglesAdapter);
        switchTogglesAdapter.genSceneToggleButton(switchSettingModel.getAllSwitchType().getSceneToggleCount(), false, SwitchTogglesAdapter.SwitchType.SW3);
        GlobalClass.myLoge(TAG, "switchTogglesAdapter:" + switchTogglesAdapter.getItemCount());


        //讀取三鍵設定後場景名稱
        mHandler.postDelayed(this::readSwitchSetting, 500);
    }


    @Override
    public void onClick(View view) {
        // Both back controls leave the screen; the save button starts the write chain.
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.btn_save_switch:
                GlobalClass.myLoge(TAG, "btnSaveSwitch");
                saveSwitch();
                break;
            default:
        }
    }

    private void btnBackAction() {
        // In tablet mode the fragment is removed with a transaction; otherwise the activity's
        // onBackToPrev handles leaving.
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(EditSwitch1SettingFragment.this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    private void radioPowerCheck(boolean isChecked) {
        //透過 mes 設定三鍵開關的 Radio Power
        myActivity.showWaiting(true);
        if (isChecked) {//true：待機模式
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3RadioPower(message -> setRadioPowerFinish(message), nodeAddress, SwitchOperation.IdleMode.suspend.getModeValue(), SwitchOperation.RadioPower.def.getPowerValue());
            }
        } else {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3RadioPower(message -> setRadioPowerFinish(message), nodeAddress, SwitchOperation.IdleMode.ac.getModeValue(), SwitchOperation.RadioPower.max.getPowerValue());
            }
        }
    }

    private void setRadioPowerFinish(LsbuSettingStatusMessage statusMessage) {
        // Hides the waiting indicator and reports success or failure in a one-button dialog; this
        // step has no retry.
        myActivity.showWaiting(false);
        if (statusMessage.isStatus()) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert), myActivity.getString(R.string.btn_ok_txt));
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_status), myActivity.getString(R.string.btn_ok_txt));
        }
    }

    private void getAllOption() {
        // Runs on the background queue after queryGroupScenes. Button-type options get scene ID 0
        // and zero transitions. All scene entries in mActionPdList share one item value, the scene
        // type index, so a picked scene is told apart only by its item object.
        List<SwitchBtnType> switchBtnType = switchSettingModel.getAllSwitchType().getSwitchBtnType();
        //將鍵的選項加入清單
        for (int i = 0; i < switchBtnType.size(); i++) {
            SwitchBtnType btnType = switchBtnType.get(i);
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

            PickerData pickerData = new PickerData();
            pickerData.setItemKey(btnType.getTitle());
            pickerData.setItemValue(btnType.getTypeIndex());
            pickerData.setItemObj(switchOptionModel);
            mActionPdList.add(pickerData);
        }
        //將所有場景加入清單
        if (sceneList.size() > 0) {
            allOptionModelList.addAll(sceneList);

            for (int m = 0; m < sceneList.size(); m++) {
                PickerData pickerData = new PickerData();
                pickerData.setItemKey(sceneList.get(m).getSceneName());
                pickerData.setItemValue(sceneList.get(m).getSceneTypeId());
                pickerData.setItemObj(sceneList.get(m));
                mActionPdList.add(pickerData);
            }
        }
    }

    private void queryGroupScenes() {
        // For each stored scene, transition time and steps come from its group detail if there is
        // one, else from its single detail, else they stay 0. Each scene adds one entry to
        // sceneList and one to pickerDataList, in findAll order.
        List<SceneMainModel> allSceneList = this.sceneMainDao.findAll();
        if (allSceneList.size() > 0) {
            for (int i = 0; i < allSceneList.size(); i++) {
                SwitchOptionModel switchOptionModel = new SwitchOptionModel();
                switchOptionModel.setSwitchBtnType(SwitchBtnType.scene);
                switchOptionModel.setSceneID(allSceneList.get(i).getSceneNum());
                switchOptionModel.setSceneTypeId(SwitchBtnType.scene.getTypeIndex());
                switchOptionModel.setSceneName(allSceneList.get(i).getSceneName());
                SceneGroupDetailModel sceneGroupDetailModel = sceneMainDao.findOneGroupDetailWithSceneNum(allSceneList.get(i).getSceneNum());
                int dimTransTime = 0;
                int dimTransSteps = 0;
                int cctTransTime = 0;
                int cctTransSteps = 0;
                if (sceneGroupDetailModel != null) {
                    dimTransTime = sceneGroupDetailModel.getDimmingTransTime();
                    dimTransSteps = sceneGroupDetailModel.getDimmingTransSteps();
                    cctTransTime = sceneGroupDetailModel.getColorTransTime();
                    cctTransSteps = sceneGroupDetailModel.getColorTransSteps();
                } else {
                    SceneSingleDetailModel sceneSingleDetailModel = sceneMainDao.findOneSingleDetailWithSceneNum(allSceneList.get(i).getSceneNum());
                    if (sceneSingleDetailModel != null) {
                        dimTransTime = sceneSingleDetailModel.getDimmingTransTime();
                        dimTransSteps = sceneSingleDetailModel.getDimmingTransSteps();
                        cctTransTime = sceneSingleDetailModel.getColorTransTime();
                        cctTransSteps = sceneSingleDetailModel.getColorTransSteps();
                    }
                }
                switchOptionModel.setDimTransTime(dimTransTime);
                switchOptionModel.setDimTransSteps(dimTransSteps);
                switchOptionModel.setCctTransTime(cctTransTime);
                switchOptionModel.setCctTransSteps(cctTransSteps);
                sceneList.add(switchOptionModel);

                PickerData pickerData = new PickerData();
                pickerData.setItemKey(allSceneList.get(i).getSceneName());
                pickerData.setItemValue(allSceneList.get(i).getSceneNum());
                pickerDataList.add(pickerData);
            }
        }
    }

    /**
     * Returns the ComIndex of the first combination whose button 2, the one button of SW1, has
     * the type of the selected option for it, or -1 if none matches.
     */
    private int getCombinationID(List<SwitchOptionModel> selectSceneList) {
        GlobalClass.myLoge(TAG, "getCombinationID");
        int comIndex = 0;
        boolean selectedBtn = false;

        List<BtnCombination> btnCombination = switchSettingModel.getAllSwitchType().getBtnCombination();
        GlobalClass.myLoge(TAG, "selectSceneList.size():" + selectSceneList.size());

        // Position in the combination list, not the ComIndex; it is mapped to the ComIndex after
        // the loop.
        int selectBtnComIdx = 0;//預設

        for (int i = 0; i < btnCombination.size(); i++) {
            GlobalClass.myLoge(TAG, "ComIndex:" + btnCombination.get(i).getComIndex());
            List<SwitchBtnType> btnTypeList = btnCombination.get(i).getSwitchBtnTypes();
            int isBreak = 0;
            // selectSceneList.get(k) is read for each button of a combination, so the list needs
            // at least that many entries; saveSwitch checks for three. Example: slots typed [x,
            // scene, y] match a combination typed [a, scene, b], since only index 1 is compared.
            for (int k = 0; k < btnTypeList.size(); k++) {
                GlobalClass.myLoge(TAG, "TypeIndex:" + btnTypeList.get(k).getTypeIndex());
                GlobalClass.myLoge(TAG, "SceneTypeId:" + selectSceneList.get(k).getSceneTypeId());
                if (k == 1 && btnTypeList.get(k).getTypeIndex() != selectSceneList.get(k).getSceneTypeId()) {
                    isBreak = 1;
                    break;
                }
            }
            if (isBreak == 0) {
                selectBtnComIdx = i;
                selectedBtn = true;
                break;
            }
        }

        if (selectedBtn) {
            GlobalClass.myLoge(TAG, "selectBtnComIdx:" + selectBtnComIdx);
            comIndex = btnCombination.get(selectBtnComIdx).getComIndex();
        } else {
            comIndex = -1;
        }
        return comIndex;
    }

    private BtnCombination getBtnCombination(int combinationId) {
        // Linear search by ComIndex; returns null when no combination of this switch type has the
        // ID.
        BtnCombination btnCombination1 = null;

        List<BtnCombination> btnCombination = switchSettingModel.getAllSwitchType().getBtnCombination();
        for (int i = 0; i < btnCombination.size(); i++) {
            if (btnCombination.get(i).getComIndex() == combinationId) {
                btnCombination1 = btnCombination.get(i);
                break;
            }
        }
        return btnCombination1;

    }

    //--------------------------Switch Api Start-----------------------
    private void sw3StatusFinish(SwitchBtnInfo switchBtnInfo) {
        // Cleared first so that a later reply does not append to the slots of an earlier one.
        btnSceneTitleList.clear();
        showBtnSceneTitleList.clear();
        GlobalClass.myLoge(TAG, "switchBtnInfo.getCombinationId():" + switchBtnInfo.getCombinationId());
        // getBtnCombination returns null for an ID that is not one of this switch type's
        // combinations; then no button rows are built and the chain goes on.
        btnCombination = getBtnCombination(switchBtnInfo.getCombinationId());

        // Panel visibility follows the reply even when no combination matches.
        if (switchBtnInfo.getCombinationId() == 0x10) {//Scene Toggle
            isSceneToggleMode = true;
            clSceneToggleLayout.setVisibility(View.VISIBLE);
        } else {
            isSceneToggleMode = false;
            clSceneToggleLayout.setVisibility(View.GONE);
        }

        if (btnCombination == null) {
            sw3LastWork();
            return;
        }

        //從combination取得第一鍵
        SwitchBtnType typeIndex1 = btnCombination.getSwitchBtnTypes().get(0);
        int sceneTypeId1 = typeIndex1.getTypeIndex();
        SwitchOptionModel switchOptionModel1 = new SwitchOptionModel();
        switchOptionModel1.setSwitchBtnType(typeIndex1);
        switchOptionModel1.setSceneID(switchBtnInfo.getBtnScene1());
        switchOptionModel1.setSceneTypeId(sceneTypeId1);
        if (typeIndex1 == SwitchBtnType.scene) {
            switchOptionModel1.setSceneName(getBtnSceneName(switchBtnInfo.getBtnScene1()));
        } else {
            switchOptionModel1.setSceneName(typeIndex1.getTitle());
        }
        switchOptionModel1.setDimTransTime(switchBtnInfo.getDimTransTime0());
        switchOptionModel1.setDimTransSteps(switchBtnInfo.getDimTransSteps0());
        switchOptionModel1.setCctTransTime(switchBtnInfo.getCctTransTime0());
        switchOptionModel1.setCctTransSteps(switchBtnInfo.getCctTransSteps0());
        btnSceneTitleList.add(switchOptionModel1);

        //從combination取得第二鍵
        SwitchBtnType typeIndex2 = btnCombination.getSwitchBtnTypes().get(1);
        int sceneTypeId2 = typeIndex2.getTypeIndex();
        SwitchOptionModel switchOptionModel2 = new SwitchOptionModel();
        switchOptionModel2.setSwitchBtnType(typeIndex2);
        switchOptionModel2.setSceneID(switchBtnInfo.getBtnScene2());
        switchOptionModel2.setSceneTypeId(sceneTypeId2);
        if (typeIndex2 == SwitchBtnType.scene) {
            switchOptionModel2.setSceneName(getBtnSceneName(switchBtnInfo.getBtnScene2()));
        } else {
            switchOptionModel2.setSceneName(typeIndex2.getTitle());
        }
        switchOptionModel2.setDimTransTime(switchBtnInfo.getDimTransTime1());
        switchOptionModel2.setDimTransSteps(switchBtnInfo.getDimTransSteps1());
        switchOptionModel2.setCctTransTime(switchBtnInfo.getCctTransTime1());
        switchOptionModel2.setCctTransSteps(switchBtnInfo.getCctTransSteps1());
        btnSceneTitleList.add(switchOptionModel2);

        // Only button 2 becomes a row after a read; buttons 1 and 3 stay in btnSceneTitleList for
        // the next save.
        showBtnSceneTitleList.add(switchOptionModel2);

        //從combination取得第三鍵
        SwitchBtnType typeIndex3 = btnCombination.getSwitchBtnTypes().get(2);
        int sceneTypeId3 = typeIndex3.getTypeIndex();
        SwitchOptionModel switchOptionModel3 = new SwitchOptionModel();
        switchOptionModel3.setSwitchBtnType(typeIndex3);
        switchOptionModel3.setSceneID(switchBtnInfo.getBtnScene3());
        switchOptionModel3.setSceneTypeId(sceneTypeId3);
        if (typeIndex3 == SwitchBtnType.scene) {
            switchOptionModel3.setSceneName(getBtnSceneName(switchBtnInfo.getBtnScene3()));
        } else {
            switchOptionModel3.setSceneName(typeIndex3.getTitle());
        }
        switchOptionModel3.setDimTransTime(switchBtnInfo.getDimTransTime2());
        switchOptionModel3.setDimTransSteps(switchBtnInfo.getDimTransSteps2());
        switchOptionModel3.setCctTransTime(switchBtnInfo.getCctTransTime2());
        switchOptionModel3.setCctTransSteps(switchBtnInfo.getCctTransSteps2());
        btnSceneTitleList.add(switchOptionModel3);

        sw3LastWork();
    }

    private void sw3LastWork() {
        // After a write, the toggle list is written next in toggle mode, otherwise the save
        // completes; after a read, the button row is shown and the idle-mode read follows. Any
        // other action stops the chain here.
        if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
            if (isSceneToggleMode) {
                writeSceneToggle();//設定場景重複循環(燈效)
            } else {
                setDataLastWork();
            }
        } else if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
            switchBtnsAdapter.replaceData(showBtnSceneTitleList);//顯示按鈕名與鍵代號
            getSwitch3IdleTime();//讀取三鍵 IdleTime
        }
    }


    private void saveSwitch() {
        // btnSceneTitleList has three slots only after a status reply or a scene-toggle pick; with
        // fewer, or when no combination matches button 2, an alert is shown and nothing is sent.
        GlobalClass.myLoge(TAG, "saveSwitch");
        if (GlobalClass.isConnectedMeshToProxy) {
            int combinationId = btnSceneTitleList.size() < 3 ? -1 : getCombinationID(btnSceneTitleList);
            if (combinationId != -1) {
                sw3SettingParams = "";
                // IDs go out as four uppercase hex digits; combination 0x10 becomes "0010" and
                // scene 5 becomes "0005".
                String tempCombinationId = String.format(Locale.US, "%04X", combinationId);
                String tempScene0 = String.format(Locale.US, "%04X", btnSceneTitleList.get(0).getSceneID());
                String tempScene1 = String.format(Locale.US, "%04X", btnSceneTitleList.get(1).getSceneID());
                String tempScene2 = String.format(Locale.US, "%04X", btnSceneTitleList.get(2).getSceneID());

                // Each transition byte packs a 2-bit time over a 6-bit step count: both binary
                // strings are zero-padded as decimal numbers to 2 and 6 digits, joined, and parsed
                // in base 2. Example: time 1, steps 5 gives "01" + "000101" = 0x45. For time 0–3
                // and steps 0–63 this equals time << 6 | steps, the form writeSceneToggle uses.
                int dimTransition0 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(0).getDimTransTime()))) +
                        String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(0).getDimTransSteps()))), 2);
                String tempDimTransition0 = String.format(Locale.US, "%02X", dimTransition0);
                int dimTransition1 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(1).getDimTransTime()))) +
                        String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(1).getDimTransSteps()))), 2);
                String tempDimTransition1 = String.format(Locale.US, "%02X", dimTransition1);
                int dimTransition2 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(2).getDimTransTime()))) +
                        String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(2).getDimTransSteps()))), 2);
                String tempDimTransition2 = String.format(Locale.US, "%02X", dimTransition2);
                int cctTransition0 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(0).getCctTransTime()))) +
                        String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(0).getCctTransSteps()))), 2);
                String tempCctTransition0 = String.format(Locale.US, "%02X", cctTransition0);
                int cctTransition1 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(1).getCctTransTime()))) +
                        String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(1).getCctTransSteps()))), 2);
                String tempCctTransition1 = String.format(Locale.US, "%02X", cctTransition1);
                int cctTransition2 = Integer.parseInt(String.format(Locale.getDefault(), "%02d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(2).getCctTransTime()))) +
                        String.format(Locale.getDefault(), "%06d", new BigInteger(Integer.toBinaryString(btnSceneTitleList.get(2).getCctTransSteps()))), 2);
                String tempCctTransition2 = String.format(Locale.US, "%02X", cctTransition2);
                String[] strCombinationId = Utils.splitToNChar(tempCombinationId, 2);
                String[] strScene0 = Utils.splitToNChar(tempScene0, 2);
                String[] strScene1 = Utils.splitToNChar(tempScene1, 2);
                String[] strScene2 = Utils.splitToNChar(tempScene2, 2);
                // Order: combination ID, scene IDs of buttons 1 to 3, three dimming bytes, three
                // colour-temperature bytes. Each four-digit value is written with piece 1 before
                // piece 0, so a value whose pieces are "00" and "10" is written "1000".
                sw3SettingParams = strCombinationId[1] + strCombinationId[0] +
                        strScene0[1] + strScene0[0] + strScene1[1] + strScene1[0] + strScene2[1] + strScene2[0] +
                        tempDimTransition0 + tempDimTransition1 + tempDimTransition2 + tempCctTransition0 + tempCctTransition1 + tempCctTransition2;
                GlobalClass.myLoge(TAG, "strParams:" + sw3SettingParams);
                // The string is kept in sw3SettingParams, so errorDialog can resend it.
                writeSwitchSetting(sw3SettingParams);
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_switch_combination_fail_alert_title), myActivity.getString(R.string.btn_ok_txt));
                GlobalClass.myLoge(TAG, "沒有拿到 combinationID");
            }

        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private String getBtnSceneName(int btnSceneID) {
        // Returns the name of the first stored scene with that ID, or an empty string when none
        // matches, such as a scene ID not in the database.
        String sceneName = "";
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == btnSceneID) {
                sceneName = sceneList.get(i).getSceneName();
                break;
            }
        }
        return sceneName;
    }
    //--------------------------Switch Api End-----------------------


    //region RecyclerView interface Start
    @Override
    public void onActionOptionClick(final int dataIndex) {
        // Opens a bottom-sheet picker of button actions and scenes for the row at dataIndex.
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet().curved().pickerDatas(mActionPdList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                GlobalClass.myLoge(TAG + "" + "data:", "" + data);
                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    SwitchOptionModel switchOptionModel = (SwitchOptionModel) data.getItemObj();
                    GlobalClass.myLoge(TAG, "switchOptionModel.getSceneID():" + switchOptionModel.getSceneID());
                    GlobalClass.myLoge(TAG, "switchOptionModel.getSceneName():" + switchOptionModel.getSceneName());
                    GlobalClass.myLoge(TAG, "dataIndex:" + dataIndex);

                    // Picking scene toggle fills all three slots with the same option and shows it
                    // as the single row; the count below then reaches 3 and turns toggle mode on.
                    if (switchOptionModel.getSwitchBtnType().getTypeIndex() == SwitchBtnType.sceneToggle.getTypeIndex()) {
                        btnSceneTitleList.clear();
                        btnSceneTitleList.add(switchOptionModel);
                        btnSceneTitleList.add(switchOptionModel);
                        btnSceneTitleList.add(switchOptionModel);

                        showBtnSceneTitleList.clear();
                        showBtnSceneTitleList.add(switchOptionModel);
                        switchBtnsAdapter.replaceData(showBtnSceneTitleList);//顯示按鈕名與鍵代號
                    } else {
                        // Any other pick replaces only the button shown at this row: after a read
                        // the one row is button 2, after a write the rows are buttons 1 to 3.
                        btnSceneTitleList.set(switchBtnsAdapter.getItemCount() == 1 ? 1 : dataIndex, switchOptionModel);
                        switchBtnsAdapter.updateSelectOption(switchOptionModel, dataIndex);
                    }

                    // Toggle mode needs all three slots set to scene toggle; picking any other
                    // action afterwards leaves fewer than three and hides the panel.
                    int sceneToggleCount = 0;
                    for (int i = 0; i < btnSceneTitleList.size(); i++) {
                        if (btnSceneTitleList.get(i).getSwitchBtnType().getTypeIndex() == SwitchBtnType.sceneToggle.getTypeIndex()) {
                            sceneToggleCount++;
                        }
                    }

                    if (sceneToggleCount == 3) {
                        isSceneToggleMode = true;
                        clSceneToggleLayout.setVisibility(View.VISIBLE);
                    } else {
                        isSceneToggleMode = false;
                        clSceneToggleLayout.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }

    @Override
    public void onModelOptionClick(final int dataIndex) {

    }

    private void SwitchStatusFinish(LsbuSettingStatusMessage statusMessage) {
        // nowAction is taken from the reply, so sw3LastWork and retries follow the step that
        // answered. On success only status read and write replies go on; on failure the waiting
        // indicator is hidden and the retry dialog shown.
        nowAction = statusMessage.getAction();
        if (statusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("ReadSwitch3Status") || nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                sw3StatusFinish(statusMessage.getSwitchBtnInfo());
            }
        } else {
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    private void readSwitchSetting() {
        // Starts the read chain; the waiting indicator stays on until getIdleTimeFinish or
        // SwitchSceneToggleFinish hides it. Without a proxy connection only an alert is shown.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "ReadSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3Status(message -> SwitchStatusFinish(message), nodeAddress);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void writeSwitchSetting(String strParams) {
        // strParams is the string built in saveSwitch; the reply goes through SwitchStatusFinish
        // just like a read reply.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "WriteSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3Status(message -> SwitchStatusFinish(message), nodeAddress, strParams);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void getSwitch3IdleTime() {
        // Second step of the read chain, called from sw3LastWork.
        GlobalClass.myLoge(TAG, "getSwitch3IdleTime");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3IdleTime(message -> getIdleTimeFinish(message), nodeAddress);
        }
    }

    private void getIdleTimeFinish(LsbuSettingStatusMessage statusMessage) {
        // setChecked here runs without a touch, so isTouched stays false and no radio-power
        // command is sent back. An idle mode other than suspend or AC leaves the switch as it is.
        // In toggle mode the waiting indicator stays on for the toggle read.
        GlobalClass.myLoge(TAG, "getIdleTimeFinish");
        if (statusMessage.isStatus()) {
            IdleModeData idleModeData = statusMessage.getIdleModeData();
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

    private void readSceneToggle() {
        // Third step of the read chain, only in toggle mode; it asks for as many toggle entries as
        // the switch type has.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "GetSceneCycleNumber";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSceneCycleNumber(message -> SwitchSceneToggleFinish(message), nodeAddress, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void SwitchSceneToggleFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        // Handles each toggle reply of a read or a write: the reply's entry gets its name from
        // sceneList and goes into the toggle adapter. Only the reply flagged finish ends the step,
        // and nowAction decides whether that hides the indicator or completes a save.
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

    private void writeSceneToggle() {
        // Sends the toggle rows chosen in the adapter, numbered from 1, each with its scene's
        // dimming and colour-temperature transitions packed as time << 6 | steps. Example: time 2,
        // steps 10 gives 128 | 10 = 138. A scene not found in sceneList is sent with both
        // transitions 0.
        if (GlobalClass.isConnectedMeshToProxy) {
            List<SceneToggleData> sendData = new ArrayList<>();
            List<SceneToggleData> selectSceneToggle = this.switchTogglesAdapter.getSelectSceneToggle();
            for (int i = 0; i < selectSceneToggle.size(); i++) {
                SceneToggleData sceneToggleData = selectSceneToggle.get(i);
                int dimTransition = 0;
                int cctTransition = 0;
                int index = i + 1;
                SwitchOptionModel switchOptionModel = findSceneData(sceneToggleData.getSceneNum());
                if (switchOptionModel != null) {
                    dimTransition = switchOptionModel.getDimTransTime() << 6 | switchOptionModel.getDimTransSteps();
                    cctTransition = switchOptionModel.getCctTransTime() << 6 | switchOptionModel.getCctTransSteps();
                }
                SceneToggleData data = new SceneToggleData();
                data.setIndex(index);
                data.setSceneNum(sceneToggleData.getSceneNum());
                data.setDimTransition(dimTransition);
                data.setCctTransition(cctTransition);

                sendData.add(data);
            }

            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "SetSceneCycleNumber";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneCycleNumber(message -> SwitchSceneToggleFinish(message), nodeAddress, sendData, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }

    }

    private SwitchOptionModel findSceneData(int sceneNum) {
        // Returns the first stored scene with that number, or null.
        SwitchOptionModel switchOptionModel = null;
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == sceneNum) {
                switchOptionModel = sceneList.get(i);
                break;
            }
        }
        return switchOptionModel;
    }


    private void errorDialog() {
        // runOnUiThread shows the dialog on the UI thread, whichever thread the reply arrived on.
        // Retry re-runs the step named by nowAction; cancel only closes the dialog and leaves the
        // state as it is.
        myActivity.runOnUiThread(() -> UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), nowProcModelMsg, myActivity.getString(R.string.btn_retry), myActivity.getString(R.string.btn_cancel_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                    readSwitchSetting();
                } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                    writeSwitchSetting(sw3SettingParams);
                } else if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                    readSceneToggle();
                } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                    writeSceneToggle();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }));
    }

    private void setDataLastWork() {
        // Last step of a save: all three slots become rows, success is reported, realSetTime is
        // called, and the waiting indicator is hidden.
        switchBtnsAdapter.replaceData(btnSceneTitleList);//顯示按鈕名與鍵代號
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert), myActivity.getString(R.string.btn_ok_txt));
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        }
        myActivity.showWaiting(false);
    }

    @Override
    public void onSceneNameClick(int pos) {
        // Opens a picker of stored scenes for toggle row pos; the picked scene number and name
        // replace that row in the adapter and are sent on the next save in toggle mode.
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet().curved().pickerDatas(pickerDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                GlobalClass.myLoge(TAG + "" + "data:", "" + data);
                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + pos);
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());
                    switchTogglesAdapter.updateItem(data.getItemValue(), data.getItemKey(), pos);
                }
            }

            @Override
            public void onCancel() {

            }
        });
        builder.display();
    }


    //endregion RecyclerView interface End.

}
