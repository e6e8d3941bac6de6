/*
 * Shows one lighting-mesh group so the user can add, edit or view it. It is built from arguments
 * that newInstance packs and onCreateView reads back. In edit mode the user names the group and
 * picks devices from GroupNodeAdapter, with search, sort, select-all and rename tools; OK hands
 * the node list to GroupCl, whose callback either returns to the previous screen or reports the
 * failure. In view mode the list is locked, and rows open the schedule, output control, mesh
 * network, Light LC and data acquisition screens, as a pane in the detail frame on tablets or as a
 * new activity on phones. onAttach must run before onCreateView, and onCreateView before initView,
 * because each step uses what the earlier one set.
 */
package com.cynorix.lsbu.biczone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.GroupNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.LTDMS;
import com.cynorix.lsbu.biczone.service.control.GroupCl;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

public class GroupsConfigFragment extends Fragment implements View.OnClickListener,
        GroupNodeAdapter.OnItemClickListener {

    /**
     * The simple class name serves as the log tag and as the key passed to GroupCl when the work
     * callback is registered.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * All views below are bound by ButterKnife.bind in onCreateView, so none of them may be
     * touched before that call.
     */
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.edGroupName)
    EditText edGroupName;
    @BindView(R.id.icon_rect)
    ImageView iconRect;
    @BindView(R.id.icon_check)
    ImageView iconCheck;
    @BindView(R.id.btn_all_check)
    Button btnAllCheck;
    @BindView(R.id.rv_add_group_node)
    RecyclerView rvAddGroupNode;
    @BindView(R.id.btnDelGroup)
    Button btnDelGroup;
    @BindView(R.id.rl_group_schedule)
    ConstraintLayout rlGroupSchedule;
    @BindView(R.id.btn_group_schedule_img)
    ImageView btnGroupScheduleImg;
    @BindView(R.id.btn_group_schedule)
    TextView btnGroupSchedule;
    @BindView(R.id.rl_btn_output_control)
    ConstraintLayout rlBtnOutputControl;
    @BindView(R.id.btn_output_control_img)
    ImageView btnOutputControlImg;
    @BindView(R.id.btn_output_control)
    TextView btnOutputControl;
    @BindView(R.id.rl_btn_mesh_network_setting)
    ConstraintLayout rlBtnMeshNetworkSetting;
    @BindView(R.id.btn_mesh_network_setting)
    TextView btnMeshNetworkSetting;
    @BindView(R.id.rl_btn_light_lc_setting)
    ConstraintLayout rlBtnLightLcSetting;
    @BindView(R.id.btn_light_lc_setting)
    TextView btnLightLcSetting;
    @BindView(R.id.rl_btn_data_acquisition_setting)
    ConstraintLayout rlBtnDataAcquisitionSetting;
    @BindView(R.id.btn_data_acquisition_setting)
    TextView btnDataAcquisitionSetting;
    @BindView(R.id.rl_rename_mode)
    ConstraintLayout rlRenameMode;
    @BindView(R.id.tv_rename_format)
    TextView tvRenameFormat;
    @BindView(R.id.btn_all_rename)
    Button btnAllRename;
    @BindView(R.id.rl_btn_select_device)
    ConstraintLayout rlBtnSelectDevice;
    @BindView(R.id.sv_device_name)
    SearchView svDeviceName;
    @BindView(R.id.btn_sort)
    ImageView btnSort;
    @BindView(R.id.cl_group_config)
    ConstraintLayout clGroupConfig;
    @BindView(R.id.clScrollContent)
    ConstraintLayout clScrollContent;
    @BindView(R.id.rlGroupName)
    ConstraintLayout rlGroupName;
    @BindView(R.id.tvGroupName)
    TextView tvGroupName;
    @BindView(R.id.tvSdTitle)
    TextView tvSdTitle;
    @BindView(R.id.tvSelectDeviceTitle)
    TextView tvSelectDeviceTitle;
    @BindView(R.id.sw_manual_rename)
    SwitchButton swManualRename;
    @BindView(R.id.tv_manual_rename)
    TextView tvManualRename;
    @BindView(R.id.btn_right_arrow_icon1)
    ImageView btnRightArrowIcon1;
    @BindView(R.id.btn_right_arrow_icon2)
    ImageView btnRightArrowIcon2;

    private Context myContext;
    private int groupId; // 群組ID
    private String groupName; // 群組名稱
    private int groupAddress; // 群組位址
    /**
     * Set from the name argument in onCreateView: an empty name gives 0 and hides the delete
     * button, any other name gives 1 and shows it.
     */
    private int actionType; // 0.新增群組 1.編輯群組
    /**
     * Chooses, in initView, between the rename and select tools and the navigation rows, and
     * decides whether OK sends the group work or only saves the name.
     */
    private boolean isCanEdit; //可編輯模式

    private List<NodeInfo> addNodeList;
    private List<NodeInfo> deleteNodeList;
    private BaseActivity myActivity;
    private GroupNodeAdapter nodesAdapter;
    /**
     * Recounted from zero on each OK press in edit mode; checkWillDoWork refuses to start while it
     * is zero.
     */
    private int totalSeclectGroupCount = 0;
    private String nowProcModelMsg = "";
    /**
     * Set by the manual-rename switch; while true, execDelGroup refuses to delete and shows an
     * alert instead.
     */
    private boolean isRenameMode;   //改名模式
    /**
     * Tracks the select-all toggle, but onShowSelectCount overwrites it whenever the adapter
     * reports counts, so it follows the real selection and not only the taps.
     */
    private boolean isSelectAll;

    private GroupCl groupCl;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;
    private DeviceInfoDao deviceInfoDao;

    private String nowMainTask = "";
    /**
     * Unicast address chosen by findMaxNodeDeviceAddress for the data acquisition screen; 0 when
     * no selected node is DT8 or DT6.
     */
    private int maxModelDeviceAddr = 0;
    /**
     * Reused for each Light LC picker, being cleared and refilled every time the picker opens.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    private int lightLCNodeAddress = 0; //選中的LightLC節點位址
    /**
     * Latest selected-device count reported by the adapter; showRenameFormat reveals the preview
     * and the batch rename button only when it is above zero.
     */
    private int mSelectCount = 0;
    /**
     * Search text and sort order are kept in fields so that every filterDevices call reapplies
     * both together.
     */
    private String searchKeyWord = "";
    private SortingType sortingType = SortingType.none;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalClass.myLoge(TAG, "onCreate");
    }

    /**
     * Packs the group id, name and edit flag into the arguments Bundle; the getters below read
     * them back with defaults 0, empty string and false, and a blank name later means a new group.
     */
    public static GroupsConfigFragment newInstance(int groupId, String groupName, boolean canEdit) {
        GroupsConfigFragment fragment = new GroupsConfigFragment();
        Bundle args = new Bundle();
        args.putInt("groupId", groupId);
        args.putString("groupName", groupName);
        args.putBoolean("canEdit", canEdit);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads what newInstance stored, so these getters rely on the arguments Bundle having been set
     * as newInstance does.
     */
    public int getGroupId() {
        return getArguments().getInt("groupId", 0);
    }

    public String getGroupName() {
        return getArguments().getString("groupName", "");
    }

    public boolean getCanEdit() {
        return getArguments().getBoolean("canEdit", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_groups_config, container, false);
        ButterKnife.bind(this, view);

        //取得傳入的參數
        groupId = getGroupId();
        groupName = getGroupName();
        isCanEdit = getCanEdit();

        // Example: newInstance(5, "", true) yields actionType 0 (add group), while newInstance(5,
        // "Lobby", false) yields 1 (edit group), which shows the delete button further down.
        if (TextUtils.isEmpty(groupName)) {
            groupName = "";
            actionType = 0;
        } else {
            actionType = 1;
        }

        tvTitle.setText(myActivity.getString(R.string.groups_config_activity_add_group));
        btnOk.setOnClickListener(this);

        edGroupName.setText(groupName);

        rlGroupSchedule.setClickable(true);
        rlGroupSchedule.setOnClickListener(this);

        btnBack.setVisibility(View.VISIBLE);
        navi_leftbtn_backarrow.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        // Text sizes pass through RatioX for the current screen; tablets and phones use separate
        // size sets and separate Light LC labels, and only tablets reshape the layout with
        // ConstraintSet.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvGroupName, GlobalClass.RatioX(20));
            myActivity.setTextSize(edGroupName, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnGroupSchedule, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnOutputControl, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnMeshNetworkSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnLightLcSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnDataAcquisitionSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvSelectDeviceTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnDelGroup, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvRenameFormat, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvManualRename, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnAllRename, GlobalClass.RatioX(8));
            btnLightLcSetting.setText("Light LC");
            // In edit mode the header is slimmer (1:14) and the buttons narrower (15% width) than
            // in view mode (1:7, 30%); clone must read the current constraints before applyTo
            // writes the changed set back.
            ConstraintSet cs1 = new ConstraintSet();
            cs1.clone(clGroupConfig);
            if (isCanEdit) {
                cs1.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
                cs1.constrainPercentWidth(btnOk.getId(), 0.15f);
                cs1.constrainPercentWidth(btnBack.getId(), 0.15f);
            } else {
                cs1.setDimensionRatio(rlHeadbar.getId(), "W,1:7");
                cs1.constrainPercentWidth(btnOk.getId(), 0.3f);
                cs1.constrainPercentWidth(btnBack.getId(), 0.3f);
            }
            cs1.applyTo(clGroupConfig);
            ConstraintSet cs2 = new ConstraintSet();
            cs2.clone(clScrollContent);
            if (isCanEdit) {
                cs2.setDimensionRatio(rlGroupName.getId(), "W,1:12");
            } else {
                cs2.setDimensionRatio(rlGroupName.getId(), "W,1:4");
            }
            cs2.applyTo(clScrollContent);
        } else {
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvGroupName, GlobalClass.RatioX(18));
            myActivity.setTextSize(edGroupName, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnGroupSchedule, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnOutputControl, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnMeshNetworkSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnLightLcSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDataAcquisitionSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvSelectDeviceTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnDelGroup, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvRenameFormat, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvManualRename, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnAllRename, GlobalClass.RatioX(10));
            btnLightLcSetting.setText("Light Lighting-Control");
        }

        rlBtnOutputControl.setClickable(true);
        rlBtnOutputControl.setOnClickListener(this);

        rlBtnMeshNetworkSetting.setClickable(true);
        rlBtnMeshNetworkSetting.setOnClickListener(this);

        rlBtnLightLcSetting.setClickable(true);
        rlBtnLightLcSetting.setOnClickListener(this);

        rlBtnDataAcquisitionSetting.setClickable(true);
        rlBtnDataAcquisitionSetting.setOnClickListener(this);

        btnDelGroup.setOnClickListener(this);

        if (actionType == 0) {
            tvTitle.setText(getString(R.string.groups_config_activity_add_group));
            btnDelGroup.setVisibility(View.GONE);
        } else if (actionType == 1) {
            tvTitle.setText(getString(R.string.groups_config_activity_edit_group));
            btnDelGroup.setVisibility(View.VISIBLE);
        }

        // The adapter receives the group id and the edit flag, and reports selection, switching,
        // renaming and model-setting events back to this fragment's OnItemClickListener methods.
        rvAddGroupNode.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        rvAddGroupNode.setItemAnimator(null);  //消除重新整理時的閃爍
        //RecyclerViews分隔線
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvAddGroupNode.getContext(), DividerItemDecoration.VERTICAL);
        rvAddGroupNode.addItemDecoration(dividerItemDecoration);
        nodesAdapter = new GroupNodeAdapter(myActivity, groupId, isCanEdit);
        nodesAdapter.setOnItemClickListener(this);
        rvAddGroupNode.setAdapter(nodesAdapter);

        return view;
    }

    @Override
    public void onAttach(Context context) {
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
     * Builds the data access objects and the GroupCl worker, registers the callback that ends
     * every edit or delete, then wires the UI for edit or view mode. new Handler() binds to the
     * thread running initView, which is the main thread.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        this.deviceInfoDao = new DeviceInfoDao(this.myActivity);
        this.groupInfoDao = new GroupInfoDao(this.myActivity);
        this.groupChildNodeDao = new GroupChildNodeDao(this.myActivity);
        this.sceneMainDao = new SceneMainDao(this.myActivity);
        this.sceneScheduleDao = new SceneScheduleDao(this.myActivity);

        this.groupCl = new GroupCl(this.groupInfoDao, this.groupChildNodeDao, this.sceneMainDao, this.sceneScheduleDao, new Handler());
        // Registration has to happen before any work starts, so that the results of execWillDoWork
        // and execDeleteProc reach groupWorkMessage.
        this.groupCl.setGroupWorkCallBackListener(this.groupWorkCallBackListener, TAG);   //註冊群組作業事件收聽者
        this.groupCl.setType(CommandManager.CmType.view);

        //群組名稱Rename
        if (isCanEdit) {
            this.rlGroupSchedule.setVisibility(View.GONE);
            this.rlBtnOutputControl.setVisibility(View.GONE);
            this.rlBtnMeshNetworkSetting.setVisibility(View.GONE);
            this.rlBtnLightLcSetting.setVisibility(View.GONE);
            this.rlBtnDataAcquisitionSetting.setVisibility(View.GONE);
            this.rlRenameMode.setVisibility(View.VISIBLE);
            this.rlBtnSelectDevice.setVisibility(View.VISIBLE);
            this.tvSdTitle.setVisibility(View.GONE);
            // Keeps groupName in step with each keystroke, so the preview and didBatchRename use
            // the text as typed rather than the name passed in.
            this.edGroupName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    groupName = charSequence.toString();
                    showRenameFormat();
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            this.tvRenameFormat.setVisibility(View.INVISIBLE);
            this.tvRenameFormat.setTextColor(ContextCompat.getColor(myActivity, R.color.black));
            //批次重新命名按鈕
            String renameButtonText = myActivity.getString(R.string.groups_config_activity_renameMode_button_title) + myActivity.getString(R.string.groups_config_activity_select_device);
            this.btnAllRename.setText(renameButtonText);
            this.btnAllRename.setTextColor(ContextCompat.getColor(myActivity, R.color.color007AFF));
            this.btnAllRename.setVisibility(View.INVISIBLE);
            this.btnAllRename.setOnClickListener(v -> didBatchRename());
            //改名模式
            this.tvManualRename.setText(myActivity.getString(R.string.groups_config_activity_renameMode_manualRename_title));
            // Turning manual rename on disables batch rename and detaches its click handler, so
            // the two modes cannot run together; turning it off restores both. didManualRename
            // then passes the mode to the adapter.
            this.swManualRename.setOnCheckedChangeListener((view, isChecked) -> {
                if (isChecked) {
                    this.tvManualRename.setText(myActivity.getString(R.string.groups_config_activity_renameMode_manualRename_save_title));
                    this.btnAllRename.setEnabled(false);
                    this.btnAllRename.setTextColor(ContextCompat.getColor(myActivity, R.color.colorC1C2C3));
                    this.btnAllRename.setOnClickListener(null);
                } else {
                    this.tvManualRename.setText(myActivity.getString(R.string.groups_config_activity_renameMode_manualRename_title));
                    this.btnAllRename.setEnabled(true);
                    this.btnAllRename.setTextColor(ContextCompat.getColor(myActivity, R.color.color007AFF));
                    this.btnAllRename.setOnClickListener(v -> didBatchRename());
                }
                didManualRename(isChecked);
            });
            //全選
            this.btnAllCheck.setOnClickListener(v -> {
                if (isSelectAll) {
                    isSelectAll = false;
                    this.iconCheck.setVisibility(View.GONE);
                    this.nodesAdapter.setAllCheck(false);
                } else {
                    isSelectAll = true;
                    this.iconCheck.setVisibility(View.VISIBLE);
                    this.nodesAdapter.setAllCheck(true);
                }
                filterDevices();
            });
            if (this.nodesAdapter != null) this.nodesAdapter.calcSelectCount();
            //SearchView (設備名稱搜尋與關閉小圖示)
            this.svDeviceName.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    searchKeyWord = s;
                    rlBtnSelectDevice.requestFocus();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    searchKeyWord = s;
                    filterDevices();
                    return true;
                }
            });
            //sort
            this.btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
            this.btnSort.setClickable(true);
            // Each tap cycles none, increase, decrease and back to none, updates the icon and
            // re-filters; moving focus first takes it out of the search field.
            this.btnSort.setOnClickListener(v -> {
                rlBtnSelectDevice.requestFocus();
                if (sortingType == SortingType.none) {
                    sortingType = SortingType.increase;
                } else if (sortingType == SortingType.increase) {
                    sortingType = SortingType.decrease;
                } else if (sortingType == SortingType.decrease) {
                    sortingType = SortingType.none;
                }
                btnSort.setImageResource(sortingType.icon());
                filterDevices();
            });
        } else {
            // In view mode the list is read-only, deletion is hidden and the navigation rows
            // appear; the mesh network row shows only when the networSetup feature flag is set.
            this.rvAddGroupNode.setEnabled(false);
            this.nodesAdapter.lockEdit();   //僅瀏覽，鎖定不能更改
            this.btnDelGroup.setVisibility(View.GONE);
            this.rlGroupSchedule.setVisibility(View.VISIBLE);
            this.rlBtnOutputControl.setVisibility(View.VISIBLE);
            if (LTDMS.Bic.Zone.Feature.networSetup) {
                this.rlBtnMeshNetworkSetting.setVisibility(View.VISIBLE);
            } else {
                this.rlBtnMeshNetworkSetting.setVisibility(View.GONE);
            }
            this.rlBtnLightLcSetting.setVisibility(View.VISIBLE);
            this.rlBtnDataAcquisitionSetting.setVisibility(View.VISIBLE);
            this.rlRenameMode.setVisibility(View.GONE);
            this.rlBtnSelectDevice.setVisibility(View.GONE);
            this.tvSdTitle.setVisibility(View.VISIBLE);
        }

        // Fresh lists are made for each view; deleteNodeList is rebuilt in execDelGroup before
        // every delete.
        this.addNodeList = new ArrayList<>();
        this.deleteNodeList = new ArrayList<>();

        //由群組Id取得群組位址
        setGroupData();
    }

    /**
     * Order matters here: GroupCl must get the id before getGroupAddress can return that group's
     * address. The method runs again after a failed edit, using the id that GroupCl reports.
     */
    private void setGroupData() {
        this.groupCl.setGroupId(groupId);
        this.groupAddress = this.groupCl.getGroupAddress();
    }

    /**
     * 設定重新命名後範例字串.
     * 群組名稱_產品_序號
     */
    private void showRenameFormat() {
        // Example: the name "Lobby" gives "Lobby_" plus the product label, "_" and the serial
        // label. With no selection or an empty name, both the preview and the batch button are
        // hidden, and INVISIBLE keeps their space in the layout.
        String product = myActivity.getString(R.string.Common_Product);
        String snStr = myActivity.getString(R.string.Common_SerialNumber);
        String renameFormat = ((groupName.length() > 0 ? groupName : "") + "_" + product + "_" + snStr);
        if (mSelectCount > 0 && groupName.length() > 0) {
            this.tvRenameFormat.setVisibility(View.VISIBLE);
            this.tvRenameFormat.setText(renameFormat);
            this.btnAllRename.setVisibility(View.VISIBLE);
        } else {
            this.tvRenameFormat.setVisibility(View.INVISIBLE);
            this.btnAllRename.setVisibility(View.INVISIBLE);
        }
    }


    //找出選取裝置中第一個DT8(否則第一個DT6)的位址
    private void findMaxNodeDeviceAddress() {
        // Scans only the selected nodes, in adapter order, and remembers the first DT6 and the
        // first DT8 separately; a DT8 wins. Example: selected A (DT6, 5), B (DT8, 9), C (DT8, 12)
        // gives 9; only A selected gives 5; no node of either type gives 0.
        NodeInfo dt8 = null;
        NodeInfo dt6 = null;
        boolean getdt6 = false;
        boolean getdt8 = false;
        for (int i = 0; i < nodesAdapter.getNodes().size(); i++) {
            NodeInfo nn = nodesAdapter.getNodes().get(i);
            if (nn.isSelect()) {

                if (GlobalClass.isDT6(nn.getDeviceData().getDefaultName()))
                    if (!getdt6) {
                        getdt6 = true;
                        dt6 = nn;
                    }
                if (GlobalClass.isDT8(nn.getDeviceData().getDefaultName()))
                    if (!getdt8) {
                        getdt8 = true;
                        dt8 = nn;
                    }
            }
        }
        if (dt8 != null) {
            maxModelDeviceAddr = dt8.getUnicastAddress();
        } else {
            if (dt6 != null)
                maxModelDeviceAddr = dt6.getUnicastAddress();
            else
                maxModelDeviceAddr = 0;
        }
    }

    /**
     * Refreshes the web server's group info and restarts the group subscription, then leaves. On a
     * tablet in edit mode the host, cast to GroupsRegisterActivity, reloads its group list and
     * this fragment is removed; every other case uses onBackToPrev.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.reNewGroupInfo();
            //要重新訂閱群組訊息
            CommandManager nowCmd = GlobalClass.nowLsbuWebServer.getViewCommandManager(new Handler());
            nowCmd.groupSubscriptionReStart();
        }
        if (GlobalClass.isTabletMode) {
            if (isCanEdit) {
                ((GroupsRegisterActivity) requireActivity()).reloadGroup();
                //移除Fragment
                myActivity.getSupportFragmentManager().beginTransaction()
                        .remove(GroupsConfigFragment.this)
                        .commit();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    @Override
    public void onClick(View view) {
        // One handler serves every registered button and row, dispatching on the view id; ids not
        // listed do nothing.
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                this.btnBackAction();
                break;
            case R.id.btnOk:
                // OK always needs a non-empty name. Edit mode also needs at least one selected
                // device and a live proxy connection before checkWillDoWork runs; view mode only
                // saves the name and reports success when doSaveGroupName returns true.
                if (TextUtils.isEmpty(this.edGroupName.getText().toString())) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.groups_config_activity_group_name_null));
                } else {
                    this.groupCl.setGroupName(this.edGroupName.getText().toString());
                    if (isCanEdit) {
                        //計算選取的設備數量
                        totalSeclectGroupCount = 0;
                        for (int i = 0; i < nodesAdapter.getNodes().size(); i++) {
                            if (nodesAdapter.getNodes().get(i).isSelect())
                                totalSeclectGroupCount++;
                        }
                        if (totalSeclectGroupCount > 0) {
                            if (GlobalClass.isConnectedMeshToProxy) {
                                checkWillDoWork();
                            } else {
                                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                            }
                        } else {
                            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.groups_config_activity_not_select_device));
                        }
                    } else {
                        if (this.groupCl.doSaveGroupName()) {
                            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.Common_Saved_Successfully));
                        }
                    }
                }
                break;
            case R.id.btnDelGroup:
                // Deletion also needs the proxy connection, and execDelGroup still asks the user
                // to confirm.
                if (GlobalClass.isConnectedMeshToProxy) {
                    execDelGroup();
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;
            case R.id.rl_group_schedule:
                // On tablets the detail frame gets a new pane only when the child fragment manager
                // finds nothing in that frame. On phones the activity starts unless isClassRuning
                // reports it already running, so a second tap does not start another copy.
                if (GlobalClass.isTabletMode) {
                    GroupScheduleFragment csf = (GroupScheduleFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
                    if (csf == null) {
                        //新增Fragment
                        GroupScheduleFragment scheduleFragment = GroupScheduleFragment.newInstance(groupId);
                        FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_group_config_detail, scheduleFragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(GroupScheduleActivity.class.getName())) {
                        Intent route = new Intent(myActivity, GroupScheduleActivity.class);
                        route.putExtra("mGroupId", groupId);
                        startActivity(route);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_output_control:
                if (GlobalClass.isTabletMode) {
                    OutputControlFragment ocf = (OutputControlFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
                    if (ocf == null) {
                        //新增Fragment
                        OutputControlFragment outputControlFragment = OutputControlFragment.newInstance(0, groupId);
                        FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_group_config_detail, outputControlFragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(OutputControlActivity.class.getName())) {
                        Intent route = new Intent(myActivity, OutputControlActivity.class);
                        route.putExtra("mGroupId", groupId);
                        startActivity(route);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_mesh_network_setting:
                if (GlobalClass.isTabletMode) {
                    MeshNetworkSettingFragment mnsf = (MeshNetworkSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
                    if (mnsf == null) {
                        //新增Fragment
                        MeshNetworkSettingFragment networkSettingFragment = MeshNetworkSettingFragment.newInstance(groupAddress, false, true);
                        FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_group_config_detail, networkSettingFragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(MeshNetworkSettingActivity.class.getName())) {
                        Intent route = new Intent(myActivity, MeshNetworkSettingActivity.class);
                        route.putExtra("mAddress", groupAddress);
                        route.putExtra("setToRemoteDevice", false);
                        route.putExtra("mHalfViewMode", false);
                        startActivity(route);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_light_lc_setting:
                showLightLCDevicePicker();
                break;
            case R.id.rl_btn_data_acquisition_setting:
                dataAcquisitionSetting();
                break;
        }
    }

    /**
     * Starts the edit by showing the waiting indicator and giving GroupCl the whole node list plus
     * the addresses the adapter reports as already in the group. The call returns at once; the
     * outcome arrives through groupWorkCallBackListener, which hides the indicator.
     */
    private void checkWillDoWork() {
        if (totalSeclectGroupCount > 0) {
            nowMainTask = "EditGroup";
            myActivity.showWaiting(true);

            groupCl.execWillDoWork(nodesAdapter.getNodes(), nodesAdapter.getInGroupAddress());   //進行群組編輯
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.groups_config_activity_not_select_device));
        }
    }



    /**
     * Success path shared by edit and delete: hides the waiting indicator and goes back through
     * btnBackAction, which also refreshes the web server's group data.
     */
    private void lastWork() {
        //資料寫入完成，自動返回前頁列表
        GlobalClass.myLoge(TAG, "lastWork");
        myActivity.showWaiting(false);
        btnBackAction();
    }

    /**
     * Single outcome handler for GroupCl work. On failure it adopts the group id that GroupCl
     * reports and reloads the address, so a retry acts on that group, then shows the message
     * prefixed with the failure title.
     */
    GroupCl.GroupWorkCallBackListener groupWorkCallBackListener = new GroupCl.GroupWorkCallBackListener() {
        @Override
        public void groupWorkMessage(boolean isOK, String message, int groupId) {
            if (isOK) {
                lastWork();
            } else {
                GroupsConfigFragment.this.groupId = groupId;
                setGroupData();
                myActivity.showWaiting(false);
                String showMsg =
                        myActivity.getString(R.string.all_alert_failed_title) + ":" +
                                message;
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.btn_complete_txt), showMsg);
            }
        }
    };


    /**
     * 刪除群組
     */
    private void execDelGroup() {
        // Deletion is refused while manual rename is on.
        if (isRenameMode) {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.groups_config_activity_renameMode_alert_title));
        } else {
            final AlertDialog deviceAlertDialog = new AlertDialog.Builder(myActivity)
                    .setTitle(R.string.alert_del_group_title)
                    .setMessage(R.string.alert_del_group_msg)
                    .setPositiveButton(R.string.btn_ok_txt, (dialogInterface, i) -> {
                        // Collects every node whose group flag is set, rebuilding the list from
                        // empty so that repeated confirmations never add duplicates. GroupCl then
                        // runs the delete and reports through the same callback as an edit.
                        deleteNodeList.clear();
                        for (NodeInfo nodeInfo : nodesAdapter.getNodes()) {
                            if (nodeInfo.isGroupFlag()) {
                                deleteNodeList.add(nodeInfo);
                            }
                        }
                        nowMainTask = "DeleteGroup";
                        myActivity.showWaiting(true);
                        groupCl.setDeleteNodeList(deleteNodeList);
                        groupCl.execDeleteProc();
                    })
                    .setNegativeButton(R.string.btn_cancel_txt, (dialogInterface, i) -> {
                    }).show();

            // Button colours are set after show() because AlertDialog creates its buttons only
            // when shown, and getButton would return null before then.
            deviceAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
            deviceAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(myActivity, R.color.black_87));
        }
    }

    @Override
    public void onSwitchOnOff(NodeInfo nodeInfo, boolean isON) {
        if (GlobalClass.nowLsbuWebServer != null) {
            CommandManager csc = GlobalClass.nowLsbuWebServer.getViewCommandManager(new Handler());
            csc.setDeviceOnOff(nodeInfo, isON, true);
        }
    }

    @Override
    public void onShowSelectCount(int selectCount, int nodeCount) {
        this.mSelectCount = selectCount;
        String title = myActivity.getString(R.string.groups_config_activity_select_device) + "(" + selectCount + ")";
        this.tvSelectDeviceTitle.setText(title);
        if (selectCount == nodeCount) {
            if (selectCount == 0) {
                //全選反灰色
                isSelectAll = false;
                this.iconCheck.setVisibility(View.GONE);
            } else {
                //全選顯示勾勾
                isSelectAll = true;
                this.iconCheck.setVisibility(View.VISIBLE);
            }
        } else {
            isSelectAll = false;
            this.iconCheck.setVisibility(View.GONE);
        }

        showRenameFormat();
    }

    @Override
    public void onShowDeviceModelSetting(NodeInfo nodeInfo) {
        if (GlobalClass.isTabletMode) {
            DeviceModelSettingFragment dmsf = (DeviceModelSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
            if (dmsf == null) {
                //新增Fragment
                DeviceModelSettingFragment deviceModelSettingFragment = DeviceModelSettingFragment.newInstance(nodeInfo.getUnicastAddress(), "Group", groupId, true);
                FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_group_config_detail, deviceModelSettingFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(DeviceModelSettingActivity.class.getName())) {
                Intent route = new Intent(myActivity, DeviceModelSettingActivity.class);
                route.putExtra("mUnicastAddress", nodeInfo.getUnicastAddress());
                route.putExtra("mShowModelType", "Group");
                route.putExtra("mGroupId", groupId);
                route.putExtra("mHalfViewMode", false);
                startActivity(route);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    @Override
    public void onDeviceRename(List<BaseDeviceModel> modelList) {
        DispatchQueue.global().async(() -> {
            this.deviceInfoDao.updateDeviceName(modelList);
            return null;
        });
        filterDevices();
    }

    /*
        群組名稱批次重命名
     */
    private void didBatchRename() {
        GlobalClass.myLoge(TAG, "didBatchRename:" + groupName);
        this.nodesAdapter.doBatchRename(groupName);
    }

    /**
     * isRenameMode both switches the adapter's manual editing and blocks execDelGroup.
     */
    private void didManualRename(boolean enable) {
        this.isRenameMode = enable;
        nodesAdapter.setManualRename(isRenameMode);
    }

    /**
     * The one place that reapplies the search keyword and sort order; select-all, search, sort and
     * rename all call it.
     */
    private void filterDevices() {
        this.nodesAdapter.filter(searchKeyWord, sortingType);
    }

    //執行選擇設備(LightLC)
    private void showLightLCDevicePicker() {
        // Candidates are selected nodes that are Delta devices and neither repeaters nor switch
        // types; each entry shows the node name and carries its unicast address. With no
        // candidate, the method returns without any message.
        pickerDataList.clear();
        List<NodeInfo> nodes = nodesAdapter.getNodes();
        for (int i = 0; i < nodes.size(); i++) {
            NodeInfo node = nodes.get(i);
            if (node.isSelect() && (!EzConfigStatus.isRepeater(node.getProductName())) && (!EzConfigStatus.isSwitchDeviceType(node.getProductName())) && EzConfigStatus.isDeltaDevice(node.getProductName())) {
                PickerData pd = new PickerData();
                pd.setItemValue(node.getUnicastAddress());
                pd.setItemKey(node.getName());
                pickerDataList.add(pd);
            }
        }

        if (pickerDataList.size() <= 0) return;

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
                // The chosen address is stored before lightLCSetting runs, because both the
                // connection request and the settings page read it from the field.
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");
                    lightLCNodeAddress = data.getItemValue();
                    lightLCSetting();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        builder.display();
    }

    private void lightLCSetting() {
        // With the specificConnect feature, the chosen device must be the one the web server is
        // connecting to. If it is, the page opens at once; otherwise the user confirms, a progress
        // message shows, and LightLCDeviceConnectMsg opens the page on success. Without the
        // feature, any proxy connection is enough.
        if (LTDMS.Bic.Zone.Feature.specificConnect) {
            if (GlobalClass.nowLsbuWebServer != null && GlobalClass.nowLsbuWebServer.isDeviceConnecting(lightLCNodeAddress)) {
                openLightLcSettingPage();
            } else {
                UtilsDialog.showMessage(myActivity,
                        "Light Lighting-Control",
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title),
                        myActivity.getString(R.string.btn_ok_txt),
                        myActivity.getString(R.string.btn_cancel_txt), (dialogInterface, i) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectDt(true, lightLCNodeAddress);
                                GlobalClass.nowLsbuWebServer.connectSpecificProxy(LightLCDeviceConnectMsg);
                            }
                        }, (dialogInterface, i) -> {
                        });
            }
        } else {
            if (GlobalClass.isConnectedMeshToProxy) {
                openLightLcSettingPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    private void openLightLcSettingPage() {
        // Passes both the chosen node address and the group address, with launch type "Group";
        // tablets use the detail pane, and phones use LightLcActivity unless it is already
        // running.
        if (GlobalClass.isTabletMode) {
            LightLcFragment llf = (LightLcFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
            if (llf == null) {
                //新增Fragment
                LightLcFragment lightLcFragment = LightLcFragment.newInstance(lightLCNodeAddress, groupAddress, "Group", true);
                FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_group_config_detail, lightLcFragment);
                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                transaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(LightLcActivity.class.getName())) {
                Intent route = new Intent(myActivity, LightLcActivity.class);
                route.putExtra("mUnicastAddress", lightLCNodeAddress);
                route.putExtra("mGroupAddress", groupAddress);
                route.putExtra("mLaunchType", "Group");
                route.putExtra("mHalfViewMode", false);
                startActivity(route);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    //執行數據收集設定
    private void dataAcquisitionSetting() {
        // Needs at least one selected non-switch node and a proxy connection, and returns silently
        // when none is selected. findMaxNodeDeviceAddress must run first so that
        // maxModelDeviceAddr matches this selection.
        List<NodeInfo> nodes = nodesAdapter.getNodes();
        int count = 0;
        for (int i = 0; i < nodes.size(); i++) {
            NodeInfo node = nodes.get(i);
            if (node.isSelect() && (!GlobalClass.isSwitch(node.getProductName()))) {
                count++;
            }
        }
        if (count <= 0) return;
        if (GlobalClass.isConnectedMeshToProxy) {
            findMaxNodeDeviceAddress();
            if (GlobalClass.isTabletMode) {
                DataAcquisitionSettingFragment dasf = (DataAcquisitionSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_group_config_detail);
                if (dasf == null) {
                    //新增Fragment
                    DataAcquisitionSettingFragment acquisitionSettingFragment = DataAcquisitionSettingFragment.newInstance(maxModelDeviceAddr, groupAddress, false, true);
                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_group_config_detail, acquisitionSettingFragment);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            } else {
                if (!myActivity.isClassRuning(DataAcquisitionSettingActivity.class.getName())) {
                    Intent route = new Intent(myActivity, DataAcquisitionSettingActivity.class);
                    // The extra named unicastAddress carries the group address; maxModelDeviceAddr
                    // can be 0 when no selected node is DT8 or DT6.
                    route.putExtra("maxModelDeviceAddr", maxModelDeviceAddr);
                    route.putExtra("unicastAddress", groupAddress);
                    route.putExtra("mEnableBaudRate", false);
                    route.putExtra("mHalfViewMode", false);
                    startActivity(route);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    //指定連線LightLC設備的結果處理
    private final LsbuWebServer.ConnectTimeOutListener LightLCDeviceConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            // On timeout, drops the specific proxy attempt and clears the waiting state before
            // telling the user.
            GlobalClass.myLoge(TAG, "LightLC Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            // On success, clears the waiting state and opens the settings page for the address
            // chosen in the picker.
            GlobalClass.myLoge(TAG, "LightLC Device Connect OK");
            myActivity.showWaiting(false);
            openLightLcSettingPage();
        }
    };

}
