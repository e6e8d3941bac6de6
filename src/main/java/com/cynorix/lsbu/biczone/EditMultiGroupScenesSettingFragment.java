/*
 * Lets the user build, edit or delete a multi-group scene. The scene is made of group rows and
 * single-device rows, and their on/off, brightness and color edits are sent live to the mesh while
 * the user works. onAttach captures the host activity, onCreateView binds and styles the views,
 * and onViewCreated runs initView. initView picks create, edit or lockEdit mode, with a schedule
 * lookup off the main thread in edit mode, and then setUserInterface loads the picker options and
 * any stored scene. Adapter callbacks change sceneGroupList, sceneSingleList and deviceInfoList in
 * place. Saving runs didSelectSave and then a batch store or delete, whose callbacks are matched
 * by execAction, write the database and finish through execEndProc.
 */
package com.cynorix.lsbu.biczone;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynorix.lsbu.biczone.adapter.MultiGroupScenesAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SceneGroupDetailModel;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.database.Model.SceneSingleDetailModel;
import com.cynorix.lsbu.biczone.database.Model.TransData;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.DeviceGroupOptionModel;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SceneDeviceChannelInfo;
import com.cynorix.lsbu.biczone.service.model.SceneGroupChannelInfo;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchElement;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.TransitionTimeUtil;
import com.cynorix.lsbu.biczone.utils.UtilsBitmap;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.CircleImageView;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.cynorix.lsbu.biczone.view.twosteppicker.OnStepPickListener;
import com.cynorix.lsbu.biczone.view.twosteppicker.TwoStepPickerDialog;
import com.dylanc.activityresult.launcher.RequestPermissionLauncher;
import com.dylanc.activityresult.launcher.StartActivityLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * The adapter reports every row event (channel change, switch, brightness and color drags, name
 * pick, delete, save-button visibility) back to the listener methods here. onClick handles the
 * back, photo, add, save and delete views bound below.
 */
public class EditMultiGroupScenesSettingFragment extends Fragment implements View.OnClickListener, MultiGroupScenesAdapter.OnItemClickListener {

    private String TAG = getClass().getSimpleName();

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.et_scene_name)
    EditText etSceneName;
    @BindView(R.id.tv_add_group)
    TextView tvAddGroup;
    @BindView(R.id.rv_group_scene_list)
    RecyclerView rvGroupSceneList;
    @BindView(R.id.btn_save_scene)
    Button btnSaveScene;
    @BindView(R.id.btn_del_scene)
    Button btnDelScene;

    /**
     * Created at construction, so it is bound to the looper of the constructing thread. It times
     * the staged scene store and recall commands 500 ms apart and is handed to every
     * getViewCommandManager call.
     */
    private Handler mHandler = new Handler();
    /**
     * Application context taken in onAttach. It is used for SceneScheduleDao, TransitionTimeUtil,
     * Glide and the picker colors, so those do not hold the activity.
     */
    private Context myContext;
    /**
     * Assigned in onAttach by casting the host, so the host must be a BaseActivity. onCreateView
     * and initView use it straight away for text sizing, fonts and DAOs.
     */
    private BaseActivity myActivity;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;

    /**
     * Controllable devices from findAllForNode. Each entry also caches that device's scene values
     * (switch, dimming, color). Device and group edits write into it, and save copies these cached
     * values over the detail rows, so it holds the final say on per-device values.
     */
    private List<BaseDeviceModel> deviceInfoList = new ArrayList<>();
    /**
     * Read from the fragment arguments. 0 selects create mode; any other value is the stored scene
     * to load.
     */
    private int sceneNum;
    private MultiGroupScenesAdapter multiGroupScenesAdapter;

    /**
     * Device rows shown by the adapter. A row added with the add button starts with unicast
     * address 0 and stays unpicked until a device is chosen; save refuses to run while any row is
     * still 0.
     */
    private List<SceneDeviceChannelInfo> sceneSingleList = new ArrayList<>();
    /**
     * Per-device detail rows of the loaded scene. In edit mode this is the same list object that
     * findSingleDetailWithGroupAddrNull returned, extended with one row per group member, and the
     * update path rewrites and reinserts it.
     */
    private List<SceneSingleDetailModel> sceneDetailList = new ArrayList<>();
    private List<SceneGroupChannelInfo> sceneGroupList = new ArrayList<>();
    /**
     * The group rows and device rows present when the scene was loaded. Rows added or removed
     * later do not change these two lists. In edit mode didSelectSave rebuilds an address list
     * from them and compares it with the current one.
     */
    private List<SceneGroupChannelInfo> oriSceneGroupList = new ArrayList<>();
    private List<SceneDeviceChannelInfo> oriSceneSingleList = new ArrayList<>();
    /**
     * Filled by getTargetAddress with three consecutive addresses (base, base+1, base+2) for each
     * group row and device row. The batch store and delete commands are sent to this list.
     */
    private List<Integer> targetAddrs = new ArrayList<>();
    /**
     * Null in create mode until didSelectSave builds it. In edit mode it is loaded from the
     * database and gives the scene number used for deletes and detail rows.
     */
    private SceneMainModel scenesModel;
    /**
     * Scene number passed to the batch store and delete commands and to restoreSceneRecall. It is
     * set from the loaded scene in edit mode and from queryNextSceneNumber when saving in create
     * mode.
     */
    private int lastSceneNumber = 0;
    /**
     * Transition settings shared by the whole scene. The picker writes the same resolution and
     * step into both the dimming pair and the color pair, and every detail row and group row is
     * saved with these values.
     */
    private int mBtTransTime = 0;
    private int mBtTransSteps = 0;
    private int mCtTransTime = 0;
    private int mCtTransSteps = 0;
    /**
     * Tag handed to the batch command and compared with the action of the returned status message.
     * It is cleared to "" once a flow finishes, so a late callback no longer matches.
     */
    private String execAction = "";

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.sv_scene_group)
    ScrollView svSceneGroup;
    @BindView(R.id.iv_scene_img)
    CircleImageView ivSceneImg;
    @BindView(R.id.btn_add_new)
    ConstraintLayout btnAddNew;

    private int photoWidth, photoHeight;
    /**
     * Base64 text of the scene photo. An empty string means no photo, and in that case
     * setUserInterface skips decoding.
     */
    private String strSceneImg;

    /**
     * Throttle for drag events. A Changed event arriving less than changeDuration (200 ms) after
     * the last send is dropped: a change 150 ms after a start-touch send is ignored, and one at
     * 250 ms is sent. Start and stop always send; stop resets this to 0 so the next Changed
     * passes.
     */
    private long lastUpdateTime = 0;
    private long changeDuration = 200;

    private GroupsModel selectGroupsModel;

    /**
     * create is chosen when sceneNum is 0 and edit otherwise. lockEdit replaces edit when a
     * schedule already uses the scene: the add menu then offers only transition time and the group
     * and device name pickers are refused.
     */
    private enum SceneSettingType {
        create, //創建scene
        edit, //編輯scene
        lockEdit, // 鎖住 scene不能編輯
    }

    private SceneSettingType nowSceneSettingType = SceneSettingType.create;

    /**
     * Read after a successful batch delete. save means the delete was the first half of a
     * delete-and-recreate and the scene must be stored again; delete means leave the screen.
     */
    private enum EditScenesFinishType {
        save,   //編輯完後儲存
        delete, //編輯完後刪除
    }

    private EditScenesFinishType editingAction = EditScenesFinishType.save;

    /**
     * Picker rows built from groupNames and deviceNames. Each itemValue is the option's index in
     * its source list, so these must be rebuilt each time that list changes.
     */
    private List<PickerData> groupNamePDataList = new ArrayList<>();
    private List<PickerData> deviceNamePDataList = new ArrayList<>();
    private List<GroupsModel> groupInfoList;
    private List<DeviceGroupOptionModel> groupNames;
    private List<DeviceGroupOptionModel> deviceNames;

    /**
     * Both launchers are created as field initializers, so they exist before any lifecycle
     * callback. openCamera and openAlbum use the first to request a permission and the second to
     * get the photo result.
     */
    private final RequestPermissionLauncher requestPermissionLauncher = new RequestPermissionLauncher(this);
    private final StartActivityLauncher startActivityLauncher = new StartActivityLauncher(this);

    /**
     * Stores the scene number in the arguments so getSceneNum can read it back after the fragment
     * is recreated. Passing 0 opens the screen in create mode.
     */
    public static EditMultiGroupScenesSettingFragment newInstance(int sceneNum) {
        EditMultiGroupScenesSettingFragment fragment = new EditMultiGroupScenesSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("sceneNum", sceneNum);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Falls back to 0, which means create mode, when the key is absent from the arguments.
     */
    public int getSceneNum() {
        return getArguments().getInt("sceneNum", 0);
    }

    /**
     * Relies on onAttach having already set myActivity, which the text sizing and styling calls
     * here use.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_edit_multi_group_scenes_setting, container, false);
        // Must run before any @BindView field is touched below.
        ButterKnife.bind(this, view);

        sceneNum = getSceneNum();
        tvTitle.setText(getString(R.string.left_menu9_title));
        // Tablet and phone layouts differ only in title and back-button sizes. The scene-name
        // field is sized 20 in both.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(etSceneName, GlobalClass.RatioX(20));
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(etSceneName, GlobalClass.RatioX(20));
        }
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);

        photoHeight = GlobalClass.RatioIMG(120);
        photoWidth = GlobalClass.RatioIMG(120);

        // Camera placeholder shown until setUserInterface decodes a stored photo or urlToBitmap
        // loads a new one.
        ivSceneImg.setImageDrawable(ContextCompat.getDrawable(myActivity, R.mipmap.icon_camera_default));
        ivSceneImg.setHighlightEnable(false);
        ivSceneImg.setForegroundColor(ContextCompat.getColor(myActivity, R.color.white_00));
        ivSceneImg.setOnClickListener(this);

        etSceneName.setInputType(InputType.TYPE_CLASS_TEXT);
        etSceneName.setMaxLines(1);
        etSceneName.setPadding(GlobalClass.RatioX(10), 14, 10, 14);
        // Handles the key-down of Enter or D-pad center by hiding the keyboard and consuming the
        // event, so the single-line field does not take the key.
        etSceneName.setOnKeyListener((v, keyCode, event) -> {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && ((keyCode == KeyEvent.KEYCODE_ENTER) ||
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER))) { //點下軟鍵盤 done/確定 或 實體enter
                myActivity.hideKeyboard(etSceneName);
                return true;
            }
            return false;
        });

        btnAddNew.setClickable(true);
        btnAddNew.setOnClickListener(this);
        tvAddGroup.setTypeface(myActivity.microsoftJhengHeiBold);
        tvAddGroup.setTextColor(ContextCompat.getColor(myActivity, R.color.color15A1E5));
        myActivity.setTextSize(tvAddGroup, GlobalClass.RatioX(20));
        // Every row callback reaches this fragment through setOnItemClickListener below, and each
        // data change is pushed with replaceData(sceneGroupList, sceneSingleList).
        rvGroupSceneList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL);
        rvGroupSceneList.addItemDecoration(dividerItemDecoration);
        multiGroupScenesAdapter = new MultiGroupScenesAdapter(myActivity);
        multiGroupScenesAdapter.setOnItemClickListener(this);
        rvGroupSceneList.setAdapter(multiGroupScenesAdapter);
        btnSaveScene.setTypeface(myActivity.microsoftJhengHeiBold);
        btnSaveScene.setOnClickListener(this);
        btnDelScene.setTypeface(myActivity.microsoftJhengHeiBold);
        btnDelScene.setOnClickListener(this);
        myActivity.setTextSize(btnSaveScene, GlobalClass.RatioX(20));
        myActivity.setTextSize(btnDelScene, GlobalClass.RatioX(20));

        return view;
    }

    /**
     * Runs before onCreateView, which is why the cast activity and application context are
     * captured here rather than in initView.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    /**
     * initView is started only after the views are bound, because it sets button visibility and
     * label text on them.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    /**
     * Builds the DAOs, which setUserInterface and every later query need, and then chooses the
     * mode. Create mode builds the UI at once. Edit mode waits for the schedule count before
     * building it.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");
        sceneMainDao = new SceneMainDao(myActivity);
        groupInfoDao = new GroupInfoDao(myActivity);
        groupChildNodeDao = new GroupChildNodeDao(myActivity);
        deviceInfoDao = new DeviceInfoDao(myActivity);
        sceneScheduleDao = new SceneScheduleDao(myContext);
        groupInfoList = new ArrayList<>();
        groupNames = new ArrayList<>();

        // Fills the static TransitionTimeUtil lists that showTransSettingDialog reads.
        TransitionTimeUtil.genTransTimeData(myContext);

        String transTimeText = myActivity.getString(R.string.edit_scenes_setting_activity_add_transition_time);
        String deviceText = myActivity.getString(R.string.edit_scene_group_add_device);
        String groupText = myActivity.getString(R.string.edit_scene_group_add_group);
        // Label listing all three add options, joined with an ideographic comma. lockEdit shows
        // only the transition-time label instead.
        String addMenuText = transTimeText + "、" + deviceText + "、" + groupText;
        // A new scene has nothing to save or delete yet, so both buttons are hidden until the
        // adapter asks for the save button through onShowSaveBtn.
        if (sceneNum == 0) {
            nowSceneSettingType = SceneSettingType.create;
            btnSaveScene.setVisibility(View.GONE);
            btnDelScene.setVisibility(View.GONE);
            tvAddGroup.setText(addMenuText);
            strSceneImg = "";
            setUserInterface();
        } else {
            nowSceneSettingType = SceneSettingType.edit;
            btnSaveScene.setVisibility(View.VISIBLE);
            btnDelScene.setVisibility(View.VISIBLE);
            // The schedule count is read on the global queue, and mode, label and setUserInterface
            // are then applied on the main queue, so setUserInterface runs only after the mode is
            // final.
            DispatchQueue.global().async(() -> {
                int sceneCount = sceneScheduleDao.findSceneScheduleCount(sceneNum); //先確認排程是否已包含這個場景
                DispatchQueue.main().async(() -> {
                    if (sceneCount > 0) { //已包含這個場景，不能編輯
                        nowSceneSettingType = SceneSettingType.lockEdit;
                        tvAddGroup.setText(myActivity.getString(R.string.edit_scenes_setting_activity_add_transition_time));
                    } else {
                        tvAddGroup.setText(addMenuText);
                    }
                    setUserInterface();
                    return null;
                });
                return null;
            });
        }
    }

    /**
     * Builds the group and device options, then either stops (create) or loads the stored scene:
     * group rows, individual device rows, per-device detail rows, transition values, name and
     * photo. It finally hands the rows to the adapter and schedules the default-scene store.
     */
    private void setUserInterface() {

        // A group becomes an option only when at least one member is not a switch. A group of two
        // switches and one light counts 1 and is offered; a group of switches only counts 0 and is
        // left out.
        List<GroupsModel> groupInfoModels = groupInfoDao.findAll();
        for (int i = 0; i < groupInfoModels.size(); i++) {
            GroupsModel groupInfo = groupInfoModels.get(i);
            List<GroupChildNodeModel> groupChildrenModelList = groupChildNodeDao.findWithGroupId(groupInfo.getId());
            int count = 0;
            for (int j = 0; j < groupChildrenModelList.size(); j++) {
                GroupChildNodeModel groupChildrenModel = groupChildrenModelList.get(j);
                BaseDeviceModel deviceInfo = deviceInfoDao.findWithUnicastAddress(groupChildrenModel.getUnicastAddress());
                if (!GlobalClass.isSwitch(deviceInfo.getDefaultName())) { //非開關
                    count++;
                }
            }
            if (count > 0) { //群組裡要有一個非開關才加入選項
                groupInfoList.add(groupInfo);
                DeviceGroupOptionModel model = new DeviceGroupOptionModel();
                model.setId(groupInfo.getId());
                model.setName(groupInfo.getName());
                model.setUnicastAddress(groupInfo.getUnicastAddress());
                groupNames.add(model);
            }
        }

        deviceInfoList = new ArrayList<>();
        deviceNames = new ArrayList<>();
        // The same full node list is kept in forNodeInfoList because the stored individual rows
        // below are matched against it, not against the filtered deviceInfoList.
        List<BaseDeviceModel> forNodeInfoList = deviceInfoDao.findAllForNode();
        for (int i = 0; i < forNodeInfoList.size(); i++) {
            BaseDeviceModel baseDeviceModel = forNodeInfoList.get(i);
            String defName = baseDeviceModel.getDefaultName();
            if (EzConfigStatus.isControllableDevice(defName)) { //可控制的才加入選單
                deviceInfoList.add(baseDeviceModel);

                DeviceGroupOptionModel model = new DeviceGroupOptionModel();
                model.setId(baseDeviceModel.getId());
                model.setName(baseDeviceModel.getName());
                model.setUnicastAddress(baseDeviceModel.getUnicastAddress());
                deviceNames.add(model);
            }
        }

        multiGroupScenesAdapter.setIsEdit(nowSceneSettingType == SceneSettingType.lockEdit);
        multiGroupScenesAdapter.setIsCreating(nowSceneSettingType != SceneSettingType.lockEdit);

        // Built after both option lists are filled so the picker indices line up with groupNames
        // and deviceNames.
        genGroupNamePickerData();
        genDeviceNamePickerData();

        // saveGlobalGroupForReset(0) does nothing, so create mode stores no default scene and
        // loads no rows.
        if (nowSceneSettingType == SceneSettingType.create) {
            saveGlobalGroupForReset(0);
            return;
        }

        scenesModel = sceneMainDao.findWithSceneNum(sceneNum);

        sceneGroupList = querySceneGroupInfoList();

        // Detail rows with no group address are the devices added to the scene on their own. Each
        // is matched by unicast address to a node, and a row whose address matches no node gets no
        // adapter row.
        List<SceneSingleDetailModel> singleGroupDetails = sceneMainDao.findSingleDetailWithGroupAddrNull(sceneNum);

        for (int i = 0; i < singleGroupDetails.size(); i++) {
            BaseDeviceModel bdm = null;
            SceneSingleDetailModel singleGroupDetail = singleGroupDetails.get(i);
            for (int j = 0; j < forNodeInfoList.size(); j++) {
                BaseDeviceModel baseDeviceModel = forNodeInfoList.get(j);

                if (baseDeviceModel.getUnicastAddress() == singleGroupDetail.getSingleAddress()) {
                    bdm = baseDeviceModel;
                    break;
                }
            }
            if (bdm != null) {
                SceneDeviceChannelInfo tempInfo = new SceneDeviceChannelInfo();
                tempInfo.setId(bdm.getId());
                tempInfo.setDeviceName(bdm.getName());
                tempInfo.setDefaultName(bdm.getDefaultName());
                tempInfo.setUnicastAddress(bdm.getUnicastAddress());
                tempInfo.setDimmingValue(bdm.getDimmingValue());
                tempInfo.setTe(bdm.getColorValue());
                tempInfo.setTurnOn(bdm.getSwitchState());
                // A loaded device row starts with action 1 and edits channel one; dual-channel
                // support comes from the device's default name.
                tempInfo.setAction(1);
                tempInfo.setDueChannel(GlobalClass.isDueChannelDevice(bdm.getDefaultName()));
                tempInfo.setChannel(TwoSwitchElement.first);

                sceneSingleList.add(tempInfo);
            }
        }

        // Copies the stored scene values onto the cached device entries, because save later
        // overwrites detail rows from deviceInfoList; without this, saving would write the
        // devices' current values instead.
        for (int i = 0; i < deviceInfoList.size(); i++) {
            BaseDeviceModel deviceInfo = deviceInfoList.get(i);
            SceneSingleDetailModel sceneSingleDetail = sceneMainDao.findDeviceScene(sceneNum, deviceInfo.getUnicastAddress());
            if (sceneSingleDetail != null) {
                deviceInfoList.get(i).setDimmingValue(sceneSingleDetail.getDimmingValue());
                deviceInfoList.get(i).setColorValue(sceneSingleDetail.getColorValue());
                deviceInfoList.get(i).setSwitchState(sceneSingleDetail.getSwitchState());
            }
        }

        oriSceneGroupList.addAll(sceneGroupList);
        oriSceneSingleList.addAll(sceneSingleList);

        // Transition values come from the first individual detail row, or from the first group row
        // when there are none; otherwise they stay 0. The whole scene shares one setting, so the
        // first row stands for all.
        sceneDetailList = singleGroupDetails;
        if (sceneDetailList.size() > 0) {
            mBtTransTime = sceneDetailList.get(0).getDimmingTransTime();
            mBtTransSteps = sceneDetailList.get(0).getDimmingTransSteps();
            mCtTransTime = sceneDetailList.get(0).getColorTransTime();
            mCtTransSteps = sceneDetailList.get(0).getColorTransSteps();
        } else if (sceneGroupList.size() > 0) {
            mBtTransTime = sceneGroupList.get(0).getDimmingTransTime();
            mBtTransSteps = sceneGroupList.get(0).getDimmingTransSteps();
            mCtTransTime = sceneGroupList.get(0).getColorTransTime();
            mCtTransSteps = sceneGroupList.get(0).getColorTransSteps();
        }

        // Refreshes each group row's id and name from the group table by address. It then makes
        // sure every controllable member has a detail row for this group: a stored group-member
        // row is used as is; otherwise one is built from the member's individual row if it has
        // one, else from the group's values. Groups with no members are skipped.
        for (int i = 0; i < sceneGroupList.size(); i++) {
            GroupsModel group = groupInfoDao.findWithUnicastAddress(sceneGroupList.get(i).getGroupAddress());
            if (group != null) {
                sceneGroupList.get(i).setGroupID(group.getId());
                sceneGroupList.get(i).setGroupName(group.getName());
            }
            List<GroupChildNodeModel> groupChildrenList = groupChildNodeDao.findWithGroupId(sceneGroupList.get(i).getGroupID());
            if (groupChildrenList.size() == 0) { //此群組無裝置無法動作
                continue;
            }
            List<BaseDeviceModel> groupDeviceInfoList = new ArrayList<>();
            for (int j = 0; j < groupChildrenList.size(); j++) {
                GroupChildNodeModel groupChildren = groupChildrenList.get(j);
                BaseDeviceModel bdModel = deviceInfoDao.findWithUnicastAddress(groupChildren.getUnicastAddress());
                String defaultName = bdModel.getDefaultName();
                if (EzConfigStatus.isControllableDevice(defaultName)) { //可控制的才加入選單
                    groupDeviceInfoList.add(bdModel);
                }
            }

            for (int j = 0; j < groupDeviceInfoList.size(); j++) {
                BaseDeviceModel baseDeviceModel = groupDeviceInfoList.get(j);
                SceneSingleDetailModel singleDevice = sceneMainDao.findSingleDetailWithSingleAddrGroupAddr(sceneNum, baseDeviceModel.getUnicastAddress(), sceneGroupList.get(i).getGroupAddress());
                if (singleDevice == null) {
                    boolean hasDetail = false;
                    SceneSingleDetailModel detail = null;
                    for (int k = 0; k < singleGroupDetails.size(); k++) {
                        SceneSingleDetailModel sceneSingleDetail = singleGroupDetails.get(k);
                        if (sceneSingleDetail.getSingleAddress() == baseDeviceModel.getUnicastAddress()) {
                            hasDetail = true;
                            detail = sceneSingleDetail;
                            break;
                        }
                    }
                    SceneSingleDetailModel singleModel = new SceneSingleDetailModel();
                    singleModel.setSceneNum(scenesModel.getSceneNum());
                    singleModel.setSceneName(scenesModel.getSceneName());
                    singleModel.setGroupAddress(sceneGroupList.get(i).getGroupAddress());
                    singleModel.setSingleAddress(baseDeviceModel.getUnicastAddress());
                    singleModel.setSwitchState(hasDetail ? detail.getSwitchState() : sceneGroupList.get(i).getSwitchState());
                    singleModel.setDimmingValue(hasDetail ? detail.getDimmingValue() : sceneGroupList.get(i).getDimmingValue());
                    singleModel.setColorValue(hasDetail ? detail.getColorValue() : sceneGroupList.get(i).getColorValue());
                    singleModel.setDimmingTransTime(sceneGroupList.get(i).getDimmingTransTime());
                    singleModel.setDimmingTransSteps(sceneGroupList.get(i).getDimmingTransSteps());
                    singleModel.setColorTransTime(sceneGroupList.get(i).getColorTransTime());
                    singleModel.setColorTransSteps(sceneGroupList.get(i).getColorTransSteps());

                    sceneDetailList.add(singleModel);
                } else {
                    sceneDetailList.add(singleDevice);
                }
            }
        }

        // lastSceneNumber is taken from the loaded scene so delete, schedule checks and restore
        // recall all target it.
        etSceneName.setText(scenesModel.getSceneName());
        lastSceneNumber = scenesModel.getSceneNum();
        strSceneImg = scenesModel.getScenePhoto();
        if (!strSceneImg.isEmpty()) {
            Bitmap bitmap = UtilsSys.base64ToBitmap(strSceneImg);
            if (bitmap != null) {
                ivSceneImg.setImageBitmap(bitmap);
            }
        }

        multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);

        saveGlobalGroupForReset(scenesModel.getSceneNum());
    }


    /**
     * Only for a stored scene on a phone. After 500 ms it runs storeDefaultScene, which sends
     * scene stores for 65535 on the three default group addresses; execEndProc later recalls and
     * deletes them.
     */
    private void saveGlobalGroupForReset(int sceneNumber) {
        if (sceneNumber != 0 && !GlobalClass.isTabletMode) {
            // store the current state of the default groups so it can be recalled when leaving
            mHandler.postDelayed(() -> {
                storeDefaultScene();
            }, 500);
        }
    }

    /**
     * Turns each stored group detail into an adapter row. Every group row is marked dual-channel
     * and starts on channel one, whatever its members are.
     */
    private List<SceneGroupChannelInfo> querySceneGroupInfoList() {
        List<SceneGroupDetailModel> sceneGroupDetailList = sceneMainDao.findGroupDetailsWithSceneNum(sceneNum);

        List<SceneGroupChannelInfo> sceneGroupChannelList = new ArrayList<>();

        for (int i = 0; i < sceneGroupDetailList.size(); i++) {
            SceneGroupDetailModel detailModel = sceneGroupDetailList.get(i);
            SceneGroupChannelInfo channelInfo = new SceneGroupChannelInfo();
            channelInfo.setId(detailModel.getId());
            channelInfo.setSceneNum(detailModel.getSceneNum());
            channelInfo.setGroupAddress(detailModel.getGroupAddress());
            channelInfo.setGroupName(detailModel.getGroupName());
            channelInfo.setGroupID(detailModel.getGroupId());
            channelInfo.setSwitchState(detailModel.getSwitchState());
            channelInfo.setDimmingValue(detailModel.getDimmingValue());
            channelInfo.setColorValue(detailModel.getColorValue());
            channelInfo.setDimmingTransTime(detailModel.getDimmingTransTime());
            channelInfo.setDimmingTransSteps(detailModel.getDimmingTransSteps());
            channelInfo.setColorTransTime(detailModel.getColorTransTime());
            channelInfo.setColorTransSteps(detailModel.getColorTransSteps());
            channelInfo.setDueChannel(true);
            channelInfo.setChannel(TwoSwitchElement.first);

            sceneGroupChannelList.add(channelInfo);
        }
        return sceneGroupChannelList;
    }

    /**
     * Rebuilds the group picker from groupNames in list order. With groupNames [A, B] the rows are
     * (0, A) and (1, B); after an option is removed the indices shift, so this must be called
     * again.
     */
    private void genGroupNamePickerData() {
        groupNamePDataList.clear();
        for (int i = 0; i < groupNames.size(); i++) {
            PickerData data = new PickerData();
            data.setItemValue(i);
            data.setItemKey(groupNames.get(i).getName());

            groupNamePDataList.add(data);
        }
    }

    /**
     * Same rebuild for the device picker; onSelectDeviceName reads the selected itemValue as an
     * index into deviceNames.
     */
    private void genDeviceNamePickerData() {
        deviceNamePDataList.clear();
        for (int i = 0; i < deviceNames.size(); i++) {
            PickerData data = new PickerData();
            data.setItemValue(i);
            data.setItemKey(deviceNames.get(i).getName());

            deviceNamePDataList.add(data);
        }
    }

    /**
     * Back leaves through execEndProc, so on a phone the default scene is recalled even without
     * saving.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                execEndProc();
                break;
            case R.id.iv_scene_img:
                selectImage();
                break;
            case R.id.btn_add_new:
                addNewBtnDidPressed();
                break;
            case R.id.btn_save_scene:
                GlobalClass.myLoge(TAG + "btn_save_scene", "btn_save_scene");
                didSelectSave();
                break;
            case R.id.btn_del_scene:
                didSelectDelete();
                break;
        }
    }

    /**
     * The tapped entry is matched by comparing its label text with the three option strings.
     */
    private void selectImage() {
        String strCamera = myActivity.getString(R.string.alert_camera);
        String strGallery = myActivity.getString(R.string.alert_gallery);
        String strCancel = myActivity.getString(R.string.cancel);
        final CharSequence[] items = {strCamera, strGallery, strCancel};

        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle(myActivity.getString(R.string.alert_choose_image));

        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(strCamera)) {
                openCamera();
            } else if (items[item].equals(strGallery)) {
                openAlbum();
            } else if (items[item].equals(strCancel)) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Asks for the camera permission first if needed. If the user refuses, nothing further
     * happens.
     */
    private void openCamera() {
        GlobalClass.myLoge(TAG, "openCamera");

        if (ContextCompat.checkSelfPermission(myActivity,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) { //未同意

            requestPermissionLauncher.launch(Manifest.permission.CAMERA, granted -> {
                if (granted) {
                    openCameraAction();
                }
            });
        } else {
            openCameraAction();
        }
    }

    /**
     * The capture goes into a new file named with the current time in milliseconds. The URI is
     * kept on the activity because the camera result carries no image, and urlToBitmap(null) reads
     * it back from there.
     */
    private void openCameraAction() {
        File photoFile = UtilsBitmap.getPhotoFileUri(myContext, "icon", "biczone" + System.currentTimeMillis() + ".jpg");
        GlobalClass.myLoge(TAG, "photoFile:" + photoFile.getAbsolutePath());
        Uri photoURI = FileProvider.getUriForFile(myActivity, myActivity.getPackageName() + ".fileprovider", photoFile);
        myActivity.photoURI = photoURI;

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 添加臨時權限
        intent.putExtra(MediaStore.EXTRA_OUTPUT, myActivity.photoURI);
        startActivityLauncher.launch(intent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                urlToBitmap(null);
            }
        });

    }

    /**
     * The gallery path asks for the external-storage write permission before picking. Refusal ends
     * the flow quietly.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(myActivity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) { //未同意
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, granted -> {
                if (granted) {
                    openAlbumAction();
                }
            });
        } else {
            openAlbumAction();
        }
    }

    /**
     * The picked content URI is passed to urlToBitmap. A cancelled pick or a result with no intent
     * is ignored.
     */
    private void openAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityLauncher.launch(intent, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                if (data == null)
                    return;
                try {
                    Uri photoUri = data.getData();
                    urlToBitmap(photoUri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Glide loads the image with a center and circle crop into ivSceneImg. The listener returns
     * false so Glide still sets the image on the view. Since onResourceReady runs before that
     * happens, a timer ticks every 500 ms for up to 2 s, encodes the view's bitmap to base64 on
     * the first tick that finds a drawable, and cancels itself. A failed load leaves strSceneImg
     * unchanged.
     */
    public void urlToBitmap(Uri u) {
        GlobalClass.myLoge(TAG, "urlToBitmap:");
        // A null URI means the camera flow, whose file URI was stored on the activity in
        // openCameraAction.
        if (u == null) {
            u = myActivity.photoURI;
        }
        Uri imageUri = u;
        GlobalClass.myLoge(TAG, "imageUri.getPath():" + imageUri.getPath());
        Glide.with(myContext).asBitmap()
                .load(imageUri)
                .centerCrop()
                .circleCrop()
                .listener(new RequestListener<Bitmap>() {
                              @Override
                              public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                  return false;
                              }

                              @Override
                              public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                  new CountDownTimer(2000, 500) {
                                      @Override
                                      public void onTick(long millisUntilFinished) {
                                          GlobalClass.myLoge(TAG, "check image not null");
                                          BitmapDrawable bd = (BitmapDrawable) ivSceneImg.getDrawable();
                                          if (bd != null) {
                                              Bitmap bt = bd.getBitmap();
                                              strSceneImg = UtilsSys.bitmapToBase64(bt);
                                              this.cancel();
                                          }
                                      }

                                      @Override
                                      public void onFinish() {
                                          GlobalClass.myLoge(TAG, "check image not null Finish");
                                      }
                                  }.start();
                                  return false;
                              }
                          }
                )
                .into(ivSceneImg);
    }

    /**
     * In lockEdit only the transition time may change, so the dialog opens directly; otherwise an
     * action sheet offers transition time, a device row or a group row.
     */
    private void addNewBtnDidPressed() {

        if (nowSceneSettingType == SceneSettingType.lockEdit) {
            showTransSettingDialog(mBtTransTime, mBtTransSteps);
        } else {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);
            builder.setTitle(myActivity.getString(R.string.Common_Add));

            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.edit_scenes_setting_activity_add_transition_time), CocoaDialogActionStyle.normal, dialog -> showTransSettingDialog(mBtTransTime, mBtTransSteps)));

            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.common_device), CocoaDialogActionStyle.normal, dialog -> addDeviceBtnDidPressed()));

            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.common_group), CocoaDialogActionStyle.normal, dialog -> addGroupBtnDidPressed()));

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);

            CocoaDialog cocoaDialog = builder.build();
            cocoaDialog.show();
        }
    }

    /**
     * Inserts an empty device row at the top. Its unicast address is 0 until onSelectDeviceName
     * fills it, and didSelectSave refuses to save while it stays 0.
     */
    private void addDeviceBtnDidPressed() {
        sceneSingleList.add(0, new SceneDeviceChannelInfo());

        DispatchQueue.main().async(() -> {
            multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
            return null;
        });
    }

    /**
     * Inserts an empty group row at the top. Its name is empty until onSelectGroupName fills it,
     * and didSelectSave refuses to save while any group name is empty.
     */
    private void addGroupBtnDidPressed() {

        sceneGroupList.add(0, new SceneGroupChannelInfo());

        DispatchQueue.main().async(() -> {
            multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
            return null;
        });
    }

    /**
     * Each of these three helpers does nothing when there is no web server object, so commands are
     * silently skipped while it is absent.
     */
    private void doSceneStore(int Address, int StoreSceneNum) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + StoreSceneNum);

        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneStore(Address, StoreSceneNum);
        }
    }

    private void doSceneRecall(int Address, int RecallSceneNum) {
        GlobalClass.myLoge(TAG, "doSceneRecall:" + RecallSceneNum);

        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneRecall(Address, RecallSceneNum, 0, 0, 0);
        }
    }

    private void doSceneDel(int Address, int RecallSceneNum) {
        GlobalClass.myLoge(TAG, "doSceneDel:" + RecallSceneNum);

        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setSceneDelete(Address, RecallSceneNum);
        }
    }

    /**
     * Also stores the found group in selectGroupsModel as a side effect. Returns null when the
     * group is not in GlobalClass.mGroupsList or its recorded max node is not known to the server.
     */
    private NodeInfo findMaxLevelNodeByGroup(int GroupAddr) {
        NodeInfo nodeInfo = null;
        GroupsModel group = null;

        group = findGroupData(GroupAddr);
        this.selectGroupsModel = group;
        if (group != null) {
            nodeInfo = findNodeInfo(group.getMaxNodeAddress());
        }
        return nodeInfo;
    }

    /**
     * parameters: GroupAddress
     **/
    private GroupsModel findGroupData(int groupAddress) {
        GroupsModel targetGroup = null;
        for (int i = 0; i < GlobalClass.mGroupsList.size(); i++) {
            if (GlobalClass.mGroupsList.get(i).getUnicastAddress() == groupAddress) {
                targetGroup = GlobalClass.mGroupsList.get(i);
                break;
            }
        }
        return targetGroup;
    }

    /**
     * Null when there is no web server object or the server reports no node for the address.
     * getTargetAddress uses that null to leave out deleted devices.
     */
    private NodeInfo findNodeInfo(int uUnicastAddress) {
        NodeInfo tempNodeInfo = null;
        if (GlobalClass.nowLsbuWebServer != null) {
            tempNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(uUnicastAddress);
        }
        return tempNodeInfo;
    }

    /**
     * Returns whatever findMaxSceneNumber yields, unchanged; the create branch of didSelectSave
     * uses it as the new scene's number.
     */
    private int queryNextSceneNumber() {
        return sceneMainDao.findMaxSceneNumber();
    }

    /**
     * Checks in order: mesh connection, non-empty name, every group row picked, every device row
     * picked. Then create stores a new scene, lockEdit asks for confirmation before storing, and
     * edit either stores in place or deletes and recreates. The first failed check shows its
     * message and stops.
     */
    private void didSelectSave() {
        GlobalClass.myLoge(TAG, "didSelectSave");

        if (GlobalClass.isConnectedMeshToProxy) {
            if (TextUtils.isEmpty(etSceneName.getText().toString())) {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_no_scene_name), getString(R.string.btn_ok_txt));
                return;
            }

            List<SceneGroupChannelInfo> tempList = new ArrayList<>(); //未設定群組
            for (int i = 0; i < sceneGroupList.size(); i++) {
                SceneGroupChannelInfo sgModel = sceneGroupList.get(i);
                if (TextUtils.isEmpty(sgModel.getGroupName())) {
                    tempList.add(sgModel);
                }
            }
            if (tempList.size() > 0) {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_no_select_group), getString(R.string.btn_ok_txt));
                return;
            }

            List<SceneDeviceChannelInfo> tempList2 = new ArrayList<>(); //未設定group cell/node
            for (int i = 0; i < sceneSingleList.size(); i++) {
                SceneDeviceChannelInfo sgModel = sceneSingleList.get(i);
                if (sgModel.getUnicastAddress() == 0) {
                    tempList2.add(sgModel);
                }
            }
            if (tempList2.size() > 0) {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_no_select_node), getString(R.string.btn_ok_txt));
                return;
            }

            editingAction = EditScenesFinishType.save;
            // Fills targetAddrs from the current rows before the branch, because every path below
            // sends its command to this list.
            getTargetAddress();
            if (nowSceneSettingType == SceneSettingType.create) {
                // scenesModel may already exist when this is reached again after a
                // delete-and-recreate, so it is reused and renumbered. The scene type is fixed at
                // 1, and an empty description becomes "0".
                if (scenesModel == null) {
                    scenesModel = new SceneMainModel();
                }
                lastSceneNumber = queryNextSceneNumber();
                scenesModel.setSceneNum(lastSceneNumber);
                scenesModel.setSceneName(etSceneName.getText().toString());
                scenesModel.setScenePhoto(strSceneImg);
                scenesModel.setSceneType(1); //class 1 multi group scene
                if (TextUtils.isEmpty(scenesModel.getSceneDescription())) {
                    scenesModel.setSceneDescription("0");
                }

                setSceneInfo(); //Save
            } else if (nowSceneSettingType == SceneSettingType.lockEdit) { //scene已包含在排程中，可修改名字或照片
                // A scheduled scene keeps its rows, so only the name, photo and transition time
                // can have changed. Storing runs only when the user presses OK.
                AlertDialog aLertDialog = new AlertDialog.Builder(myActivity)
                        .setMessage(R.string.alert_scene_already_set_schedule_msg)
                        .setPositiveButton(R.string.btn_ok_txt, (dialog, which) -> setSceneInfo()) //儲存
                        .setNegativeButton(R.string.btn_cancel_txt, (dialog, which) -> {
                        })
                        .show();
                aLertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                aLertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            } else { //比對已設定的裝置 是否有變更，不同則刪除後重建
                // Rebuilds the address list from the rows as loaded, the same way getTargetAddress
                // does. Example: loaded group 100 and device 5 give [5, 6, 7, 100, 101, 102];
                // adding device 8 adds 8, 9, 10 to targetAddrs, the sorted lists differ, and the
                // scene is deleted and stored again under a new number.
                List<Integer> tempTargetAddrs = new ArrayList<>();
                for (int i = 0; i < oriSceneGroupList.size(); i++) {
                    SceneGroupChannelInfo groupCI = oriSceneGroupList.get(i);
                    GroupsModel targetGroup = groupInfoDao.findWithUnicastAddress(groupCI.getGroupAddress());
                    if (targetGroup != null) {
                        int targetUnicast = targetGroup.getUnicastAddress();
                        if (targetUnicast > 0) {
                            tempTargetAddrs.add(targetUnicast);
                            tempTargetAddrs.add(targetUnicast + 1);
                            tempTargetAddrs.add(targetUnicast + 2);
                        }
                    }
                }
                for (int i = 0; i < oriSceneSingleList.size(); i++) {
                    SceneDeviceChannelInfo singleCI = oriSceneSingleList.get(i);
                    NodeInfo nodeInfo = findNodeInfo(singleCI.getUnicastAddress());
                    if (nodeInfo != null) { //裝置還存在才加入，因有可能被刪除
                        int addr = singleCI.getUnicastAddress();
                        tempTargetAddrs.add(addr);
                        tempTargetAddrs.add(addr + 1);
                        tempTargetAddrs.add(addr + 2);
                    }
                }
                // Both lists are sorted so the comparison ignores row order; moving a row in the
                // list therefore does not force a delete-and-recreate.
                Collections.sort(tempTargetAddrs, (addr, t1) -> addr - t1);
                Collections.sort(targetAddrs, (addr, t1) -> addr - t1);

                if (targetAddrs.size() == tempTargetAddrs.size() && targetAddrs.equals(tempTargetAddrs)) { //同樣裝置
                    setSceneInfo(); //Save
                } else {
                    GlobalClass.myLoge(TAG, "EditMultiGroupScenesSettingFragment: different address, delete then recreate");
                    deleteSceneInfo();
                }

            }


        } else {
            // The message is shown only while the activity is not finishing, so no dialog is
            // attached to a closing window.
            if (!myActivity.isFinishing()) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }

    }

    /**
     * Rebuilds targetAddrs from the current rows. A group counts only if the group table still has
     * it with a positive address, and a device only if the server knows its node; each adds base,
     * base+1 and base+2. Group 100 plus device 5 gives [100, 101, 102, 5, 6, 7].
     */
    private void getTargetAddress() {
        targetAddrs.clear();
        for (int i = 0; i < sceneGroupList.size(); i++) {
            SceneGroupChannelInfo groupCI = sceneGroupList.get(i);
            GroupsModel targetGroup = groupInfoDao.findWithUnicastAddress(groupCI.getGroupAddress());

            if (targetGroup != null) {
                int targetUnicast = targetGroup.getUnicastAddress();
                if (targetUnicast > 0) {
                    targetAddrs.add(targetUnicast);
                    targetAddrs.add(targetUnicast + 1);
                    targetAddrs.add(targetUnicast + 2);
                }
            }
        }

        for (int i = 0; i < sceneSingleList.size(); i++) {
            SceneDeviceChannelInfo singleCI = sceneSingleList.get(i);
            NodeInfo nodeInfo = findNodeInfo(singleCI.getUnicastAddress());
            if (nodeInfo != null) { //裝置還存在才加入，因有可能被刪除
                int addr = singleCI.getUnicastAddress();
                targetAddrs.add(addr);
                targetAddrs.add(addr + 1);
                targetAddrs.add(addr + 2);
            }
        }
    }

    /**
     * execAction is set before the batch command so didSceneStoreSuccess can match the reply. With
     * no web server object nothing is sent and the screen stays open.
     */
    private void setSceneInfo() {
        if (GlobalClass.nowLsbuWebServer != null) {
            execAction = "SceneStore";

            String holdOnText = myActivity.getString(R.string.processing_title);
            holdOnText += "...";
            myActivity.showProgressMsg(holdOnText);

            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneStore(message -> {
                didSceneStoreSuccess(message);
            }, targetAddrs, lastSceneNumber, execAction);
        }
    }

    /**
     * A scene still used by a schedule cannot be deleted; the schedule count is checked against
     * lastSceneNumber on the calling thread.
     */
    private void didSelectDelete() {
        GlobalClass.myLoge(TAG, "didSelectDelete");
        if (GlobalClass.isConnectedMeshToProxy) {
            int sceneCount = sceneScheduleDao.findSceneScheduleCount(lastSceneNumber);
            if (sceneCount > 0) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.alert_scene_already_set_schedule_for_delete_msg));
            } else {
                AlertDialog aLertDialog = new AlertDialog.Builder(myActivity)
                        .setTitle(R.string.alert_del_scene_title)
                        .setMessage(R.string.alert_del_scene_msg)
                        .setPositiveButton(R.string.btn_ok_txt, (dialog, which) -> execSceneDelete())
                        .setNegativeButton(R.string.btn_cancel_txt, (dialog, which) -> {
                        })
                        .show();
                aLertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
                aLertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            }
        } else {
            if (!myActivity.isFinishing()) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    /**
     * A scene with no rows has no device state on the mesh, so it is removed from the database
     * only; otherwise a batch delete goes to the current rows' addresses first.
     */
    private void execSceneDelete() {
        boolean cnaContinue = false;
        if ((sceneGroupList.size() + sceneSingleList.size()) > 0) { //有選到裝置或群組
            cnaContinue = true;
        }
        if (cnaContinue) {
            editingAction = EditScenesFinishType.delete;
            getTargetAddress();
            deleteSceneInfo();
        } else {
            laseSceneDelete();
        }
    }

    /**
     * Shared by user deletion and by the delete half of delete-and-recreate; editingAction, set by
     * the caller, tells didSceneDeleteSuccess which of the two it was.
     */
    private void deleteSceneInfo() {
        if (GlobalClass.nowLsbuWebServer != null) {

            String holdOnText = myActivity.getString(R.string.processing_title);
            holdOnText += "...";
            myActivity.showProgressMsg(holdOnText);

            execAction = "SceneDelete";
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setBatchSceneDelete(message -> {
                didSceneDeleteSuccess(message);
            }, targetAddrs, lastSceneNumber, execAction);
        }
    }

    /**
     * Acts only on a successful status whose action matches execAction and only outside create
     * mode. It removes the scene's main, group and single rows. For a save it then switches to
     * create so didSelectSave stores the rows again under a new number; for a delete it leaves
     * after 500 ms.
     */
    private void didSceneDeleteSuccess(LsbuSettingStatusMessage message) {
        GlobalClass.myLoge(TAG, "didSceneDeleteSuccess");
        boolean success = false;
        if (message.isStatus()) { //SUCCESS
            success = true;
        }
        if (success) {
            GlobalClass.myLoge(TAG, "didSceneDeleteSuccess-execAction:" + execAction);

            if (execAction.equalsIgnoreCase(message.getAction())) { //find it
                if (execAction.equalsIgnoreCase("SceneDelete")) {
                    if (nowSceneSettingType != SceneSettingType.create) {
                        sceneMainDao.deleteSceneMain(scenesModel.getSceneNum());
                        sceneMainDao.deleteSceneGroupModelBySceneNum(scenesModel.getSceneNum());
                        sceneMainDao.deleteSceneSingleModelBySceneNum(scenesModel.getSceneNum());

                        // Calling didSelectSave again re-runs validation and getTargetAddress with
                        // the current rows, then takes the create branch.
                        if (editingAction == EditScenesFinishType.save) {
                            nowSceneSettingType = SceneSettingType.create;
                            didSelectSave();
                        } else {
                            mHandler.postDelayed(() -> {
                                execAction = "";
                                execEndProc();
                            }, 500);
                        }
                    }

                }
            }
        }
    }

    /**
     * Members of the group in group-child order, with switches left out; group brightness, color
     * and on/off are mirrored only to these.
     */
    private List<BaseDeviceModel> queryGroupDevicesNoSwitch(int groupID) {
        List<BaseDeviceModel> devices = new ArrayList<>();
        List<GroupChildNodeModel> groupChildrenList = groupChildNodeDao.findWithGroupId(groupID);
        for (int i = 0; i < groupChildrenList.size(); i++) {
            GroupChildNodeModel groupChildren = groupChildrenList.get(i);
            BaseDeviceModel bdModel = deviceInfoDao.findWithUnicastAddress(groupChildren.getUnicastAddress());
            if (!GlobalClass.isSwitch(bdModel.getDefaultName())) {
                devices.add(bdModel);
            }
        }
        return devices;
    }

    /**
     * Runs only for a successful status matching "SceneStore". Create inserts the main row, one
     * group detail per group row and one detail row per group member and per device row. Edit
     * updates the main and group details and replaces all single rows. Both then finish through
     * execEndProc.
     */
    private void didSceneStoreSuccess(LsbuSettingStatusMessage message) {

        GlobalClass.myLoge(TAG, "didSceneStoreSuccess");
        boolean success = false;
        if (message.isStatus()) { //SUCCESS
            success = true;
        }
        if (success) {
            GlobalClass.myLoge(TAG, "didSceneStoreSuccess-execAction:" + execAction);

            if (execAction.equalsIgnoreCase(message.getAction())) { //find it
                if (execAction.equalsIgnoreCase("SceneStore")) {
                    if (nowSceneSettingType == SceneSettingType.create) {
                        sceneMainDao.insert(scenesModel); //insert to sceneMain table

                        List<SceneSingleDetailModel> singleDetails = new ArrayList<>();

                        // Each group row is stamped with the final scene number and the shared
                        // transition. Each non-switch member gets a detail row carrying the
                        // group's values, which later steps may overwrite.
                        for (int i = 0; i < sceneGroupList.size(); i++) {
                            sceneGroupList.get(i).setSceneNum(scenesModel.getSceneNum()); //確保sceneNum是最新的
                            sceneGroupList.get(i).setDimmingTransTime(mBtTransTime);
                            sceneGroupList.get(i).setDimmingTransSteps(mBtTransSteps);
                            sceneGroupList.get(i).setColorTransTime(mCtTransTime);
                            sceneGroupList.get(i).setColorTransSteps(mCtTransSteps);

                            List<BaseDeviceModel> groupDevices = queryGroupDevicesNoSwitch(sceneGroupList.get(i).getGroupID());
                            for (int j = 0; j < groupDevices.size(); j++) { //將group設定的資料一併存入singleDetails，等device insert datebase

                                SceneSingleDetailModel model = new SceneSingleDetailModel();
                                model.setSceneNum(scenesModel.getSceneNum());
                                model.setSceneName(scenesModel.getSceneName());
                                model.setGroupAddress(sceneGroupList.get(i).getGroupAddress());
                                model.setSingleAddress(groupDevices.get(j).getUnicastAddress());
                                model.setSwitchState(sceneGroupList.get(i).getSwitchState());
                                model.setDimmingValue(sceneGroupList.get(i).getDimmingValue());
                                model.setColorValue(sceneGroupList.get(i).getColorValue());
                                model.setDimmingTransTime(sceneGroupList.get(i).getDimmingTransTime());
                                model.setDimmingTransSteps(sceneGroupList.get(i).getDimmingTransSteps());
                                model.setColorTransTime(sceneGroupList.get(i).getColorTransTime());
                                model.setColorTransSteps(sceneGroupList.get(i).getColorTransSteps());

                                singleDetails.add(model);
                            }

                            SceneGroupDetailModel groupDetailModel = new SceneGroupDetailModel();
                            groupDetailModel.setSceneNum(sceneGroupList.get(i).getSceneNum());
                            groupDetailModel.setGroupAddress(sceneGroupList.get(i).getGroupAddress());
                            groupDetailModel.setSwitchState(sceneGroupList.get(i).getSwitchState());
                            groupDetailModel.setDimmingValue(sceneGroupList.get(i).getDimmingValue());
                            groupDetailModel.setColorValue(sceneGroupList.get(i).getColorValue());
                            groupDetailModel.setDimmingTransTime(sceneGroupList.get(i).getDimmingTransTime());
                            groupDetailModel.setDimmingTransSteps(sceneGroupList.get(i).getDimmingTransSteps());
                            groupDetailModel.setColorTransTime(sceneGroupList.get(i).getColorTransTime());
                            groupDetailModel.setColorTransSteps(sceneGroupList.get(i).getColorTransSteps());

                            sceneMainDao.insertGroupDetail(groupDetailModel); //insert to groupDetail table
                        }

                        // A device that is also in a picked group takes its own row's values in
                        // the group-derived rows as well. It also gets a separate row with group
                        // address 0.
                        for (int i = 0; i < sceneSingleList.size(); i++) {
                            SceneDeviceChannelInfo sdci = sceneSingleList.get(i);
                            for (int j = 0; j < singleDetails.size(); j++) { //更新群組裡裝置的設定資料
                                if (singleDetails.get(j).getGroupAddress() != 0 && singleDetails.get(j).getSingleAddress() == sdci.getUnicastAddress()) {
                                    singleDetails.get(j).setSwitchState(sdci.getTurnOn());
                                    singleDetails.get(j).setDimmingValue(sdci.getDimmingValue());
                                    singleDetails.get(j).setColorValue(sdci.getTe());
                                }
                            }

                            SceneSingleDetailModel singleDetailModel = new SceneSingleDetailModel();
                            singleDetailModel.setSceneNum(scenesModel.getSceneNum());
                            singleDetailModel.setSceneName(scenesModel.getSceneName());
                            singleDetailModel.setGroupAddress(0);
                            singleDetailModel.setSingleAddress(sdci.getUnicastAddress());
                            singleDetailModel.setSwitchState(sdci.getTurnOn());
                            singleDetailModel.setDimmingValue(sdci.getDimmingValue());
                            singleDetailModel.setColorValue(sdci.getTe());
                            singleDetailModel.setDimmingTransTime(mBtTransTime);
                            singleDetailModel.setDimmingTransSteps(mBtTransSteps);
                            singleDetailModel.setColorTransTime(mCtTransTime);
                            singleDetailModel.setColorTransSteps(mCtTransSteps);

                            singleDetails.add(singleDetailModel);
                        }

                        // deviceInfoList receives both device-row and group-row edits, so
                        // whichever was applied last wins. For example, a light set to 80 on its
                        // own row after its group was set to 50 is saved at 80 in every row it
                        // appears in.
                        for (int i = 0; i < singleDetails.size(); i++) { //設定群組及裝置的資料得寫在這之後，讓 o/o/c 設定適用到所有裝置
                            for (int j = 0; j < deviceInfoList.size(); j++) {
                                BaseDeviceModel device = deviceInfoList.get(j);
                                if (device.getUnicastAddress() == singleDetails.get(i).getSingleAddress()) {
                                    singleDetails.get(i).setSwitchState(device.getSwitchState());
                                    singleDetails.get(i).setDimmingValue(device.getDimmingValue());
                                    singleDetails.get(i).setColorValue(device.getColorValue());
                                    singleDetails.get(i).setDimmingTransTime(mBtTransTime);
                                    singleDetails.get(i).setDimmingTransSteps(mBtTransSteps);
                                    singleDetails.get(i).setColorTransTime(mCtTransTime);
                                    singleDetails.get(i).setColorTransSteps(mCtTransSteps);
                                }
                            }
                        }
                        sceneMainDao.insertSingleDetails(singleDetails); //insert to device detail table
                    } else {
                        // update sceneMain

                        sceneMainDao.update(scenesModel);

                        //update sceneGroupList
                        for (int i = 0; i < sceneGroupList.size(); i++) {
                            SceneGroupChannelInfo sgci = sceneGroupList.get(i);
                            sgci.setDimmingTransTime(mBtTransTime);
                            sgci.setDimmingTransSteps(mBtTransSteps);
                            sgci.setColorTransTime(mCtTransTime);
                            sgci.setColorTransSteps(mCtTransSteps);

                            // Group-member detail rows take their group's switch, dimming and
                            // color, matched by scene number and group address. Rows with group
                            // address 0 are left for the device pass below.
                            for (int j = 0; j < sceneDetailList.size(); j++) {
                                if (sceneDetailList.get(j).getGroupAddress() != 0) {
                                    if (sceneDetailList.get(j).getSceneNum() == sgci.getSceneNum()) {
                                        if (sceneDetailList.get(j).getGroupAddress() == sgci.getGroupAddress()) {
                                            sceneDetailList.get(j).setSwitchState(sgci.getSwitchState());
                                            sceneDetailList.get(j).setDimmingValue(sgci.getDimmingValue());
                                            sceneDetailList.get(j).setDimmingTransTime(mBtTransTime);
                                            sceneDetailList.get(j).setDimmingTransSteps(mBtTransSteps);
                                            sceneDetailList.get(j).setColorValue(sgci.getColorValue());
                                            sceneDetailList.get(j).setColorTransTime(mCtTransTime);
                                            sceneDetailList.get(j).setColorTransSteps(mCtTransSteps);
                                        }
                                    }
                                }
                            }
                        }

                        // Any detail row whose device is in deviceInfoList is then overwritten
                        // with that device's cached values, and every row gets the shared
                        // transition.
                        for (int i = 0; i < sceneDetailList.size(); i++) {
                            BaseDeviceModel device = null;
                            SceneSingleDetailModel ssdModel = sceneDetailList.get(i);
                            for (int j = 0; j < deviceInfoList.size(); j++) {
                                if (deviceInfoList.get(j).getUnicastAddress() == ssdModel.getSingleAddress()) {
                                    device = deviceInfoList.get(j);
                                    break;
                                }
                            }
                            if (device != null) {
                                sceneDetailList.get(i).setSwitchState(device.getSwitchState());
                                sceneDetailList.get(i).setDimmingValue(device.getDimmingValue());
                                sceneDetailList.get(i).setColorValue(device.getColorValue());
                            }
                            sceneDetailList.get(i).setDimmingTransTime(mBtTransTime);
                            sceneDetailList.get(i).setDimmingTransSteps(mBtTransSteps);
                            sceneDetailList.get(i).setColorTransTime(mCtTransTime);
                            sceneDetailList.get(i).setColorTransSteps(mCtTransSteps);
                        }

                        // Group details are updated by their stored id, so the group rows loaded
                        // from the database keep their identity.
                        List<SceneGroupDetailModel> detailModelList = new ArrayList<>();
                        for (int i = 0; i < sceneGroupList.size(); i++) {
                            SceneGroupChannelInfo sgci = sceneGroupList.get(i);
                            SceneGroupDetailModel detailModel = new SceneGroupDetailModel();
                            detailModel.setId(sgci.getId());
                            detailModel.setSceneNum(sgci.getSceneNum());
                            detailModel.setGroupAddress(sgci.getGroupAddress());
                            detailModel.setSwitchState(sgci.getSwitchState());
                            detailModel.setDimmingValue(sgci.getDimmingValue());
                            detailModel.setColorValue(sgci.getColorValue());
                            detailModel.setDimmingTransTime(sgci.getDimmingTransTime());
                            detailModel.setDimmingTransSteps(sgci.getDimmingTransSteps());
                            detailModel.setColorTransTime(sgci.getColorTransTime());
                            detailModel.setColorTransSteps(sgci.getColorTransSteps());
                            detailModelList.add(detailModel);
                        }
                        sceneMainDao.updateGroupDetailList(detailModelList);

                        // Single rows are replaced wholesale: all rows for the scene are deleted,
                        // then sceneDetailList is inserted.
                        sceneMainDao.deleteSceneSingleModelBySceneNum(scenesModel.getSceneNum());
                        sceneMainDao.insertSingleDetails(sceneDetailList);
                    }

                    execAction = "";
                    execEndProc();
                }
            }
        }
    }

    /**
     * Database-only removal for a scene with no rows; no mesh command is sent and execEndProc runs
     * at once.
     */
    private void laseSceneDelete() {
        execAction = "";

        sceneMainDao.deleteSceneMain(scenesModel.getSceneNum());
        sceneMainDao.deleteSceneGroupModelBySceneNum(scenesModel.getSceneNum());
        sceneMainDao.deleteSceneSingleModelBySceneNum(scenesModel.getSceneNum());

        execEndProc();
    }

    /**
     * Sends scene store 65535 to 49152 at 0 ms, 49153 at 500 ms and 49154 at 1000 ms, and hides
     * the waiting view at 1500 ms. With no known nodes it only hides the waiting view.
     */
    private void storeDefaultScene() {
        if (GlobalClass.mNodesList.size() > 0) {
            myActivity.showWaiting(true);
            // store the default scene on the three default group addresses
            doSceneStore(49152, 65535);


            mHandler.postDelayed(() -> {
                doSceneStore(49153, 65535);
            }, 500);

            mHandler.postDelayed(() -> {
                doSceneStore(49154, 65535);
            }, 1000);

            mHandler.postDelayed(() -> {
                myActivity.showWaiting(false);
            }, 1500);

        } else {
            myActivity.showWaiting(false);
        }
    }

    /**
     * Timeline: recalls at 0, 500 and 1000 ms, deletes at 1500, 2000 and 2500 ms, and leaves the
     * screen at 3000 ms, so a phone exit takes about three seconds after execEndProc.
     */
    private void sceneDefaultRecall() {
        // recall the stored default scene, then delete it
        doSceneRecall(49152, 65535);
        mHandler.postDelayed(() -> {
            doSceneRecall(49153, 65535);
        }, 500);
        mHandler.postDelayed(() -> {
            doSceneRecall(49154, 65535);
        }, 1000);

        mHandler.postDelayed(() -> {
            doSceneDel(49152, 65535);
        }, 1500);
        mHandler.postDelayed(() -> {
            doSceneDel(49153, 65535);
        }, 2000);
        mHandler.postDelayed(() -> {
            doSceneDel(49154, 65535);
        }, 2500);

        mHandler.postDelayed(() -> {
            execBackToPrev();
        }, 3000);
    }

    /**
     * Recalls lastSceneNumber on the same three addresses at 0, 500 and 1000 ms.
     */
    private void restoreSceneRecall() {
        doSceneRecall(49152, lastSceneNumber);
        mHandler.postDelayed(() -> {
            doSceneRecall(49153, lastSceneNumber);
        }, 500);
        mHandler.postDelayed(() -> {
            doSceneRecall(49154, lastSceneNumber);
        }, 1000);
    }

    /**
     * 跳基本設定的滾詧選單
     *
     * @param TransTime
     * @param TransSteps
     */
    private void showTransSettingDialog(final int TransTime, final int TransSteps) {
        int baseIndex = 0;
        int stepIndex = 0;

        //先尋遍出資料庫存的等於上次設定的transTime 及transSteps: 找到base及step 的idx
        boolean foundTransIndex = false;
        // The outer break stops at the first match, so when two entries match, the earlier base
        // index is shown.
        for (int i = 0; i < TransitionTimeUtil.transTypeValueDatas.size(); i++) {
            for (int j = 0; j < TransitionTimeUtil.transTypeValueDatas.get(i).size(); j++) {
                TransData tempTransData = TransitionTimeUtil.transTypeValueDatas.get(i).get(j);
                if ((tempTransData.getmResolution() == TransTime) && (tempTransData.getmStep() == TransSteps)) {
                    foundTransIndex = true;
                    baseIndex = i;
                    stepIndex = j;
                    break;
                }
            }
            if (foundTransIndex) {
                break;
            }
        }

        // Each base option gets its own step list, so the picker's second wheel changes with the
        // first.
        List<String> TransTypeListData = new ArrayList<>();
        for (int i = 0; i < TransitionTimeUtil.transTypeDatas.size(); i++) { //取出 transType 選項文字
            String transType = TransitionTimeUtil.transTypeDatas.get(i).getPickerViewText();
            TransTypeListData.add(transType);
        }

        List<List<String>> transTypeValuePickerListData = new ArrayList<>();
        for (int i = 0; i < TransTypeListData.size(); i++) { //選到哪個transType，對應到那個Value個數來給選項
            List<String> TransTypeValueListData = new ArrayList<>();
            if (TransitionTimeUtil.transTypeValueDatas.size() > i) { //若 index 溢位做一下保護
                List<TransData> tempTransDatas = TransitionTimeUtil.transTypeValueDatas.get(i);
                for (int j = 0; j < tempTransDatas.size(); j++) { //取出value的文字
                    TransTypeValueListData.add(tempTransDatas.get(j).getmTimeValue());
                }
            }
            transTypeValuePickerListData.add(TransTypeValueListData);
        }

        TwoStepPickerDialog pickerDialog = new TwoStepPickerDialog.Builder(myActivity)
                .withBaseData(TransTypeListData)
                .withStepData(transTypeValuePickerListData)
                .withBaseOnLeft(false)
                .withInitialBaseSelected(baseIndex)
                .withInitialStepSelected(stepIndex)
                .withDialogListener(new OnStepPickListener() {
                    @Override
                    public void onStepPicked(int base, int step) {
                        // base and step index the same transTypeValueDatas lists used to build the
                        // wheels, so the chosen entry's resolution and step are written to all
                        // four transition fields.
                        TransData transData = TransitionTimeUtil.transTypeValueDatas.get(base).get(step);

                        GlobalClass.myLoge(TAG, "Resolution:" + transData.getmResolution());
                        GlobalClass.myLoge(TAG, "Step:" + transData.getmStep());

                        mBtTransTime = transData.getmResolution();
                        mBtTransSteps = transData.getmStep();
                        mCtTransTime = transData.getmResolution();
                        mCtTransSteps = transData.getmStep();
                    }

                    @Override
                    public void onDismissed() {
                    }
                })
                .build();

        pickerDialog.show();
    }

    /**
     * Collects every member of the group (switches included) and counts each member's detail rows
     * across all scenes. The first member with 15 or more makes the result true. A group not in
     * GlobalClass.mGroupsList, or with no members, gives false.
     */
    private boolean getCheckSceneOver(int uGroupAddr) {
        boolean isSceneOver = false;
        List<Integer> checkDeviceAddrs = new ArrayList<>();
        GroupsModel gInfo = findGroupData(uGroupAddr);
        if (gInfo != null) {
            List<GroupChildNodeModel> childNodes = groupChildNodeDao.findWithGroupId(gInfo.getId());
            if (childNodes.size() > 0) {
                for (GroupChildNodeModel childNode : childNodes) {
                    checkDeviceAddrs.add(childNode.getUnicastAddress());
                }
            }
        }
        if (checkDeviceAddrs.size() > 0) {
            GlobalClass.myLoge(TAG, "checkDeviceAddrs.size():" + checkDeviceAddrs.size());
            for (int k = 0; k < checkDeviceAddrs.size(); k++) {
                int checkDeviceAddr = checkDeviceAddrs.get(k);
                int sceneCount = 0;
                List<SceneSingleDetailModel> tempSDM = sceneMainDao.findSingleDetailWithSingleAddr(checkDeviceAddr);
                sceneCount = tempSDM.size() + sceneCount;
                GlobalClass.myLoge(TAG, "sceneCount:" + sceneCount);

                if (sceneCount >= 15) {
                    isSceneOver = true;
                    break;
                }
            }
        }
        GlobalClass.myLoge(TAG, "isSceneOver:" + isSceneOver);

        return isSceneOver;
    }

    /**
     * The same limit for one device: 15 or more stored detail rows for its address means it may
     * not be added.
     */
    private boolean getCheckDeviceSceneOver(int deviceUaddr) {
        boolean isOver = false;

        int sceneCount = 0;
        List<SceneSingleDetailModel> tempSDM = sceneMainDao.findSingleDetailWithSingleAddr(deviceUaddr);
        sceneCount = tempSDM.size() + sceneCount;
        GlobalClass.myLoge(TAG, "sceneCount:" + sceneCount);

        if (sceneCount >= 15) {
            isOver = true;
        }
        return isOver;
    }

    /**
     * Hides the waiting view and asks the server to refresh its scene info. On a tablet the host
     * must be a ScenesSettingActivity; it reloads the scene list and this fragment is removed at
     * once. On a phone the waiting view is shown again and sceneDefaultRecall restores the default
     * groups before leaving.
     */
    public void execEndProc() {
        GlobalClass.myLoge(TAG, "execEndProc");
        if (myActivity != null) {
            myActivity.showWaiting(false);
        }

        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.reNewSceneInfo();
        }
        if (GlobalClass.isTabletMode) {
            ((ScenesSettingActivity) requireActivity()).reloadScenes();
            myActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } else {
            if (myActivity != null) {
                myActivity.showWaiting(true);
            }

            sceneDefaultRecall();
        }
    }

    /**
     * Called last in the phone exit sequence; the tablet branch is kept so a direct call still
     * removes the fragment.
     */
    private void execBackToPrev() {
        myActivity.showWaiting(false);
        if (GlobalClass.isTabletMode) {
            myActivity.getSupportFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * Only changes which channel the row's controls edit; no command is sent and no stored value
     * changes.
     */
    @Override
    public void didDeviceChannelChanged(int itemPos, TwoSwitchElement type) {
        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        sceneSingleList.get(itemPos).setChannel(type);

        DispatchQueue.main().async(() -> {
            multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
            return null;
        });
    }

    /**
     * Ignores unpicked rows and a disconnected mesh. It packs the new level into the stored
     * two-channel value, sends it to the device, and mirrors the packed value into deviceInfoList
     * so save picks it up.
     */
    private void setDeviceBrightness(int itemPos, int brightness, TwoSwitchElement channel) {

        if (sceneSingleList.get(itemPos).getUnicastAddress() == 0) {
            return;
        }

        if (!GlobalClass.isConnectedMeshToProxy) {
            return;
        }

        // Example: stored 0x1E64 (channel two 30, channel one 100). Setting channel two to 50
        // gives 0x64 | 0x3200 = 0x3264; setting channel one to 20 gives 0x1E00 | 0x14 = 0x1E14.
        int oriBrightness = sceneSingleList.get(itemPos).getDimmingValue(); //現在亮度
        int finalBrightness = sceneSingleList.get(itemPos).getDimmingValue(); //設定後最終亮度

        if (channel == TwoSwitchElement.second) { //low byte: dimming1, high byte: dimming2
            finalBrightness = (oriBrightness & 0x00FF) | (brightness << 8);
        } else { //預設一通道
            finalBrightness = (oriBrightness & 0xFF00) | (brightness & 0x00FF);
        }

        sceneSingleList.get(itemPos).setDimmingValue(finalBrightness);

        if (GlobalClass.nowLsbuWebServer != null) {
            NodeInfo nInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(sceneSingleList.get(itemPos).getUnicastAddress());
            if (channel == TwoSwitchElement.second) {
                // The command carries only the raw level for the chosen channel; the packed value
                // exists only in the scene data.
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue1(nInfo, brightness);
            } else {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceDimmingValue(nInfo, brightness);
            }
        }

        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (deviceInfoList.get(i).getUnicastAddress() == sceneSingleList.get(itemPos).getUnicastAddress()) {
                deviceInfoList.get(i).setDimmingValue(finalBrightness);
                break;
            }
        }
    }

    /**
     * Color has one channel, so any channel other than first is ignored. The value is written into
     * the node's device data before sending, because setDeviceColorValue takes only the node.
     */
    private void setDeviceColorTemperature(int itemPos, int colorVal, TwoSwitchElement channel) {
        if (sceneSingleList.get(itemPos).getUnicastAddress() == 0) {
            return;
        }

        if (!GlobalClass.isConnectedMeshToProxy) {
            return;
        }

        if (channel != TwoSwitchElement.first) { //color無兩channel
            return;
        }

        sceneSingleList.get(itemPos).setTe(colorVal);
        if (GlobalClass.nowLsbuWebServer != null) {
            NodeInfo nInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(sceneSingleList.get(itemPos).getUnicastAddress());
            if (nInfo != null) {
                nInfo.getDeviceData().setColorValue(colorVal);
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceColorValue(nInfo);
            }
        }

        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (deviceInfoList.get(i).getUnicastAddress() == sceneSingleList.get(itemPos).getUnicastAddress()) {
                deviceInfoList.get(i).setColorValue(colorVal);
                break;
            }
        }
    }

    /**
     * Turning on ORs the chosen channel's state bits into the stored state; turning off clears
     * them, so the other channel's bits are kept. The new state is sent to the device and mirrored
     * into deviceInfoList.
     */
    @Override
    public void onDeviceSwitchValueChange(int itemPos, boolean isGo, TwoSwitchElement type) {
        GlobalClass.myLoge(TAG, "onDeviceSwitchValueChange:" + itemPos);

        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        if (sceneSingleList.get(itemPos).getUnicastAddress() == 0) {
            return;
        }

        if (!GlobalClass.isConnectedMeshToProxy) {
            return;
        }

        TwoSwitchState toState = type == TwoSwitchElement.first ? TwoSwitchState.firstOn : TwoSwitchState.secondOn;
        int oriStateType = sceneSingleList.get(itemPos).getTurnOn();
        int finalStateType = sceneSingleList.get(itemPos).getTurnOn();
        if (isGo) {
            finalStateType = oriStateType | toState.getStateType(); //開
        } else {
            finalStateType = oriStateType & (~toState.getStateType()); //關
        }
        sceneSingleList.get(itemPos).setTurnOn(finalStateType);

        if (GlobalClass.nowLsbuWebServer != null) {
            NodeInfo nInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(sceneSingleList.get(itemPos).getUnicastAddress());
            if (type == TwoSwitchElement.second) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff2(nInfo, isGo, true);
            } else {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDeviceOnOff(nInfo, isGo, true);
            }
        }
        for (int i = 0; i < deviceInfoList.size(); i++) {
            if (deviceInfoList.get(i).getUnicastAddress() == sceneSingleList.get(itemPos).getUnicastAddress()) {
                deviceInfoList.get(i).setSwitchState(finalStateType);
                break;
            }
        }
    }

    /**
     * A drag sends at once and opens a 200 ms window, which onDeviceBrightnessChanged uses to drop
     * the moves that follow too quickly.
     */
    @Override
    public void onDeviceBrightnessStartTouch(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onDeviceBrightnessStartTouch:" + itemPos);
        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        setDeviceBrightness(itemPos, brightness, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onDeviceBrightnessChanged(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onDeviceBrightnessChanged:" + itemPos);

        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        long checkUpdateTime = System.currentTimeMillis();
        long timeDiff = checkUpdateTime - lastUpdateTime;
        if (timeDiff < changeDuration) {
            return;
        }

        setDeviceBrightness(itemPos, brightness, channel);
        lastUpdateTime = System.currentTimeMillis();
    }

    /**
     * The release always sends, so the last position reaches the device even if the final move was
     * throttled. Resetting to 0 lets the next drag's first move through.
     */
    @Override
    public void onDeviceBrightnessStopTouch(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onDeviceBrightnessStopTouch:" + itemPos);

        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        setDeviceBrightness(itemPos, brightness, channel);
        lastUpdateTime = 0;
    }

    /**
     * Color drags share lastUpdateTime with brightness drags, so they use the same 200 ms window.
     */
    @Override
    public void onDeviceColorStartTouch(int itemPos, int colorVal, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onDeviceColorStartTouch:" + itemPos);

        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        setDeviceColorTemperature(itemPos, colorVal, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onDeviceColorChanged(int itemPos, int colorVal, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onDeviceColorChanged:" + itemPos);

        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        long checkUpdateTime = System.currentTimeMillis();
        long timeDiff = checkUpdateTime - lastUpdateTime;
        if (timeDiff < changeDuration) {
            return;
        }

        setDeviceColorTemperature(itemPos, colorVal, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onDeviceColorStopTouch(int itemPos, int colorVal, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onDeviceColorStopTouch:" + itemPos);

        if (sceneSingleList.size() <= itemPos) {
            return;
        }

        setDeviceColorTemperature(itemPos, colorVal, channel);
        lastUpdateTime = 0;
    }

    /**
     * Refused in lockEdit. The picked option is copied from deviceInfoList, so the row starts with
     * the cached scene values. The pick is rejected when the device already has 15 or more detail
     * rows. Otherwise the row's previous device returns to the options, the picked one is taken
     * out, the picker data is rebuilt and the row is replaced.
     */
    @Override
    public void onSelectDeviceName(int dataIndex) {
        GlobalClass.myLoge(TAG, "onSelectDeviceName:" + dataIndex);
        if (sceneSingleList.size() <= dataIndex) {
            return;
        }

        if (nowSceneSettingType == SceneSettingType.lockEdit) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_scenes_setting_activity_notAllowedToChangeGroupSetting_title));
            return;
        }

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(deviceNamePDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());

                    if (deviceNames.size() > data.getItemValue()) {
                        DeviceGroupOptionModel model = deviceNames.get(data.getItemValue());

                        SceneDeviceChannelInfo tempInfo = new SceneDeviceChannelInfo();
                        // If no cached device matches the option's address, tempInfo keeps unicast
                        // 0 and the row still counts as unpicked at save.
                        for (int i = 0; i < deviceInfoList.size(); i++) {
                            if (deviceInfoList.get(i).getUnicastAddress() == model.getUnicastAddress()) {
                                BaseDeviceModel bdm = deviceInfoList.get(i);

                                tempInfo.setId(bdm.getId());
                                tempInfo.setDeviceName(bdm.getName());
                                tempInfo.setDefaultName(bdm.getDefaultName());
                                tempInfo.setUnicastAddress(bdm.getUnicastAddress());
                                tempInfo.setDimmingValue(bdm.getDimmingValue());
                                tempInfo.setTe(bdm.getColorValue());
                                tempInfo.setTurnOn(bdm.getSwitchState());
                                tempInfo.setAction(1);
                                tempInfo.setDueChannel(GlobalClass.isDueChannelDevice(bdm.getDefaultName()));
                                tempInfo.setChannel(TwoSwitchElement.first);

                                break;
                            }
                        }

                        boolean isOver = getCheckDeviceSceneOver(model.getUnicastAddress());
                        if (isOver) {
                            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_sceneAndScheduleNumberOverAlert), getString(R.string.btn_ok_txt));
                            return;
                        }

                        if (sceneSingleList.get(dataIndex).getUnicastAddress() > 0) { //原指定選單
                            DeviceGroupOptionModel oriModel = new DeviceGroupOptionModel();
                            oriModel.setId(sceneSingleList.get(dataIndex).getId());
                            oriModel.setName(sceneSingleList.get(dataIndex).getDeviceName());
                            oriModel.setUnicastAddress(sceneSingleList.get(dataIndex).getUnicastAddress());
                            deviceNames.add(oriModel);
                        }
                        deviceNames.remove(data.getItemValue());
                        genDeviceNamePickerData();

                        sceneSingleList.set(dataIndex, tempInfo);

                        multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        builder.display();
    }

    /**
     * A row that held a device (id above 0 or a name) returns it to the options before removal; an
     * empty row is simply dropped.
     */
    @Override
    public void onDelDeviceClick(int dataIndex) {
        GlobalClass.myLoge(TAG, "onDelDeviceClick:" + dataIndex);
        if (sceneSingleList.size() <= dataIndex) {
            return;
        }

        if ((sceneSingleList.get(dataIndex).getId() > 0) || !TextUtils.isEmpty(sceneSingleList.get(dataIndex).getDeviceName())) {
            DeviceGroupOptionModel model = new DeviceGroupOptionModel();
            model.setId(sceneSingleList.get(dataIndex).getId());
            model.setName(sceneSingleList.get(dataIndex).getDeviceName());
            model.setUnicastAddress(sceneSingleList.get(dataIndex).getUnicastAddress());
            deviceNames.add(model);

            genDeviceNamePickerData();
        }

        sceneSingleList.remove(dataIndex);

        DispatchQueue.main().async(() -> {
            multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
            return null;
        });
    }

    /**
     * Only switches which channel the group row edits; nothing is sent.
     */
    @Override
    public void didGroupChannelChanged(int itemPos, TwoSwitchElement type) {
        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        sceneGroupList.get(itemPos).setChannel(type);

        DispatchQueue.main().async(() -> {
            multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
            return null;
        });
    }

    /**
     * Channel two of a group is addressed at group address + 2 and channel one at the group
     * address itself. After sending, the members are looked up off the main thread, then each
     * member's device row and cached entry take the group state on the main thread. Single-channel
     * members have the second-on bits cleared.
     */
    @Override
    public void onGroupSwitchValueChange(int itemPos, boolean isGo, TwoSwitchElement type) {
        GlobalClass.myLoge(TAG, "onGroupSwitchValueChange:" + itemPos);
        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        if (sceneGroupList.get(itemPos).getGroupAddress() == 0) {
            return;
        }

        if (!GlobalClass.isConnectedMeshToProxy) {
            return;
        }

        final int UnicastAddress = sceneGroupList.get(itemPos).getGroupAddress();
        TwoSwitchState toState = type == TwoSwitchElement.first ? TwoSwitchState.firstOn : TwoSwitchState.secondOn;
        int oriStateType = sceneGroupList.get(itemPos).getSwitchState();
        int finalStateType = sceneGroupList.get(itemPos).getSwitchState();
        if (isGo) {
            finalStateType = oriStateType | toState.getStateType(); //開
        } else {
            finalStateType = oriStateType & (~toState.getStateType()); //關
        }
        sceneGroupList.get(itemPos).setSwitchState(finalStateType);

        int targetUnicast = UnicastAddress + (type == TwoSwitchElement.second ? 2 : 0);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupOnOffStatus(targetUnicast, isGo);
        }

        final int finalStateType2 = finalStateType;
        DispatchQueue.global().async(() -> {
            List<BaseDeviceModel> deviceInfos = queryGroupDevicesNoSwitch(sceneGroupList.get(itemPos).getGroupID());

            DispatchQueue.main().async(() -> {

                boolean isFound = false;
                for (int i = 0; i < deviceInfos.size(); i++) { //同步群組及裝置有開啟資料
                    BaseDeviceModel bdm = deviceInfos.get(i);

                    int theState = finalStateType2; //跟著群組開關
                    if (!GlobalClass.isDueChannelDevice(bdm.getDefaultName())) { //單通道裝置，需清除第二通道開狀態
                        theState = theState & ~TwoSwitchState.secondOn.getStateType();
                    }

                    for (int j = 0; j < sceneSingleList.size(); j++) {
                        if (sceneSingleList.get(j).getUnicastAddress() == bdm.getUnicastAddress()) {
                            sceneSingleList.get(j).setTurnOn(theState);
                            isFound = true;
                            break;
                        }
                    }

                    for (int j = 0; j < deviceInfoList.size(); j++) {
                        if (deviceInfoList.get(j).getUnicastAddress() == bdm.getUnicastAddress()) {
                            deviceInfoList.get(j).setSwitchState(theState);
                            break;
                        }
                    }
                }
                if (isFound) {
                    multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);

                }
                return null;
            });

            return null;
        });


    }

    /**
     * Uses the same low/high byte packing as a single device. Channel two goes to group address +
     * 2; channel one goes to the group address. Members that fail isDUC keep only the low byte:
     * 0x3264 becomes 0x64 for them.
     */
    private void setGroupBrightness(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "setGroupBrightness:" + itemPos);
        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        int oriBrightness = sceneGroupList.get(itemPos).getDimmingValue(); //現在亮度
        int finalBrightness = sceneGroupList.get(itemPos).getDimmingValue(); //設定後最終亮度
        int targetUnicast = sceneGroupList.get(itemPos).getGroupAddress();

        if (channel == TwoSwitchElement.second) { //low byte: dimming1, high byte: dimming2
            finalBrightness = (oriBrightness & 0x00FF) | (brightness << 8);

            targetUnicast = sceneGroupList.get(itemPos).getGroupAddress() + 2;
        } else { //預設一通道
            finalBrightness = (oriBrightness & 0xFF00) | (brightness & 0x00FF);
        }

        sceneGroupList.get(itemPos).setDimmingValue(finalBrightness);

        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupLevelStaus(targetUnicast, brightness, true);
        }

        final int finalBrightness2 = finalBrightness;
        DispatchQueue.global().async(() -> {
            List<BaseDeviceModel> deviceInfos = queryGroupDevicesNoSwitch(sceneGroupList.get(itemPos).getGroupID());

            DispatchQueue.main().async(() -> {
                boolean isFound = false;
                for (int i = 0; i < deviceInfos.size(); i++) { //同步群組及裝置有開啟資料
                    BaseDeviceModel bdm = deviceInfos.get(i);

                    int lightVal = finalBrightness2;
                    if (!GlobalClass.isDUC(bdm.getDefaultName())) { //一通道，需清除第二通道值
                        lightVal = finalBrightness2 & 0x00FF;
                    }

                    for (int j = 0; j < sceneSingleList.size(); j++) {
                        if (sceneSingleList.get(j).getUnicastAddress() == bdm.getUnicastAddress()) {
                            sceneSingleList.get(j).setDimmingValue(lightVal);
                            isFound = true;
                            break;
                        }
                    }

                    for (int j = 0; j < deviceInfoList.size(); j++) {
                        if (deviceInfoList.get(j).getUnicastAddress() == bdm.getUnicastAddress()) {
                            deviceInfoList.get(j).setDimmingValue(lightVal);
                            break;
                        }
                    }
                }
                if (isFound) {
                    multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
                }
                return null;
            });

            return null;
        });
    }


    @Override
    public void onGroupBrightnessStartTouch(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onGroupBrightnessStartTouch:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        setGroupBrightness(itemPos, brightness, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onGroupBrightnessChanged(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onGroupBrightnessChanged:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        long checkUpdateTime = System.currentTimeMillis();
        long timeDiff = checkUpdateTime - lastUpdateTime;
        if (timeDiff < changeDuration) {
            return;
        }

        setGroupBrightness(itemPos, brightness, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onGroupBrightnessStopTouch(int itemPos, int brightness, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onGroupBrightnessStopTouch:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        setGroupBrightness(itemPos, brightness, channel);
        lastUpdateTime = 0;
    }

    /**
     * Color goes to group address + 1 whatever channel is selected. Every non-switch member's
     * device row and cached entry take the group's new color.
     */
    private void setGroupColorTemperature(int itemPos, int colorVal, TwoSwitchElement channel) { //color 無二channel
        GlobalClass.myLoge(TAG, "setGroupColorTemperature:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        sceneGroupList.get(itemPos).setColorValue(colorVal);

        if (GlobalClass.nowLsbuWebServer != null) {
            int targetUnicast = sceneGroupList.get(itemPos).getGroupAddress() + 1;
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).configGroupLevelStaus(targetUnicast, colorVal, false);
        }

        DispatchQueue.global().async(() -> {
            List<BaseDeviceModel> deviceInfos = queryGroupDevicesNoSwitch(sceneGroupList.get(itemPos).getGroupID());

            DispatchQueue.main().async(() -> {
                boolean isFound = false;
                for (int i = 0; i < deviceInfos.size(); i++) { //同步群組及裝置有開啟資料
                    BaseDeviceModel bdm = deviceInfos.get(i);

                    for (int j = 0; j < sceneSingleList.size(); j++) {
                        if (sceneSingleList.get(j).getUnicastAddress() == bdm.getUnicastAddress()) {
                            sceneSingleList.get(j).setTe(sceneGroupList.get(itemPos).getColorValue());
                            isFound = true;
                            break;
                        }
                    }

                    for (int j = 0; j < deviceInfoList.size(); j++) {
                        if (deviceInfoList.get(j).getUnicastAddress() == bdm.getUnicastAddress()) {
                            deviceInfoList.get(j).setColorValue(sceneGroupList.get(itemPos).getColorValue());
                            break;
                        }
                    }
                }

                if (isFound) {
                    multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);

                }
                return null;
            });

            return null;
        });
    }

    @Override
    public void onGroupColorStartTouch(int itemPos, int colorVal, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onGroupColorStartTouch:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        setGroupColorTemperature(itemPos, colorVal, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onGroupColorChanged(int itemPos, int colorVal, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onGroupColorChanged:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        long checkUpdateTime = System.currentTimeMillis();
        long timeDiff = checkUpdateTime - lastUpdateTime;
        if (timeDiff < changeDuration) {
            return;
        }

        setGroupColorTemperature(itemPos, colorVal, channel);

        lastUpdateTime = System.currentTimeMillis();
    }

    @Override
    public void onGroupColorStopTouch(int itemPos, int colorVal, TwoSwitchElement channel) {
        GlobalClass.myLoge(TAG, "onGroupColorStopTouch:" + itemPos);

        if (sceneGroupList.size() <= itemPos) {
            return;
        }

        setGroupColorTemperature(itemPos, colorVal, channel);

        lastUpdateTime = 0;
    }

    /**
     * Refused in lockEdit. The picked option is matched to a filtered group by address and
     * rejected when any member already has 15 or more detail rows. Otherwise the row's previous
     * group returns to the options and the row takes the new group's id, name, address and current
     * state.
     */
    @Override
    public void onSelectGroupName(int dataIndex) {
        GlobalClass.myLoge(TAG, "onSelectGroupName:" + dataIndex);
        if (sceneGroupList.size() <= dataIndex) {
            return;
        }

        if (nowSceneSettingType == SceneSettingType.lockEdit) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_scenes_setting_activity_notAllowedToChangeGroupSetting_title));
            return;
        }

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(groupNamePDataList);
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", "" + data.getItemValue());

                    if (groupNames.size() > data.getItemValue()) {
                        DeviceGroupOptionModel model = groupNames.get(data.getItemValue());

                        GroupsModel groupItem = null;
                        for (int i = 0; i < groupInfoList.size(); i++) {
                            if (groupInfoList.get(i).getUnicastAddress() == model.getUnicastAddress()) {
                                groupItem = groupInfoList.get(i);
                                break;
                            }
                        }
                        if (groupItem != null) {
                            boolean isOver = getCheckSceneOver(model.getUnicastAddress());
                            if (isOver) {
                                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.edit_scenes_setting_activity_scene_number_over), getString(R.string.btn_ok_txt));
                                return;
                            }

                            if (sceneGroupList.get(dataIndex).getGroupAddress() > 0) { //原指定選單
                                DeviceGroupOptionModel oriModel = new DeviceGroupOptionModel();
                                oriModel.setId(sceneGroupList.get(dataIndex).getGroupID());
                                oriModel.setName(sceneGroupList.get(dataIndex).getGroupName());
                                oriModel.setUnicastAddress(sceneGroupList.get(dataIndex).getGroupAddress());
                                groupNames.add(oriModel);
                            }
                            groupNames.remove(data.getItemValue());
                            genGroupNamePickerData();

                            sceneGroupList.get(dataIndex).setGroupID(groupItem.getId());
                            sceneGroupList.get(dataIndex).setGroupName(groupItem.getName());
                            sceneGroupList.get(dataIndex).setGroupAddress(groupItem.getUnicastAddress());

                            sceneGroupList.get(dataIndex).setSwitchState(groupItem.getSwitchState());
                            sceneGroupList.get(dataIndex).setDimmingValue(groupItem.getDimmingValue());
                            sceneGroupList.get(dataIndex).setColorValue(groupItem.getColorValue());

                            multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        });

        builder.display();
    }

    /**
     * A row that held a group (id above 0 or a name) returns it to the options before the row is
     * removed; an empty row is just dropped.
     */
    @Override
    public void onDelGroupClick(int dataIndex) {
        GlobalClass.myLoge(TAG, "onDelGroupClick");

        if (sceneGroupList.size() <= dataIndex) {
            return;
        }

        if ((sceneGroupList.get(dataIndex).getGroupID() > 0) || !TextUtils.isEmpty(sceneGroupList.get(dataIndex).getGroupName())) {
            DeviceGroupOptionModel model = new DeviceGroupOptionModel();
            model.setId(sceneGroupList.get(dataIndex).getGroupID());
            model.setName(sceneGroupList.get(dataIndex).getGroupName());
            model.setUnicastAddress(sceneGroupList.get(dataIndex).getGroupAddress());
            groupNames.add(model);

            genGroupNamePickerData();
        }
        sceneGroupList.remove(dataIndex);

        multiGroupScenesAdapter.replaceData(sceneGroupList, sceneSingleList);
    }

    /**
     * Lets the adapter show or hide the save button, which create mode hides at first.
     */
    @Override
    public void onShowSaveBtn(boolean isShow) {
        if (isShow) {
            btnSaveScene.setVisibility(View.VISIBLE);
        } else {
            btnSaveScene.setVisibility(View.GONE);
        }
    }
}
