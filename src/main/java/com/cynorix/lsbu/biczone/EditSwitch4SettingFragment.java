/*
 * Lets the user view and change one switch node's button layout, scene-toggle list and binding
 * state. The node is taken from GlobalClass.switchSettingModel. After the view is created,
 * initView builds the option lists on a background queue, and loadData sets up two RecyclerView
 * adapters on the main queue. It then reads from the node in a chain: switch status, then
 * scene-toggle entries, then binding. Saving runs a second chain that writes the combination id,
 * then the scene toggles, and ends with a finish notice. The field nowAction names the step in
 * flight, and every reply handler and the retry dialog branch on it, so each step sets it before
 * sending.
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

public class EditSwitch4SettingFragment extends Fragment implements View.OnClickListener, SwitchBtnsAdapter.OnItemClickListener, SwitchTogglesAdapter.OnItemClickListener {
    /**
     * Log tag holding the runtime simple class name; it is used as the tag, or as its prefix, in
     * each GlobalClass.myLoge call here.
     */
    private String TAG = this.getClass().getSimpleName();

    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;

    @BindView(R.id.iv_switch_image)
    ImageView ivSwitchImage;

    @BindView(R.id.tv_switch_name)
    TextView tvSwitchName;

    @BindView(R.id.tv_btn_action)
    TextView tvBtnAction;

    @BindView(R.id.rv_switch_btn_list)
    RecyclerView rv_switch_btn_list;

    ConstraintLayout rlBindEnable;

    @BindView(R.id.sw_bind_enable)
    SwitchButton swBindEnable;

    @BindView(R.id.tv_bind_enable)
    TextView tvBindEnable;

    @BindView(R.id.cl_scene_toggle_layout)
    ConstraintLayout clSceneToggleLayout;

    @BindView(R.id.rv_scene_toggle_list)
    RecyclerView rvSceneToggleList;

    @BindView(R.id.tv_scene_toggle_list)
    TextView tvSceneToggleList;

    @BindView(R.id.btn_save_switch)
    Button btnSaveSwitch;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;

    /**
     * Host activity, cast in onAttach. It supplies strings, text sizing, the bold typeface and the
     * waiting and progress indicators.
     */
    private BaseActivity myActivity;
    /**
     * Application-level context from MeshApplication, used for the DAO, layout managers, dividers
     * and colors.
     */
    private Context myContext;

    private SceneMainDao sceneMainDao;

    /**
     * Device being edited, read in initView. Its switch type supplies the button types, the
     * combinations and the scene-toggle count.
     */
    private SwitchSettingModel switchSettingModel;

    /**
     * Button-type options followed by every scene option; filled by getAllOption.
     */
    private List<SwitchOptionModel> allOptionModelList = new ArrayList<>();
    /**
     * One option per stored scene, with the scene number as ID and its transition values. It is
     * filled by queryGroupScenes and searched by getBtnSceneName and findSceneData.
     */
    private List<SwitchOptionModel> sceneList = new ArrayList<>();
    /**
     * Rows shown by switchBtnsAdapter, one per button. The pickers overwrite fields of these rows
     * in place, and btnSaveClick reads them to find the combination id.
     */
    private List<SwitchOptionModel> btnSceneTitleList = new ArrayList<>();

    /**
     * Button-type options of this switch type without any mode; getModelOption appends them after
     * the modes.
     */
    private List<SwitchOptionModel> noneModelOptionList = new ArrayList<>();
    /**
     * Mode options followed by button-type options; given to switchBtnsAdapter and mirrored entry
     * for entry by mModelPdList.
     */
    private List<SwitchOptionModel> modelOptionList = new ArrayList<>();
    /**
     * Mode choices of this switch, filled in a fixed order by initView.
     */
    private List<Sw4ModeList> sw4ModeLists = new ArrayList<>();

    private BtnCombination btnCombination = null;

    private SwitchBtnsAdapter switchBtnsAdapter;
    private SwitchTogglesAdapter switchTogglesAdapter;

    /**
     * Passed to every getViewCommandManager call, and used for the delayed first read and the
     * delayed reset of isHandlingBinding.
     */
    private Handler mHandler = new Handler();
    /**
     * Step in flight: ReadSwitch3Status, WriteSwitch3Status, GetSceneCycleNumber,
     * SetSceneCycleNumber, GetBinding or SetBinding. Reply handlers and errorDialog branch on it,
     * and an empty value makes a retry do nothing.
     */
    private String nowAction = "";
    /**
     * Text shown by errorDialog. It is set before each node step and replaced by a
     * binding-specific text when a binding step fails.
     */
    private String nowProcModelMsg = "";
    /**
     * Last hex parameter built by setSwitchInfo, kept so a retry of WriteSwitch3Status resends the
     * same bytes.
     */
    private String sw3SettingParams = "";
    /**
     * Unicast address of the node; the target of every read and write here.
     */
    private int nodeAddress;
    private boolean isTouched = false;
    /**
     * Action picker entries: button types, then scenes. Each entry holds its SwitchOptionModel as
     * item object.
     */
    private final List<PickerData> mActionPdList = new ArrayList<>();
    /**
     * Mode picker entries: modes, then button types. Every mode entry carries the same item value,
     * the mode type index, so only the item object tells the modes apart.
     */
    private final List<PickerData> mModelPdList = new ArrayList<>();
    /**
     * Scene picker entries for the toggle list, keyed by scene name with the scene number as value
     * and no item object.
     */
    private final List<PickerData> pickerDataList = new ArrayList<>();

    private boolean isSceneToggleMode = false;
    /**
     * Combination id chosen by btnSaveClick and encoded by setSwitchInfo.
     */
    private int buttonSettingId = 0;

    private boolean isBinding = false;
    /**
     * Starts true, so checked-change events are ignored until the first binding read has been
     * handled and the delay in switchBindingMsg has passed. While it is true, toggling the switch
     * sends nothing to the node.
     */
    private boolean isHandlingBinding = true;

    public EditSwitch4SettingFragment() {
        // Required empty public constructor
    }

    public static EditSwitch4SettingFragment newInstance() {
        return new EditSwitch4SettingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_switch4_setting, container, false);
        ButterKnife.bind(this, view);

        // myActivity is already set here because onAttach runs before onCreateView.
        tvTitle.setText(myActivity.getString(R.string.switch_setting_main_activity_title));
        // Tablets and phones use different RatioX factors. The phone sizes are larger for every
        // view except tvBtnAction and tvSceneToggleList, which stay at 14 on both.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBindEnable, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvSceneToggleList, GlobalClass.RatioX(14));
            myActivity.setTextSize(btnSaveSwitch, GlobalClass.RatioX(14));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvSwitchName, GlobalClass.RatioX(18));
            myActivity.setTextSize(tvBtnAction, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvBindEnable, GlobalClass.RatioX(21));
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

        // The scene-toggle section is always shown for this switch.
        isSceneToggleMode = true;
        clSceneToggleLayout.setVisibility(View.VISIBLE);

        // A user toggle sends a binding write only once isHandlingBinding is false. A change made
        // by setChecked while a binding read is being handled is dropped.
        swBindEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isHandlingBinding) {
                setSwitchBinding(isChecked);
            }
        });
        btnSaveSwitch.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveSwitch.setOnClickListener(this);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is a BaseActivity.
        this.myActivity = (BaseActivity) this.requireActivity();
        this.myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView uses the views bound in onCreateView, so it runs only after that.
        this.initView();
    }

    //region [ initial ]
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sceneMainDao = new SceneMainDao(myContext);
        // When the shared device field is null, the fragment leaves at once and nothing else is
        // set up.
        switchSettingModel = GlobalClass.switchSettingModel;

        if (switchSettingModel == null) {
            btnBackAction();
            return;
        }

        tvSwitchName.setText(switchSettingModel.getDeviceName());
        ivSwitchImage.setImageResource(switchSettingModel.getAllSwitchType().getTitleImageId());

        nodeAddress = switchSettingModel.getUnicastAddress();

        // This order fixes the order of the mode picker. Index 0, dimCctScene, is the default mode
        // row and the fallback in findSw4Mode.
        sw4ModeLists.add(Sw4ModeList.dimCctScene);
        sw4ModeLists.add(Sw4ModeList.dimCct);
        sw4ModeLists.add(Sw4ModeList.dimScene);
        sw4ModeLists.add(Sw4ModeList.cctScene);
        sw4ModeLists.add(Sw4ModeList.dim);
        sw4ModeLists.add(Sw4ModeList.cct);
        sw4ModeLists.add(Sw4ModeList.scene);

        // The four builders depend on this order. getAllOption copies sceneList from
        // queryGroupScenes, getModelOption appends noneModelOptionList from getAllOption, and
        // setSw4BtnOption reads sw4ModeLists. They run on the global queue, and loadData, which
        // sets adapters on views, is posted to the main queue.
        DispatchQueue.global().async(() -> {
            queryGroupScenes();
            getAllOption();
            getModelOption();
            setSw4BtnOption();

            DispatchQueue.main().async(() -> {
                loadData();
                return null;
            });
            return null;
        });
    }

    private void loadData() {

        // The button list first shows the four default rows from setSw4BtnOption. They are
        // replaced once the node's current combination has been read.
        switchBtnsAdapter = new SwitchBtnsAdapter(myActivity);
        switchBtnsAdapter.setSw4ModeList(modelOptionList);
        switchBtnsAdapter.setOnItemClickListener(this);
        rv_switch_btn_list.setAdapter(switchBtnsAdapter);

        // Drop-down choices are enabled and scene-toggle display is off for the button list.
        switchBtnsAdapter.isEnabledDropDownList(true);
        switchBtnsAdapter.IsSceneToggle(false);
        switchBtnsAdapter.replaceData(btnSceneTitleList);

        switchTogglesAdapter = new SwitchTogglesAdapter(myActivity);
        switchTogglesAdapter.setOnItemClickListener(this);
        rvSceneToggleList.setAdapter(switchTogglesAdapter);
        // Toggle rows are generated from the scene-toggle count of the switch type.
        switchTogglesAdapter.genSceneToggleButton(switchSettingModel.getAllSwitchType().getSceneToggleCount(), false, SwitchTogglesAdapter.SwitchType.SW4);

        GlobalClass.myLoge(TAG, "switchTogglesAdapter:" + switchTogglesAdapter.getItemCount());

        // The read chain starts 500 ms after the adapters are set. Each later read is started by
        // the reply to the one before.
        mHandler.postDelayed(this::readSwitchSetting, 500);
    }
    //endregion

    //region [ event ]
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.btn_save_switch:
                GlobalClass.myLoge(TAG, "btnSaveSwitch");
                btnSaveClick();
                break;
            default:
                break;
        }
    }

    //返回上一頁
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        // On tablets the fragment removes itself through the activity's fragment manager. On
        // phones the activity's onBackToPrev is used instead.
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }
    //endregion

    //region [ Models initial ]
    private void getModelOption() {
        // Each mode becomes an option of type mode with scene ID 0 and its own mode id. A picker
        // entry pointing at that same option object is added with it.
        for (Sw4ModeList item : sw4ModeLists) {
            SwitchOptionModel switchOptionModel = new SwitchOptionModel();

            switchOptionModel.setSwitchBtnType(SwitchBtnType.mode);
            switchOptionModel.setSceneID(0);
            switchOptionModel.setSceneTypeId(SwitchBtnType.mode.getTypeIndex());
            switchOptionModel.setSceneName(item.getTitle());
            switchOptionModel.setModeId(item.getmModeId());

            modelOptionList.add(switchOptionModel);

            PickerData pickerData = new PickerData();
            pickerData.setItemKey(switchOptionModel.getSceneName());
            pickerData.setItemValue(switchOptionModel.getSceneTypeId());
            pickerData.setItemObj(switchOptionModel);

            mModelPdList.add(pickerData);
        }
        modelOptionList.addAll(noneModelOptionList); //append the other switch button options after the modes.
        for (int i=0; i< noneModelOptionList.size(); i++){
            PickerData pickerData = new PickerData();
            pickerData.setItemKey(noneModelOptionList.get(i).getSceneName());
            pickerData.setItemValue(noneModelOptionList.get(i).getSceneTypeId());
            pickerData.setItemObj(noneModelOptionList.get(i));
            mModelPdList.add(pickerData);
        }
    }

    private void getAllOption() {
        // Each button type of the switch type gives one option with scene ID 0 and mode id -1. It
        // goes into both noneModelOptionList and allOptionModelList, and a picker entry goes into
        // mActionPdList.
        List<SwitchBtnType> switchBtnTypes = switchSettingModel.getAllSwitchType().getSwitchBtnType();
        for (int i = 0; i < switchBtnTypes.size(); i++) {
            SwitchBtnType btnType = switchBtnTypes.get(i);
            SwitchOptionModel switchOptionModel = new SwitchOptionModel();

            switchOptionModel.setSwitchBtnType(btnType);
            switchOptionModel.setSceneID(0);
            switchOptionModel.setSceneTypeId(btnType.getTypeIndex());
            switchOptionModel.setSceneName(btnType.getTitle());
            switchOptionModel.setModeId(-1);

            noneModelOptionList.add(switchOptionModel); //add switch button type to Model list.
            allOptionModelList.add(switchOptionModel); //add switch button type to AllList.

            PickerData pickerData = new PickerData();
            pickerData.setItemKey(btnType.getTitle());
            pickerData.setItemValue(btnType.getTypeIndex());
            pickerData.setItemObj(switchOptionModel);

            mActionPdList.add(pickerData);
        }

        // Scenes are added only to the action picker and allOptionModelList, so the mode picker
        // never offers a scene.
        if (sceneList.size() > 0) {
            allOptionModelList.addAll(sceneList);
            for (int i = 0; i < sceneList.size(); i++) {
                PickerData pickerData = new PickerData();
                pickerData.setItemKey(sceneList.get(i).getSceneName());
                pickerData.setItemValue(sceneList.get(i).getSceneTypeId());
                pickerData.setItemObj(sceneList.get(i));

                mActionPdList.add(pickerData);
            }
        }
    }

    private void queryGroupScenes() {
        // Every stored scene becomes a scene-type option whose scene ID is the scene number. A
        // separate picker entry, keyed by name with the scene number as value, is added for the
        // toggle list.
        List<SceneMainModel> sceneMainModels = sceneMainDao.findAll();
        if (sceneMainModels.size() > 0) {
            for (int j = 0; j < sceneMainModels.size(); j++) {
                SwitchOptionModel switchOptionModel = new SwitchOptionModel();

                switchOptionModel.setSwitchBtnType(SwitchBtnType.scene);
                switchOptionModel.setSceneID(sceneMainModels.get(j).getSceneNum());
                switchOptionModel.setSceneTypeId(SwitchBtnType.scene.getTypeIndex());
                switchOptionModel.setSceneName(sceneMainModels.get(j).getSceneName());
                switchOptionModel.setModeId(-1);
                // writeSceneToggle sends these transitions: the group detail's first, else the
                // single detail's, else 0.
                SceneGroupDetailModel gModel = sceneMainDao.findOneGroupDetailWithSceneNum(sceneMainModels.get(j).getSceneNum());
                // The single-detail query runs only when no group detail exists for the scene.
                SceneSingleDetailModel sModel = gModel == null ? sceneMainDao.findOneSingleDetailWithSceneNum(sceneMainModels.get(j).getSceneNum()) : null;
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

                PickerData pickerData = new PickerData();
                pickerData.setItemKey(sceneMainModels.get(j).getSceneName());
                pickerData.setItemValue(sceneMainModels.get(j).getSceneNum());
                pickerDataList.add(pickerData);
            }
        }
    }
    //endregion

    //region [ Action methods ]
    private int getCombinationID(List<SwitchOptionModel> selectSceneList) {
        GlobalClass.myLoge(TAG, "getCombinationID");
        boolean isEqual = false;

        // Compares the selected rows, position by position, with each combination's button types
        // by type index. The first full match wins. If the rows contain a mode row, that row's
        // mode id is returned instead of the combination index, and -1 means no match. Example:
        // rows onOff, dimup, dimdown and a mode row with id m match a combination of those four
        // types and return m, as long as m is above -1.
        int selectBtnComIdx = 0, tempModeId = -1;
        List<BtnCombination> allCombinationList = switchSettingModel.getAllSwitchType().getBtnCombination();

        GlobalClass.myLoge(TAG, "selectSceneList.size():" + selectSceneList.size());

        for (int i = 0; i < allCombinationList.size(); i++) {
            GlobalClass.myLoge(TAG, "ComIndex:" + allCombinationList.get(i).getComIndex());

            List<SwitchBtnType> switchBtnTypes = allCombinationList.get(i).getSwitchBtnTypes();
            // a combination with a different button count ends the search without a match
            if (switchBtnTypes.size() != selectSceneList.size()) {
                break;
            }
            isEqual = true;
            for (int j = 0; j < switchBtnTypes.size(); j++) {

                SwitchBtnType btnType = switchBtnTypes.get(j);
                GlobalClass.myLoge(TAG, "TypeIndex:" + btnType.getTypeIndex());
                GlobalClass.myLoge(TAG, "SceneTypeId:" + selectSceneList.get(j).getSceneTypeId());
                // The mode id comes from the selection, not from the combination, so it is the
                // same whichever combination is being checked.
                if (selectSceneList.get(j).getSceneTypeId() == SwitchBtnType.mode.getTypeIndex()) {
                    tempModeId = selectSceneList.get(j).getModeId();
                }
                if (btnType.getTypeIndex() == selectSceneList.get(j).getSceneTypeId()) {
                    isEqual = true;
                } else {
                    isEqual = false;
                    break;
                }
            }

            // A mismatch moves on to the next combination. A full match stops the loop and keeps
            // its position in selectBtnComIdx.
            if (!isEqual) {
                selectBtnComIdx = 0;
                continue;
            } else {
                GlobalClass.myLoge(TAG, "selectBtnComIdx:" + i);
                selectBtnComIdx = i;
                break;
            }
        }

        if (isEqual) {
            if (tempModeId > -1) {
                return tempModeId;
            } else {
                // With no mode row, the result is the matched combination's own index.
                return allCombinationList.get(selectBtnComIdx).getComIndex();
            }
        } else {
            return -1;
        }
    }

    /**
     * Turns an id read from the node into a combination and records its mode. For ids below 16 the
     * mode index is the id itself, otherwise it is -1. Example: id 3 finds comIndex 0 with mode
     * index 3, while id 20 finds comIndex 20 with mode index -1. Returns null when no combination
     * has the wanted index.
     */
    private BtnCombination getBtnCombination(int id) {
        BtnCombination btnCombination1 = null;
        List<BtnCombination> allCombinationList = switchSettingModel.getAllSwitchType().getBtnCombination();

        // ids below 16 are modes of the combination with index 0
        int comIndex = id;
        if (id < 16) {
            comIndex = 0;
        }

        for (int i = 0; i < allCombinationList.size(); i++) {
            if (allCombinationList.get(i).getComIndex() == comIndex) {
                btnCombination1 = allCombinationList.get(i);
                break;
            }
        }

        // The mode index is stored on the returned combination, and
        // BtnCombinationToSwitchOptionModel reads it from there.
        if (btnCombination1 != null) {
            if (comIndex == 0) {
                btnCombination1.setModeIndex(id);
            } else {
                btnCombination1.setModeIndex(-1);
            }
        }
        return btnCombination1;
    }

    //endregion

    //region [ Adapter methods ]
    private void setSw4BtnOption() {
        // Rebuilds the four default rows: on/off, dim up, dim down, and a mode row holding the
        // first mode. Each row uses its type index as scene ID, while picker options use 0 or a
        // scene number.
        btnSceneTitleList.clear();

        SwitchOptionModel option1 = new SwitchOptionModel();
        option1.setSwitchBtnType(SwitchBtnType.onOff);
        option1.setSceneID(SwitchBtnType.onOff.getTypeIndex());
        option1.setSceneTypeId(SwitchBtnType.onOff.getTypeIndex());
        option1.setSceneName(SwitchBtnType.onOff.getTitle());
        option1.setModeId(-1);
        btnSceneTitleList.add(option1);

        SwitchOptionModel option2 = new SwitchOptionModel();
        option2.setSwitchBtnType(SwitchBtnType.dimup);
        option2.setSceneID(SwitchBtnType.dimup.getTypeIndex());
        option2.setSceneTypeId(SwitchBtnType.dimup.getTypeIndex());
        option2.setSceneName(SwitchBtnType.dimup.getTitle());
        option2.setModeId(-1);
        btnSceneTitleList.add(option2);

        SwitchOptionModel option3 = new SwitchOptionModel();
        option3.setSwitchBtnType(SwitchBtnType.dimdown);
        option3.setSceneID(SwitchBtnType.dimdown.getTypeIndex());
        option3.setSceneTypeId(SwitchBtnType.dimdown.getTypeIndex());
        option3.setSceneName(SwitchBtnType.dimdown.getTitle());
        option3.setModeId(-1);
        btnSceneTitleList.add(option3);

        SwitchOptionModel option4 = new SwitchOptionModel();
        option4.setSwitchBtnType(SwitchBtnType.mode);
        option4.setSceneID(SwitchBtnType.mode.getTypeIndex());
        option4.setSceneTypeId(SwitchBtnType.mode.getTypeIndex());
        option4.setSceneName(sw4ModeLists.get(0).getTitle());
        option4.setModeId(sw4ModeLists.get(0).getmModeId());
        btnSceneTitleList.add(option4);
    }

    private String getBtnSceneName(int sceneNum) {
        // Returns the name of the first scene with this number, or an empty string when none
        // matches, so an unknown toggle entry shows no name.
        String sceneName = "";
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == sceneNum) {
                sceneName = sceneList.get(i).getSceneName();
                break;
            }
        }
        return sceneName;
    }

    @Override
    public void onActionOptionClick(int dataIndex) {

        // Opens a bottom-sheet picker of button types and scenes for the row at dataIndex;
        // cancelling leaves the row unchanged.
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(mActionPdList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {

                GlobalClass.myLoge(TAG + "data:", data + "");

                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", dataIndex + "");
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");

                    SwitchOptionModel selectActionOption = (SwitchOptionModel) data.getItemObj();

                    GlobalClass.myLoge(TAG, "selectActionOption.getSceneID():" + selectActionOption.getSceneID());
                    GlobalClass.myLoge(TAG, "selectActionOption.getSceneName():" + selectActionOption.getSceneName());

                    GlobalClass.myLoge(TAG, "dataIndex:" + dataIndex);

                    // The chosen option's five fields are copied into the existing row, not put
                    // into the list as an object. Later edits to the row therefore never change
                    // the picker's option.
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
        });
        builder.display();
    }

    @Override
    public void onModelOptionClick(int dataIndex) {

        // Same flow as the action picker, but it offers modes followed by button types.
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(mModelPdList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                GlobalClass.myLoge(TAG + "data:", data + "");

                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", dataIndex + "");
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");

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
        });
        builder.display();
    }

    @Override
    public void onSceneNameClick(int dataIndex) {
        final ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {

                GlobalClass.myLoge(TAG + "data:", data + "");

                if (data != null) {
                    GlobalClass.myLoge(TAG + "detailModel.getIndex():", dataIndex + "");
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");
                    // Only the scene number and name go to the toggle adapter. Transitions are
                    // looked up from sceneList when saving.
                    switchTogglesAdapter.updateItem(data.getItemValue(), data.getItemKey(), dataIndex);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        builder.display();
    }
    //endregion

    //region [ PL action methods ]
    private void readSceneToggle() {
        // Second read step. It asks the node for its scene-toggle entries, passing the slot count
        // of the switch type, and replies go to SwitchSceneToggleFinish. Without a proxy
        // connection only a notice is shown and the chain stops.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            myActivity.showWaiting(true);
            //read toggle SceneCycleNumber.
            nowAction = "GetSceneCycleNumber";
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSceneCycleNumber(statusMessage -> SwitchSceneToggleFinish(statusMessage), nodeAddress, switchSettingModel.getAllSwitchType().getSceneToggleCount());
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void SwitchSceneToggleFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        // Each successful reply carries one entry, which is named from sceneList and stored in the
        // toggle adapter. Only a reply marked finished moves the chain on: after a read to the
        // binding read, and after a write to setDataLastWork.
        if (lsbuSettingStatusMessage.isStatus()) {
            SceneToggleData sceneToggleData = lsbuSettingStatusMessage.getSceneToggleData();
            sceneToggleData.setSceneName(getBtnSceneName(sceneToggleData.getSceneNum()));
            switchTogglesAdapter.setSceneToggleData(sceneToggleData);

            if (lsbuSettingStatusMessage.isFinish()) {
                GlobalClass.myLoge(TAG, "SwitchSceneToggleFinish-Finish");
                if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                    getSwitchBinding();
                } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                    setDataLastWork();
                }
            }
        } else {
            // A failed reply stops the chain, and the retry dialog repeats the whole read or write
            // step named by nowAction.
            myActivity.showWaiting(false);
            errorDialog();
        }
    }
    //endregion

    //region [ Send Command methods ]
    private void btnSaveClick() {
        boolean isContinue = false;

        List<SwitchOptionModel> selectSceneList = btnSceneTitleList;

        // A layout that matches no combination of the switch type is refused with a notice, and
        // nothing is sent.
        int combinationID = getCombinationID(selectSceneList);
        if (combinationID == -1) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_switch_combination_fail_alert_title));
        } else {
            isContinue = true;
        }

        if (isContinue) {
            buttonSettingId = combinationID;
            myActivity.showProgressMsg(myActivity.getString(R.string.common_saving));

            setSwitchInfo();
        }
    }

    private void setSwitchInfo() {
        if (GlobalClass.isConnectedMeshToProxy) {
            myActivity.showWaiting(true);
            // Encodes the id as four hex digits and swaps the two bytes. For example, 0x0012 gives
            // 0012, split into 00 and 12, and sent as 1200. The id must fit in 16 bits for the
            // split to give exactly two pairs.
            String sw4Param = String.format(Locale.US, "%04X", buttonSettingId);

            // swap to little-endian byte order
            String[] temp = Utils.splitToNChar(sw4Param, 2);
            sw4Param = temp[1] + temp[0];

            sw3SettingParams = sw4Param;
            writeSwitchSetting(sw4Param);
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void SwitchStatusFinish(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        // nowAction is replaced by the reply's own action name, so the branch follows the reply
        // rather than the request.
        nowAction = lsbuSettingStatusMessage.getAction();
        if (lsbuSettingStatusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                GlobalClass.myLoge(TAG, "statusMessage.getSwitchBtnInfo().getCombinationId():" + lsbuSettingStatusMessage.getSwitchBtnInfo().getCombinationId());
                // Shows the node's current layout, then starts the scene-toggle read. An id with
                // no matching combination leaves the rows as they were.
                BtnCombinationToSwitchOptionModel(getBtnCombination(lsbuSettingStatusMessage.getSwitchBtnInfo().getCombinationId()));
                readSceneToggle();
            } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                // After the id write, the toggle list is written next, and the finish notice
                // appears only after that.
                writeSceneToggle();
            }
        } else {
            myActivity.showWaiting(false);
            errorDialog();
        }
    }

    private void BtnCombinationToSwitchOptionModel(BtnCombination btnCombination) {
        if (btnCombination == null) {
            return;
        }
        // The rows and adapter are changed on the main queue. Each row gets its type index as
        // scene ID and its type title as name. The mode row instead takes the title and id of the
        // combination's mode index; an unknown index such as -1 shows the first mode's title.
        DispatchQueue.main().async(() -> {
            btnSceneTitleList.clear();
            List<SwitchBtnType> switchBtnTypes = btnCombination.getSwitchBtnTypes();
            for (int i = 0; i < switchBtnTypes.size(); i++) {
                SwitchBtnType btnType = switchBtnTypes.get(i);
                SwitchOptionModel option1 = new SwitchOptionModel();
                option1.setSwitchBtnType(btnType);
                option1.setSceneID(btnType.getTypeIndex());
                option1.setSceneTypeId(btnType.getTypeIndex());
                option1.setSceneName(btnType.getTitle());
                if (btnType.getTypeIndex() == SwitchBtnType.mode.getTypeIndex()) {
                    option1.setSceneName(findSw4Mode(btnCombination.getModeIndex()).getTitle());
                    option1.setModeId(btnCombination.getModeIndex());
                }
                btnSceneTitleList.add(option1);
            }
            switchBtnsAdapter.replaceData(btnSceneTitleList);
            return null;
        });
    }

    private Sw4ModeList findSw4Mode(int id) {
        // Returns the mode with this id, or else the first mode, so callers always get a value;
        // sw4ModeLists must not be empty.
        Sw4ModeList sw4ModeList = null;
        for (int i = 0; i < sw4ModeLists.size(); i++) {
            if (sw4ModeLists.get(i).getmModeId() == id) {
                sw4ModeList = sw4ModeLists.get(i);
                break;
            }
        }
        if (sw4ModeList == null) {
            sw4ModeList = sw4ModeLists.get(0);
        }
        return sw4ModeList;
    }

    //region [ Status ]
    private void readSwitchSetting() {
        // First read step, started by loadData and by retry; replies go to SwitchStatusFinish.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "ReadSwitch3Status";

            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSw3Status(statusMessage -> SwitchStatusFinish(statusMessage), nodeAddress);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }
    //endregion

    //region [ Settings ]
    private void writeSwitchSetting(String params) {
        // First save step. It sends the encoded combination to the node, and SwitchStatusFinish
        // then continues with writeSceneToggle.
        if (GlobalClass.isConnectedMeshToProxy) {
            nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
            nowAction = "WriteSwitch3Status";
            myActivity.showWaiting(true);
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSw3Status(statusMessage -> SwitchStatusFinish(statusMessage), nodeAddress, params);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void writeSceneToggle() {
        List<SceneToggleData> sceneToggleDataList = new ArrayList<>();

        // Builds one entry per selected toggle, in adapter order, with indexes starting at 1. A
        // scene missing from sceneList is sent with both transitions set to 0.
        List<SceneToggleData> selectSceneToggle = switchTogglesAdapter.getSelectSceneToggle();

        for (int i = 0; i < selectSceneToggle.size(); i++) {
            SceneToggleData toggleData = selectSceneToggle.get(i);

            SwitchOptionModel sceneData = findSceneData(toggleData.getSceneNum());
            int setDimStep = 0;
            int setCctStep = 0;
            if (sceneData != null) {
                // set Dim/CCT transition time and steps.
                int iDimTransTime = sceneData.getDimTransTime();
                int iDimTransSteps = sceneData.getDimTransSteps();

                // Time sits above six bits of steps. For example, time 2 and steps 10 give 2 << 6
                // | 10 = 138. Steps fit only in 0 to 63 to stay clear of the time bits.
                setDimStep = iDimTransTime << 6 | iDimTransSteps;

                int iCctTransTime = sceneData.getCctTransTime();
                int iCctTransSteps = sceneData.getCctTransSteps();
                setCctStep = iCctTransTime << 6 | iCctTransSteps;
            }
            SceneToggleData addData = new SceneToggleData();
            addData.setIndex(i + 1);
            addData.setSceneNum(toggleData.getSceneNum());
            addData.setDimTransition(setDimStep);
            addData.setCctTransition(setCctStep);
            sceneToggleDataList.add(addData);
        }

        // Runs inside the save chain, or from retry, after the waiting indicator is already shown;
        // the reply goes to SwitchSceneToggleFinish.
        nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_setting_status);
        nowAction = "SetSceneCycleNumber";
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneCycleNumber(lsbuSettingStatusMessage -> SwitchSceneToggleFinish(lsbuSettingStatusMessage), nodeAddress, sceneToggleDataList, switchSettingModel.getAllSwitchType().getSceneToggleCount());
        }
    }

    //endregion
    //endregion

    private SwitchOptionModel findSceneData(int sceneID) {
        // Returns the first scene option with this number, or null when none matches.
        SwitchOptionModel sceneOptionModel = null;
        for (int i = 0; i < sceneList.size(); i++) {
            if (sceneList.get(i).getSceneID() == sceneID) {
                sceneOptionModel = sceneList.get(i);
                break;
            }
        }
        return sceneOptionModel;
    }

    //region [ System methods ]
    private void errorDialog() {
        // Shown on the UI thread. Retry repeats the step named by nowAction, reusing
        // sw3SettingParams for the id write and the switch's current checked state for a binding
        // write. Cancel does nothing, so the chain stays stopped.
        myActivity.runOnUiThread(() -> UtilsDialog.showMessage(myActivity,
                myActivity.getString(R.string.alert_tip_title),
                nowProcModelMsg,
                myActivity.getString(R.string.btn_retry),
                myActivity.getString(R.string.btn_cancel_txt),
                (dialog, which) -> {
                    if (nowAction.equalsIgnoreCase("ReadSwitch3Status")) {
                        readSwitchSetting();
                    } else if (nowAction.equalsIgnoreCase("WriteSwitch3Status")) {
                        writeSwitchSetting(sw3SettingParams);
                    } else if (nowAction.equalsIgnoreCase("GetSceneCycleNumber")) {
                        readSceneToggle();
                    } else if (nowAction.equalsIgnoreCase("SetSceneCycleNumber")) {
                        writeSceneToggle();
                    } else if (nowAction.equalsIgnoreCase("GetBinding")) {
                        getSwitchBinding();
                    } else if (nowAction.equalsIgnoreCase("SetBinding")) {
                        setSwitchBinding(swBindEnable.isChecked());
                    }
                }, (dialog, which) -> {
                }));
    }

    private void setDataLastWork() {
        // Last save step: refreshes the rows, shows the finish notice, calls realSetTime on the
        // command manager and hides the waiting indicator.
        switchBtnsAdapter.replaceData(btnSceneTitleList);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.edit_switch_setting_activity_setting_finish_alert), myActivity.getString(R.string.btn_ok_txt));
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
        }
        myActivity.showWaiting(false);
    }
    //endregion

    //region [ isBinding methods ]
    //get the switch bind state value.
    private void getSwitchBinding() {
        GlobalClass.myLoge(TAG, "getSwitchBinding");
        nowAction = "GetBinding";
        // Raising the flag before the read makes the setChecked in switchBindingMsg skip
        // setSwitchBinding, so showing the node's state never writes it back.
        isHandlingBinding = true;
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getSwitchBinding(message -> switchBindingMsg(message), nodeAddress);
        }
    }

    //set the switch bind state switch.
    private void setSwitchBinding(boolean isBinding) {
        GlobalClass.myLoge(TAG, "setSwitchBinding");
        myActivity.showWaiting(true);
        nowAction = "SetBinding";
        if (GlobalClass.nowLsbuWebServer != null) {
            // A checked switch sends nonLightingDevice and an unchecked one sends lightingDevice.
            // switchBindingMsg maps read values back the same way.
            String switchBindEnableType = SwitchBindingType.nonLightingDevice.strValue();
            if (!isBinding) switchBindEnableType = SwitchBindingType.lightingDevice.strValue();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSwitchBinding(message -> switchBindingMsg(message), nodeAddress, switchBindEnableType);
        }
    }

    private void switchBindingMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        myActivity.showWaiting(false);
        if (lsbuSettingStatusMessage.isStatus()) {
            if (nowAction.equalsIgnoreCase("GetBinding")) {
                //set switch binding.
                boolean isChecked = false;
                // Only nonLightingDevice checks the switch. lightingDevice or any other read value
                // leaves it unchecked.
                if (lsbuSettingStatusMessage.getBindValue() == SwitchBindingType.lightingDevice.intValue()) {
                    isChecked = false;
                } else if (lsbuSettingStatusMessage.getBindValue() == SwitchBindingType.nonLightingDevice.intValue()) {
                    isChecked = true;
                }
                swBindEnable.setChecked(isChecked);
            } else if (nowAction.equalsIgnoreCase("SetBinding")) {
                // A successful write changes nothing on screen; only a log line records which
                // value the node reports.
                if (lsbuSettingStatusMessage.getBindValue() == SwitchBindingType.nonLightingDevice.intValue()) {
                    GlobalClass.myLoge(TAG, "set nonLightingDevice is Bind");
                } else {
                    GlobalClass.myLoge(TAG, "set lightingDevice non Bind");
                }
            }
        } else {
            // Read and write failures set different texts, so the retry dialog names the step that
            // failed.
            if (nowAction.equalsIgnoreCase("GetBinding")) {
                nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_get_switch_binding_fail_title);
            } else if (nowAction.equalsIgnoreCase("SetBinding")) {
                nowProcModelMsg = myActivity.getString(R.string.edit_switch_setting_activity_set_switch_binding_fail_title);
            }
            errorDialog();
        }

        // The flag is cleared 500 ms after the reply, so any checked-change callback raised by the
        // setChecked above is still ignored. After a success nowAction is emptied at the same
        // time; after a failure it is kept so the retry can resend the step.
        final boolean isStatus = lsbuSettingStatusMessage.isStatus();
        mHandler.postDelayed(() -> {
            isHandlingBinding = false;
            if (isStatus) {
                nowAction = "";
            }
        }, 500);
    }
    //endregion
}
