/*
 * Lets the user pick where a sensor node's sensor data is published: a group or a device. It also
 * shows the current publication target that is stored in the local database. On click, the screen
 * first reads the node's sensor property IDs one sensor-server element at a time, caching them in
 * sensorTypeMap. It then asks the user for a sensor and for set or remove. Each step sends one
 * mesh command and continues in its status callback: cadence set, then publication set or removed,
 * then a database write on a background queue, and finally a reload on the main queue that
 * refreshes the header and the list selection.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.PubSectionAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.service.model.PublicationType;
import com.cynorix.lsbu.biczone.service.model.PublishInfoData;
import com.cynorix.lsbu.biczone.service.model.Sensor;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;

/**
 * Lifecycle order matters: onAttach supplies myActivity and myContext, onCreateView uses
 * myActivity to size the header, and onViewCreated creates the DAOs before any load runs.
 */
public class PublicationInfoFragment extends Fragment implements View.OnClickListener{

    private String TAG = this.getClass().getSimpleName();
    /// 進入模式
    private boolean halfViewMode = false;

    /**
     * Application context from MeshApplication, shared by the three DAOs and the drawable lookups,
     * so they never hold the activity.
     */
    private Context myContext;
    private BaseActivity myActivity;
    /**
     * Binds to the Looper of the thread that constructs the fragment and is handed to every
     * getViewCommandManager call used here.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.cl_publication_info)
    ConstraintLayout clPublicationInfo;

    /** Header **/
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tv_none_label)
    TextView tvNoneLabel;
    @BindView(R.id.iv_desc_image)
    ImageView ivDescImage;
    @BindView(R.id.tv_desc_label)
    TextView tvDescLabel;

    @BindView(R.id.rv_target_list)
    RecyclerView rvTargetList;
    private PubSectionAdapter pubSectionAdapter;

    private PublicationDao publicationDao;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    /**
     * Address of the node whose publication is edited, read from the arguments. A value of 0 makes
     * the read, set and clean paths stop early.
     */
    private int unicastAddress;
    /**
     * Stored publication row currently shown; null when the database has none for this node. Only
     * the first row returned by find is kept.
     */
    private PublicationModel publicInfo;
    /**
     * Target the user tapped in the list, kept until the publication step reads its unicast
     * address and setPublishInformation stores it.
     */
    private PublishInfoData mPublishInfoData;
    private PublicationType mPublicationType;
    private List<PublishInfoData> groupTargetList = new ArrayList<>();
    private List<PublishInfoData> deviceTargetList = new ArrayList<>();

    private NodeInfo eSensorNode;
    /**
     * Cadence value sent with every cadence set and written to the database; it is never changed
     * in this screen.
     */
    private int cadence = 1;
    /**
     * Filled only by the remove path, which looks up the sensor node by this address instead of
     * unicastAddress.
     */
    private int currentSelectedSensorAddress = 0;
    /**
     * Property ID chosen in the sensor picker. It is later formatted as four hex digits to find
     * the matching database row, and 0 counts as nothing chosen.
     */
    private int currentSelectedPid = 0;
    private int currentSelectedSensorElement = 0;
    /**
     * Element ID whose sensor descriptor is being requested. It is advanced by GetSensorTypeMsg
     * until no larger sensor-server element remains.
     */
    private int targetNodeElement;

    /**
     * Guard for the multi-step descriptor read: goReadSensorTypes continues only while this is
     * readSensorDescription, and stopAction resets it to null.
     */
    private PubPageAction presentAction;

    /**
     * Cache keyed by node address, then by element offset, holding the property IDs that node
     * reported. Once a node's entry exists, later clicks skip the read.
     */
    private  HashMap<Integer, HashMap<Integer, int[]>> sensorTypeMap;

    private enum PubPageAction{
        readSensorDescription,
        publishSet,
        publishRemove;

        /**
         * Text used as the progress message while an action runs; goReadSensorTypes appends the
         * element number to it.
         */
        public String title(){
            switch (this){
                case readSensorDescription:
                    return "Reading Sensor Types";
                case publishSet:
                    return "Set Publication";
                    case publishRemove:
                        return "Remove Publication";
                default:
                    return "";
            }
        }
    }


    /**
     使用Fragment.newInstance方法時,送入設備的unicastAddress位址.
     **/
    public static PublicationInfoFragment newInstance(int unicastAddress, boolean halfViewMode) {
        // Values go into the arguments Bundle rather than fields, so the getters below can still
        // read them after the framework recreates the fragment.
        PublicationInfoFragment fragment = new PublicationInfoFragment();
        Bundle args = new Bundle();
        args.putInt("mUnicastAddress", unicastAddress);
        args.putBoolean("mHalfViewMode",halfViewMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Falls back to 0 when the argument is missing; later checks treat 0 as no node.
     */
    public int getUnicastAddress() {
        return getArguments().getInt("mUnicastAddress", 0);
    }
    public boolean getHalfViewMode() {
        return getArguments().getBoolean("mHalfViewMode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_publication_info, container, false);
        ButterKnife.bind(this, view);

        // Read here so that the tablet layout branch and every later step can use these values.
        unicastAddress = getUnicastAddress();
        halfViewMode = getHalfViewMode();

        // On tablets the header height follows a width ratio, and the back button gets a percent
        // width. Half view uses a taller bar (1:14) and a wider button (15%) than full view (1:20,
        // 10%).
        if (GlobalClass.isTabletMode){
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            // The ConstraintSet is a copy of the current constraints. Its changes take effect only
            // when applyTo runs.
            ConstraintSet set = new ConstraintSet();
            set.clone(clPublicationInfo);
            if (halfViewMode){
                set.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
                set.constrainPercentWidth(btnBack.getId(), 0.15f);
            } else {
                set.setDimensionRatio(rlHeadbar.getId(), "W,1:20");
                set.constrainPercentWidth(btnBack.getId(), 0.10f);
            }
            set.applyTo(clPublicationInfo);

        } else {
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        /** Header **/
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        /// RecyclerView
        rvTargetList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        // Draws a vertical-list divider between rows of group and device targets.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvTargetList.getContext(), LinearLayout.VERTICAL);
        rvTargetList.addItemDecoration(dividerItemDecoration);
        pubSectionAdapter = new PubSectionAdapter(myActivity);
        // A tap on a target row starts the sensor read or the sensor picker; see
        // onItemClickListener.
        pubSectionAdapter.setOnItemClickListener(onItemClickListener);
        rvTargetList.setAdapter(pubSectionAdapter);

        return view;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Casts the host; an activity that is not a BaseActivity fails here with a
        // ClassCastException.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();

    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    /**
     * Builds fresh selection lists from the global node and group lists, then triggers the first
     * load. It runs from onViewCreated, so the bound views and the adapter already exist.
     */
    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        publicationDao = new PublicationDao(myContext);
        groupInfoDao = new GroupInfoDao(myContext);
        deviceInfoDao = new DeviceInfoDao(myContext);
        // Starts empty on each view creation, so sensor types are read again after the view is
        // recreated.
        sensorTypeMap = new HashMap<>();
        // Runs on the main queue, presumably because GlobalClass.mNodesList and mGroupsList are
        // read there; the database query itself moves to the global queue inside
        // loadPublicationInfo.
        DispatchQueue.main().async(()->{
            // Clearing first keeps a second initView from doubling the entries.
            deviceTargetList.clear();
            for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
                NodeInfo nodeInfo = GlobalClass.mNodesList.get(i);
                PublishInfoData info = new PublishInfoData();
                info.setName(nodeInfo.getName());
                info.setProductName(nodeInfo.getProductName());
                info.setInSelected(false);
                info.setUnicastAddress(nodeInfo.getUnicastAddress());
                // Every cadence and trigger field starts at 0; these rows only describe targets,
                // and the selection flag is set later by updateTargetSelection.
                info.setCadence(0);
                info.setTriggerType(0);
                info.setDeltaDown(0);
                info.setDeltaUp(0);
                info.setMinInterval(0);
                info.setCadenceLow(0);
                info.setCadenceHigh(0);
                deviceTargetList.add(info);
            }
            groupTargetList.clear();
            for (int i = 0; i < GlobalClass.mGroupsList.size(); i++) {
                GroupsModel groupsModel = GlobalClass.mGroupsList.get(i);
                PublishInfoData info = new PublishInfoData();
                info.setName(groupsModel.getName());
                // The fixed product name marks these rows as groups for display. Group addresses
                // come from GroupsModel and device addresses from NodeInfo.
                info.setProductName("group");
                info.setInSelected(false);
                info.setUnicastAddress(groupsModel.getUnicastAddress());
                info.setCadence(0);
                info.setTriggerType(0);
                info.setDeltaDown(0);
                info.setDeltaUp(0);
                info.setMinInterval(0);
                info.setCadenceLow(0);
                info.setCadenceHigh(0);
                groupTargetList.add(info);
            }
            GlobalClass.myLoge(TAG, "groupTargetList.size():" + groupTargetList.size());
            GlobalClass.myLoge(TAG, "deviceTargetList.size():" + deviceTargetList.size());
            // Called after both lists are filled, because updateTargetSelection, at the end of the
            // load, marks entries in them.
            loadPublicationInfo();
            return null;
        });
    }

    /**
     向資料庫取出PublicationInfo,並顯示該PublicationInfo內容
     */
    private void loadPublicationInfo() {

        // The DAO queries run on the global queue, and the views are updated only in the nested
        // main-queue block.
        DispatchQueue.global().async(()->{
            // Returns all stored rows for this node. The name lookup and the display below use
            // only the first row.
            List<PublicationModel> pInfos = publicationDao.find(unicastAddress);
            GlobalClass.myLoge(TAG, "pInfos.size():" + pInfos.size());
            String targetNodeName = "";
            if (pInfos.size() > 0) {
                // The first row's type decides whether its subscriber address is resolved as a
                // group or as a device. If the lookup fails, the name stays an empty string.
                if (pInfos.get(0).getType() == PublicationType.group) {
                    GroupsModel groupsModel = groupInfoDao.findWithUnicastAddress(pInfos.get(0).getSubscriborAddress());
                    if (groupsModel != null) {
                        targetNodeName = groupsModel.getName();
                    }
                } else {
                    BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(pInfos.get(0).getSubscriborAddress());
                    if (baseDeviceModel != null) {
                        targetNodeName = baseDeviceModel.getName();
                    }
                }
            }
            // Copied to a final local so the main-queue lambda can capture it.
            final String finalName = targetNodeName;
            DispatchQueue.main().async(()->{
                // publicInfo is assigned on the main queue, which keeps the field in step with the
                // views and the selection update that read it.
                if (pInfos.size() > 0) {
                    publicInfo = pInfos.get(0);
                } else {
                    publicInfo = null;
                }
                GlobalClass.myLoge(TAG, "publicInfo:" + publicInfo);
                // A row with subscriber address 0, which cleanPublishInformation leaves behind, is
                // shown the same as no publication.
                if (publicInfo !=null && publicInfo.getSubscriborAddress() > 0) {
                    // 顯示
                    String type;
                    // Picks the icon and label from the type: single means Device, group means
                    // Group, and any other type is labelled Master Device.
                    if (publicInfo.getType() == PublicationType.single) {
                        ivDescImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.sensing_single));
                        type = "Device";
                    } else if (publicInfo.getType() == PublicationType.group) {
                        ivDescImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.sensing_group));
                        type = "Group";
                    } else {
                        ivDescImage.setImageDrawable(ContextCompat.getDrawable(myContext, R.mipmap.sensing_master));
                        type = "Master Device";
                    }
                    // For example, a group row named "Hall" gives "Publishing to Group - Hall".
                    String showTitle = "Publishing to " + type + " - " + finalName;
                    tvDescLabel.setText(showTitle);
                    ivDescImage.setVisibility(View.VISIBLE);
                    tvDescLabel.setVisibility(View.VISIBLE);
                    tvNoneLabel.setVisibility(View.INVISIBLE);
                } else {
                    // Not Found
                    ivDescImage.setVisibility(View.INVISIBLE);
                    // INVISIBLE keeps the space of the hidden views, so the "none" label takes
                    // their place without moving the layout.
                    tvDescLabel.setVisibility(View.INVISIBLE);
                    tvNoneLabel.setVisibility(View.VISIBLE);
                }
                // Runs on every load, including the one after a set or remove, so the list
                // highlight always follows the stored subscriber address.
                updateTargetSelection();
                return null;
            });
            return null;
        });

    }

    /**
     更新目前的群組與設備選取狀態.
     */
    private void updateTargetSelection() {

        GlobalClass.myLoge(TAG, "updateTargetSelection");
        int i = 0;
        // An entry is selected only when its address equals the stored subscriber address. With no
        // publication, every entry is cleared.
        for (i = 0; i < groupTargetList.size(); i++) {
            if (publicInfo !=null) {
                groupTargetList.get(i).setInSelected(groupTargetList.get(i).getUnicastAddress() == publicInfo.getSubscriborAddress());
            } else {
                groupTargetList.get(i).setInSelected(false);
            }
        }

        for (i = 0; i < deviceTargetList.size(); i++) {
            if (publicInfo !=null) {
                deviceTargetList.get(i).setInSelected(deviceTargetList.get(i).getUnicastAddress() == publicInfo.getSubscriborAddress());
            } else {
                deviceTargetList.get(i).setInSelected(false);
            }
        }

        GlobalClass.myLoge(TAG, "groupTargetList.size()1:" + groupTargetList.size());
        GlobalClass.myLoge(TAG, "deviceTargetList.size()1:" + deviceTargetList.size());

        // The adapter gets both lists in one call, groups first and then devices.
        pubSectionAdapter.replaceData(groupTargetList,deviceTargetList);
    }

    private void btnBackAction() {

        GlobalClass.myLoge(TAG, "btnBackAction");
        // In tablet half view the fragment sits beside another page, so only this fragment is
        // removed. Every other case uses the activity's back navigation.
        if (GlobalClass.isTabletMode) {
            // 平板
            if (halfViewMode){
                /// 僅取消目前頁面Fragment
                myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            // 手機
            myActivity.onBackToPrev();
        }
    }

    /**
     當view被點擊後呼叫的事件
     */
    @Override
    public void onClick(View view) {

        // The header arrow and the back button share one action.
        switch (view.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
        }
    }
    /** Action**/
    private void stopAction() {
        // Hides the progress display and clears presentAction. Any descriptor reply that is still
        // pending then stops in goReadSensorTypes instead of reading further.
        myActivity.showWaiting(false);
        presentAction = null;
    }
    /**
     * Saves the tapped target and its type for the later publication step. The sensor cache is
     * looked up by this screen's node, not by the tapped target.
     */
    PubSectionAdapter.OnItemClickListener onItemClickListener = ((publishInfoData, publicationType) -> {
        mPublishInfoData = publishInfoData;
        mPublicationType = publicationType;
        // The cache for this node exists only after a full descriptor read, so its presence
        // decides whether to read again or go straight to the picker.
        HashMap<Integer,int[]> sensorsMap = sensorTypeMap.get(unicastAddress);
        if (sensorsMap !=null){
            showSensorSelectionAlert(unicastAddress);
        } else {
            readSensorDescriptionAction();
        }
    });
    /**
     * Sets presentAction before the first request because goReadSensorTypes checks it. Resetting
     * targetNodeElement to 0 makes it start from the node's first sensor-server element.
     */
    private void readSensorDescriptionAction() {
        myActivity.showProgressMsg(PubPageAction.readSensorDescription.title());
        presentAction = PubPageAction.readSensorDescription;
        targetNodeElement = 0;
        goReadSensorTypes();
    }
    /**
     * Ends the action and shows the property error on the main queue, since this can be reached
     * from a command callback.
     */
    private void showSensorTypeError(){
        stopAction();
        DispatchQueue.main().async(()->{
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.sensor_setting_activity_external_sensor_inproperty));
            return null;
        });
    }

    /**
     * Sends one descriptor request per call. GetSensorTypeMsg calls this again for the next
     * element, so the loop runs as a chain of replies rather than as a loop here.
     */
    private void goReadSensorTypes(){

        // Stops the chain when the action was cancelled or replaced, or when no node address was
        // given.
        if (presentAction == null || presentAction != PubPageAction.readSensorDescription || unicastAddress <= 0){
            stopAction();
            return;
        }
        GlobalClass.myLoge(TAG,"goReadSensorTypes-unicastAddress:"+unicastAddress);

        /// Sensor Server Exit in Node===>
        eSensorNode = GlobalClass.nowLsbuWebServer == null ? null : GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        // The node must be known to the current server object and must contain a sensor_Server
        // model; otherwise no descriptor can be read.
        if (eSensorNode == null) {
            showSensorTypeError();
            return;
        }

        List<GenericControlModel> sensorList = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
        if (sensorList == null || sensorList.size() <= 0) {
            showSensorTypeError();
            return;
        } else {
            // A value of 0 means the read has not yet picked an element, so the first
            // sensor-server element in model order is used.
            if (targetNodeElement == 0) {
                targetNodeElement = sensorList.get(0).getElementId();
            }
        }
        /// <===Sensor Server Exit in Node
        myActivity.showProgressMsg(presentAction.title()+",Element("+targetNodeElement+")...");
        if (GlobalClass.nowLsbuWebServer !=null){
            // The reply comes back through GetSensorTypeMsg.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendGetSensorType(this::GetSensorTypeMsg,eSensorNode,targetNodeElement,0);
        } else {
            showSensorTypeError();
        }
    }
    /**
     * Handles one descriptor reply: it stores the property IDs under the element offset, then
     * moves on to the next sensor-server element or opens the picker.
     */
    private void GetSensorTypeMsg(LsbuSettingStatusMessage statusMessage) {

        if (statusMessage.isStatus()) {
            SensorDescriptorStatus sensorDescriptorStatus = statusMessage.getSensorDescriptorStatus();
            // The element offset is the reply's source address minus the node's primary address.
            // For example, node 0x0010 replying from 0x0012 gives offset 2.
            int nodeAddress = sensorDescriptorStatus.getSrc();
            int eIndex = nodeAddress - unicastAddress;
            // Re-puts the inner map for this node so that the first reply creates the entry.
            HashMap<Integer, int[]> sensorMap = sensorTypeMap.get(unicastAddress);
            if (sensorMap == null) {
                sensorMap = new HashMap<>();
            }
            sensorMap.put(eIndex, sensorDescriptorStatus.getPropertyIDs());
            sensorTypeMap.put(unicastAddress, sensorMap);
            // Replies from other elements are still cached but do not move the chain forward.
            if (eIndex == targetNodeElement) {
                myActivity.showProgressMsg(presentAction.title()+",Element("+eIndex+") gotten");
                /// 看是否還有ESensor
                boolean hasAddress = false;
                // Looks for the first sensor-server element with an ID above the one just
                // answered. For example, with elements 1 and 3, the reply for 1 moves to 3, and
                // the reply for 3 finds nothing, so the picker opens.
                List<GenericControlModel> sensorList = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
                if (sensorList.size() > 0) {
                    for (int i = 0; i < sensorList.size(); i++) {
                        if (sensorList.get(i).getElementId() > eIndex) {
                            targetNodeElement = sensorList.get(i).getElementId();
                            hasAddress = true;
                            break;
                        }
                    }
                }

                if (hasAddress){
                    goReadSensorTypes();
                } else {
                    // stopAction runs before the picker so that the progress display is gone when
                    // the dialog appears.
                    stopAction();
                    showSensorSelectionAlert(unicastAddress);
                }

            }
        } else {
            // A failed reply ends the whole read, and the cache keeps whatever was stored before
            // the failure.
            showSensorTypeError();
        }
    }

    /**
     * 顯示感測器選取主頁面
     */
    private void showSensorSelectionAlert(int nNodeAddress){

        // Parallel lists, one position per element and property pair. For example, {0:[a,b],
        // 2:[c]} becomes elements [0,0,2] and properties [a,b,c].
        List<Integer> elementList = new ArrayList<>();
        List<Integer> pidList = new ArrayList<>();
        /// <--Sensor
        HashMap<Integer, int[]> sensorMap = sensorTypeMap.get(nNodeAddress);
        // A missing map, an empty map, or elements with no property IDs all lead to the same "no
        // sensors" message.
        if (sensorMap != null && sensorMap.size() > 0) {
            // The order of HashMap keys decides the order of the sheet buttons.
            Set<Integer> integers = sensorMap.keySet();
            for (Integer eidx :
                    integers) {
                int[] pids = sensorMap.get(eidx);
                if (pids != null && pids.length > 0){
                    for (int pid :
                            pids) {
                        elementList.add(eidx);
                        pidList.add(pid);
                    }
                }
            }
            /// <--pidList2隻,代表有兩種Sensor
            if (pidList.size() > 0) {
                // With exactly one sensor property, the choice is skipped and the set/remove sheet
                // opens directly.
                if (pidList.size() == 1){
                    showSetCadenceActionList(nNodeAddress,elementList.get(0),pidList.get(0));
                } else {
                    CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
                    builder.setCancelable(false);//背景不能取消
                    builder.setTitle(myActivity.getString(R.string.LightLCVC_pageControl_pickSensor));
                    builder.setMessage(myActivity.getString(R.string.common_cadence_setting));
                    for (int i = 0; i < pidList.size(); i++) {
                        int eid = elementList.get(i);
                        int pid = pidList.get(i);
                        // eid and pid are copied per iteration so that each button's lambda keeps
                        // its own pair.
                        CocoaDialogAction item1 = new CocoaDialogAction(Sensor.name(pid), CocoaDialogActionStyle.normal, dialog -> showSetCadenceActionList(nNodeAddress, eid, pid));
                        builder.addAction(item1);
                    }
                    builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
                    builder.build().show();
                }

            } else {
                UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            }
        } else {
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
        }
    }

    /**
     * 顯示 感測器設定動作
     * @param elementIndex         //sensorAddress 在 eSenser中的ID
     */
    private void showSetCadenceActionList(int address, int elementIndex, int PropertyID) {

        // The commands need a live proxy connection, so without one only a notice is shown.
        if (GlobalClass.isConnectedMeshToProxy) {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);//背景不能取消
            builder.setTitle(myActivity.getString(R.string.sensor_setting_activity_external_sensor_title));
            builder.setMessage(myActivity.getString(R.string.common_cadence_setting));
            // Set starts the cadence, publication and database chain; Remove starts the
            // publication-removal chain. Both receive the same element and property.
            CocoaDialogAction item1 = new CocoaDialogAction(myActivity.getString(R.string.all_alert_set_title), CocoaDialogActionStyle.normal, dialog -> setSensorCadence(address, elementIndex, PropertyID));
            builder.addAction(item1);
            CocoaDialogAction item2 = new CocoaDialogAction(myActivity.getString(R.string.all_alert_remove_title), CocoaDialogActionStyle.normal, dialog -> removeExternalSensorCadence(address, elementIndex, PropertyID));
            builder.addAction(item2);
            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            builder.build().show();
        } else {
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.alert_tip_title),myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Only hides the waiting display and shows the failure dialog; presentAction is left as it is.
     */
    private void showExternalSensorSettingFail(){
        myActivity.showWaiting(false);
        UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),myActivity.getString(R.string.sensor_setting_activity_external_sensor_setting_fail));
    }

    /**
     * Set Sensor Cadence
     * @param elementIndex         //sensorAddress 在 eSenser中的ID
     */
    private void setSensorCadence(int address, int elementIndex, int PropertyID) {
        myActivity.showProgressMsg(myActivity.getString(R.string.common_cadence_setting));
        // The choice is stored in fields because the no-argument overload and
        // setPublishInformation read it from there.
        currentSelectedPid = PropertyID;
        currentSelectedSensorElement = elementIndex;
        setSensorCadence();
    }

    /**
     * First step of the set chain: sends the cadence for the stored property and element, then
     * continues in SensorCadenceSetMsg.
     */
    private void setSensorCadence(){

        // A property ID of 0 or a negative element means nothing valid was chosen.
        if (unicastAddress == 0 || currentSelectedPid == 0 || currentSelectedSensorElement < 0){
            showExternalSensorSettingFail();
            return;
        }
        GlobalClass.myLoge(TAG, "currentSelectedSensorAddress: [ " + currentSelectedSensorAddress + " ]");
        GlobalClass.myLoge(TAG, "currentSelectedPid: [ " + currentSelectedPid + " ]");
        GlobalClass.myLoge(TAG, "currentSelectedSensorElement: [ " + currentSelectedSensorElement + " ]");
        // The property ID is cast to short to look up the DeviceProperty. getByteData encodes the
        // value 1 for that property, and the same bytes fill all four value arguments of the
        // cadence command.
        DeviceProperty deviceProperty = DeviceProperty.from((short)currentSelectedPid);
        byte[] deviceData = DeviceProperty.getByteData(deviceProperty,1);
        GlobalClass.myLoge(TAG, "ByteBuffer: [ " + Utils.byteArrayToHexStr(deviceData)+ " ]");

        // The node is looked up again because the server's node list may have changed since the
        // descriptor read.
        eSensorNode = GlobalClass.nowLsbuWebServer == null ? null : GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        if (eSensorNode == null) {
            showExternalSensorSettingFail();
            return;
        }
        if (GlobalClass.nowLsbuWebServer !=null){
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorCadenceSet(this::SensorCadenceSetMsg,eSensorNode, currentSelectedSensorElement,currentSelectedPid,cadence,0,deviceData,deviceData,6,deviceData,deviceData);
        } else {
            showExternalSensorSettingFail();
        }
    }
    private void SensorCadenceSetMsg(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            myActivity.showProgressMsg(myActivity.getString(R.string.common_publication_setting));
            // The cadence step succeeded, so the publication is sent next. If it cannot be sent,
            // the failure dialog ends the chain.
            if (!setExternalSensorPublication()){
                showExternalSensorSettingFail();
            }
        } else {
            showExternalSensorSettingFail();
        }
    }

    /**
     * Returns false when the publication command could not be started, so the caller can report
     * the failure. The command's own boolean result is passed through unchanged.
     */
    private boolean setExternalSensorPublication(){
        int targetAddress = mPublishInfoData.getUnicastAddress();
        // Target and node addresses of 0 mean no target or no node, so nothing is sent.
        if (targetAddress == 0 || unicastAddress == 0){
            return false;
        }
        eSensorNode = GlobalClass.nowLsbuWebServer == null ? null : GlobalClass.nowLsbuWebServer.findNodeInfo(unicastAddress);
        if (eSensorNode == null) {
            return false;
        }
        if (GlobalClass.nowLsbuWebServer !=null){
            // Group targets are addressed by their group address directly. Device targets first
            // need their NodeInfo, and an unknown device address fails.
            if (mPublicationType == PublicationType.group && targetAddress > 0){
                return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).
                        setExternalPresenceSensorGroupPublication(
                                this::ExternalSensorAddPublicationMsg,
                                eSensorNode,
                                GenericSeviceType.lightLCServer,
                                targetAddress,
                                currentSelectedSensorElement);
            } else {
                NodeInfo newTarget = GlobalClass.nowLsbuWebServer.findNodeInfo(targetAddress);
                if (newTarget == null) {
                    return false;
                }
                return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).
                        setExternalPresenceSensorPublication(
                        this::ExternalSensorAddPublicationMsg,
                                eSensorNode,
                                newTarget,
                                GenericSeviceType.lightLCServer,
                                currentSelectedSensorElement);
            }
        } else {
            return false;
        }
    }
    /**
     * After the device confirms, the success dialog is shown first, and then the database is
     * updated in the background.
     */
    private void ExternalSensorAddPublicationMsg(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),myActivity.getString(R.string.all_alert_set_success_title));
            setPublishInformation();
        } else {
            showExternalSensorSettingFail();
        }
    }

    /**
     * External Sensor Remove
     * @param address        感測器節點
     * @param elementIndex         //sensorAddress 在 eSenser中的ID
     */
    private void removeExternalSensorCadence(int address, int elementIndex, int PropertyID){

        // The remove path records the node address separately; removeExternalSensorPublication
        // looks the node up by this field.
        currentSelectedSensorAddress = address;
        currentSelectedSensorElement = elementIndex;
        currentSelectedPid = PropertyID;

        myActivity.showProgressMsg(myActivity.getString(R.string.common_remove_cadence_setting));
        // If nothing was sent, only the waiting display is hidden and no message is shown.
        if (!removeExternalSensorPublication()){
            myActivity.showWaiting(false);
        }
    }

    private boolean removeExternalSensorPublication(){
        // The same preconditions as the set path, plus a node address, since this path does not
        // use unicastAddress.
        if (currentSelectedSensorAddress == 0 || currentSelectedPid == 0 || currentSelectedSensorElement < 0){
            return false;
        }
        eSensorNode = GlobalClass.nowLsbuWebServer == null ? null : GlobalClass.nowLsbuWebServer.findNodeInfo(currentSelectedSensorAddress);
        if (eSensorNode == null) {
            return false;
        }
        if (GlobalClass.nowLsbuWebServer !=null){

            // This path always reports true once a request is sent; its result arrives in
            // ExternalSensorRemovePublicationMsg.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).removeExternalPresenceSensorPublication(this::ExternalSensorRemovePublicationMsg,eSensorNode,currentSelectedSensorElement);
            return true;
        } else {
            return false;
        }
    }
    private void ExternalSensorRemovePublicationMsg(LsbuSettingStatusMessage statusMessage) {
        if (statusMessage.isStatus()) {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity,myActivity.getString(R.string.sensor_setting_activity_external_sensor_title),myActivity.getString(R.string.all_alert_remove_success_title));
            // The database is cleaned only after the device confirms the removal.
            cleanPublishInformation();
        } else {
            showExternalSensorSettingFail();
        }
    }
    /**
     將背景執行續中的publish設定值更新至資料庫,並將該值顯示在畫面上.
     */
    private void setPublishInformation() {

        // Field values are copied into locals before the background block, so later taps cannot
        // change what gets written.
        PublicationType finalType = mPublicationType;
        int finalSubscriborAddress = mPublishInfoData.getUnicastAddress();
        int finalUnicastAddress = unicastAddress;
        int cadenceInt = cadence;
        // Masks to the low 16 bits and formats them as four upper-case hex digits. For example, 77
        // becomes "004D" and 0x12345 becomes "2345".
        String propertyHex = String.format(Locale.US, "%04X", (currentSelectedPid & 0xffff));    //int to HexString

        DispatchQueue.global().async(()->{
            GlobalClass.myLoge(TAG, "unicastAddress:" + finalUnicastAddress);
            GlobalClass.myLoge(TAG, "finalSubscriborAddress:" + finalSubscriborAddress);
            GlobalClass.myLoge(TAG, "finalType:" + finalType.getTypeId());
            GlobalClass.myLoge(TAG, "cadenceInt:" + cadenceInt);
            GlobalClass.myLoge(TAG, "propertyHex:" + propertyHex);
            boolean isFound = false;
            // Every stored row for this node is moved to the new type and subscriber. Only the row
            // whose property matches gets the new cadence.
            List<PublicationModel> pInfos = publicationDao.find(finalUnicastAddress);
            GlobalClass.myLoge(TAG, "pInfos.size():" + pInfos.size());
            int i = 0;
            for (i = 0; i < pInfos.size(); i++) {
                PublicationModel pInfo = pInfos.get(i);
                pInfo.setType(finalType);
                pInfo.setSubscriborAddress(finalSubscriborAddress);
                // The comparison ignores case, so rows stored in lower-case hex still match.
                if (pInfo.getPropertyHex().equalsIgnoreCase(propertyHex)) {
                    isFound = true;
                    pInfo.setCadence(cadenceInt);
                }
                publicationDao.update(pInfo);
            }
            // With no row for this property, a new one is inserted. An id of 0 is passed to the
            // DAO for a new row.
            if (!isFound) {
                PublicationModel pInfo = new PublicationModel();
                pInfo.setId(0);
                pInfo.setUnicastAddress(finalUnicastAddress);
                pInfo.setSubscriborAddress(finalSubscriborAddress);
                pInfo.setType(finalType);
                pInfo.setCadence(cadenceInt);
                pInfo.setPropertyHex(propertyHex);
                publicationDao.insert(pInfo);
            }
            // The reload runs on the main queue, and loadPublicationInfo moves its query back to
            // the global queue itself.
            DispatchQueue.main().async(()->{
                loadPublicationInfo();
                return null;
            });
            return null;
        });
    }
    /**
     * Removes the stored publication for the selected property and detaches the other rows by
     * setting their subscriber to 0, which the header shows as none.
     */
    private void cleanPublishInformation() {
        GlobalClass.myLoge(TAG, "cleanPublishInformation");
        // Without a node address there is nothing to look up, so the screen is not reloaded.
        if (unicastAddress == 0){
            return;
        }
        int finalUnicastAddress = unicastAddress;
        PublicationType finalType = mPublicationType;
        // A property ID of 0 turns into an empty string rather than "0000".
        String propertyHex  = currentSelectedPid == 0 ? "" : String.format(Locale.US, "%04X", (currentSelectedPid & 0XFFFF));    //int to HexString

        DispatchQueue.global().async(()->{
            List<PublicationModel> pInfos = publicationDao.find(finalUnicastAddress);
            if (pInfos.size() > 0) {
                for (int i = 0; i < pInfos.size(); i++) {
                    PublicationModel pInfo = pInfos.get(i);
                    pInfo.setType(finalType);
                    // Matching rows are deleted and all other rows are kept but unlinked. Every
                    // row is also given the current publication type before the delete or update.
                    if (pInfo.getPropertyHex().equalsIgnoreCase(propertyHex)) {
                        publicationDao.delete(pInfo);
                    } else {
                        pInfo.setSubscriborAddress(0);
                        publicationDao.update(pInfo);
                    }
                }
            }
            // Reloading refreshes the header and clears or moves the list highlight to match the
            // cleaned rows.
            DispatchQueue.main().async(()->{
                loadPublicationInfo();
                return null;
            });
            return null;
        });
    }

}
