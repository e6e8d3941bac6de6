/*
 * Edits one virtual switch taken from GlobalClass.switchSettingModel and addressed by its unicast
 * address: which action or mode each button has, which scenes its scene toggles cycle through, and
 * its binding mode. When the view is created, stored scenes and the picker option lists are built
 * on a background queue, the adapters are filled on the main queue, and 500 ms later a read chain
 * runs: switch status, then scene cycle entries, then binding. Saving runs a write chain: the rows
 * are matched to an allowed combination id and sent as switch status, then the scene toggles are
 * sent with their transitions, ending in a success dialog. The field nowAction names the step in
 * flight; reply handlers branch on it and the error dialog's retry reruns it. Binding is written
 * only from the toggle, and only after a binding reply has re-armed it.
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
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.Sw4ModeList;
import com.cynorix.lsbu.biczone.database.Model.SwitchBtnType;
import com.cynorix.lsbu.biczone.database.Model.SwitchOptionModel;
import com.cynorix.lsbu.biczone.database.Model.SwitchSettingModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.SwitchBindingType;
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
 * The fragment is its own listener for clicks and for both adapters' row callbacks, so every
 * picker dialog opens from here and writes back into the lists held below.
 */
public class EditVirtualSwitchSettingFragment extends Fragment implements View.OnClickListener, SwitchBtnsAdapter.OnItemClickListener, SwitchTogglesAdapter.OnItemClickListener {

    /**
     * Built in initView on the application context and queried only from the background queue,
     * inside queryGroupScenes.
     */
    private SceneMainDao sceneMainDao;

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

    //Switch Btn
    @BindView(R.id.tv_btn_action)
    TextView tvBtnAction;

    @BindView(R.id.rv_switch_btn_list)
    RecyclerView rv_switch_btn_list;
    /**
     * Created in loadData; it renders btnSceneTitleList and is refreshed with replaceData after a
     * read and after a finished save.
     */
    private SwitchBtnsAdapter switchBtnsAdapter;


    //Scene Toggle
    @BindView(R.id.tv_scene_toggle_list)
    TextView tvSceneToggleList;

    @BindView(R.id.cl_scene_toggle_layout)
    ConstraintLayout clSceneToggleLayout;

    @BindView(R.id.rv_scene_toggle_list)
    RecyclerView rvSceneToggleList;
    /**
     * Holds as many toggle slots as the switch type's scene toggle count; SwitchSceneToggleFinish
     * fills it from device replies and writeSceneToggle reads the chosen scenes back from it.
     */
    private SwitchTogglesAdapter switchTogglesAdapter;

    @BindView(R.id.btn_save_switch)
    Button btnSaveSwitch;

    /**
     * Read from GlobalClass in initView; it supplies the name, image, unicast address, button
     * types, allowed combinations and toggle count used by the steps below.
     */
    private SwitchSettingModel switchSettingModel;
    private BaseActivity myActivity;
    /**
     * Set to the application instance, not the activity; used for the DAO, colours and layout
     * managers.
     */
    private Context myContext;
    private String TAG = this.getClass().getSimpleName();

    private List<SwitchOptionModel> allOptionModelList = new ArrayList<>();
    /**
     * One entry per stored scene, with sceneID holding the scene number; getBtnSceneName and
     * findSceneData search it linearly and take the first match.
     */
    private List<SwitchOptionModel> sceneList = new ArrayList<>();

    /**
     * One row per physical button. setSw4BtnOption fills defaults,
     * BtnCombinationToSwitchOptionModel replaces them after a read, the pickers edit entries in
     * place, and btnSaveClick matches the list, position by position, against the switch's
     * combinations.
     */
    private List<SwitchOptionModel> btnSceneTitleList = new ArrayList<>();
    /**
     * Plain button-type options built in getAllOption; getModelOption appends them after the
     * modes, so the mode picker offers them as well.
     */
    private List<SwitchOptionModel> noneModelOptionList = new ArrayList<>();
    /**
     * The seven mode entries followed by the plain options, handed to the button adapter as its
     * mode list.
     */
    private List<SwitchOptionModel> modelOptionList = new ArrayList<>();
    /**
     * Order matters: setSw4BtnOption defaults the mode row to entry 0, and findSw4Mode falls back
     * to entry 0 when an id is unknown.
     */
    private List<Sw4ModeList> sw4ModeLists = new ArrayList<>(); //View Show Modes
    private BtnCombination btnCombination = null;

    /**
     * Created at field initialisation, so it is bound to the looper of the thread that builds the
     * fragment; it times the delayed first read and the binding re-arm, and is passed to every
     * command manager call.
     */
    private Handler mHandler = new Handler();
    private int nodeAddress;
    /**
     * Name of the device step in flight. Reply handlers branch on it to choose the next step, and
     * errorDialog's retry reruns the step it names; SwitchStatusFinish overwrites it with the
     * action reported by the reply.
     */
    private String nowAction = "";
    /**
     * Text shown by errorDialog; each step sets it before sending, and binding failures replace it
     * with a more specific message.
     */
    private String nowProcModelMsg = "";
    /**
     * Last parameter built by setSwitchInfo, kept so a retry from errorDialog resends the same
     * bytes.
     */
    private String sw3SettingParams = "";

    private boolean isTouched = false;

    /**
     * Action picker entries: each button type of the switch, then each stored scene, with the
     * option model as the item object.
     */
    private final List<PickerData> mActionPdList = new ArrayList<>();
    /**
     * Mode picker entries: the seven modes, then the plain button types, in the same order as
     * modelOptionList.
     */
    private final List<PickerData> mModelPdList = new ArrayList<>();
    /**
     * Scene toggle picker entries: scene name as key and scene number as value, with no item
     * object attached.
     */
    private final List<PickerData> pickerDataList = new ArrayList<>();

    /**
     * Takes no arguments; the switch to edit is read from GlobalClass.switchSettingModel once the
     * view exists.
     */
    public static EditVirtualSwitchSettingFragment newInstance() {
        return new EditVirtualSwitchSettingFragment();
    }

    private boolean isSceneToggleMode = false;

    //Switch Binding
    @BindView(R.id.rl_bind_enable)
    ConstraintLayout rlBindEnable;

    @BindView(R.id.tv_bind_enable)
    TextView tvBindEnable;

    @BindView(R.id.sw_bind_enable)
    SwitchButton swBindEnable;

    private boolean isBinding = false;
    /**
     * Gate for the binding toggle listener: false until a binding reply has been handled and 500
     * ms have passed, so applying the read state to the toggle does not send a write.
     */
    private boolean isHandlingBinding = false;
    /**
     * Combination or mode id chosen on save; setSwitchInfo encodes it into the switch status
     * parameter.
     */
    private int buttonSettingId = 0;

    /**
     * Relies on onAttach having set myActivity, which the fragment lifecycle runs before this
     * method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_virtual_switch_setting, container, false);
        ButterKnife.bind(this, rootView);
        tvTitle.setText(myActivity.getString(R.string.switch_setting_main_activity_title));
        // Tablet mode uses smaller ratios for the same views.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBindEnable, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBindEnable, GlobalClass.RatioX(21));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(20));
        }
        // Both back controls route through onClick to btnBackAction.
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        // Setup scene list
        tvSwitchName.setSingleLine(true);
        tvSwitchName.setEllipsize(TextUtils.TruncateAt.END);
        rv_switch_btn_list.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rv_switch_btn_list.addItemDecoration(new DividerItemDecoration(myContext,
                DividerItemDecoration.VERTICAL));

        rvSceneToggleList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rvSceneToggleList.addItemDecoration(new DividerItemDecoration(myContext,
                DividerItemDecoration.VERTICAL));

        // initialize
        isSceneToggleMode = true;
        clSceneToggleLayout.setVisibility(View.VISIBLE);

        // Fires on every change of the toggle but writes only while isHandlingBinding is set, so
        // toggle changes made while a binding read is being applied are not sent back.
        swBindEnable.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (isHandlingBinding) {
                setSwitchBinding(checked);
            }
        });
        btnSaveSwitch.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSwitch.setOnClickListener(this);
        return rootView;
    }

    /**
     * Runs before onCreateView, so myActivity and myContext are ready when the view is built; the
     * cast throws if the host activity is not a BaseActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    /**
     * The views are bound by this point, so initView can write to them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initView();
    }

    /**
     * Order of the background calls matters: getAllOption appends sceneList, which
     * queryGroupScenes fills, and getModelOption appends noneModelOptionList, which getAllOption
     * fills.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sceneMainDao = new SceneMainDao(myContext);
        switchSettingModel = GlobalClass.switchSettingModel;
        // Without a switch to edit there is nothing to show, so the screen closes at once.
        if (switchSettingModel == null) {
            this.btnBackAction();
            return;
        }
        tvSwitchName.setText(switchSettingModel.getDeviceName());
        ivSwitchImage.setImageResource(switchSettingModel.getAllSwitchType().getTitleImageId());
        nodeAddress = switchSettingModel.getUnicastAddress();

        // Filled before the background work, since getModelOption and setSw4BtnOption both read
        // this list.
        sw4ModeLists.add(Sw4ModeList.dimCctScene); //0
        sw4ModeLists.add(Sw4ModeList.dimCct); //1
        sw4ModeLists.add(Sw4ModeList.dimScene); //2
        sw4ModeLists.add(Sw4ModeList.cctScene); //3
        sw4ModeLists.add(Sw4ModeList.dim); //4
        sw4ModeLists.add(Sw4ModeList.cct); //5
        sw4ModeLists.add(Sw4ModeList.scene); //6

        // Database reads and list building run off the main thread.
        DispatchQueue.global().async(() -> {
            queryGroupScenes();
            getAllOption();
            getModelOption();
            setSw4BtnOption();

            // Adapters touch views, so they are built back on the main queue once every list is
            // ready.
            DispatchQueue.main().async(() -> {
                loadData();
                return null;
            });
            return null;
        });
    }

    /**
     * Must run after the lists are built; it creates both adapters and then schedules the first
     * device read.
     */
    private void loadData() {
        // btn Name and Scene Name, Model
        switchBtnsAdapter = new SwitchBtnsAdapter(myActivity);
        switchBtnsAdapter.setSw4ModeList(modelOptionList);
        switchBtnsAdapter.setOnItemClickListener(this);
        rv_switch_btn_list.setAdapter(switchBtnsAdapter);

        switchBtnsAdapter.isEnabledDropDownList(true);
        switchBtnsAdapter.IsSceneToggle(false);
        switchBtnsAdapter.replaceData(btnSceneTitleList);

        //Toggle Scene Setting list
        switchTogglesAdapter = new SwitchTogglesAdapter(myActivity);
        switchTogglesAdapter.setOnItemClickListener(this);
        rvSceneToggleList.setAdapter(switchTogglesAdapter);

        int sceneToggleCount = switchSettingModel.getAllSwitchType().getSceneToggleCount();
        // The slot count comes from the switch type, the same count sent with the read and write
        // scene cycle commands.
        switchTogglesAdapter.genSceneToggleButton(sceneToggleCount, true, SwitchTogglesAdapter.SwitchType.VSW);
        GlobalClass.myLoge(TAG, "switchTogglesAdapter:" + switchTogglesAdapter.getItemCount());
        // The read chain starts 500 ms after the adapters exist: switch status, then scene
        // toggles, then binding.
        mHandler.postDelayed(this::readSwitchSetting, 500);
    }

    /**
     * Both back controls share one path; the save button starts the write chain.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                this.btnBackAction();
                break;
            case R.id.btn_save_switch:
                GlobalClass.myLoge(TAG, "btnSaveSwitch");
                this.btnSaveClick();
                break;

        }
    }

    /**
     * In tablet mode this screen is a fragment that is simply removed; otherwise the activity
     * navigates back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    //combine model in Mode 4 case
    private void getModelOption() {
        // Each mode becomes an option typed as mode with scene id 0 and its own mode id; the plain
        // options follow with mode id -1, so modelOptionList and mModelPdList end up in the same
        // order.
        SwitchOptionModel switchOptionModel;
        PickerData pickerData;
        for (Sw4ModeList modeList : sw4ModeLists) {
            switchOptionModel = new SwitchOptionModel();
            switchOptionModel.setSwitchBtnType(SwitchBtnType.mode);
            switchOptionModel.setSceneID(0);
            switchOptionModel.setSceneTypeId(SwitchBtnType.mode.getTypeIndex());
            switchOptionModel.setSceneName(modeList.getTitle());
            switchOptionModel.setModeId(modeList.getmModeId());
            modelOptionList.add(switchOptionModel);

            pickerData = new PickerData();
            pickerData.setItemKey(switchOptionModel.getSceneName());
            pickerData.setItemValue(switchOptionModel.getSceneTypeId());
            pickerData.setItemObj(switchOptionModel);
            mModelPdList.add(pickerData);
        }
        modelOptionList.addAll(noneModelOptionList);
        for (int i = 0; i < noneModelOptionList.size(); i++) {
            pickerData = new PickerData();

            pickerData.setItemKey(noneModelOptionList.get(i).getSceneName());
            pickerData.setItemValue(noneModelOptionList.get(i).getSceneTypeId());
            pickerData.setItemObj(noneModelOptionList.get(i));
            mModelPdList.add(pickerData);
        }
    }

    /**
     * Turns each button type of the switch into an option with scene id 0 and mode id -1, then
     * appends the stored scenes, so the action picker lists button actions before scenes; with 3
     * button types and 2 scenes mActionPdList holds 5 entries.
     */
    private void getAllOption() {
        SwitchOptionModel switchOptionModel;
        PickerData pickerData;
        List<SwitchBtnType> switchBtnTypeList = switchSettingModel.getAllSwitchType().getSwitchBtnType();
        for (int i = 0; i < switchBtnTypeList.size(); i++) {
            SwitchBtnType switchBtnType = switchBtnTypeList.get(i);
            switchOptionModel = new SwitchOptionModel();
            switchOptionModel.setSwitchBtnType(switchBtnType);
            switchOptionModel.setSceneID(0);
            switchOptionModel.setSceneTypeId(switchBtnType.getTypeIndex());
            switchOptionModel.setSceneName(switchBtnType.getTitle());
            switchOptionModel.setModeId(-1);
            noneModelOptionList.add(switchOptionModel);
            allOptionModelList.add(switchOptionModel);

            pickerData = new PickerData();
            pickerData.setItemKey(switchBtnType.getTitle());
            pickerData.setItemValue(switchBtnType.getTypeIndex());
            pickerData.setItemObj(switchOptionModel);
            mActionPdList.add(pickerData);
        }
        // Scenes are appended only if queryGroupScenes found any.
        if (sceneList.size() > 0) {
            allOptionModelList.addAll(sceneList);
            for (int i = 0; i < sceneList.size(); i++) {
                pickerData = new PickerData();
                pickerData.setItemKey(sceneList.get(i).getSceneName());
                pickerData.setItemValue(sceneList.get(i).getSceneTypeId());
                pickerData.setItemObj(sceneList.get(i));
                mActionPdList.add(pickerData);
            }
        }
    }

    /**
     * Reads every stored scene into sceneList and the toggle picker, with one extra detail lookup
     * per scene; it is called from the background queue in initView.
     */
    private void queryGroupScenes() {
        List<SceneMainModel> sceneModelList = sceneMainDao.findAll();
        if (sceneModelList.size() > 0) {
            SwitchOptionModel switchOptionModel;
            PickerData pickerData;
            for (int i = 0; i < sceneModelList.size(); i++) {
                switchOptionModel = new SwitchOptionModel();
                switchOptionModel.setSwitchBtnType(SwitchBtnType.scene);
                switchOptionModel.setSceneID(sceneModelList.get(i).getSceneNum());
                switchOptionModel.setSceneTypeId(SwitchBtnType.scene.getTypeIndex());
                switchOptionModel.setSceneName(sceneModelList.get(i).getSceneName());
                switchOptionModel.setModeId(-1);
                // writeSceneToggle sends these transitions: the group detail's first, else the
                // single detail's, else 0.
                SceneGroupDetailModel gModel = sceneMainDao.findOneGroupDetailWithSceneNum(sceneModelList.get(i).getSceneNum());
                // The single detail is queried only when no group detail exists; with neither, the
                // transition fields keep the option model's defaults.
                SceneSingleDetailModel sModel = gModel == null ? sceneMainDao.findOneSingleDetailWithSceneNum(sceneModelList.get(i).getSceneNum()) : null;
                if (gModel != null) {
                    switchOptionModel.setDimTransTime(gModel.getDimmingTransTime());
                    switchOptionModel.setDimTransSteps(gModel.getDimmingTransSteps());
                    switchOptionModel.setCctTransTime(gModel.getColorTransTime());
                    switchOptionModel.setCctTransSteps(gModel.getColorTransSteps());
                } else if (sModel != null) {
                    switchOptionModel.setDimTransTime(sModel.getDimmingTransTime());
                    switchOptionModel.setDimTransSteps(sModel.getDimmingTransSteps());
                    switchOptionModel.setCctTransTime(sModel.getColorTransTime());
                    switchOptionModel.setCctTransSteps(sModel.getColorTransSteps());
                }
                sceneList.add(switchOptionModel);

                pickerData = new PickerData();
                pickerData.setItemKey(sceneModelList.get(i).getSceneName());
                // The picker value is the scene number, which onSceneNameClick hands to the toggle
                // adapter.
                pickerData.setItemValue(sceneModelList.get(i).getSceneNum());
                pickerDataList.add(pickerData);

            }
        }
    }

    /**
     * Compares the selection with each allowed combination position by position by type index.
     * isTypeMatch is set on the first differing position, so false means every position matched.
     * The search stops at the first combination whose button count differs from the selection. On
     * a match the result is the selected mode's id if a mode row was compared, otherwise the
     * combination's index; -1 means no match, which btnSaveClick reports as a failure.
     */
    private int getCombinationID(List<SwitchOptionModel> selectSceneList) {

        GlobalClass.myLoge(TAG, "getCombinationID");
        List<BtnCombination> switchTypeComList = switchSettingModel.getAllSwitchType().getBtnCombination();
        int typeIndex;
        int selectModelIdx=-1;
        boolean isTypeMatch;
        int selectBtnComIdx = 0;

        boolean isFindCombination = false;

        GlobalClass.myLoge(TAG, "selectSceneList.size():" + selectSceneList.size());

        for (int i = 0; i < switchTypeComList.size(); i++) {
            isTypeMatch = false;

            GlobalClass.myLoge(TAG, "ComIndex:" + switchTypeComList.get(i).getComIndex());

            List<SwitchBtnType> comList = switchTypeComList.get(i).getSwitchBtnTypes();
            if (comList.size() != selectSceneList.size()) {
                break;
            }
            for (int j = 0; j < comList.size(); j++) {
                SwitchBtnType switchBtnType = comList.get(j);
                typeIndex = switchBtnType.getTypeIndex();

                GlobalClass.myLoge(TAG, "TypeIndex:" + typeIndex);
                GlobalClass.myLoge(TAG, "SceneTypeId:" + selectSceneList.get(j).getSceneTypeId());
                // The mode id comes from the selection, not the combination; getBtnCombination
                // treats ids below 16 as modes of combination 0.
                if (selectSceneList.get(j).getSceneTypeId() == SwitchBtnType.mode.getTypeIndex())
                    selectModelIdx=selectSceneList.get(j).getModeId();


                if (typeIndex != selectSceneList.get(j).getSceneTypeId()) {
                    isTypeMatch = true;
                    break;
                }
            }

            if (!isTypeMatch) {
                GlobalClass.myLoge(TAG, "selectBtnComIdx:" + i);
                selectBtnComIdx = i;
                isFindCombination = true;
                break;
            }
        }
        if (isFindCombination) {
        if(selectModelIdx>-1)
            return selectModelIdx;
        else
            return switchTypeComList.get(selectBtnComIdx).getComIndex();
        } else {
            return -1;
        }
    }

    /**
     * Reverse of getCombinationID: ids below 16 resolve to the combination with index 0 and are
     * kept as its mode index, so 5 gives combination 0 with mode index 5, while 20 gives the
     * combination indexed 20 with mode index -1. Returns null when no combination has that index;
     * the mode index is written onto the switch type's own combination object.
     */
    private BtnCombination getBtnCombination(int comIndex) {

        List<BtnCombination> switchTypeComList = switchSettingModel.getAllSwitchType().getBtnCombination();

        // ids below 16 are modes of the combination with index 0
        int searchIndex = comIndex;
        if(comIndex<16){
            searchIndex=0;
        }
        BtnCombination combination = null;

        for (int i = 0; i < switchTypeComList.size(); i++) {
            if (switchTypeComList.get(i).getComIndex() == searchIndex) {
                combination = switchTypeComList.get(i);
                break;
            }
        }
        if (combination != null){
            if(searchIndex==0){
                combination.setModeIndex(comIndex);
            }else{
                combination.setModeIndex(-1);
            }
        }
        return combination;
    }


    /**
     * Default rows for a fresh screen: on/off, dim up, dim down and the first mode, each with
     * scene id equal to its type index. Clearing first means a repeat call resets the rows rather
     * than adding to them.
     */
    private void setSw4BtnOption() {
        SwitchOptionModel switchOptionModel;

        btnSceneTitleList.clear();

        //btn 1
        switchOptionModel = new SwitchOptionModel();
        switchOptionModel.setSwitchBtnType(SwitchBtnType.onOff);
        switchOptionModel.setSceneID(SwitchBtnType.onOff.getTypeIndex());
        switchOptionModel.setSceneTypeId(SwitchBtnType.onOff.getTypeIndex());
        switchOptionModel.setSceneName(SwitchBtnType.onOff.getTitle());
        switchOptionModel.setModeId(-1);
        btnSceneTitleList.add(switchOptionModel);
        //btn 2
        switchOptionModel = new SwitchOptionModel();
        switchOptionModel.setSwitchBtnType(SwitchBtnType.dimup);
        switchOptionModel.setSceneID(SwitchBtnType.dimup.getTypeIndex());
        switchOptionModel.setSceneTypeId(SwitchBtnType.dimup.getTypeIndex());
        switchOptionModel.setSceneName(SwitchBtnType.dimup.getTitle());
        switchOptionModel.setModeId(-1);
        btnSceneTitleList.add(switchOptionModel);
        //btn 3
        switchOptionModel = new SwitchOptionModel();
        switchOptionModel.setSwitchBtnType(SwitchBtnType.dimdown);
        switchOptionModel.setSceneID(SwitchBtnType.dimdown.getTypeIndex());
        switchOptionModel.setSceneTypeId(SwitchBtnType.dimdown.getTypeIndex());
        switchOptionModel.setSceneName(SwitchBtnType.dimdown.getTitle());
        switchOptionModel.setModeId(-1);
        btnSceneTitleList.add(switchOptionModel);

        //btn 4 (default first mode)
        switchOptionModel = new SwitchOptionModel();
        switchOptionModel.setSwitchBtnType(SwitchBtnType.mode);
        switchOptionModel.setSceneID(SwitchBtnType.mode.getTypeIndex());
        switchOptionModel.setSceneTypeId(SwitchBtnType.mode.getTypeIndex());
        switchOptionModel.setSceneName(sw4ModeLists.get(0).getTitle());
        switchOptionModel.setModeId(sw4ModeLists.get(0).getmModeId());
        btnSceneTitleList.add(switchOptionModel);

    }

    /**
     * Looks up a scene number in sceneList; no match leaves the name empty.
     */
    private String getBtnSceneName(int number) {
        String result = "";

        for(int i=0; i< sceneList.size(); i++){
            if(sceneList.get(i).getSceneID()==number){
                result=sceneList.get(i).getSceneName();
                break;
            }
        }
        return result;
    }

    /* OnItemClickListener */
    @Override
    public void onActionOptionClick(int dIndex) {
        // Opens the action picker for button row dIndex. The chosen option's fields are copied
        // into the row instead of storing the option itself, so later edits to the row never
        // change the picker's option models.
        final int dataIndex = dIndex;

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(mActionPdList);
        builder.listener(new ModelPickerDialog.Listener() {
                             @Override
                             public void onModelSelected(PickerData data) {
                                 GlobalClass.myLoge(TAG + "data:", "" + data);

                                 // A null selection leaves the row unchanged.
                                 if (data != null) {

                                     GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                                     GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                                     GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());

                                     SwitchOptionModel selectActionOption = (SwitchOptionModel) data.getItemObj();

                                     GlobalClass.myLoge(TAG, "selectActionOption.getSceneID():" + selectActionOption.getSceneID());
                                     GlobalClass.myLoge(TAG, "selectActionOption.getSceneName():" + selectActionOption.getSceneName());
                                     GlobalClass.myLoge(TAG, "dataIndex:" + dataIndex);

                                     btnSceneTitleList.get(dataIndex).setSwitchBtnType(selectActionOption.getSwitchBtnType());
                                     btnSceneTitleList.get(dataIndex).setSceneID(selectActionOption.getSceneID());
                                     btnSceneTitleList.get(dataIndex).setSceneTypeId(selectActionOption.getSceneTypeId());
                                     btnSceneTitleList.get(dataIndex).setSceneName(selectActionOption.getSceneName());
                                     btnSceneTitleList.get(dataIndex).setModeId(selectActionOption.getModeId());
                                     switchBtnsAdapter.updateSelectOption(selectActionOption, dataIndex);
                                 }
                             }

                             @Override
                             public void onCancel() {
                             }
                         }
        );
        builder.display();
    }

    /**
     * Same as onActionOptionClick but over the mode picker list, so a row can take either a mode
     * with its mode id or a plain button action.
     */
    @Override
    public void onModelOptionClick(int dIndex) {
        final int dataIndex = dIndex;

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(mModelPdList);
        builder.listener(new ModelPickerDialog.Listener() {
                             @Override
                             public void onModelSelected(PickerData data) {
                                 GlobalClass.myLoge(TAG + "data:", "" + data);

                                 if (data != null) {

                                     GlobalClass.myLoge(TAG + "detailModel.getIndex():", "" + dataIndex);
                                     GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                                     GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());

                                     SwitchOptionModel selectModelOption = (SwitchOptionModel) data.getItemObj();

                                     GlobalClass.myLoge(TAG, "selectModelOption.getSceneID():" + selectModelOption.getSceneID());
                                     GlobalClass.myLoge(TAG, "selectModelOption.getSceneName():" + selectModelOption.getSceneName());
                                     GlobalClass.myLoge(TAG, "dataIndex:" + dataIndex);

                                     btnSceneTitleList.get(dataIndex).setSwitchBtnType(selectModelOption.getSwitchBtnType());
                                     btnSceneTitleList.get(dataIndex).setSceneID(selectModelOption.getSceneID());
                                     btnSceneTitleList.get(dataIndex).setSceneTypeId(selectModelOption.getSceneTypeId());
                                     btnSceneTitleList.get(dataIndex).setSceneName(selectModelOption.getSceneName());
                                     btnSceneTitleList.get(dataIndex).setModeId(selectModelOption.getModeId());
                                     switchBtnsAdapter.updateSelectOption(selectModelOption, dataIndex);
                                 }
                             }

                             @Override
                             public void onCancel() {
                             }
                         }
        );
        builder.display();
    }

    /**
     * Picks a stored scene for toggle slot dIndex; the adapter receives the scene number and name,
     * and writeSceneToggle later reads the number back.
     */
    @Override
    public void onSceneNameClick(int dIndex) {
        final int dataIndex = dIndex;
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);
        builder.listener(new ModelPickerDialog.Listener() {
                             @Override
                             public void onModelSelected(PickerData data) {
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
                         }
        );
        builder.display();
    }


    /**
     * Second read step: asks the node for its scene cycle entries, up to the switch type's toggle
     * count, with each reply going to SwitchSceneToggleFinish.
     */
    private void readSceneToggle() {

        // Without a proxy connection only a message is shown and the chain stops here.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            myActivity.showWaiting(true);
            nowAction = "GetSceneCycleNumber";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSceneCycleNumber(
                        message -> {
                            SwitchSceneToggleFinish(message);
                        },
                        nodeAddress,
                        switchSettingModel.getAllSwitchType().getSceneToggleCount()
                );
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Handles every scene cycle reply, for both read and write. Each successful reply fills one
     * toggle entry, with the scene name looked up locally; only the reply marked finished moves
     * on, to the binding read after a read or to setDataLastWork after a write. A failed reply
     * hides waiting and offers a retry of the current step.
     */
    private void SwitchSceneToggleFinish(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            SceneToggleData data = statusMessage.getSceneToggleData();
            String sceneName = getBtnSceneName(data.getSceneNum());
            data.setSceneName(sceneName);
            this.switchTogglesAdapter.setSceneToggleData(data);
            if (statusMessage.isFinish()) {
                GlobalClass.myLoge(TAG, "SwitchSceneToggleFinish-Finish");
                if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                    getSwitchBinding();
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
     * Start of the write chain: the button rows must form an allowed combination before anything
     * is sent.
     */
    private void btnSaveClick() {
        int comID = getCombinationID(btnSceneTitleList);
        if (comID == -1) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_switch_combination_fail_alert_title));
        } else {
            buttonSettingId = comID;
            myActivity.showProgressMsg(myActivity.getString(R.string.common_saving));
            setSwitchInfo();
        }
    }

    // switch setting
    private void setSwitchInfo() {
        // Encodes the id as two bytes, low byte first: id 18 formats as 0012, the two-character
        // pieces are 00 and 12, and joining them in reverse gives 1200.
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showWaiting(true);
            String strHex = String.format(Locale.US, "%04X", buttonSettingId);
            String[] splitHex = Utils.splitToNChar(strHex, 2);
            sw3SettingParams = splitHex[1] + splitHex[0];
            writeSwitchSetting(sw3SettingParams);
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Reply handler for both switch status read and write. It takes the step from the reply
     * itself, so a retry after a failure repeats the action the reply reported. A read rebuilds
     * the rows and goes on to read scene toggles; a write goes on to write scene toggles.
     */
    private void SwitchStatusFinish(LsbuSettingStatusMessage statusMessage) {

        nowAction = statusMessage.getAction();
        if (statusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                GlobalClass.myLoge(TAG, "statusMessage.getSwitchBtnInfo().getCombinationId():" + statusMessage.getSwitchBtnInfo().getCombinationId());
                // If the id matches no combination the rows keep their current values, but the
                // chain still continues to the scene toggles.
                BtnCombinationToSwitchOptionModel(getBtnCombination(statusMessage.getSwitchBtnInfo().getCombinationId()));
                readSceneToggle();
            } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                writeSceneToggle();
            }
        } else {
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    /**
     * Rebuilds the button rows from the combination read from the device: each row takes its type,
     * with scene id and type id both set to the type index, and a mode row takes the name of the
     * combination's mode index.
     */
    private void BtnCombinationToSwitchOptionModel(BtnCombination btnCombination) {

        // An unknown combination leaves the rows as they are.
        if (btnCombination == null) {
            return;
        }
        // mainThread for UI Update
        DispatchQueue.main().async(() -> {

            btnSceneTitleList.clear();
            List<SwitchBtnType> comList = btnCombination.getSwitchBtnTypes();
            for (int i = 0; i < comList.size(); i++) {
                SwitchBtnType switchBtnType = comList.get(i);
                SwitchOptionModel switchOptionModel = new SwitchOptionModel();
                switchOptionModel.setSwitchBtnType(switchBtnType);
                switchOptionModel.setSceneID(switchBtnType.getTypeIndex());
                switchOptionModel.setSceneTypeId(switchBtnType.getTypeIndex());
                switchOptionModel.setSceneName(switchBtnType.getTitle());
                // if is model option
                if (switchBtnType.getTypeIndex() == SwitchBtnType.mode.getTypeIndex()) {
                    // A mode index with no matching mode, such as -1, shows the first mode's name
                    // while the row still stores the raw index.
                    Sw4ModeList sw4ModeList = findSw4Mode(btnCombination.getModeIndex());
                    switchOptionModel.setSceneName(sw4ModeList.getTitle());
                    switchOptionModel.setModeId(btnCombination.getModeIndex());
                }
                btnSceneTitleList.add(switchOptionModel);

            }
            switchBtnsAdapter.replaceData(btnSceneTitleList);
            return null;
        });
    }


    /**
     * Linear search by mode id; an unknown id falls back to the first entry of sw4ModeLists
     * instead of null, so callers can read its title directly.
     */
    private Sw4ModeList findSw4Mode(int modeIndex) {
        Sw4ModeList result = null;

        for (int i = 0; i < sw4ModeLists.size(); i++) {
            if (sw4ModeLists.get(i).getmModeId() == modeIndex) {
                result = sw4ModeLists.get(i);
                break;
            }
        }
        if (result == null)
            return sw4ModeLists.get(0);
        else
            return result;
    }

    /**
     * First read step, scheduled by loadData; the reply goes to SwitchStatusFinish under the
     * action name ReadSwitch3Status.
     */
    private void readSwitchSetting() {

        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "ReadSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3Status(
                        message -> SwitchStatusFinish(message),
                        nodeAddress
                );
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * First write step, also the retry target for a failed write, which passes the saved
     * sw3SettingParams.
     */
    private void writeSwitchSetting(String switchPara) {

        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "WriteSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null)
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3Status(
                        message -> SwitchStatusFinish(message),
                        nodeAddress,
                        switchPara
                );
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Second write step, reached from a successful switch status write. It builds one entry per
     * selected toggle, numbered from 1, carrying the scene number and that scene's dim and colour
     * transitions.
     */
    private void writeSceneToggle() {
        int dim;
        int cct;
        int index = 0;

        SwitchOptionModel op;

        List<SceneToggleData> selectList = new ArrayList<>();
        List<SceneToggleData> sceneToggleList = switchTogglesAdapter.getSelectSceneToggle();
        for (int i = 0; i < sceneToggleList.size(); i++) {
            dim = 0;
            cct = 0;

            SceneToggleData sceneToggle = sceneToggleList.get(i);
            // A scene missing from sceneList is sent with both transitions 0.
            op = findSceneData(sceneToggle.getSceneNum());
            if (op != null) {
                // Time sits above six bits of steps: time 2 and steps 5 give (2 << 6) | 5 = 133.
                dim = (op.getDimTransTime() << 6) | op.getDimTransSteps();
                cct = (op.getCctTransTime() << 6) | op.getCctTransSteps();
            }
            SceneToggleData data = new SceneToggleData();
            data.setIndex(++index);
            data.setSceneNum(sceneToggleList.get(i).getSceneNum());
            data.setDimTransition(dim);
            data.setCctTransition(cct);
            selectList.add(data);
        }
        nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
        // Set before sending so SwitchSceneToggleFinish ends in setDataLastWork rather than the
        // binding read.
        nowAction = "SetSceneCycleNumber";
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneCycleNumber(
                    message -> SwitchSceneToggleFinish(message),
                    nodeAddress,
                    selectList,
                    switchSettingModel.getAllSwitchType().getSceneToggleCount()
            );
    }

    /**
     * Returns the first scene whose number matches, or null; writeSceneToggle treats null as zero
     * transitions.
     */
    private SwitchOptionModel findSceneData(int sceneNum) {

        SwitchOptionModel sc = null;
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == sceneNum) {
                sc = sceneList.get(i);
                break;
            }
        }
        return sc;
    }

    /**
     * Posts to the UI thread so reply handlers on any thread can call it. Retry reruns the step
     * named by nowAction at the moment the button is pressed; cancel does nothing, leaving the
     * chain stopped.
     */
    private void errorDialog() {
        myActivity.runOnUiThread(() -> UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                nowProcModelMsg, myActivity.getString(R.string.btn_retry), myActivity.getString(R.string.btn_cancel_txt),
                (dialogInterface, j) -> {
                    if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                        readSwitchSetting();
                    } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                        writeSwitchSetting(sw3SettingParams);
                    } else if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                        readSceneToggle();
                    } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                        writeSceneToggle();
                    }
                }, (dialogInterface, i) -> {
                }));
    }


    /**
     * Last write step: redraws the rows, confirms success, sends realSetTime through the command
     * manager and hides the waiting indicator.
     */
    private void setDataLastWork() {
        switchBtnsAdapter.replaceData(btnSceneTitleList);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title),
                myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert), myActivity.getString(R.string.btn_ok_txt));
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        myActivity.showWaiting(false);
    }

    // Switch Binding
    private void getSwitchBinding() {
        // Last read step. isHandlingBinding is cleared before the read so the toggle change made
        // from the reply is not sent back as a write.
        GlobalClass.myLoge(TAG, "getSwitchBinding");
        nowAction = "GetBinding";
        isHandlingBinding = false;
        if (GlobalClass.nowLsbuWebServer != null)
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSwitchBinding(
                    message -> switchBindingMsg(message),
                    nodeAddress);
    }

    /**
     * Sends the binding chosen by the toggle: on maps to enOcean proxy plus lighting device, off
     * to lighting device only; the reply comes back to switchBindingMsg.
     */
    private void setSwitchBinding(boolean enable) {
        GlobalClass.myLoge(TAG, "setSwitchBinding");
        myActivity.showWaiting(true);
        nowAction = "SetBinding";
        if (GlobalClass.nowLsbuWebServer != null) {
            String param;
            if (enable)
                param = SwitchBindingType.enOceanProxyAndLightingDevice.strValue();
            else
                param = SwitchBindingType.lightingDevice.strValue();

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSwitchBinding(
                    message -> switchBindingMsg(message),
                    nodeAddress,
                    param
            );
        }
    }

    /**
     * Handles binding replies for both get and set. A get reply sets the toggle, and a value
     * matching neither binding type leaves it off. A set reply shows a notice only when binding
     * was turned on.
     */
    private void switchBindingMsg(LsbuSettingStatusMessage statusMessage) {
        // Waiting is hidden first, on success and failure alike, before any dialog is shown.
        myActivity.showWaiting(false);
        if (statusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("GetBinding")) {
                //SwitchBindingType enum @Value
                boolean isChecked = false;
                if (statusMessage.getBindValue() == SwitchBindingType.lightingDevice.intValue()) {
                    isChecked = false;
                } else if (statusMessage.getBindValue() == SwitchBindingType.enOceanProxyAndLightingDevice.intValue())
                    isChecked = true;
                swBindEnable.setChecked(isChecked);
            } else if (nowAction.equalsIgnoreCase("SetBinding")) {
                //SwitchBindingType enum @Value
                if (statusMessage.getBindValue() == SwitchBindingType.enOceanProxyAndLightingDevice.intValue())
                    UtilsDialog.showMessage(myActivity,
                            myActivity.getString(R.string.edit_switch_setting_activity_set_switch_binding_on_success_title));
            }
        } else {
            if (nowAction.equalsIgnoreCase("GetBinding")) {
                nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_get_switch_binding_fail_title);
            } else if (nowAction.equalsIgnoreCase("SetBinding")) {
                nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_set_switch_binding_fail_title);
            }
            errorDialog();
        }

        // Re-arms the toggle listener 500 ms after any binding reply, success or failure, and
        // clears nowAction; until then toggle changes are ignored.
        mHandler.postDelayed(() -> {
            isHandlingBinding = true;
            nowAction = "";
        }, 500);
    }
}
