/*
 * Drives the settings screen for one provisioned mesh node, chosen by the nodeAddress argument. It
 * loads the node through DeviceCl, shows its name, photo, group membership and device clock and
 * temperature, and shows or hides each settings row based on device type, feature flags and login
 * role. Taps either open a detail page (a fragment in the tablet detail frame, an activity on
 * phones) or send a command through GlobalClass.nowLsbuWebServer's view command manager, whose
 * answers arrive at the listener fields near the end. Group changes, firmware update, device
 * replacement and post-provision restore are multi-step chains that share pending-state fields
 * such as addingGroupInfo, removingGroupInfo, replacingGroup, isDelDfuFile and restoreCategories.
 * Back, OK, remove and a successful DeviceCl job leave the screen through lastWork, which stops
 * status polling before navigating back.
 */
package com.cynorix.lsbu.biczone;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cynorix.lsbu.biczone.adapter.DfDeviceImgAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.AllSwitchType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.DfDeviceImg;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.SwitchSettingModel;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.dfu.DfuActivity;
import com.cynorix.lsbu.biczone.dfu.DfuFragment;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.EzGroupListener;
import com.cynorix.lsbu.biczone.service.GroupOperationError;
import com.cynorix.lsbu.biczone.service.LTDMS;
import com.cynorix.lsbu.biczone.service.RestoreManager;
import com.cynorix.lsbu.biczone.service.control.DeviceCl;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.DeviceJoinGroupModel;
import com.cynorix.lsbu.biczone.service.model.EditAction;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.RestoreCategory;
import com.cynorix.lsbu.biczone.thirdparty.ThirdPartyGroupListener;
import com.cynorix.lsbu.biczone.thirdparty.mcwong.TruBluSwitchSettingActivity;
import com.cynorix.lsbu.biczone.thirdparty.mcwong.TruBluSwitchSettingFragment;
import com.cynorix.lsbu.biczone.thirdparty.mcwong.TruBluSwitchSettingListener;
import com.cynorix.lsbu.biczone.utils.BitUtils;
import com.cynorix.lsbu.biczone.utils.CapturePhotoUtils;
import com.cynorix.lsbu.biczone.utils.EzNodeUtil;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.QRCodeHelper;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsBitmap;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.dylanc.activityresult.launcher.RequestPermissionLauncher;
import com.dylanc.activityresult.launcher.StartActivityLauncher;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequestStatus;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class EditNodeFragment extends Fragment implements View.OnClickListener {
    /**
     * Used as the log tag and as the owner key passed with the deviceCl and setConnectListener
     * registrations.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Host activity, cast in onAttach, so this fragment only works inside a BaseActivity. Its
     * selectDeviceModel and photoURI fields carry state between host and fragment.
     */
    private BaseActivity myActivity;
    /**
     * Application context from MeshApplication, not the activity. It is used for the DAOs, Glide
     * and the views built in code.
     */
    private Context myContext;

    /**
     * All database access here goes through these DAOs, created in onCreateView; sceneMainDao and
     * sceneScheduleDao are only handed on to DeviceCl.
     */
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;
    /**
     * Resolves the node for nodeAddress and runs the reset and remove jobs; its results come back
     * through deviceWorkCallBackListener.
     */
    private DeviceCl deviceCl;
    /**
     * Node info, mesh node and database record for nodeAddress, all taken from deviceCl in
     * onCreateView. selectDeviceModel is the record that okAction and the two device-id handlers
     * write back through deviceInfoDao.update.
     */
    private NodeInfo selectNodeInfo;
    private ProvisionedMeshNode selectNode;
    private BaseDeviceModel selectDeviceModel;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment. The delayed UI steps (pager jumps, 500 ms waits, loadGroup
     * follow-ups) run through it, and it is also handed to getViewCommandManager.
     */
    private Handler mHandler = new Handler();
    private long date_time_long, heartbeatSec;
    /**
     * Composition data from the last about-device or auto-DFU query. Once it is set, autoDfuDevice
     * skips that query. gotoDfuPage reads its firmware version id for the DFU page and sends 0
     * while it is still null.
     */
    private EzConfigComposeDataRequestStatus composeDataRequestStatus;
    private String heartBeatTask = "";
    private int tryTimeOut = 0;
    private int zeroTimeOut = 0;
    private boolean taskStart = false;
    private int tryTimeCnt1 = 0, tryTimeCnt2 = 0, totalTryTime = 3;
    /**
     * deviceTimer and dateTimeTask advance the shown device clock. cancelDeviceTimer nulls both so
     * the next read builds new ones, because a cancelled java.util.Timer or TimerTask cannot be
     * scheduled again.
     */
    private Timer hbTimerAsync, deviceTimer;
    private TimerTask dateTimeTask;
    private DfDeviceImgAdapter dfDeviceImgAdapter;
    /**
     * selectPicIndex is the start page that init computes from the stored photo. nowSelectPicIndex
     * follows the pager on every page change and picks the entry that okAction saves.
     */
    private int selectPicIndex = 0, nowSelectPicIndex = 0;
    /**
     * True only for devices whose default name EzConfigStatus.isDeltaDevice accepts. init uses it
     * to show or hide the block of device-key rows.
     */
    private boolean enableDeviceKeyFun = true;
    /**
     * Backing list for the photo pager. This class only ever puts a single entry in it: a base64
     * custom image named selectImage, taken from the stored photo or from urlToBitmap.
     */
    private List<DfDeviceImg> dfDeviceImgList = new ArrayList<>();
    /**
     * Allows one automatic re-read when the device answers without a time; init resets it.
     */
    private boolean timeTempRetry = false;
    /**
     * Holds every group, each flagged with whether this device is in it, joined groups first.
     * queryGroups replaces it on a background queue, and loadInGroupLayout, didSelectGroupSection
     * and launchTruBluSetting read it on the main thread.
     */
    private List<DeviceJoinGroupModel> groupArray = new ArrayList<>();
    /**
     * State of the pending group operation. These stay set from the user's confirmation until
     * stopGrouping clears them, so the listener callbacks can compare the reported group address
     * against them.
     */
    private DeviceJoinGroupModel addingGroupInfo, removingGroupInfo;
    /**
     * Set when a single-group device is moved to another group. The removal runs first, and its
     * success handler then calls addToGroup with addingGroupInfo.
     */
    private boolean replacingGroup = false;
    /**
     * Entries for the sync-device picker, filled by showSyncDevicePicker from the members of the
     * group just joined.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();
    /**
     * Device chosen in the picker, sent with setTruBluAddSyncDevice.
     */
    private BaseDeviceModel targetSyncDevice;
    /**
     * New identity for a device replacement. The scan path sets both; the QR path clears the UUID
     * and uses the scanned id as key. replaceDeviceWork writes the non-empty ones to the database
     * and then empties them.
     */
    private String replacingDeviceKey, replacingDeviceUuid;
    /**
     * Set only by gotoDfuPage in tablet mode. The public selectFileSeq, selectInitFileReq and
     * setDeviceSelected forward to it and do nothing while it is null.
     */
    private DfuFragment dfuFragment;

    /**
     * ButterKnife fills these view fields in onCreateView; they are null before that call.
     */
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOk)
    Button btnOk;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tv_device_time)
    TextView tvDeviceTime;
    @BindView(R.id.tv_device_temp)
    TextView tvDeviceTemp;
    @BindView(R.id.edDeviceName)
    EditText edDeviceName;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btn_refresh)
    ImageView btnRefresh;
    @BindView(R.id.iv_temp_device_img)
    ImageView ivTempDeviceImg;
    @BindView(R.id.btn_schedule)
    TextView btnSchedule;
    @BindView(R.id.btn_sensor)
    TextView btnSensor;
    @BindView(R.id.btn_scenes)
    TextView btnScenes;
    @BindView(R.id.btn_energy_info)
    TextView btnEnergyInfo;
    @BindView(R.id.btn_output_control)
    TextView btnOutputControl;
    @BindView(R.id.btn_switch_setup)
    TextView btnSwitchSetup;
    @BindView(R.id.btn_about_device)
    TextView btnAboutDevice;
    @BindView(R.id.btn_device_identifier)
    TextView btnDeviceIdentifier;
    @BindView(R.id.btn_device_replace)
    TextView btnDeviceReplace;
    @BindView(R.id.btn_remote_update)
    TextView btnRemoteUpdate;
    @BindView(R.id.btn_mesh_network_setting)
    TextView btnMeshNetworkSetting;
    @BindView(R.id.btn_data_acquisition_setting)
    TextView btnDataAcquisitionSetting;
    @BindView(R.id.btn_light_lc_setting)
    TextView btnLightLcSetting;
    @BindView(R.id.btn_publication_info)
    TextView btnPublicationInfo;
    @BindView(R.id.btn_model_setting)
    TextView btnModelSetting;
    @BindView(R.id.btn_dta_smart_switch_setting)
    TextView btnDtaSmartSwitchSetting;
    @BindView(R.id.btn_trublu_switch_setting)
    TextView btnTrubluSwitchSetting;
    @BindView(R.id.tvInGroupTitle)
    TextView tvInGroupTitle;
    @BindView(R.id.llInGroup)
    ConstraintLayout llInGroup;
    @BindView(R.id.ll_in_group_all)
    ConstraintLayout llInGroupAll;
    @BindView(R.id.tv_about_device)
    TextView tvAboutDevice;
    @BindView(R.id.df_device_pic_pager)
    ViewPager2 dfDevicePicPager;
    @BindView(R.id.df_device_pic_tab)
    TabLayout dfDevicePicTab;
    @BindView(R.id.btnDelDevice)
    Button btnDelDevice;
    @BindView(R.id.btnRemove)
    Button btnRemove;
    @BindView(R.id.rl_about_device_title)
    ConstraintLayout rlAboutDeviceTitle;
    @BindView(R.id.rl_btn_schedule)
    ConstraintLayout rlBtnSchedule;
    @BindView(R.id.rl_btn_sensor)
    ConstraintLayout rlBtnSensor;
    @BindView(R.id.rl_btn_scenes)
    ConstraintLayout rlBtnScenes;
    @BindView(R.id.rl_btn_energy_info)
    ConstraintLayout rlBtnEnergyInfo;
    @BindView(R.id.rl_btn_output_control)
    ConstraintLayout rlBtnOutputControl;
    @BindView(R.id.rl_btn_light_lc_setting)
    ConstraintLayout rlBtnLightLcSetting;
    @BindView(R.id.rl_btn_switch_setup)
    ConstraintLayout rlBtnSwitchSetup;
    @BindView(R.id.rl_btn_mesh_network_setting)
    ConstraintLayout rlBtnMeshNetworkSetting;
    @BindView(R.id.rl_btn_publication_info)
    ConstraintLayout rlBtnPublicationInfo;
    @BindView(R.id.rl_btn_model_setting)
    ConstraintLayout rlBtnModelSetting;
    @BindView(R.id.rl_btn_dta_smart_switch_setting)
    ConstraintLayout rlBtnDtaSmartSwitchSetting;
    @BindView(R.id.rl_btn_trublu_switch_setting)
    ConstraintLayout rlBtnTrubluSwitchSetting;
    @BindView(R.id.rl_btn_about_device)
    ConstraintLayout rlBtnAboutDevice;
    @BindView(R.id.rl_btn_data_acquisition_setting)
    ConstraintLayout rlBtnDataAcquisitionSetting;
    @BindView(R.id.rl_btn_device_identifier)
    ConstraintLayout rlBtnDeviceIdentifier;
    @BindView(R.id.rl_btn_device_replace)
    ConstraintLayout rlBtnDeviceReplace;
    @BindView(R.id.rl_btn_remote_update)
    ConstraintLayout rlBtnRemoteUpdate;

    /**
     * True for the delete-and-update firmware path, false for auto DFU. gotoDfuPage uses it to
     * decide whether to reset the node first, and whether the phone DFU activity replaces the host
     * or returns a result. It is also stored in preferences under isDelDfuFile.
     */
    private boolean isDelDfuFile;

    /**
     * Puts the address into the argument bundle under nodeAddress, which survives fragment
     * re-creation.
     */
    public static EditNodeFragment newInstance(int address) {
        EditNodeFragment fragment = new EditNodeFragment();
        Bundle args = new Bundle();
        args.putInt("nodeAddress", address);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copied from the arguments in onCreateView. It is the target address for the specific-proxy,
     * DFU, about-device and replace commands; 0 means no node.
     */
    private int nodeAddress = 0;

    /**
     * Needs an argument bundle such as the one newInstance sets. With a bundle but no key it
     * returns 0, which onCreateView treats as no device.
     */
    public int getNodeAddress() {
        return getArguments().getInt("nodeAddress", 0);
    }

    /**
     * Inflates and binds the layout, then loads the node in three guarded steps. It leaves through
     * btnBackAction when the address is 0, when DeviceCl reports a data error, or when no device
     * record exists. Past those checks it fills the name and photo pager, wires the click
     * listeners and scales text for tablet or phone. Row visibility is left to init, which
     * onViewCreated runs next.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_node, container, false);
        ButterKnife.bind(this, rootView);
        // myContext is already set here because onAttach runs before onCreateView.
        deviceInfoDao = new DeviceInfoDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        groupChildNodeDao = new GroupChildNodeDao(myContext);
        sceneMainDao = new SceneMainDao(myContext);
        sceneScheduleDao = new SceneScheduleDao(myContext);
        nodeAddress = getNodeAddress();
        // The bound view is still returned after asking to go back. init therefore still runs and
        // repeats the selectDeviceModel null check.
        if (nodeAddress == 0) {
            btnBackAction();
            return rootView;
        }

        // DeviceCl gets its DAOs, a new Handler, this fragment's listener, the view command type
        // and the address before anything is queried. isHaveDataError is read right after
        // setDeviceAddress.
        deviceCl = new DeviceCl(deviceInfoDao, groupInfoDao, groupChildNodeDao, sceneMainDao, sceneScheduleDao, new Handler());
        deviceCl.setDeviceWorkCallBackListener(deviceWorkCallBackListener, TAG);
        deviceCl.setType(CommandManager.CmType.view);
        deviceCl.setDeviceAddress(nodeAddress);
        if (deviceCl.isHaveDataError()) {
            btnBackAction();
            return rootView;
        }

        selectNodeInfo = deviceCl.getSelectNodeInfo();
        selectNode = deviceCl.getSelectNode();
        selectDeviceModel = deviceCl.getSelectDeviceModel();
        if (selectDeviceModel == null) {
            btnBackAction();
            return rootView;
        }
        // Published to the host activity; showQrCode sets it again before building the QR content.
        myActivity.selectDeviceModel = selectDeviceModel;
        tvTitle.setText(myActivity.getString(R.string.edit_node_activity_title));
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnRefresh.setClickable(true);
        btnRefresh.setOnClickListener(this);

        if (selectDeviceModel != null) {
            edDeviceName.setText(selectDeviceModel.getName());
        } else {
            edDeviceName.setText(selectNode.getNodeName());
        }
        // A stored photo is either a built-in image name or a base64 picture. Only when
        // Utils.getDeviceTypeImgId gives a negative id is it treated as base64 and shown as the
        // single custom entry; a built-in name leaves the list empty.
        if (selectDeviceModel != null && !TextUtils.isEmpty(selectDeviceModel.getPhoto())) {
            dfDeviceImgList.clear();
            int imgId = Utils.getDeviceTypeImgId(selectDeviceModel.getPhoto());
            if (imgId < 0) {
                DfDeviceImg img = new DfDeviceImg();
                img.setBase64Str(selectDeviceModel.getPhoto());
                img.setResouceName("selectImage");
                img.setSelect(true);
                dfDeviceImgList.add(img);
            }
        }


        // The pager shows dfDeviceImgList; urlToBitmap later swaps its content with replaceData.
        dfDeviceImgAdapter = new DfDeviceImgAdapter(dfDeviceImgList);
        dfDevicePicPager.setAdapter(dfDeviceImgAdapter);
        // Keeps nowSelectPicIndex on the visible page, so okAction saves whatever page the user
        // swiped to.
        dfDevicePicPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                GlobalClass.myLoge(TAG, "Now position:" + position);
                nowSelectPicIndex = position;
            }
        });

        // Only superAdmin and admin users open the camera or gallery chooser by tapping a photo.
        dfDeviceImgAdapter.setOnItemClickListener(() -> {
            if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin || GlobalClass.loginUserType == GlobalClass.UserType.admin)
                selectImage();
        });
        // autoRefresh is true, so the dot tabs are rebuilt when the adapter data changes. The
        // configure callback is empty, so the tabs carry no text.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(dfDevicePicTab, dfDevicePicPager, true, (tab, position) -> {

        });
        tabLayoutMediator.attach();


        // Sized square via GlobalClass.RatioIMG. This view is the Glide target in urlToBitmap, and
        // its drawable is what gets encoded to base64.
        ivTempDeviceImg.getLayoutParams().height = GlobalClass.RatioIMG(150);
        ivTempDeviceImg.getLayoutParams().width = GlobalClass.RatioIMG(150);
        rlBtnSchedule.setOnClickListener(this);
        rlBtnSensor.setOnClickListener(this);
        rlBtnScenes.setOnClickListener(this);
        rlBtnEnergyInfo.setOnClickListener(this);
        rlBtnOutputControl.setOnClickListener(this);
        rlBtnSwitchSetup.setOnClickListener(this);
        rlBtnAboutDevice.setOnClickListener(this);
        rlBtnDeviceIdentifier.setOnClickListener(this);
        rlBtnDeviceReplace.setOnClickListener(this);
        rlBtnRemoteUpdate.setOnClickListener(this);
        rlBtnMeshNetworkSetting.setOnClickListener(this);
        rlBtnDataAcquisitionSetting.setOnClickListener(this);
        rlBtnLightLcSetting.setOnClickListener(this);
        rlBtnPublicationInfo.setOnClickListener(this);
        rlBtnModelSetting.setOnClickListener(this);
        rlBtnDtaSmartSwitchSetting.setOnClickListener(this);
        rlBtnTrubluSwitchSetting.setOnClickListener(this);

        // Tablet mode uses smaller text for most rows and the short label Light LC; phones use
        // larger sizes and the long label.
        if (GlobalClass.isTabletMode) {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));
            myActivity.setTextSize(tvDeviceTime, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvDeviceTemp, GlobalClass.RatioX(16));
            myActivity.setTextSize(edDeviceName, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnSchedule, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnSensor, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnScenes, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnEnergyInfo, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnOutputControl, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnSwitchSetup, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnAboutDevice, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnDeviceIdentifier, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnDeviceReplace, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnRemoteUpdate, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnMeshNetworkSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnDataAcquisitionSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnLightLcSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnPublicationInfo, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnModelSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnDtaSmartSwitchSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(btnTrubluSwitchSetting, GlobalClass.RatioX(16));
            myActivity.setTextSize(tvAboutDevice, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvInGroupTitle, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnDelDevice, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnRemove, GlobalClass.RatioX(18));
            btnLightLcSetting.setText("Light LC");
        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
            myActivity.setTextSize(tvDeviceTime, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvDeviceTemp, GlobalClass.RatioX(20));
            myActivity.setTextSize(edDeviceName, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnOk, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnSchedule, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnSensor, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnScenes, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnEnergyInfo, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnOutputControl, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnSwitchSetup, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnAboutDevice, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDeviceIdentifier, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDeviceReplace, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnRemoteUpdate, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnMeshNetworkSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDataAcquisitionSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnLightLcSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnPublicationInfo, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnModelSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnDtaSmartSwitchSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(btnTrubluSwitchSetting, GlobalClass.RatioX(20));
            myActivity.setTextSize(tvAboutDevice, GlobalClass.RatioX(15));
            myActivity.setTextSize(tvInGroupTitle, GlobalClass.RatioX(15));
            myActivity.setTextSize(btnDelDevice, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnRemove, GlobalClass.RatioX(18));
            btnLightLcSetting.setText("Light Lighting-Control");

        }
        btnDelDevice.setOnClickListener(this);
        btnRemove.setOnClickListener(this);


        return rootView;
    }


    /**
     * Casts the host to BaseActivity and takes the application instance as context before any view
     * work.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "EditNodeFragment--onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GlobalClass.myLoge(TAG, "onPause");
    }

    /**
     * Stops the clock ticker so its TimerTask stops posting text to views of a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelDeviceTimer();
    }

    /**
     * Cancels and forgets both the task and the timer; does nothing when neither exists.
     */
    private void cancelDeviceTimer() {
        if (dateTimeTask != null) {
            dateTimeTask.cancel();
            dateTimeTask = null;
        }
        if (deviceTimer != null) {
            deviceTimer.cancel();
            deviceTimer = null;
        }
    }

    /**
     * init runs after onCreateView, even when onCreateView asked to go back, and relies on the
     * bound views.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Resets per-screen state, then sets row visibility in layers: device type first, then the
     * device-key rows, then login role. isDisableDeviceSetting is applied last, so it overrides
     * the earlier layers. It ends by resetting the clock and temperature labels, choosing the
     * start photo page and loading group membership.
     */
    private void init() {
        GlobalClass.myLoge(TAG, "init");
        // Defaults: the next DFU counts as delete-and-update, one clock retry is allowed, and no
        // group operation is pending.
        isDelDfuFile = true;
        enableDeviceKeyFun = true;
        timeTempRetry = false;
        replacingGroup = false;
        addingGroupInfo = null;
        removingGroupInfo = null;
        lcProperties = new LightLCProperties();
        if (selectDeviceModel == null) {
            btnBackAction();
            return;
        }
        // The device-key rows (about, identifier, replace, remote update, data acquisition) are
        // turned off for any device whose default name isDeltaDevice rejects.
        if (!EzConfigStatus.isDeltaDevice(selectDeviceModel.getDefaultName())) {
            enableDeviceKeyFun = false;
        }
        // Feature flag from LTDMS; the mesh network row is shown only when it is on.
        if (LTDMS.Bic.Zone.Feature.networSetup) {
            rlBtnMeshNetworkSetting.setVisibility(View.VISIBLE);
        } else {
            rlBtnMeshNetworkSetting.setVisibility(View.GONE);
        }
        rlBtnModelSetting.setVisibility(View.VISIBLE);

        // Non-controllable devices lose the output-side rows. Editable switches get Switch Setup.
        // Other non-controllable devices get Publication Info unless they are repeaters.
        if (!EzConfigStatus.isControllableDevice(selectDeviceModel.getDefaultName())) {
            rlBtnPublicationInfo.setVisibility(View.GONE);
            if (EzConfigStatus.isEditableSwitchDeviceType(selectDeviceModel.getDefaultName())) {
                rlBtnSwitchSetup.setVisibility(View.VISIBLE);
            } else {
                rlBtnSwitchSetup.setVisibility(View.GONE);
                if (EzConfigStatus.isRepeater(selectDeviceModel.getDefaultName())) {
                    rlBtnPublicationInfo.setVisibility(View.GONE);
                } else {
                    rlBtnPublicationInfo.setVisibility(View.VISIBLE);
                }
            }
            rlBtnEnergyInfo.setVisibility(View.GONE);
            rlBtnSchedule.setVisibility(View.GONE);
            rlBtnSensor.setVisibility(View.GONE);
            rlBtnScenes.setVisibility(View.GONE);
            rlBtnOutputControl.setVisibility(View.GONE);
            rlBtnLightLcSetting.setVisibility(View.GONE);

            // Each special setting row appears only when its GlobalClass name check matches the
            // default name.
            if (GlobalClass.isDtaSsA0101(selectDeviceModel.getDefaultName())) {
                rlBtnDtaSmartSwitchSetting.setVisibility(View.VISIBLE);
            } else {
                rlBtnDtaSmartSwitchSetting.setVisibility(View.GONE);
            }

            if (GlobalClass.isTruBluSwitch(selectDeviceModel.getDefaultName())) {
                rlBtnTrubluSwitchSetting.setVisibility(View.VISIBLE);
            } else {
                rlBtnTrubluSwitchSetting.setVisibility(View.GONE);
            }

            // Repeaters are the one non-controllable type that keeps the Schedule row.
            if (EzConfigStatus.isRepeater(selectDeviceModel.getDefaultName())) {
                rlBtnSchedule.setVisibility(View.VISIBLE);
                rlBtnSensor.setVisibility(View.GONE);
                rlBtnScenes.setVisibility(View.GONE);
                rlBtnEnergyInfo.setVisibility(View.GONE);
                rlBtnOutputControl.setVisibility(View.GONE);
                rlBtnLightLcSetting.setVisibility(View.GONE);
            }

            // isTruBluController brings back the Light LC row that this branch hid above.
            if (GlobalClass.isTruBluController(selectDeviceModel.getDefaultName())) {
                rlBtnLightLcSetting.setVisibility(View.VISIBLE);
            }
        } else {
            // Controllable devices show the full output-side set plus Publication Info; the
            // switch-only rows are hidden.
            rlBtnSensor.setVisibility(View.VISIBLE);
            rlBtnScenes.setVisibility(View.VISIBLE);
            rlBtnEnergyInfo.setVisibility(View.VISIBLE);
            rlBtnSchedule.setVisibility(View.VISIBLE);
            rlBtnOutputControl.setVisibility(View.VISIBLE);
            rlBtnLightLcSetting.setVisibility(View.VISIBLE);

            rlBtnSwitchSetup.setVisibility(View.GONE);
            rlBtnPublicationInfo.setVisibility(View.VISIBLE);
            rlBtnDtaSmartSwitchSetting.setVisibility(View.GONE);
            rlBtnTrubluSwitchSetting.setVisibility(View.GONE);

            // isOplug devices keep scenes, energy and schedule but lose sensor, output control and
            // Light LC.
            if (EzConfigStatus.isOplug(selectDeviceModel.getDefaultName())) {
                rlBtnSensor.setVisibility(View.GONE);
                rlBtnOutputControl.setVisibility(View.GONE);
                rlBtnLightLcSetting.setVisibility(View.GONE);
            }
        }

        // Switch device types get every device-key row except Replace.
        if (enableDeviceKeyFun) {
            rlAboutDeviceTitle.setVisibility(View.VISIBLE);
            rlBtnAboutDevice.setVisibility(View.VISIBLE);
            rlBtnDeviceIdentifier.setVisibility(View.VISIBLE);
            if (EzConfigStatus.isSwitchDeviceType(selectDeviceModel.getDefaultName())) {
                rlBtnDeviceReplace.setVisibility(View.GONE);
            } else {
                rlBtnDeviceReplace.setVisibility(View.VISIBLE);
            }
            rlBtnRemoteUpdate.setVisibility(View.VISIBLE);
            rlBtnDataAcquisitionSetting.setVisibility(View.VISIBLE);
        } else {
            rlAboutDeviceTitle.setVisibility(View.GONE);
            rlBtnAboutDevice.setVisibility(View.GONE);
            rlBtnDeviceIdentifier.setVisibility(View.GONE);
            rlBtnDeviceReplace.setVisibility(View.GONE);
            rlBtnRemoteUpdate.setVisibility(View.GONE);
            rlBtnDataAcquisitionSetting.setVisibility(View.GONE);
        }

        // superAdmin and admin get the same editing rights. For any other role this block changes
        // nothing.
        if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin) {
            edDeviceName.setEnabled(true);
            edDeviceName.setInputType(InputType.TYPE_CLASS_TEXT);
            dfDevicePicPager.setUserInputEnabled(true);
            dfDevicePicTab.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            btnDelDevice.setVisibility(View.VISIBLE);
            btnRemove.setVisibility(View.VISIBLE);
        } else if (GlobalClass.loginUserType == GlobalClass.UserType.admin) {
            edDeviceName.setEnabled(true);
            edDeviceName.setInputType(InputType.TYPE_CLASS_TEXT);
            dfDevicePicPager.setUserInputEnabled(true);
            dfDevicePicTab.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.VISIBLE);
            btnDelDevice.setVisibility(View.VISIBLE);
            btnRemove.setVisibility(View.VISIBLE);
        }

        // Applied after the role block, so it disables name and photo editing and hides the OK,
        // delete and remove buttons even for superAdmin. rlBtnEnergyInfo and
        // rlBtnTrubluSwitchSetting keep whatever the earlier layers set.
        if (GlobalClass.isDisableDeviceSetting) {
            rlBtnSchedule.setVisibility(View.GONE);
            rlBtnSensor.setVisibility(View.GONE);
            rlBtnScenes.setVisibility(View.GONE);
            rlBtnOutputControl.setVisibility(View.GONE);
            rlBtnSwitchSetup.setVisibility(View.GONE);
            rlBtnMeshNetworkSetting.setVisibility(View.GONE);
            rlBtnDataAcquisitionSetting.setVisibility(View.GONE);
            rlBtnLightLcSetting.setVisibility(View.GONE);
            rlBtnPublicationInfo.setVisibility(View.GONE);
            rlAboutDeviceTitle.setVisibility(View.GONE);
            rlBtnAboutDevice.setVisibility(View.GONE);
            rlBtnDeviceIdentifier.setVisibility(View.GONE);
            rlBtnDeviceReplace.setVisibility(View.GONE);
            rlBtnRemoteUpdate.setVisibility(View.GONE);

            edDeviceName.setEnabled(false);
            edDeviceName.setInputType(InputType.TYPE_NULL);
            dfDevicePicPager.setUserInputEnabled(false);
            dfDevicePicTab.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
            btnDelDevice.setVisibility(View.GONE);
            btnRemove.setVisibility(View.GONE);

            rlBtnModelSetting.setVisibility(View.GONE);
            rlBtnDtaSmartSwitchSetting.setVisibility(View.GONE);

            // In this mode an admin still gets the about-device title, About and Identifier rows
            // back; superAdmin does not.
            if (GlobalClass.loginUserType == GlobalClass.UserType.admin){
                rlAboutDeviceTitle.setVisibility(View.VISIBLE);
                rlBtnAboutDevice.setVisibility(View.VISIBLE);
                rlBtnDeviceIdentifier.setVisibility(View.VISIBLE);
            }
        }

        // Placeholder text. The clock is read only when refresh is tapped, plus the one retry.
        tvDeviceTime.setText("00-00 00:00:00");
        tvDeviceTemp.setText("0°C");
        heartbeatSec = 0;
        heartBeatTask = "";
        // Cleared here. gotoDfuPage sets it to this device's address, and a successful
        // BeaconDfuDeviceMsg clears it again.
        GlobalClass.filterAddress = 0;
        // Picks the page whose resource name equals the stored photo string, otherwise page 0. For
        // the custom entry the name is selectImage and the photo is base64, so they do not match
        // and page 0 is used.
        if (dfDeviceImgAdapter.getDfDeviceImgList().size() > 0) {
            selectPicIndex = 0;
            if (selectDeviceModel.getPhoto() != null) {
                for (int i = 0; i < dfDeviceImgAdapter.getDfDeviceImgList().size(); i++) {
                    if (dfDeviceImgAdapter.getDfDeviceImgList().get(i).getResouceName().equalsIgnoreCase(selectDeviceModel.getPhoto())) {
                        selectPicIndex = i;
                        break;
                    }
                }
            }
            // Deferred 100 ms on mHandler; false makes the pager jump without scroll animation.
            mHandler.postDelayed(() -> dfDevicePicPager.setCurrentItem(selectPicIndex, false), 100);
        }

        loadGroup(null);
    }

    /**
     * Reads membership on a background DispatchQueue, rebuilds the group rows on the main queue,
     * then posts the optional runnable to mHandler. The group chains pass stopGrouping as that
     * runnable, so groupArray is already fresh when stopGrouping and launchTruBluSetting read it.
     */
    private void loadGroup(Runnable runnable) {
        DispatchQueue.global(80002).async(() -> {
            queryGroups();
            DispatchQueue.main().async(() -> {
                loadInGroupLayout();
                if (runnable != null) {
                    mHandler.post(runnable);
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Builds one DeviceJoinGroupModel per stored group, flagged when any membership row for this
     * device's unicast address has that group's id. An empty group table gives an empty list, and
     * loadInGroupLayout then hides the section.
     */
    private void queryGroups() {
        List<DeviceJoinGroupModel> djgArray = new ArrayList<>();
        List<GroupsModel> gArray = groupInfoDao.findAll();
        List<GroupChildNodeModel> gcnArray = groupChildNodeDao.findWithUnicastAddress(selectDeviceModel.getUnicastAddress());
        GroupsModel m = null;
        boolean isInside = false;
        for (int i = 0; i < gArray.size(); i++) {
            m = gArray.get(i);
            isInside = false;
            for (int j = 0; j < gcnArray.size(); j++) {
                GroupChildNodeModel gcnM = gcnArray.get(j);
                if (m.getId() == gcnM.getGroupID()) {
                    isInside = true;
                    break;
                }
            }
            djgArray.add(new DeviceJoinGroupModel(m, isInside));
        }

        // Joined groups first, each part sorted by name
        Collections.sort(djgArray, (o1, o2) -> {
            // Example: Kitchen (joined), Attic and Hall (joined) sort to Hall, Kitchen, Attic.
            // Names are compared with String.compareTo, so the order is case-sensitive.
            if (o1.isInside() && o2.isInside()) {
                return o1.getData().getName().compareTo(o2.getData().getName());
            } else if (o1.isInside()) {
                return -1;
            } else if (o2.isInside()) {
                return 1;
            } else {
                return o1.getData().getName().compareTo(o2.getData().getName());
            }
        });
        groupArray = djgArray;
    }

    /**
     * Rebuilds the membership rows from groupArray. Each row is a RelativeLayout with the group
     * name, a check icon and a bottom divider, placed in llInGroup by a ConstraintSet chain.
     * Tapping a row calls didSelectGroupSection for that group. An empty list hides the title and
     * the container.
     */
    private void loadInGroupLayout() {
        GlobalClass.myLoge(TAG, "loadInGroupLayout");
        GlobalClass.myLoge(TAG, "groupArray.size():" + groupArray.size());
        if (groupArray.size() > 0) {
            tvInGroupTitle.setVisibility(View.VISIBLE);
            llInGroup.setVisibility(View.VISIBLE);
            // Old rows are removed first, so the reload after each group change does not stack
            // rows.
            llInGroup.removeAllViews();
            List<RelativeLayout> relativeLayouts = new ArrayList<>();
            for (DeviceJoinGroupModel gcnModel : groupArray) {
                GlobalClass.myLoge(TAG, "groupsModel.getName():" + gcnModel.getData().getName());
                RelativeLayout rl = new RelativeLayout(myContext);
                // The 0×0 params are placeholders; the ConstraintSet below sets the real size.
                LinearLayout.LayoutParams rlParams = new LinearLayout.LayoutParams(0, 0);
                rlParams.bottomMargin = GlobalClass.RatioY(2);
                rl.setLayoutParams(rlParams);
                rl.setBackgroundColor(ContextCompat.getColor(myContext, R.color.white));
                // ConstraintSet works by view id, so each row needs a generated id.
                rl.setId(View.generateViewId());
                rl.setOnClickListener(view -> didSelectGroupSection(gcnModel));

                TextView tv1 = new TextView(myContext);
                RelativeLayout.LayoutParams tv1Params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                tv1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                tv1Params.setMargins(GlobalClass.RatioX(20), 0, 0, 0);
                tv1.setLayoutParams(tv1Params);
                tv1.setText(gcnModel.getData().getName());
                tv1.setTextColor(ContextCompat.getColor(myContext, R.color.black_87));
                int nameFontSize = GlobalClass.RatioX(20);
                // Converted with px2sp because TextView.setTextSize(float) takes sp.
                tv1.setTextSize(GlobalClass.px2sp(myContext, nameFontSize));
                tv1.setMaxEms(10);
                tv1.setSingleLine(true);
                tv1.setEllipsize(TextUtils.TruncateAt.END);
                rl.addView(tv1);

                int imgWH = GlobalClass.RatioIMG(20);
                ImageView iv1 = new ImageView(myContext);
                RelativeLayout.LayoutParams iv1Params = new RelativeLayout.LayoutParams(imgWH, imgWH);
                iv1Params.addRule(RelativeLayout.ALIGN_PARENT_END);
                iv1Params.addRule(RelativeLayout.CENTER_VERTICAL);
                iv1Params.setMargins(0, 0, GlobalClass.RatioX(20), 0);
                iv1.setLayoutParams(iv1Params);
                GlobalClass.myLoge(TAG, "gcnModel.isInside():" + gcnModel.isInside());
                // Filled check mark for joined groups, hollow one for the rest.
                if (gcnModel.isInside()) {
                    iv1.setImageResource(R.mipmap.icon_checkmark);
                } else {
                    iv1.setImageResource(R.mipmap.icon_holo_check);
                }
                rl.addView(iv1);

                // A strip of GlobalClass.RatioY(1) height at the row bottom serves as the divider.
                LinearLayout ll = new LinearLayout(myContext);
                RelativeLayout.LayoutParams llParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, GlobalClass.RatioY(1));
                llParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ll.setLayoutParams(llParams);
                ll.setBackgroundColor(ContextCompat.getColor(myContext, R.color.black_10));
                rl.addView(ll);
                relativeLayouts.add(rl);

                llInGroup.addView(rl);
            }
            // Links the rows into a vertical chain. With 3 rows: row0 top to parent and bottom to
            // row1; row1 between row0 and row2; row2 top to row1 and bottom to parent. A single
            // row is tied to the parent on both sides. Each pass clones the current layout, so
            // constraints applied to earlier rows are kept.
            for (int i = 0; i < relativeLayouts.size(); i++) {
                RelativeLayout thisRl = relativeLayouts.get(i);
                ConstraintSet set = new ConstraintSet();
                set.clone(llInGroup);
                set.constrainWidth(thisRl.getId(), 0);
                set.constrainHeight(thisRl.getId(), 0);
                if (GlobalClass.isTabletMode) {
                    // Tablet and phone pass different ratio strings, and the width is 100 % of the
                    // parent.
                    set.setDimensionRatio(thisRl.getId(), "w,1:0.2");
                } else {
                    set.setDimensionRatio(thisRl.getId(), "w,1:0.15");
                }
                set.constrainPercentWidth(thisRl.getId(), 1.0f);

                set.connect(thisRl.getId(), ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0);
                set.connect(thisRl.getId(), ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0);
                if (i == 0) {
                    set.connect(thisRl.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, 0);
                    if (relativeLayouts.size() >= 2) {
                        RelativeLayout nextRl = relativeLayouts.get((i + 1));
                        set.connect(thisRl.getId(), ConstraintSet.BOTTOM, nextRl.getId(), ConstraintSet.TOP, 0);
                    } else {
                        set.connect(thisRl.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                    }
                } else if (i == (relativeLayouts.size() - 1)) {
                    RelativeLayout prevRl = relativeLayouts.get((i - 1));
                    set.connect(thisRl.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 0);
                    set.connect(thisRl.getId(), ConstraintSet.TOP, prevRl.getId(), ConstraintSet.BOTTOM, 0);
                } else {
                    RelativeLayout prevRl = relativeLayouts.get((i - 1));
                    RelativeLayout nextRl = relativeLayouts.get((i + 1));
                    set.connect(thisRl.getId(), ConstraintSet.TOP, prevRl.getId(), ConstraintSet.BOTTOM, 0);
                    set.connect(thisRl.getId(), ConstraintSet.BOTTOM, nextRl.getId(), ConstraintSet.TOP, 0);
                }
                set.applyTo(llInGroup);
            }
        } else {
            tvInGroupTitle.setVisibility(View.GONE);
            llInGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Handles a tap on a group row. A joined group asks whether to remove the device; an unjoined
     * one asks whether to add it. Switches, repeaters and isNotDeltaProduct devices that are
     * already in a group are offered a move instead. Confirm shows the waiting indicator and
     * starts the network call. Cancel goes to stopGrouping(true), which clears state without
     * opening the launchTruBluSetting page. Does nothing while device settings are disabled.
     */
    private void didSelectGroupSection(DeviceJoinGroupModel gcnModel) {
        if (GlobalClass.isDisableDeviceSetting) {
            return;
        }
        if (selectDeviceModel == null) {
            return;
        }
        if (gcnModel.isInside()) {
            removingGroupInfo = gcnModel;
            String title = myActivity.getString(R.string.groups_config_activity_del_group);
            String message = myActivity.getString(R.string.EditDeviceVC_deviceSetting_removeGroup_title, gcnModel.getData().getName());
            UtilsDialog.showMessage(myActivity, title, message, myActivity.getString(R.string.yes), myActivity.getString(R.string.cancel), (dialog, which) -> {
                myActivity.showWaiting(true);
                removeFromGroup();
            }, (dialog, which) -> {
                stopGrouping(true);
            });
        } else {
            // addingGroupInfo is set before any dialog, so a move keeps its target while the
            // removal runs.
            addingGroupInfo = gcnModel;
            // Switches, repeaters and third-party devices may only belong to one group
            if (GlobalClass.isSwitch(selectDeviceModel.getDefaultName()) || GlobalClass.isRepeater(selectDeviceModel.getDefaultName()) || GlobalClass.isNotDeltaProduct(selectDeviceModel.getDefaultName())) {
                List<DeviceJoinGroupModel> joinedArray = new ArrayList<>();
                for (int i = 0; i < groupArray.size(); i++) {
                    if (groupArray.get(i).isInside()) {
                        joinedArray.add(groupArray.get(i));
                    }
                }
                // groupArray lists joined groups first, so get(0) is the group to leave. Example:
                // a switch in A tapping B sets removing to A, adding to B and replacingGroup to
                // true; removeFromGroup runs, and its success calls addToGroup for B.
                if (joinedArray.size() > 0) {
                    removingGroupInfo = joinedArray.get(0);
                    replacingGroup = true;
                    String title = myActivity.getString(R.string.groups_config_activity_add_group);
                    String message = myActivity.getString(R.string.EditDeviceVC_deviceSetting_addGroup_limit_alert, joinedArray.get(0).getData().getName(), gcnModel.getData().getName());
                    UtilsDialog.showMessage(myActivity, title, message, myActivity.getString(R.string.yes), myActivity.getString(R.string.cancel), (dialog, which) -> {
                        myActivity.showWaiting(true);
                        removeFromGroup();
                    }, (dialog, which) -> {
                        stopGrouping(true);
                    });
                    return;
                }
            }
            String title = myActivity.getString(R.string.groups_config_activity_add_group);
            String message = myActivity.getString(R.string.EditDeviceVC_deviceSetting_addGroup_title, gcnModel.getData().getName());
            UtilsDialog.showMessage(myActivity, title, message, myActivity.getString(R.string.yes), myActivity.getString(R.string.cancel), (dialog, which) -> {
                myActivity.showWaiting(true);
                addToGroup();
            }, (dialog, which) -> {
                stopGrouping(true);
            });
        }
    }

    /**
     * Sends the add command for addingGroupInfo. isNotDeltaProduct devices go through
     * setThirdAddGroup with the whole model and answer on tpgListener. Others use setEzAddGroup
     * with the unicast address and answer on ezGroupListener. Missing state or no web server ends
     * the operation through stopGrouping(false).
     */
    private void addToGroup() {
        GlobalClass.myLoge(TAG, "addToGroup");
        if (selectDeviceModel != null && addingGroupInfo != null) {
            if (GlobalClass.nowLsbuWebServer == null) {
                stopGrouping(false);
                return;
            }
            if (GlobalClass.isNotDeltaProduct(selectDeviceModel.getDefaultName())) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setThirdAddGroup(tpgListener, selectDeviceModel, addingGroupInfo.getData().getUnicastAddress());
            } else {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setEzAddGroup(ezGroupListener, selectDeviceModel.getUnicastAddress(), addingGroupInfo.getData().getUnicastAddress());
            }
        } else {
            stopGrouping(false);
        }
    }

    /**
     * Mirrors addToGroup for removingGroupInfo, with the same routing by product check and the
     * same early exits.
     */
    private void removeFromGroup() {
        GlobalClass.myLoge(TAG, "removeFromGroup");
        if (selectDeviceModel != null && removingGroupInfo != null) {
            if (GlobalClass.nowLsbuWebServer == null) {
                stopGrouping(false);
                return;
            }
            if (GlobalClass.isNotDeltaProduct(selectDeviceModel.getDefaultName())) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setThirdRemoveGroup(tpgListener, selectDeviceModel, removingGroupInfo.getData().getUnicastAddress());
            } else {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setEzRemoveGroup(ezGroupListener, selectDeviceModel.getUnicastAddress(), removingGroupInfo.getData().getUnicastAddress());
            }
        } else {
            stopGrouping(false);
        }
    }

    /**
     * Ends any group operation by clearing the pending info and the waiting indicator; isStop true
     * marks a user cancel. For isTruBluSwitch devices, an add that ended without cancel opens
     * launchTruBluSetting(true), whether or not a sync device was chosen.
     */
    private void stopGrouping(boolean isStop) {
        GlobalClass.myLoge(TAG, "stopGrouping");
        // Captured before the fields are cleared below; it is the only record left that this was
        // an add.
        boolean isAdded = addingGroupInfo != null;
        addingGroupInfo = null;
        removingGroupInfo = null;
        replacingGroup = false;
        myActivity.showWaiting(false);
        if (selectDeviceModel != null && GlobalClass.isTruBluSwitch(selectDeviceModel.getDefaultName())) {
            if (isAdded && !isStop) {
                launchTruBluSetting(isAdded);
            }
        }
    }

    /**
     * Called on an add success. A group address other than the pending one is ignored and leaves
     * all state as it is. On a match the membership row is inserted locally. isTruBluSwitch
     * devices then go to the sync-device picker; others reload the rows and finish.
     */
    private void didAddToGroup(int groupAddress) {
        GlobalClass.myLoge(TAG, "didAddToGroup-groupAddress:" + groupAddress);
        if (selectDeviceModel == null || addingGroupInfo == null) {
            stopGrouping(false);
            return;
        }
        if (groupAddress != addingGroupInfo.getData().getUnicastAddress()) {
            return;
        }
        GroupChildNodeModel model = new GroupChildNodeModel();
        model.setGroupID(addingGroupInfo.getData().getId());
        model.setUnicastAddress(selectDeviceModel.getUnicastAddress());
        groupChildNodeDao.insert(model);
        if (GlobalClass.isTruBluSwitch(selectDeviceModel.getDefaultName())) {
            showSyncDevicePicker();
        } else {
            loadGroup(() -> {
                stopGrouping(false);
            });
        }
    }

    /**
     * Called on a removal success; the address check works as in didAddToGroup. The local
     * membership row is deleted first. isTruBluSwitch devices then clear their sync device, and
     * that callback continues the chain. Others continue a move with addToGroup, or reload and
     * finish.
     */
    private void didRemoveFromGroup(int groupAddress) {
        GlobalClass.myLoge(TAG, "didRemoveFromGroup-groupAddress:" + groupAddress);
        if (selectDeviceModel == null || removingGroupInfo == null) {
            stopGrouping(false);
            return;
        }
        GlobalClass.myLoge(TAG, "didRemoveFromGroup-groupAddress1:" + groupAddress);
        GlobalClass.myLoge(TAG, "removingGroupInfo.getData().getUnicastAddress():" + removingGroupInfo.getData().getUnicastAddress());
        if (groupAddress != removingGroupInfo.getData().getUnicastAddress()) {
            return;
        }
        GlobalClass.myLoge(TAG, "didRemoveFromGroup-groupAddress2:" + groupAddress);
        groupChildNodeDao.deleteWithAddressAndGroupID(selectDeviceModel.getUnicastAddress(), removingGroupInfo.getData().getId());

        if (GlobalClass.isTruBluSwitch(selectDeviceModel.getDefaultName())) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setTruBluRemoveSyncDevice(truBluSwitchSettingListener, selectDeviceModel);
            }
        } else {
            if (replacingGroup) {
                addToGroup();
            } else {
                loadGroup(() -> {
                    stopGrouping(false);
                });
            }
        }
    }

    /**
     * Builds the sync choices off the main thread: members of the added group that are not
     * switches, repeaters or isNotDeltaProduct devices, looked up by unicast address. It then asks
     * on the main thread whether to pick one; Not Now finishes the chain through
     * didAddSyncDevice(false). The waiting indicator is hidden while the user decides.
     */
    private void showSyncDevicePicker() {
        GlobalClass.myLoge(TAG, "showSyncDevicePicker");
        myActivity.showWaiting(false);
        DispatchQueue.global().async(() -> {
            List<BaseDeviceModel> syncDeviceList = new ArrayList<>();

            if (addingGroupInfo != null) {
                List<GroupChildNodeModel> gcnArray = groupChildNodeDao.findWithGroupId(addingGroupInfo.getData().getId());
                for (int i = 0; i < gcnArray.size(); i++) {
                    GroupChildNodeModel gcnModel = gcnArray.get(i);
                    BaseDeviceModel model = deviceInfoDao.findWithUnicastAddress(gcnModel.getUnicastAddress());
                    if (!GlobalClass.isSwitch(model.getDefaultName()) && !GlobalClass.isRepeater(model.getDefaultName()) && !GlobalClass.isNotDeltaProduct(model.getDefaultName())) {
                        syncDeviceList.add(model);
                    }
                }
            }

            pickerDataList.clear();
            for (int i = 0; i < syncDeviceList.size(); i++) {
                BaseDeviceModel model = syncDeviceList.get(i);
                PickerData data = new PickerData();
                data.setItemKey(model.getName());
                data.setItemValue(model.getUnicastAddress());
                data.setItemObj(model);
                pickerDataList.add(data);
            }

            DispatchQueue.main().async(() -> {
                String message = myActivity.getString(R.string.EditDeviceVC_trublu_selectSyncDevice_title);
                UtilsDialog.showMessage(myActivity, "TruBlu", message, myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.Common_Not_Now), (dialog, which) -> {
                    showGroupDevicePicker();
                }, (dialog, which) -> {
                    didAddSyncDevice(false);
                });
                return null;
            });
            return null;
        });
    }

    /**
     * Bottom-sheet picker over pickerDataList. Each entry's key is the device name and its value
     * the unicast address. A choice stores the device in targetSyncDevice and sends it; cancel
     * finishes the chain like Not Now.
     */
    private void showGroupDevicePicker() {
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData pickerData) {
                if (pickerData != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", pickerData.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", pickerData.getItemValue() + "");
                    targetSyncDevice = (BaseDeviceModel) pickerData.getItemObj();
                    addSyncDevice();
                }
            }

            @Override
            public void onCancel() {
                didAddSyncDevice(false);
            }

        });
        builder.display();
    }

    /**
     * Sends setTruBluAddSyncDevice for the chosen device; the answer arrives at
     * truBluSwitchSettingListener.didAddSyncDevice. A missing model, target or web server ends the
     * chain at once.
     */
    private void addSyncDevice() {
        if (selectDeviceModel == null || targetSyncDevice == null) {
            didAddSyncDevice(false);
            return;
        }
        if (GlobalClass.nowLsbuWebServer == null) {
            didAddSyncDevice(false);
            return;
        }
        myActivity.showWaiting(true);
        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                .setTruBluAddSyncDevice(truBluSwitchSettingListener, selectDeviceModel, targetSyncDevice);
    }

    /**
     * Ends the add chain by reloading groups and then calling stopGrouping(false). addingGroupInfo
     * is still set at that point, so an isTruBluSwitch device opens its settings page.
     */
    private void didAddSyncDevice(boolean isOK) {
        GlobalClass.myLoge(TAG, "didAddSyncDevice");
        loadGroup(() -> {
            stopGrouping(false);
        });
    }

    /**
     * Answers for setEzAddGroup and setEzRemoveGroup. A group address of 0 or less is treated as
     * no result and ends the operation; a failure ends it too.
     */
    private final EzGroupListener ezGroupListener = new EzGroupListener() {
        @Override
        public void didEzGroupAddSuccess(int device, int group) {
            GlobalClass.myLoge(TAG, "didEzGroupAddSuccess-device:" + device);
            GlobalClass.myLoge(TAG, "didEzGroupAddSuccess-group:" + group);
            if (group > 0) {
                didAddToGroup(group);
            } else {
                stopGrouping(false);
            }
        }

        @Override
        public void didEzGroupRemoveSuccess(int device, int group) {
            GlobalClass.myLoge(TAG, "didEzGroupRemoveSuccess-device:" + device);
            GlobalClass.myLoge(TAG, "didEzGroupRemoveSuccess-group:" + group);
            if (group > 0) {
                didRemoveFromGroup(group);
            } else {
                stopGrouping(false);
            }
        }

        @Override
        public void didEzGroupFail(GroupOperationError error) {
            GlobalClass.myLoge(TAG, "didEzGroupFail:" + error.title());
            stopGrouping(false);
        }
    };

    /**
     * Answers for the third-party add and remove calls. Callbacks for another device address are
     * dropped; ezGroupListener has no such device check.
     */
    private final ThirdPartyGroupListener tpgListener = new ThirdPartyGroupListener() {
        @Override
        public void didThirdPartyAddGroupSuccess(int device, int group) {
            GlobalClass.myLoge(TAG, "didThirdPartyAddGroupSuccess-device:" + device);
            GlobalClass.myLoge(TAG, "didThirdPartyAddGroupSuccess-group:" + group);
            if (selectDeviceModel == null || selectDeviceModel.getUnicastAddress() != device) {
                return;
            }
            didAddToGroup(group);
        }

        @Override
        public void didThirdPartyRemoveGroupSuccess(int device, int group) {
            GlobalClass.myLoge(TAG, "didThirdPartyRemoveGroupSuccess-device:" + device);
            GlobalClass.myLoge(TAG, "didThirdPartyRemoveGroupSuccess-group:" + group);
            if (selectDeviceModel == null || selectDeviceModel.getUnicastAddress() != device) {
                return;
            }
            didRemoveFromGroup(group);
        }

        @Override
        public void didThirdPartyGroupFail(GroupOperationError error) {
            GlobalClass.myLoge(TAG, "didThirdPartyGroupFail:" + error.title());
            stopGrouping(false);
        }

    };

    /**
     * Answers for the sync-device commands. A removal either continues a move or finishes; an add
     * always finishes. isOK is only logged.
     */
    private final TruBluSwitchSettingListener truBluSwitchSettingListener = new TruBluSwitchSettingListener() {
        @Override
        public void didRemoveSyncDevice(boolean isOK) {
            GlobalClass.myLoge(TAG, "didRemoveSyncDevice:" + isOK);
            if (replacingGroup) {
                addToGroup();
            } else {
                loadGroup(() -> {
                    stopGrouping(false);
                });
            }
        }

        @Override
        public void didAddSyncDevice(boolean isOK) {
            GlobalClass.myLoge(TAG, "didAddSyncDevice:" + isOK);
            loadGroup(() -> {
                stopGrouping(false);
            });
        }
    };

    private void btnRefreshAction() {
        GlobalClass.myLoge(TAG, "btnRefreshAction");
        readDeviceTimeTemp();
    }

    /**
     * Hands navigation to the host. onCreateView and init call it directly when no device can be
     * loaded, which skips lastWork.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        myActivity.onBackToPrev();
    }

    /**
     * Routes every wired row and button. Schedule, scenes, energy, output control, about, delete,
     * Light LC and mesh network need GlobalClass.isConnectedMeshToProxy and show the not-connected
     * alert otherwise. The switch, sensor, data acquisition, publication and smart switch rows go
     * through helpers that may first connect to this device as a specific proxy.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG, "btnBack");
                lastWork();
                break;
            case R.id.btnOk:
                GlobalClass.myLoge(TAG, "btnOk");
                okAction();
                break;
            case R.id.btn_refresh:
                GlobalClass.myLoge(TAG, "btnRefresh");
                btnRefreshAction();
                break;
            case R.id.df_device_pic_pager:
                if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin || GlobalClass.loginUserType == GlobalClass.UserType.admin)
                    selectImage();
                break;
            case R.id.rl_btn_schedule:
                if (!GlobalClass.isConnectedMeshToProxy) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                    return;
                }
                // Tablet: a new detail fragment is created only when getChildFragmentManager finds
                // none in frame_edit_node_detail; it is then swapped in through the activity's
                // fragment manager with a fade. Phone: the activity is started with the unicast
                // address unless myActivity.isClassRuning reports it. The other detail rows follow
                // the same pattern.
                if (GlobalClass.isTabletMode) {
                    ScheduleListFragment scheduleListFragment = (ScheduleListFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                    if (scheduleListFragment == null) {
                        scheduleListFragment = ScheduleListFragment.newInstance(selectNode.getUnicastAddress());
                        FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_edit_node_detail, scheduleListFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(ScheduleListActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, ScheduleListActivity.class);
                        intent.putExtra("unicastAddress", selectNode.getUnicastAddress());
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_sensor:
                sensorSetting();
                break;
            case R.id.rl_btn_scenes:
                if (!GlobalClass.isConnectedMeshToProxy) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                    return;
                }
                if (GlobalClass.isTabletMode) {
                    DeviceScenesFragment deviceScenesFragment = (DeviceScenesFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                    if (deviceScenesFragment == null) {
                        deviceScenesFragment = DeviceScenesFragment.newInstance(selectNode.getUnicastAddress());
                        FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_edit_node_detail, deviceScenesFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(DeviceScenesActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, DeviceScenesActivity.class);
                        intent.putExtra("unicastAddress", selectNode.getUnicastAddress());
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_energy_info:
                if (!GlobalClass.isConnectedMeshToProxy) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                    return;
                }
                if (GlobalClass.isTabletMode) {
                    DeviceEnergyInfoFragment deviceEnergyInfoFragment = (DeviceEnergyInfoFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                    if (deviceEnergyInfoFragment == null) {
                        deviceEnergyInfoFragment = DeviceEnergyInfoFragment.newInstance(selectNode.getUnicastAddress());
                        FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_edit_node_detail, deviceEnergyInfoFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(DeviceEnergyInfoActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, DeviceEnergyInfoActivity.class);
                        intent.putExtra("unicastAddress", selectNode.getUnicastAddress());
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_output_control:
                if (!GlobalClass.isConnectedMeshToProxy) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                    return;
                }
                if (GlobalClass.isTabletMode) {
                    OutputControlFragment outputControlFragment = (OutputControlFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                    if (outputControlFragment == null) {
                        // The second argument is 0. The phone intent sends only the address, under
                        // the key nodeAddress instead of unicastAddress.
                        outputControlFragment = OutputControlFragment.newInstance(selectNode.getUnicastAddress(), 0);
                        FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.frame_edit_node_detail, outputControlFragment);
                        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        fragmentTransaction.commit();
                    }
                } else {
                    if (!myActivity.isClassRuning(OutputControlActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, OutputControlActivity.class);
                        intent.putExtra("nodeAddress", selectNode.getUnicastAddress());
                        startActivity(intent);
                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
                break;
            case R.id.rl_btn_switch_setup:
                editSwitchSetting();
                break;
            case R.id.rl_btn_model_setting:
                launchModelSetting();
                break;
            case R.id.rl_btn_trublu_switch_setting:
                launchTruBluSetting(false);
                break;
            case R.id.rl_btn_about_device:
                if (GlobalClass.isConnectedMeshToProxy) {
                    getAboutDeivce();
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;
            case R.id.rl_btn_remote_update:
                btnRemoteUpdateAction();
                break;
            case R.id.rl_btn_device_identifier:
                showQrCode();
                break;
            case R.id.rl_btn_device_replace:
                deviceReplace();
                break;
            case R.id.btnDelDevice:
                // Delete needs the proxy connection; nodeReset checks it again before asking for
                // confirmation.
                if (GlobalClass.isConnectedMeshToProxy) {
                    nodeReset();
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                }
                break;
            case R.id.btnRemove:
                // Remove calls DeviceCl.execResetNode(true) and leaves through lastWork at once,
                // without waiting for deviceWorkCallBackListener and without a proxy connection
                // check.
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_remove_device_title), getString(R.string.alert_remove_device_msg), getString(R.string.alert_remove_device_option), getString(R.string.btn_cancel_txt), (dialog, which) -> {
                    deviceCl.execResetNode(true);
                    lastWork();
                }, (dialog, which) -> {
                });
                break;
            case R.id.rl_btn_data_acquisition_setting:
                dataAcquisitionSetting();
                break;
            case R.id.rl_btn_light_lc_setting:
                if (!GlobalClass.isConnectedMeshToProxy) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                    return;
                }
                lightLCSetting();
                break;
            case R.id.rl_btn_publication_info:
                publishSensorSetting();
                break;
            case R.id.rl_btn_mesh_network_setting:
                if (!GlobalClass.isConnectedMeshToProxy) {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
                    return;
                } else {
                    if (GlobalClass.isTabletMode) {
                        MeshNetworkSettingFragment meshNetworkSettingFragment = (MeshNetworkSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                        if (meshNetworkSettingFragment == null) {
                            // The tablet fragment gets true, true, while the phone intent spells
                            // out setToRemoteDevice=true and mHalfViewMode=false.
                            meshNetworkSettingFragment = MeshNetworkSettingFragment.newInstance(selectNode.getUnicastAddress(), true, true);
                            FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_edit_node_detail, meshNetworkSettingFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            fragmentTransaction.commit();
                        }
                    } else {
                        if (!myActivity.isClassRuning(MeshNetworkSettingActivity.class.getName())) {
                            Intent intent = new Intent(myActivity, MeshNetworkSettingActivity.class);
                            intent.putExtra("mAddress", selectNode.getUnicastAddress());
                            intent.putExtra("setToRemoteDevice", true);
                            intent.putExtra("mHalfViewMode", false);
                            startActivity(intent);
                            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                        }
                    }
                }
                break;
            case R.id.rl_btn_dta_smart_switch_setting:
                launchDtaSsSetting();
                break;
        }
    }

    /**
     * With the specificConnect feature, the switch page opens at once only when the web server
     * reports a connection to this node. Otherwise the user confirms, the server is told through
     * setSpecificConnectSw to connect to this node, and SwitchDeviceConnectMsg opens the page on
     * success or disconnects on timeout. Without the feature, the ordinary proxy connection is
     * required.
     */
    private void editSwitchSetting() {
        if (LTDMS.Bic.Zone.Feature.specificConnect) {
            if (GlobalClass.nowLsbuWebServer.isDeviceConnecting(nodeAddress)) {
                openSwitchPage();
            } else {
                // The prompt text differs for isVSW devices.
                String title = GlobalClass.isVSW(selectDeviceModel.getDefaultName()) ?
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title) :
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_sw_title);
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.left_menu8_title),
                        title, myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectSw(true, nodeAddress);
                                GlobalClass.nowLsbuWebServer.connectSpecificProxy(SwitchDeviceConnectMsg);
                            }
                        }, (dialogInterface, i) -> {

                        });
            }
        } else {
            if (GlobalClass.isConnectedMeshToProxy) {
                openSwitchPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    /**
     * Copies the switch's database record into a SwitchSettingModel and publishes it in
     * GlobalClass.switchSettingModel, because the switch pages get no arguments or extras here.
     * getAllSwitchType picks one of five pages; any other type opens nothing. The record is read
     * by selectNode's address, so edits not yet saved by okAction are not included.
     */
    private void openSwitchPage() {
        BaseDeviceModel model = deviceInfoDao.findWithUnicastAddress(selectNode.getUnicastAddress());
        SwitchSettingModel switchSettingModel = new SwitchSettingModel();

        switchSettingModel.setId(model.getId());
        switchSettingModel.setDeviceName(model.getName());
        switchSettingModel.setDefaultName(model.getDefaultName());
        switchSettingModel.setDeviceKey(model.getDeivceKey());
        switchSettingModel.setMacAddress(model.getMacAddress());
        switchSettingModel.setUnicastAddress(model.getUnicastAddress());
        // findGroupId gives the first group the switch is in, or 0 when it is in none.
        switchSettingModel.setGroupID(findGroupId(model.getUnicastAddress()));
        GlobalClass.switchSettingModel = switchSettingModel;
        if (GlobalClass.isTabletMode) {
            if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW1) {
                EditSwitch1SettingFragment editSwitch1SettingFragment = (EditSwitch1SettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (editSwitch1SettingFragment == null) {
                    editSwitch1SettingFragment = EditSwitch1SettingFragment.newInstance();
                    FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_node_detail, editSwitch1SettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW3) {
                EditSwitch3SettingFragment editSwitch3SettingFragment = (EditSwitch3SettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (editSwitch3SettingFragment == null) {
                    editSwitch3SettingFragment = EditSwitch3SettingFragment.newInstance();
                    FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_node_detail, editSwitch3SettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW4) {
                EditSwitch4SettingFragment editSwitch4SettingFragment = (EditSwitch4SettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (editSwitch4SettingFragment == null) {
                    editSwitch4SettingFragment = EditSwitch4SettingFragment.newInstance();
                    FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_node_detail, editSwitch4SettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW6) {
                EditSwitch6SettingFragment editSwitch6SettingFragment = (EditSwitch6SettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (editSwitch6SettingFragment == null) {
                    editSwitch6SettingFragment = EditSwitch6SettingFragment.newInstance();
                    FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_node_detail, editSwitch6SettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.VSW) {
                EditVirtualSwitchSettingFragment editVirtualSwitchSettingFragment = (EditVirtualSwitchSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (editVirtualSwitchSettingFragment == null) {
                    editVirtualSwitchSettingFragment = EditVirtualSwitchSettingFragment.newInstance();
                    FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_node_detail, editVirtualSwitchSettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            }
        } else {
            if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW1) {
                if (!myActivity.isClassRuning(EditSwitch1SettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditSwitch1SettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW3) {
                if (!myActivity.isClassRuning(EditSwitch3SettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditSwitch3SettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW4) {
                if (!myActivity.isClassRuning(EditSwitch4SettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditSwitch4SettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.SW6) {
                if (!myActivity.isClassRuning(EditSwitch6SettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditSwitch6SettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            } else if (switchSettingModel.getAllSwitchType() == AllSwitchType.VSW) {
                if (!myActivity.isClassRuning(EditVirtualSwitchSettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, EditVirtualSwitchSettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }
    }

    /**
     * Same specific-proxy flow as editSwitchSetting, using setSpecificConnectDt and
     * DtaSsSettingConnectMsg.
     */
    private void launchDtaSsSetting() {
        if (LTDMS.Bic.Zone.Feature.specificConnect) {
            if (GlobalClass.nowLsbuWebServer.isDeviceConnecting(nodeAddress)) {
                openDtaSsSettingPage();
            } else {
                UtilsDialog.showMessage(myActivity, "DTA Switch",
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title),
                        myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectDt(true, nodeAddress);
                                GlobalClass.nowLsbuWebServer.connectSpecificProxy(DtaSsSettingConnectMsg);
                            }
                        }, (dialogInterface, i) -> {

                        });
            }
        } else {
            if (GlobalClass.isConnectedMeshToProxy) {
                openDtaSsSettingPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    private void openDtaSsSettingPage() {
        if (GlobalClass.isTabletMode) {
            EditDtaSmartSwitchSettingFragment editDtaSmartSwitchSettingFragment = (EditDtaSmartSwitchSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (editDtaSmartSwitchSettingFragment == null) {
                editDtaSmartSwitchSettingFragment = EditDtaSmartSwitchSettingFragment.newInstance(selectNode.getUnicastAddress());
                FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, editDtaSmartSwitchSettingFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(EditDtaSmartSwitchSettingActivity.class.getName())) {
                Intent intent = new Intent(myActivity, EditDtaSmartSwitchSettingActivity.class);
                intent.putExtra("mAddress", selectNode.getUnicastAddress());
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    /**
     * With isAdded true, publishes the device and its first joined group in GlobalClass for the
     * settings page and opens that page. groupArray was reloaded just before stopGrouping, so the
     * first joined group is the one just added. With no joined group,
     * GlobalClass.deviceJoinGroupModel keeps its previous value.
     */
    private void launchTruBluSetting(boolean isAdded) {
        if (isAdded) {
            GlobalClass.baseDeviceModel = selectDeviceModel;
            for (int i = 0; i < groupArray.size(); i++) {
                if (groupArray.get(i).isInside()) {
                    GlobalClass.deviceJoinGroupModel = groupArray.get(i);
                    break;
                }
            }
            if (GlobalClass.isTabletMode) {
                TruBluSwitchSettingFragment truBluSwitchSettingFragment = (TruBluSwitchSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (truBluSwitchSettingFragment == null) {
                    truBluSwitchSettingFragment = TruBluSwitchSettingFragment.newInstance();
                    FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.frame_edit_node_detail, truBluSwitchSettingFragment);
                    fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    fragmentTransaction.commit();
                }
            } else {
                if (!myActivity.isClassRuning(TruBluSwitchSettingActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, TruBluSwitchSettingActivity.class);
                    startActivity(intent);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        }
    }

    /**
     * Returns the group id of the first membership row for the address, or 0 when the device is in
     * no group. Example: rows for groups 7 and 3, in that order, return 7; the DAO decides the
     * order.
     */
    private int findGroupId(int unicastAddress) {
        List<GroupChildNodeModel> groupChildNodeModels = groupChildNodeDao.findWithUnicastAddress(unicastAddress);
        if (groupChildNodeModels.size() > 0) {
            return groupChildNodeModels.get(0).getGroupID();
        }
        return 0;
    }

    /**
     * Stops the running clock before reading, so the ticker restarts from the fresh device time.
     * The request goes out 500 ms later.
     */
    private void readDeviceTimeTemp() {
        cancelDeviceTimer();
        mHandler.postDelayed(() -> execGetDeviceTimeTemp(), 500);
    }

    /**
     * Without a web server nothing is requested, and the labels keep their text.
     */
    private void execGetDeviceTimeTemp() {
        GlobalClass.myLoge(TAG, "execGetDeviceTimeTemp");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceTimeTemp(message -> GetDeviceTimeTempMsg(message), selectNodeInfo);
        }
    }

    /**
     * Handles the time and temperature answer. A failed status changes nothing. A missing time
     * shows zeros and triggers one re-read per init. A present time starts a 1 s local ticker only
     * if the device clock is no more than 5 s behind the phone. The temperature is shown when
     * above 0, otherwise 0°C.
     */
    private void GetDeviceTimeTempMsg(LsbuSettingStatusMessage message) {
        GlobalClass.myLoge(TAG, "GetDeviceTimeTempMsg");
        if (!message.isStatus()) {
            return;
        }
        Date date_time = message.getDeviceTime();
        int deviceTemp = message.getTemperature();
        if (date_time == null) {
            tvDeviceTime.setText("00-00 00:00:00");
            if (!timeTempRetry) {
                timeTempRetry = true;
                readDeviceTimeTemp();
            }
        } else {
            date_time_long = date_time.getTime();
            Date nowDate = new Date();
            // Example: phone at 10:00:10 gives a threshold of 10:00:05. A device time of 10:00:06
            // passes and ticks; 10:00:04 fails, and the label keeps its old text. A clock ahead of
            // the phone always passes.
            long nowTime = nowDate.getTime() - 5000;
            if (date_time_long >= nowTime) {
                // After a fresh read, cancelDeviceTimer has nulled the task, so the new task
                // counts from the value just received.
                if (dateTimeTask == null) {
                    // Advance the device clock locally once per second
                    dateTimeTask = new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer thread, and only the text update is sent to the UI
                            // thread. The first run is immediate (delay 0), so the label first
                            // shows device time plus 1 s.
                            date_time_long = date_time_long + 1000;
                            final Date newDate = new Date(date_time_long);
                            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault());
                            myActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String dateTimeStr = dateFormat.format(newDate);
                                    tvDeviceTime.setText(dateTimeStr);
                                }
                            });
                        }
                    };
                }
                if (deviceTimer == null) {
                    deviceTimer = new Timer();
                    deviceTimer.schedule(dateTimeTask, 0, 1000);
                }
            }
        }
        // Example: 27 shows 27°C in the colour Utils.getCorrespondingColor picks; 0 or a negative
        // value shows 0°C with the colour unchanged.
        if (deviceTemp > 0) {
            String deviceTempStr = deviceTemp + "°C";
            tvDeviceTemp.setText(deviceTempStr);
            int color = Utils.getCorrespondingColor(myActivity, deviceTemp);
            tvDeviceTemp.setTextColor(color);
        } else {
            tvDeviceTemp.setText("0°C");
        }
    }


    /**
     * Common exit. Stops the clock, tells the command manager to stop device status polling and
     * restart group subscriptions, and drops any specific proxy connection (flag true for
     * switches). It then navigates back.
     */
    private void lastWork() {
        if (deviceTimer != null) {
            deviceTimer.cancel();
        }
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).groupSubscriptionReStart();
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(GlobalClass.isSwitch(selectDeviceModel.getDefaultName()));
        }
        btnBackAction();
    }


    /**
     * Remote update needs the proxy connection. Without a stored device key it first fetches the
     * id with getDeviceId, saves it to the record and then continues; with a key it goes straight
     * to chooseHowToDfu.
     */
    private void btnRemoteUpdateAction() {
        if (GlobalClass.isConnectedMeshToProxy) {
            if (TextUtils.isEmpty(selectDeviceModel.getDeivceKey())) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceId(message -> DfuGetDeivceIdMsg(message), nodeAddress);
                }
            } else {
                chooseHowToDfu();
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * A failed id fetch shows the DFU timeout alert, and the update stops there.
     */
    private void DfuGetDeivceIdMsg(LsbuSettingStatusMessage dfuStatusMessage) {
        if (dfuStatusMessage.isStatus()) {
            selectDeviceModel.setDeivceKey(dfuStatusMessage.getDeviceId());
            deviceInfoDao.update(selectDeviceModel);
            chooseHowToDfu();
        } else {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                    getString(R.string.alert_dfu_timeout_msg), getString(R.string.btn_ok_txt));
        }
    }

    /**
     * Switch device types get only the delete-and-update confirmation; other types get the
     * two-choice bottom sheet.
     */
    private void chooseHowToDfu() {
        if (selectDeviceModel != null) {
            if (EzConfigStatus.isSwitchDeviceType(selectDeviceModel.getDefaultName())) {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_check_dfu_title),
                        getString(R.string.alert_check_dfu_msg), getString(R.string.alert_check_dfu_delete_and_update_title),
                        getString(R.string.btn_cancel_txt), (dialog, which) -> dfuDevice(), (dialog, which) -> {

                        });
            } else {
                showDfuMethodList();
            }
        }
    }

    /**
     * Bottom sheet offering delete-and-update, auto DFU and cancel. Each choice dismisses the
     * sheet and asks for confirmation before calling dfuDevice or autoDfuDevice. The sheet can't
     * be dismissed by back or outside touch, and its peek height is 1000 px.
     */
    private void showDfuMethodList() {
        final BottomSheetDialog dialog = new BottomSheetDialog(myActivity);
        View view = LayoutInflater.from(myActivity).inflate(R.layout.remote_update_bottom_sheet, null);
        Button cancelBtn = view.findViewById(R.id.button_cancel);
        Button deleteAndUpdateBtn = view.findViewById(R.id.btn_delete_and_update);
        Button autoDfuBtn = view.findViewById(R.id.btn_auto_dfu);
        dialog.setContentView(view);
        // The sheet's container gets a transparent background, so the inflated layout's own
        // background shows.
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setBackgroundResource(android.R.color.transparent);

        deleteAndUpdateBtn.setOnClickListener(view1 -> {
            dialog.dismiss();
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_check_dfu_title),
                    getString(R.string.alert_check_dfu_msg), getString(R.string.alert_check_dfu_delete_and_update_title),
                    getString(R.string.btn_cancel_txt), (dialog1, which) -> dfuDevice(), (dialog1, which) -> {

                    });
        });

        autoDfuBtn.setOnClickListener(view12 -> {
            dialog.dismiss();
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_check_dfu_title),
                    getString(R.string.alert_check_auto_dfu_msg), getString(R.string.btn_update),
                    getString(R.string.btn_cancel_txt), (dialog1, which) -> autoDfuDevice(), (dialog1, which) -> {

                    });
        });

        cancelBtn.setOnClickListener(view13 -> dialog.dismiss());
        dialog.setCancelable(false);
        dialog.getBehavior().setPeekHeight(1000);
        dialog.show();
    }

    /**
     * Only logs success; execToDfuDevice schedules gotoDfuPage regardless of this answer.
     */
    private void dfuDeviceMsg(LsbuSettingStatusMessage dfuStatusMessage) {
        if (dfuStatusMessage.isStatus()) {
            GlobalClass.myLoge(TAG, "dfuDevice OK");
        }
    }

    /**
     * Auto DFU keeps the node (isDelDfuFile false), stores the device name and flag in preferences
     * and stops status polling. It needs composition data for the firmware version, so it queries
     * it when nothing is cached and otherwise uses the cached value.
     */
    private void autoDfuDevice() {
        isDelDfuFile = false;
        myActivity.showProgressMsg(getString(R.string.processing_title));
        myActivity.setStringPreferences("dfuDeviceName", selectDeviceModel.getName());
        myActivity.saveBooleanPreferences("isDelDfuFile", isDelDfuFile);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            if (composeDataRequestStatus == null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getAboutDeivce(message -> autoDfuCompositionDataMsg(message), nodeAddress);
            } else {
                execToDfuDevice();
            }
        }
    }

    /**
     * On success, caches the composition data and continues; a failure shows the about-device
     * timeout alert.
     */
    private void autoDfuCompositionDataMsg(LsbuSettingStatusMessage dfuStatusMessage) {
        if (dfuStatusMessage.isStatus()) {
            composeDataRequestStatus = dfuStatusMessage.getComposeDataRequestStatus();
            execToDfuDevice();
        } else {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                    getString(R.string.alert_about_device_timeout_msg), getString(R.string.btn_ok_txt));
        }
    }

    /**
     * Delete-and-update: same preferences and polling stop as auto DFU, but goes to
     * execToDfuDevice without fetching composition data. The DFU page therefore gets firmware
     * number 0 unless about-device ran earlier.
     */
    private void dfuDevice() {
        isDelDfuFile = true;
        myActivity.showProgressMsg(getString(R.string.processing_title));
        myActivity.setStringPreferences("dfuDeviceName", selectDeviceModel.getName());
        myActivity.saveBooleanPreferences("isDelDfuFile", isDelDfuFile);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            execToDfuDevice();
        }
    }

    /**
     * Sends setDfuDevice with the node address and device key, then opens the DFU page 500 ms
     * later without waiting for the reply.
     */
    private void execToDfuDevice() {
        String keyStr = selectDeviceModel.getDeivceKey();
        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setDfuDevice(message -> dfuDeviceMsg(message), nodeAddress, keyStr);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                gotoDfuPage();
            }
        }, 500);
    }

    /**
     * Specific-proxy flow as in editSwitchSetting, using SensorDeviceConnectMsg.
     */
    private void sensorSetting() {
        if (LTDMS.Bic.Zone.Feature.specificConnect) {
            if (GlobalClass.nowLsbuWebServer.isDeviceConnecting(nodeAddress)) {
                openSensorPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.sensor_setting_activity_title),
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title),
                        myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectDt(true, nodeAddress);
                                GlobalClass.nowLsbuWebServer.connectSpecificProxy(SensorDeviceConnectMsg);
                            }
                        }, (dialogInterface, i) -> {

                        });
            }
        } else {
            if (GlobalClass.isConnectedMeshToProxy) {
                openSensorPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    private void openSensorPage() {
        if (GlobalClass.isTabletMode) {
            SensorSettingFragment sensorSettingFragment = (SensorSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (sensorSettingFragment == null) {
                sensorSettingFragment = SensorSettingFragment.newInstance(selectNode.getUnicastAddress());
                FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, sensorSettingFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(SensorSettingActivity.class.getName())) {
                Intent intent = new Intent(myActivity, SensorSettingActivity.class);
                intent.putExtra("unicastAddress", selectNode.getUnicastAddress());
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    /**
     * Specific-proxy flow using RepeaterDeviceConnectMsg, whose success opens the data acquisition
     * page.
     */
    private void dataAcquisitionSetting() {
        if (LTDMS.Bic.Zone.Feature.specificConnect) {
            if (GlobalClass.nowLsbuWebServer.isDeviceConnecting(nodeAddress)) {
                openDataAcquisitionPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.DataAcquisition_Setting_title),
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title),
                        myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectDt(true, nodeAddress);
                                GlobalClass.nowLsbuWebServer.connectSpecificProxy(RepeaterDeviceConnectMsg);
                            }
                        }, (dialogInterface, i) -> {

                        });
            }
        } else {
            if (GlobalClass.isConnectedMeshToProxy) {
                openDataAcquisitionPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    private void openDataAcquisitionPage() {
        // Baud rate options are enabled only for repeaters. The leading 0 is what the phone intent
        // passes as maxModelDeviceAddr.
        boolean enableBaudRate = GlobalClass.isRepeater(selectDeviceModel.getDefaultName());
        if (GlobalClass.isTabletMode) {
            DataAcquisitionSettingFragment dataAcquisitionSettingFragment = (DataAcquisitionSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (dataAcquisitionSettingFragment == null) {
                dataAcquisitionSettingFragment = DataAcquisitionSettingFragment.newInstance(0, selectNode.getUnicastAddress(), enableBaudRate, true);
                FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, dataAcquisitionSettingFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(DataAcquisitionSettingActivity.class.getName())) {
                Intent intent = new Intent(myActivity, DataAcquisitionSettingActivity.class);
                intent.putExtra("maxModelDeviceAddr", 0);
                intent.putExtra("unicastAddress", selectNode.getUnicastAddress());
                intent.putExtra("mEnableBaudRate", enableBaudRate);
                intent.putExtra("mHalfViewMode", false);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }


    /**
     * The specific-proxy path applies only to isDeltaDevice devices. Others fall back to the proxy
     * check, which onClick has already passed.
     */
    private void lightLCSetting() {
        if (LTDMS.Bic.Zone.Feature.specificConnect && EzConfigStatus.isDeltaDevice(selectDeviceModel.getDefaultName())) {
            if (GlobalClass.nowLsbuWebServer.isDeviceConnecting(nodeAddress)) {
                openLightLcSettingPage();
            } else {
                UtilsDialog.showMessage(myActivity, "Light Lighting-Control",
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title),
                        myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectDt(true, nodeAddress);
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
        if (GlobalClass.isTabletMode) {
            LightLcFragment lightLcFragment = (LightLcFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (lightLcFragment == null) {
                lightLcFragment = LightLcFragment.newInstance(selectNode.getUnicastAddress(), 0, "Device", true);
                FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, lightLcFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(LightLcActivity.class.getName())) {
                Intent intent = new Intent(myActivity, LightLcActivity.class);
                intent.putExtra("mUnicastAddress", selectNode.getUnicastAddress());
                intent.putExtra("mGroupAddress", 0);
                intent.putExtra("mLaunchType", "Device");
                intent.putExtra("mHalfViewMode", false);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    /**
     * Specific-proxy flow using PublishSensorDeviceConnectMsg.
     */
    private void publishSensorSetting() {
        if (LTDMS.Bic.Zone.Feature.specificConnect) {
            if (GlobalClass.nowLsbuWebServer.isDeviceConnecting(nodeAddress)) {
                openPublicationInfoPage();
            } else {
                UtilsDialog.showMessage(myActivity, "Publish Sensor",
                        myActivity.getString(R.string.specific_proxy_wait_user_confirm_dt_title),
                        myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            if (GlobalClass.nowLsbuWebServer != null) {
                                myActivity.showProgressMsg(myActivity.getString(R.string.connected_device_alert));
                                GlobalClass.nowLsbuWebServer.setSpecificConnectDt(true, nodeAddress);
                                GlobalClass.nowLsbuWebServer.connectSpecificProxy(PublishSensorDeviceConnectMsg);
                            }
                        }, (dialogInterface, i) -> {

                        });
            }
        } else {
            if (GlobalClass.isConnectedMeshToProxy) {
                openPublicationInfoPage();
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }
    }

    private void openPublicationInfoPage() {
        if (GlobalClass.isTabletMode) {
            PublicationInfoFragment publicationInfoFragment = (PublicationInfoFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (publicationInfoFragment == null) {
                publicationInfoFragment = PublicationInfoFragment.newInstance(selectNode.getUnicastAddress(), true);
                FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, publicationInfoFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(PublicationInfoActivity.class.getName())) {
                Intent intent = new Intent(myActivity, PublicationInfoActivity.class);
                intent.putExtra("mUnicastAddress", selectNode.getUnicastAddress());
                intent.putExtra("mHalfViewMode", false);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    /**
     * Opens model settings for this device with type Device and group 0; there is no connection
     * check here.
     */
    private void launchModelSetting() {
        if (GlobalClass.isTabletMode) {
            DeviceModelSettingFragment deviceModelSettingFragment = (DeviceModelSettingFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
            if (deviceModelSettingFragment == null) {
                deviceModelSettingFragment = DeviceModelSettingFragment.newInstance(selectNode.getUnicastAddress(), "Device", 0, true);
                FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.frame_edit_node_detail, deviceModelSettingFragment);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.commit();
            }
        } else {
            if (!myActivity.isClassRuning(DeviceModelSettingActivity.class.getName())) {
                Intent intent = new Intent(myActivity, DeviceModelSettingActivity.class);
                intent.putExtra("mUnicastAddress", selectNode.getUnicastAddress());
                intent.putExtra("mShowModelType", "Device");
                intent.putExtra("mGroupId", 0);
                intent.putExtra("mHalfViewMode", false);
                startActivity(intent);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
            }
        }
    }

    /**
     * Turns a picked or captured image into the device photo. A null uri means the camera path,
     * whose target uri openCameraAction stored in myActivity.photoURI. Glide loads the image
     * centre-cropped and circle-cropped into ivTempDeviceImg. Once the bitmap shows there, it is
     * base64-encoded into selectDeviceModel and made the single pager entry. Nothing is written to
     * the database until okAction.
     */
    public void urlToBitmap(Uri imageUri) {
        GlobalClass.myLoge(TAG, "urlToBitmap:");
        if (imageUri == null) {
            imageUri = myActivity.photoURI;
        }
        GlobalClass.myLoge(TAG, "imageUri.getPath():" + imageUri.getPath());
        Glide.with(myContext).asBitmap().load(imageUri).centerCrop().circleCrop().listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            // Returning false lets Glide set the bitmap on ivTempDeviceImg itself; the timer below
            // waits for that.
            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                // Poll until the image view holds the loaded bitmap, then store it as the device photo
                new CountDownTimer(2000, 500) {

                    // CountDownTimer(2000, 500) ticks about every 500 ms for up to 2 s, starting
                    // right after start(). Each tick checks for a drawable; the first hit encodes
                    // it and cancels the timer.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        GlobalClass.myLoge(TAG, "check image not null");
                        BitmapDrawable bd = (BitmapDrawable) ivTempDeviceImg.getDrawable();
                        if (bd != null) {
                            String base64Str = UtilsSys.bitmapToBase64(bd.getBitmap());
                            // An empty encoding stores an empty photo and leaves the pager
                            // unchanged.
                            if (base64Str != null && base64Str.length() > 0) {
                                selectDeviceModel.setPhoto(base64Str);
                                dfDeviceImgList.clear();
                                DfDeviceImg img = new DfDeviceImg();
                                img.setBase64Str(selectDeviceModel.getPhoto());
                                img.setResouceName("selectImage");
                                img.setSelect(true);
                                dfDeviceImgList.add(img);
                                // replaceData swaps the adapter content, the tab mediator's auto
                                // refresh updates the dots, and page 0 is selected 100 ms later.
                                dfDeviceImgAdapter.replaceData(dfDeviceImgList);
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        dfDevicePicPager.setCurrentItem(0, false);
                                    }
                                }, 100);
                            } else {
                                selectDeviceModel.setPhoto("");
                            }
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
        }).into(ivTempDeviceImg);
    }

    /**
     * Pass-through for DFU file choice results; dropped when no tablet DfuFragment exists.
     */
    public void selectFileSeq(Intent data) {
        if (dfuFragment != null) {
            dfuFragment.selectFileSeq(data);
        }
    }

    public void selectInitFileReq(Intent data) {
        if (dfuFragment != null) {
            dfuFragment.selectInitFileReq(data);
        }
    }

    public void setDeviceSelected(final BluetoothDevice device, final String name) {
        if (dfuFragment != null) {
            dfuFragment.setDeviceSelected(device, name);
        }
    }

    /**
     * Saves the trimmed name and the photo from the current pager page, then leaves through
     * lastWork. A blank name is refused with an alert. An entry with base64 data stores that data;
     * otherwise its resource name is stored. Example: " Desk Lamp " is saved as "Desk Lamp".
     */
    private void okAction() {
        GlobalClass.myLoge(TAG, "okAction");
        myActivity.hideKeyboard(edDeviceName);
        if (edDeviceName.getText().toString().trim().isEmpty()) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.alert_device_name_empty), getString(R.string.btn_ok_txt));

            return;
        }
        selectDeviceModel.setName(edDeviceName.getText().toString().trim());
        DfDeviceImg img = dfDeviceImgAdapter.getDfDeviceImgList().get(nowSelectPicIndex);
        if (TextUtils.isEmpty(img.getBase64Str())) {
            selectDeviceModel.setPhoto(img.getResouceName());
        } else {
            selectDeviceModel.setPhoto(img.getBase64Str());
        }
        deviceInfoDao.update(selectDeviceModel);
        lastWork();
    }

    /**
     * The tapped item is matched by its displayed text, so the camera, gallery and cancel strings
     * must differ.
     */
    private void selectImage() {
        final CharSequence[] items = {myActivity.getString(R.string.alert_camera), myActivity.getString(R.string.alert_gallery), myActivity.getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setTitle(myActivity.getString(R.string.alert_choose_image));
        builder.setItems(items, (dialog, item) -> {
            if (items[item].equals(myActivity.getString(R.string.alert_camera))) {
                openCamera();
            } else if (items[item].equals(myActivity.getString(R.string.alert_gallery))) {
                openAlbum();
            } else if (items[item].equals(myActivity.getString(R.string.cancel))) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Requests CAMERA when it is missing; a denial does nothing further.
     */
    private void openCamera() {
        GlobalClass.myLoge(TAG, "openCamera");
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.CAMERA, isOpen -> {
                if (isOpen) {
                    openCameraAction();
                }
            });
        } else {
            openCameraAction();
        }
    }

    /**
     * Creates a timestamped file under the icon folder and exposes it through the FileProvider
     * authority of package name plus .fileprovider, so the camera can write there. The result goes
     * to the host activity with REQUEST_CODE_DEVICE_CAMERA, and photoURI stays on the host for
     * urlToBitmap(null).
     */
    private void openCameraAction() {
        File photoFile = UtilsBitmap.getPhotoFileUri(myContext, "icon", "biczone" + System.currentTimeMillis() + ".jpg");
        GlobalClass.myLoge(TAG, "photoFile:" + photoFile.getAbsolutePath());
        myActivity.photoURI = FileProvider.getUriForFile(myActivity, myActivity.getPackageName() + ".fileprovider", photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, myActivity.photoURI);
        myActivity.startActivityForResult(intent, Utils.REQUEST_CODE_DEVICE_CAMERA);
    }


    /**
     * Requests WRITE_EXTERNAL_STORAGE before opening the picker; a denial does nothing further.
     */
    private void openAlbum() {
        if (ContextCompat.checkSelfPermission(myActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE, isOpen -> {
                if (isOpen) {
                    openAlbumAction();
                }
            });
        } else {
            openAlbumAction();
        }
    }

    /**
     * Accepts any image MIME type; the result goes to the host activity with
     * REQUEST_CODE_DEVICE_ALBUM.
     */
    private void openAlbumAction() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        myActivity.startActivityForResult(intent, Utils.REQUEST_CODE_DEVICE_ALBUM);
    }

    /**
     * Confirms, shows progress and runs DeviceCl's reset procedure. The outcome arrives at
     * deviceWorkCallBackListener, where success leaves the screen.
     */
    private void nodeReset() {
        if (GlobalClass.isConnectedMeshToProxy) {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_del_device_title), getString(R.string.alert_del_device_msg),
                    getString(R.string.btn_ok_txt), getString(R.string.btn_cancel_txt), (dialog, which) -> {
                        myActivity.showProgressMsg(getString(R.string.processing_title));
                        deviceCl.execNodeResetActionProc();
                    }, (dialog, which) -> {

                    });
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Shows progress and makes sure the device key is known, fetching and saving it when empty. It
     * then asks for composition data, which aboutDeviceMsg handles.
     */
    private void getAboutDeivce() {
        myActivity.showProgressMsg(getString(R.string.processing_title));
        if (TextUtils.isEmpty(selectDeviceModel.getDeivceKey())) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getDeviceId(message -> AboutDeivceGetDeivceIdMsg(message), nodeAddress);
            }
        } else {
            execGetAboutDevice();
        }
    }

    private void AboutDeivceGetDeivceIdMsg(LsbuSettingStatusMessage dfuStatusMessage) {
        if (dfuStatusMessage.isStatus()) {
            selectDeviceModel.setDeivceKey(dfuStatusMessage.getDeviceId());
            deviceInfoDao.update(selectDeviceModel);
            execGetAboutDevice();
        } else {
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                    getString(R.string.alert_about_device_timeout_msg), getString(R.string.btn_ok_txt));
        }
    }

    private void execGetAboutDevice() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getAboutDeivce(message -> aboutDeviceMsg(message), nodeAddress);
        }
    }

    /**
     * Hides progress and shows product id, version id, firmware version and device id. It also
     * caches the composition data, which autoDfuDevice then reuses.
     */
    private void aboutDeviceMsg(LsbuSettingStatusMessage dfuStatusMessage) {
        if (myActivity != null) {
            myActivity.showWaiting(false);
            if (dfuStatusMessage.isStatus()) {
                composeDataRequestStatus = dfuStatusMessage.getComposeDataRequestStatus();
                // Example: firmware id 0x01020A03 formats as 01020A03, splits into bytes 1, 2, 10
                // and 3, and prints 1.2.10.b03. BitUtils.uint8 keeps bytes above 0x7F positive.
                byte[] temp = MeshParserUtils.toByteArray(String.format("%08X", composeDataRequestStatus.getmFW_versionId()));
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < temp.length; i++) {
                    if (i == temp.length - 1) {
                        stringBuilder.append(String.format(Locale.getDefault(), "b%02d", BitUtils.uint8(temp[i])));
                    } else {
                        stringBuilder.append(BitUtils.uint8(temp[i]));
                        stringBuilder.append(".");
                    }
                }
                // The & 0xFFFF keeps 16 bits before %04X, so a value of -1 prints FFFF rather than
                // FFFFFFFF.
                String aboutStr =
                        "Product ID: " + String.format("%04X", composeDataRequestStatus.getProductId() & 0xFFFF) +
                                "\nVersion ID: " + String.format("%04X", composeDataRequestStatus.getVersionId() & 0xFFFF) +
                                "\nFW Version: " + stringBuilder.toString() +
                                "\nDevice ID:" + selectDeviceModel.getDeivceKey();
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.edit_node_activity_about_device), aboutStr);
            } else {
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                        getString(R.string.alert_about_device_timeout_msg), getString(R.string.btn_ok_txt));
            }
        }
    }

    /**
     * On the UI thread, hides waiting, sets filterAddress to this device and, for
     * delete-and-update, resets the node through DeviceCl. After 500 ms it opens the DFU page with
     * the firmware number (0 without composition data): a DfuFragment in the tablet detail frame,
     * or DfuActivity on phones.
     */
    private void gotoDfuPage() {
        myActivity.runOnUiThread(() -> {
            if (myActivity != null) {
                myActivity.showWaiting(false);
                GlobalClass.filterAddress = selectDeviceModel.getUnicastAddress();
                if (isDelDfuFile) {
                    deviceCl.execResetNode(true);
                }
                mHandler.postDelayed(() -> {
                    int fw_versionId = 0;
                    if (composeDataRequestStatus != null) {
                        fw_versionId = composeDataRequestStatus.getmFW_versionId();
                    }
                    if (GlobalClass.isTabletMode) {
                        GlobalClass.myLoge(TAG, "TabletMode Dfu");
                        dfuFragment = (DfuFragment) getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                        if (dfuFragment == null) {
                            dfuFragment = DfuFragment.newInstance();
                            Bundle argument = new Bundle();
                            argument.putBoolean("mHalfViewMode", true);
                            argument.putInt("mFwNumber", fw_versionId);
                            dfuFragment.setArguments(argument);
                            FragmentManager fragmentManager = myActivity.getSupportFragmentManager();
                            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                            fragmentTransaction.replace(R.id.frame_edit_node_detail, dfuFragment);
                            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                            fragmentTransaction.commit();
                        }
                    } else {
                        GlobalClass.myLoge(TAG, "Not TabletMode Dfu");
                        Intent intent = new Intent(myActivity, DfuActivity.class);
                        intent.putExtra("mHalfViewMode", false);
                        intent.putExtra("mFwNumber", fw_versionId);
                        // Delete-and-update replaces the host activity with DfuActivity. Auto DFU
                        // starts it for a result with REQUEST_DFU_DEVICE, so the host stays.
                        if (isDelDfuFile) {
                            startActivity(intent);
                            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                            myActivity.finish();
                        } else {
                            myActivity.startActivityForResult(intent, Utils.REQUEST_DFU_DEVICE);
                            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                        }
                    }
                }, 500);
            }
        });
    }

    /**
     * Stored by execDeviceBeaconConfig for autoDfuRestoreData: true restores groups, scenes and
     * schedules; false restores groups only.
     */
    private boolean mNeedClearData = false;

    /**
     * Re-provisions the updated device at GlobalClass.filterAddress with its stored key, and the
     * reply goes to BeaconDfuDeviceMsg. Relies on gotoDfuPage having set filterAddress.
     */
    protected void execDeviceBeaconConfig(boolean needClearData) {
        mNeedClearData = needClearData;
        myActivity.showProgressMsg(myActivity.getString(R.string.dfu_device_re_provision));
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).startBeaconDfuDevice(
                    message -> BeaconDfuDeviceMsg(message), GlobalClass.filterAddress, selectDeviceModel.getDeivceKey(), needClearData);
        }
    }

    /**
     * Success clears filterAddress, finishes provisioning and starts the restore. Failure hides
     * the progress, shows the message and leaves filterAddress set.
     */
    private void BeaconDfuDeviceMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            GlobalClass.filterAddress = 0;
            myActivity.showWaiting(false);
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.doProvisionFinishAction();
            }
            // The restore reads the mNeedClearData value stored by execDeviceBeaconConfig to
            // choose its categories.
            autoDfuRestoreData();
        } else {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), "Provision failed: " + lsbuSettingStatusMessage.getMessage());
        }
    }

    /**
     * Bottom sheet showing the device QR code, with close, regenerate, share and save actions. The
     * bitmap is kept in bpQrCode, so share and save use the one on screen.
     */
    private void showQrCode() {
        // Set before genQrCode runs, which asks myActivity for the QR content.
        myActivity.selectDeviceModel = selectDeviceModel;
        final BottomSheetDialog dialog = new BottomSheetDialog(myActivity);
        View view = LayoutInflater.from(myActivity).inflate(R.layout.dialog_fragment_device_qrcode, null);
        ImageView btnCancel = view.findViewById(R.id.btn_close);
        ImageView ivQrCode = view.findViewById(R.id.iv_qr_code);
        ImageView btnRefresh = view.findViewById(R.id.btn_refresh);
        ImageView btnShare = view.findViewById(R.id.btn_share);
        ImageView btnSave = view.findViewById(R.id.btn_save);
        dialog.setContentView(view);
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.setBackgroundResource(android.R.color.transparent);
        bpQrCode = genQrCode();
        if (bpQrCode != null) {
            ivQrCode.setImageBitmap(bpQrCode);
        }

        btnCancel.setClickable(true);
        btnCancel.setOnClickListener(view12 -> dialog.dismiss());

        btnRefresh.setClickable(true);
        btnRefresh.setOnClickListener(view1 -> {
            bpQrCode = genQrCode();
            if (bpQrCode != null) {
                ivQrCode.setImageBitmap(bpQrCode);
            }
        });

        btnShare.setClickable(true);
        // Writes a timestamped JPEG at quality 100 into the app's external Pictures folder, then
        // shares it. If a file with that name already exists, createNewFile returns false and
        // nothing is shared. A write error deletes the partial file and is only printed.
        btnShare.setOnClickListener(view13 -> {
            try {
                String sharePath = myActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator;
                GlobalClass.myLoge(TAG, "path:" + sharePath);
                File tempFile = new File(sharePath);
                if (!tempFile.exists()) {
                    tempFile.mkdirs();
                }
                DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
                String name = "biczone_" + df.format(new Date()) + ".jpg";
                File sendFile = new File(tempFile, name);
                if (sendFile.createNewFile()) {
                    try (FileOutputStream fos = new FileOutputStream(sendFile)) {
                        bpQrCode.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                    } catch (Exception e) {
                        sendFile.delete();
                        throw e;
                    }
                    myActivity.share(sendFile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        btnSave.setClickable(true);
        // Saves through CapturePhotoUtils under a millisecond-timestamp name; any exception shows
        // the save-failed message.
        btnSave.setOnClickListener(view1 -> {
            try {
                String filename = "biczone_" + System.currentTimeMillis() + ".jpg";
                CapturePhotoUtils.saveImage(myActivity, bpQrCode, filename);
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.saved_title));
            } catch (Exception e) {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.save_fail_title));
            }
        });

        // The sheet closes only through its close button; the peek height is 1500 px.
        dialog.setCancelable(false);
        dialog.getBehavior().setPeekHeight(1500);
        dialog.show();
    }

    private Bitmap bpQrCode;

    /**
     * Returns null on any error; callers then leave the image view unchanged.
     */
    private Bitmap genQrCode() {
        try {
            String data = myActivity.getQrCodeContent();
            Bitmap logoBM = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delta_white);
            QRCodeHelper helper = QRCodeHelper.newInstance();
            helper.setContent(data);
            helper.setMargin(2);
            helper.setLogo(logoBM);
            // Error correction level H recovers about 30 % damage, which leaves room for the logo
            // drawn into the code.
            helper.setErrorCorrectionLevel(ErrorCorrectionLevel.H);
            return helper.generate();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * After 500 ms, resets the node's element data through EzNodeUtil and queues restore
     * categories according to mNeedClearData. It uses the DFU restore titles for the closing
     * dialog.
     */
    private void autoDfuRestoreData() {
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            mHandler.postDelayed(() -> {
                ProvisionedMeshNode node = GlobalClass.nowLsbuWebServer.findNodeInfo(nodeAddress).getNode();
                EzNodeUtil.resetElements(node);

                restoreCategories.clear();
                if (mNeedClearData) {
                    restoreCategories.add(RestoreCategory.group);
                    restoreCategories.add(RestoreCategory.scene);
                    restoreCategories.add(RestoreCategory.schedule);
                } else {
                    restoreCategories.add(RestoreCategory.group);
                }
                restoreCompleteTitles = new int[] {R.string.alert_restore_title, R.string.alert_restore_complete_title};
                startRestoreProcedure();
            }, 500);
        }
    }

    /**
     * Runs restoration right away when a proxy is connected. Otherwise it records ezRestore in
     * pendingAction, registers connectListener and starts connectJob, and onConnected resumes the
     * restore.
     */
    private void startRestoreProcedure() {
        DispatchQueue.main().async(() -> {
            if (GlobalClass.isConnectedMeshToProxy) executeRestoration();
            else {
                pendingAction = EditAction.ezRestore;
                GlobalClass.nowLsbuWebServer.setConnectListener(connectListener, TAG);
                GlobalClass.nowLsbuWebServer.connectJob();
            }
            return null;
        });
    }

    /**
     * Requires a device with a non-zero unicast address. Shows restore progress, then issues one
     * RestoreManager restore call per remaining category; the lc category also gets lcProperties.
     * restoreMsgListener.finishRestore tracks completion.
     */
    private void executeRestoration() {
        GlobalClass.myLoge(TAG, "executeRestoration");
        if (selectDeviceModel == null || selectDeviceModel.getUnicastAddress() == 0) return;

        DispatchQueue.main().async(() -> {
            String progressText = myActivity.getString(R.string.RestoreProcedure_title) + "...";
            myActivity.showProgressMsg(progressText);
            // The restore calls are issued in a later main-queue task than the progress message.
            DispatchQueue.main().async(() -> {
                Iterator<RestoreCategory> categoryIterator = restoreCategories.iterator();
                while (categoryIterator.hasNext()) {
                    RestoreCategory category = categoryIterator.next();
                    if (category == RestoreCategory.lc) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).restore(restoreMsgListener, category, selectDeviceModel.getUnicastAddress(), lcProperties);
                    } else {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).restore(restoreMsgListener, category, selectDeviceModel.getUnicastAddress(), null);
                    }
                }
                return null;
            });
            return null;
        });
    }

    /**
     * Offers two ways to name the replacement device: scan for unprovisioned devices, or scan its
     * QR code.
     */
    private void deviceReplace() {
        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setTitle(myActivity.getString(R.string.Common_ReplaceWay));
        builder.setCancelable(false);
        builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.Common_Scan), CocoaDialogActionStyle.normal,
                listener -> showUnProvisionScan()));
        // Stores a back title for the scanner, then starts the ZXing scan with
        // EditNodeActivity.BARCODE_REQUEST and ScanBarCodeActivity; the result goes to the host
        // activity. The cast requires the host to be an EditNodeActivity.
        builder.addAction(new CocoaDialogAction("QR Code", CocoaDialogActionStyle.normal, listener -> {
            GlobalClass.showQrcodeBackTitle = myActivity.getString(R.string.edit_node_activity_title);
            IntentIntegrator scanIntegrator = new IntentIntegrator(myActivity);
            EditNodeActivity editNodeActivity = (EditNodeActivity) requireActivity();
            scanIntegrator.setRequestCode(EditNodeActivity.BARCODE_REQUEST)
                    .setOrientationLocked(true)
                    .setCaptureActivity(ScanBarCodeActivity.class)
                    .initiateScan();
        }));
        builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
        builder.build().show();
    }

    /**
     * Scan path. Example: a1b2c3d4-e5f6-0718-293a-4b5c6d7e8f90 gives the UUID
     * a1b2c3d4e5f60718293a4b5c6d7e8f90 and the key A1B2C3D4E5F60718. replacingDeviceUuid is set as
     * soon as a device is picked, but the key is stored only when the user confirms.
     */
    private void showUnProvisionScan() {
        UnProvisionScanFragment unProvisionScanFragment = UnProvisionScanFragment.newInstance();
        unProvisionScanFragment.setUnProvisionScanListener((deviceName, deviceUuid) -> {
            if (TextUtils.isEmpty(deviceUuid)) return;
            replacingDeviceUuid = deviceUuid.replace("-", "");
            if (TextUtils.isEmpty(replacingDeviceUuid)) return;
            // The device key is the first 16 hex characters of the UUID
            String deviceKey = replacingDeviceUuid.substring(0, 16).toUpperCase();
            if (TextUtils.isEmpty(deviceKey)) return;
            String message = myActivity.getString(R.string.alert_check_dfu_device_replace_viascan_message, deviceName, replacingDeviceUuid);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_check_dfu_device_replace_title), message,
                    myActivity.getString(R.string.btn_ok_txt), myActivity.getString(R.string.btn_cancel_txt), (dialogInterface, i) -> {
                        replacingDeviceKey = deviceKey;
                        startDeviceReplace();
                    }, (dialogInterface, i) -> {

                    });
        });
        unProvisionScanFragment.show(myActivity.getSupportFragmentManager(), null);
    }

    /**
     * QR path: needs at least 16 characters. On confirm, the whole id becomes the key and the
     * stored UUID is cleared.
     */
    protected void deviceReplaceQrCode(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) return;
        if (deviceId.length() < 16) return;
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_check_dfu_device_replace_title),
                myActivity.getString(R.string.alert_check_dfu_device_replace_message), myActivity.getString(R.string.btn_ok_txt),
                myActivity.getString(R.string.btn_cancel_txt), (dialogInterface, i) -> {
                    replacingDeviceUuid = "";
                    replacingDeviceKey = deviceId;
                    startDeviceReplace();
                }, (dialogInterface, i) -> {

                });

    }

    /**
     * Stops status polling and re-provisions this node's address with the new key, passing true as
     * the last flag; BeaconReplaceDeviceMsg continues the chain.
     */
    private void startDeviceReplace() {
        myActivity.showProgressMsg(getString(R.string.alert_check_dfu_device_replace_progress_message));
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).startBeaconDfuDevice(
                    message -> BeaconReplaceDeviceMsg(message), selectDeviceModel.getUnicastAddress(), replacingDeviceKey, true);
        }
    }

    /**
     * Success continues with replaceDeviceWork after 500 ms; failure shows the provisioning
     * message.
     */
    private void BeaconReplaceDeviceMsg(LsbuSettingStatusMessage lsbuSettingStatusMessage) {
        if (lsbuSettingStatusMessage.isStatus()) {
            if (GlobalClass.nowLsbuWebServer != null) {
                mHandler.postDelayed(() -> replaceDeviceWork(), 500);
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), "Provision failed: " + lsbuSettingStatusMessage.getMessage());
        }
    }

    /**
     * Blanks the stored UUID and id, then writes whichever new values exist, so a QR replacement
     * ends with an empty UUID. The consumed fields are emptied. Node elements are reset, and
     * groups, scenes and schedules are restored, with replace titles for the final dialog.
     */
    private void replaceDeviceWork() {
        deviceInfoDao.updateDeviceUuid(nodeAddress, "");
        deviceInfoDao.updateDeviceId(nodeAddress, "");

        if (!TextUtils.isEmpty(replacingDeviceUuid)) {
            deviceInfoDao.updateDeviceUuid(nodeAddress, replacingDeviceUuid);
            replacingDeviceUuid = "";
        }

        if (!TextUtils.isEmpty(replacingDeviceKey)) {
            deviceInfoDao.updateDeviceId(nodeAddress, replacingDeviceKey);
            replacingDeviceKey = "";
        }
        ProvisionedMeshNode node = GlobalClass.nowLsbuWebServer.findNodeInfo(nodeAddress).getNode();
        EzNodeUtil.resetElements(node);

        restoreCategories.clear();
        restoreCategories.add(RestoreCategory.group);
        restoreCategories.add(RestoreCategory.scene);
        restoreCategories.add(RestoreCategory.schedule);
        restoreCompleteTitles = new int[] {R.string.alert_check_dfu_device_replace_title, R.string.alert_check_dfu_device_replace_complete_title};
        startRestoreProcedure();
    }

    /**
     * Created in a field initialiser, i.e. while the fragment is constructed, which is when
     * AndroidX activity-result registration has to happen.
     */
    private final RequestPermissionLauncher requestPermissionLauncher = new RequestPermissionLauncher(this);
    private final StartActivityLauncher startActivityLauncher = new StartActivityLauncher(this);

    /**
     * Answers from DeviceCl jobs such as the node reset; any success leaves through lastWork.
     */
    DeviceCl.DeviceWorkCallBackListener deviceWorkCallBackListener = new DeviceCl.DeviceWorkCallBackListener() {
        @Override
        public void deviceWorkMessage(boolean isOk, boolean isWiat, String message, int needNextStep) {
            // A failure with isWiat true keeps the indicator and shows nothing; with isWiat false
            // it hides the indicator and shows the text.
            if (isOk) {
                lastWork();
            } else {
                if (!isWiat) {
                    myActivity.showWaiting(false);
                    UtilsDialog.showMessage(myActivity, message);
                }
            }
        }

        @Override
        public void deviceWorkMessage(boolean isOk, boolean isWiat, int title, int message, int btnTxt) {
            // This overload first sets the indicator from isWiat, then either leaves on success or
            // shows the resource strings for title, message and button.
            myActivity.showWaiting(isWiat);
            if (isOk) {
                lastWork();
            } else {
                UtilsDialog.showMessage(myActivity,
                        getString(title),
                        getString(message),
                        getString(btnTxt)
                );
            }
        }
    };

    /**
     * Work to resume once connectJob connects; onConnected consumes it and sets it back to none.
     */
    private EditAction pendingAction;
    /**
     * Specific-proxy result for the switch page. On timeout it drops the specific proxy (flag
     * false), hides the indicator and shows the timeout alert; on success it opens the page. The
     * five listeners below behave the same way and differ only in the page they open.
     */
    private final LsbuWebServer.ConnectTimeOutListener SwitchDeviceConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            GlobalClass.myLoge(TAG, "Switch Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            GlobalClass.myLoge(TAG, "Switch Device Connect OK");
            myActivity.showWaiting(false);
            openSwitchPage();
        }
    };

    private final LsbuWebServer.ConnectTimeOutListener DtaSsSettingConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            GlobalClass.myLoge(TAG, "DtaSs Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            GlobalClass.myLoge(TAG, "DtaSs Device Connect OK");
            myActivity.showWaiting(false);

            openDtaSsSettingPage();
        }
    };

    private final LsbuWebServer.ConnectTimeOutListener SensorDeviceConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            GlobalClass.myLoge(TAG, "Sensor Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            GlobalClass.myLoge(TAG, "Sensor Device Connect OK");
            myActivity.showWaiting(false);

            openSensorPage();
        }
    };

    private final LsbuWebServer.ConnectTimeOutListener RepeaterDeviceConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            GlobalClass.myLoge(TAG, "Repeater Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            GlobalClass.myLoge(TAG, "Repeater Device Connect OK");
            myActivity.showWaiting(false);

            openDataAcquisitionPage();
        }
    };

    private final LsbuWebServer.ConnectTimeOutListener LightLCDeviceConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            GlobalClass.myLoge(TAG, "LightLC Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            GlobalClass.myLoge(TAG, "LightLC Device Connect OK");
            myActivity.showWaiting(false);

            openLightLcSettingPage();
        }
    };

    private final LsbuWebServer.ConnectTimeOutListener PublishSensorDeviceConnectMsg = new LsbuWebServer.ConnectTimeOutListener() {
        @Override
        public void onTimeOut() {
            GlobalClass.myLoge(TAG, "Publish Sensor Device Connect TimeOut");
            GlobalClass.nowLsbuWebServer.disconnectSpecificProxy(false);
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_title),
                    myActivity.getString(R.string.proxy_node_connect_timeout_alert_message));
        }

        @Override
        public void onConnectOK() {
            GlobalClass.myLoge(TAG, "Publish Sensor Device Connect OK");
            myActivity.showWaiting(false);

            openPublicationInfoPage();
        }
    };

    /**
     * Registered only while a restore waits for a connection; the scan and connect steps replace
     * the waiting text.
     */
    private final LsbuWebServer.ConnectListener connectListener = new LsbuWebServer.ConnectListener() {
        @Override
        public void onStartScan() {
            myActivity.showProgressMsg(myActivity.getString(R.string.state_scanning));
        }

        @Override
        public void onStartConnect() {
            myActivity.showProgressMsg(myActivity.getString(R.string.state_connecting));
        }

        @Override
        public void onConnected() {
            GlobalClass.myLoge(TAG, "onConnected:" + pendingAction.toString());
            // Runs the pending restore, then unregisters itself so later connections do not rerun
            // it.
            if (pendingAction != null && pendingAction == EditAction.ezRestore) {
                executeRestoration();
            }
            pendingAction = EditAction.none;
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.setConnectListener(null, TAG);
            }
        }

        @Override
        public void onDisconnected() {

        }

        @Override
        public void onConnecting(int unicastAddress) {

        }

        @Override
        public void onStopScan() {

        }
    };

    /**
     * Turns RestoreManager progress into waiting text. Example for a category titled Group with 3
     * items: willRestore shows "<common_restore> Group:0/3...", and restoring for scene Evening
     * with group_id 2 shows "<common_restore> Group-Evening:2/3...".
     */
    private final RestoreManager.RestoreMsgListener restoreMsgListener = new RestoreManager.RestoreMsgListener() {
        @Override
        public void willRestore(@NonNull RestoreCategory category, int count) {
            GlobalClass.myLoge(TAG, "willRestore:" + category.getTitle() + ":0/" + count + "...");
            String progressText = myActivity.getString(R.string.common_restore) + " " + category.getTitle() + ":0/" + count + "...";
            myActivity.showProgressMsg(progressText);
        }

        @Override
        public void restoring(@NonNull RestoreCategory category, @NonNull String sceneName, int group_id, int count) {
            GlobalClass.myLoge(TAG, "restoring:" + category.getTitle() + "-" + sceneName + ":" + group_id + "/" + count + "...");
            String progressText = myActivity.getString(R.string.common_restore) + " " + category.getTitle() + "-" + sceneName + ":" + group_id + "/" + count + "...";
            myActivity.showProgressMsg(progressText);
        }

        @Override
        public void didRestore(@NonNull RestoreCategory category, @NonNull String sceneName, int group_id, int count, boolean isSuccess) {
            GlobalClass.myLoge(TAG, "didRestore:" + category.getTitle() + "-" + sceneName + ":" + group_id + "/" + count + "..." + isSuccess);
            String progressText = myActivity.getString(R.string.common_restore) + " " + category.getTitle() + "-" + sceneName + ":" + group_id + "/" + count + "...";
            myActivity.showProgressMsg(progressText);
        }

        @Override
        public void finishRestore(@NonNull RestoreCategory category, int unicastAddress) {
            // Every category reports here. Only when the last pending one is removed does
            // completion run: hide waiting, call realSetTime, and show the title and message from
            // restoreCompleteTitles.
            if (restoreCategories.contains(category)) restoreCategories.remove(category);
            if (!restoreCategories.isEmpty()) return;
            DispatchQueue.main().async(() -> {
                myActivity.showWaiting(false);
                needRestoreLC = true;
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).realSetTime();
                }
                UtilsDialog.showMessage(myActivity, myActivity.getString(restoreCompleteTitles[0]), myActivity.getString(restoreCompleteTitles[1]));
                return null;
            });
        }
    };

    /**
     * Categories still waiting for finishRestore. The completion dialog appears when this list is
     * empty.
     */
    // finishRestore removes entries on RestoreManager's queue while the main thread may still walk the list.
    private final List<RestoreCategory> restoreCategories = new CopyOnWriteArrayList<>();
    /**
     * String ids for the closing dialog's title (index 0) and message (index 1). replaceDeviceWork
     * and autoDfuRestoreData each set their own pair.
     */
    private int[] restoreCompleteTitles = {R.string.alert_restore_title, R.string.alert_restore_complete_title};
    private boolean needRestoreLC = true;
    /**
     * Created fresh in init and passed with the lc restore category.
     */
    private LightLCProperties lcProperties;
}
