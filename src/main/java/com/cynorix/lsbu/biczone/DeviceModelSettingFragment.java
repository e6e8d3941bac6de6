/*
 * Lists the mesh models of one provisioned node, with each model's key binding, subscriptions and
 * publish address, and lets the user change them. onCreateView copies the arguments from
 * newInstance into fields. initView then loads the group and device lists on a background queue,
 * and readPubSubInfo rebuilds the model rows on the main queue. Taps from the adapter open action
 * sheets and pickers, and the choice becomes a command sent through GlobalClass.nowLsbuWebServer;
 * each status reply triggers a fresh read so the rows match the node. Publishing takes two steps:
 * the chosen address is parked in GlobalClass.mPublicationData while a parameter screen is open,
 * and onResume sends it once it is marked as updated.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.NodeModelDetailAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseBLEModel;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.ModelData;
import com.cynorix.lsbu.biczone.service.model.ModelPublicationData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialog;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogAction;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogActionStyle;
import com.cynorix.lsbu.biczone.view.cocoadialog.CocoaDialogStyle;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.CompanyIdentifiers;
import no.nordicsemi.android.meshprovisioner.utils.PublicationSettings;

/**
 * The host must be a BaseActivity, because onAttach casts requireActivity() to that type and any
 * other host throws ClassCastException there.
 */
public class DeviceModelSettingFragment extends Fragment implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;
    @BindView(R.id.cl_device_model_setting)
    ConstraintLayout clDeviceModelSetting;
    @BindView(R.id.rv_device_model_list)
    SwipeRecyclerView rvDeviceModelList;
    @BindView(R.id.srl_device_model)
    SwipeRefreshLayout srlDeviceModel;

    /**
     * Both are set in onAttach, which runs before onCreateView needs myActivity for text sizing
     * and the layout manager; myContext is the application-wide instance from MeshApplication and
     * backs the DAOs and picker colours.
     */
    private BaseActivity myActivity;
    private Context myContext;

    /**
     * Address of the node whose models are listed; it is the key into GlobalClass.meshNodes. The
     * four set handlers for group and device subscription and publication declare a local with the
     * same name, which hides this field inside them.
     */
    private int unicastAddress;
    /**
     * Compared case-insensitively with "Device" and "Group"; any other value makes the Subscribe
     * and Publish set actions do nothing, and only "Group" loads groupModel and sets the title.
     */
    private String showModelType;
    /**
     * Read only in group mode, where initView uses it to look up groupModel.
     */
    private int groupId;

    /**
     * True when the screen is a tablet pane; it changes the header sizing and makes back remove
     * this fragment instead of calling onBackToPrev.
     */
    private boolean halfViewMode = false;

    /**
     * Runs the one-second delayed clears of GlobalClass.mPublicationData and is handed to
     * getViewCommandManager for every command sent from here.
     */
    private Handler mHandler = new Handler();

    private GroupInfoDao groupInfoDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Written by queryDeviceGroups on the background queue and read on the main queue. Each list
     * is assigned whole in one step, so a reader sees either the old list or the complete new one.
     * Both stay null until the first query finishes, which showAddressSelector checks.
     */
    private volatile List<GroupsModel> allGroups;
    private volatile List<BaseDeviceModel> allDevices;

    /**
     * Refreshed on every readPubSubInfo. selectNodeInfo goes with every bind, subscription and
     * publication command, so those commands depend on an earlier read having found the node.
     */
    private ProvisionedMeshNode pNode;
    private NodeInfo selectNodeInfo;

    /**
     * Holds one ModelData per listed model; it is cleared and refilled on every read and then
     * passed to the adapter.
     */
    private List<ModelData> modelDataList;

    private NodeModelDetailAdapter nodeModelDetailAdapter;
    private GroupsModel groupModel;
    /**
     * Shared by the device picker and the group picker, each of which clears it before filling it.
     */
    private List<PickerData> addressDataList = new ArrayList<>();
    private int addressNameIndex = 0;

    /**
     * Record which flow the next picker choice belongs to. handleSubSet and handlePubSet each set
     * their own listener and null the other, so a choice reaches at most one of them.
     */
    private PubSetListener mPubSetListener;
    private SubSetListener mSubSetListener;

    /**
     * Model ids kept out of the list; initView fills it with 0 and 1.
     */
    private List<Integer> filterOutSigMeshIdentifiers;

    /**
     * Packs the four values under the keys the getters below read back. A fragment built with the
     * bare constructor has no arguments, and those getters then fail on a null bundle.
     */
    public static DeviceModelSettingFragment newInstance(int unicastAddress, String modelType, int groupId, boolean halfViewMode) {
        DeviceModelSettingFragment fragment = new DeviceModelSettingFragment();

        Bundle args = new Bundle();
        args.putInt("mUnicastAddress", unicastAddress);
        args.putString("mShowModelType", modelType);
        args.putInt("mGroupId", groupId);
        args.putBoolean("mHalfViewMode", halfViewMode);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each getter falls back to 0, "", 0 or false when its key is missing from the bundle.
     */
    public int getUnicastAddress() {
        return this.getArguments().getInt("mUnicastAddress", 0);
    }

    public String getShowModelType() {
        return this.getArguments().getString("mShowModelType", "");
    }

    public int getGroupId() {
        return this.getArguments().getInt("mGroupId", 0);
    }

    public boolean getHalfViewMode() {
        return this.getArguments().getBoolean("mHalfViewMode", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_device_model_setting, container, false);
        ButterKnife.bind(this, rootView);

        // The fields are filled here, before onViewCreated calls initView, which relies on
        // showModelType, groupId and unicastAddress already being set.
        unicastAddress = getUnicastAddress();
        showModelType = getShowModelType();
        groupId = getGroupId();
        halfViewMode = getHalfViewMode();

        // For tablet sizing, the current constraints are cloned, the header aspect ratio and
        // back-button width are changed (15% of the width in half view, 10% otherwise), and the
        // result is applied back to the same layout.
        if(GlobalClass.isTabletMode){
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(12));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(12));

            ConstraintSet layoutConstraintsSet = new ConstraintSet();
            layoutConstraintsSet.clone(clDeviceModelSetting);

            if (halfViewMode) {
                layoutConstraintsSet.setDimensionRatio(rlHeadbar.getId(), "W,1:14");
                layoutConstraintsSet.constrainPercentWidth(btnBack.getId(), 0.15f);
            } else {
                layoutConstraintsSet.setDimensionRatio(rlHeadbar.getId(), "W,1:20");
                layoutConstraintsSet.constrainPercentWidth(btnBack.getId(), 0.1f);
            }

            layoutConstraintsSet.applyTo(clDeviceModelSetting);
        } else {
            // On phones only the text sizes change; the layout constraints keep their XML values.
            myActivity.setTextSize(tvTitle, GlobalClass.RatioX(18));
            myActivity.setTextSize(btnBack, GlobalClass.RatioX(14));
        }

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);

        // Pull-to-refresh only controls the spinner (see mRefreshListener); rows are reloaded
        // through readPubSubInfo.
        srlDeviceModel.setOnRefreshListener(mRefreshListener);

        nodeModelDetailAdapter = new NodeModelDetailAdapter();
        nodeModelDetailAdapter.setOnItemClickListener(mOnItemClickListener);

        rvDeviceModelList.setLayoutManager(new WrapContentLinearLayoutManager(myActivity));
        rvDeviceModelList.addItemDecoration(new DividerItemDecoration(myActivity, DividerItemDecoration.VERTICAL));

        // Swipe gestures and swipe menus are turned off, so rows react only through the adapter's
        // button callbacks.
        rvDeviceModelList.setItemViewSwipeEnabled(false);
        rvDeviceModelList.setSwipeItemMenuEnabled(false);

        rvDeviceModelList.setAdapter(nodeModelDetailAdapter);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        myActivity = ((BaseActivity) requireActivity());
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onResume() {
        GlobalClass.myLoge(TAG, "DeviceModelSettingFragment--onResume");
        super.onResume();

        // Finishes the publish flow when this screen returns to the front. Data marked as updated
        // is sent by publicationParamsRtn, which schedules its own clear. Data not marked is
        // dropped after one second, because handlePubAddressSet stores it with the flag false.
        if (GlobalClass.mPublicationData != null) {
            if (GlobalClass.mPublicationData.isUpdate()) {
                publicationParamsRtn();
            } else {
                mHandler.postDelayed(() -> GlobalClass.mPublicationData = null , 1000);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView();
    }

    private void initView() {
        // Creates the DAOs and the filter list, sets the group-mode title, then starts the first
        // read.
        GlobalClass.myLoge(TAG, "init");

        modelDataList = new ArrayList<>();

        groupInfoDao = new GroupInfoDao(myContext);
        deviceInfoDao = new DeviceInfoDao(myContext);

        // SIG Mesh identifiers
        filterOutSigMeshIdentifiers = new ArrayList<>();
        filterOutSigMeshIdentifiers.add(0);
        filterOutSigMeshIdentifiers.add(1);

        // In group mode the title comes from the device at unicastAddress, not from the group, and
        // the lookup result is used without a null check.
        if (showModelType.equalsIgnoreCase("Group")) {
            groupModel = groupInfoDao.findWithId(groupId);

            BaseDeviceModel groupBelongDeviceModel = deviceInfoDao.findWithUnicastAddress(unicastAddress);
            tvTitle.setText(groupBelongDeviceModel.getName());
        }

        readPubSubInfo();
    }

    private void queryDeviceGroups() {
        // Both callers run this on the global queue. Each list is sorted by name, and then the two
        // fixed groups are inserted at indexes 0 and 1. They always lead the list, so a loaded
        // group list is never empty.
        List<GroupsModel> groups = groupInfoDao.findAll();
        groups.sort(Comparator.comparing(GroupsModel::getName));

        groups.add(0, GroupsModel.getDeltaGlobalGroup());
        groups.add(1, GroupsModel.getDeltaGlobalPublish());

        List<BaseDeviceModel> devices = deviceInfoDao.findAllForNode();
        devices.sort(Comparator.comparing(BaseBLEModel::getName));

        // The provisioner is prepended after sorting so it is always the first device choice. It
        // takes its address from the current server, and is left out when no server is set.
        if (GlobalClass.nowLsbuWebServer != null) {
            BaseDeviceModel provisionerDevice = BaseDeviceModel.getProvisioner();
            provisionerDevice.setUnicastAddress(GlobalClass.nowLsbuWebServer.getProvisionerAddress());
            devices.add(0, provisionerDevice);
        }

        // Assigning only at the end means the volatile fields never expose a list that is still
        // being sorted or filled.
        allGroups = groups;
        allDevices = devices;
    }

    /**
     * Pulling down shows the spinner for one second and then hides it; no data is re-read here.
     */
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            rvDeviceModelList.postDelayed(new Runnable() {
                @Override
                public void run() {
                    srlDeviceModel.setRefreshing(false);
                }
            }, 1000);
        }
    };

    private void readPubSubInfo() {
        // Works in two hops. queryDeviceGroups runs on the global queue so that names can be
        // resolved, then rows are built on the main queue because they touch the adapter. This
        // runs from initView and after every status reply. Each block returns null to satisfy the
        // queue's value-returning block type.
        DispatchQueue.global().async(() -> {
            queryDeviceGroups();

            DispatchQueue.main().async(() -> {
                // Without a server the list is neither cleared nor rebuilt, yet the adapter still
                // receives it at the end.
                if (GlobalClass.nowLsbuWebServer != null) {
                    modelDataList.clear();
                    pNode = GlobalClass.meshNodes.get(unicastAddress);

                    // If the node is missing from GlobalClass.meshNodes, the list stays empty
                    // after the clear and the adapter shows no rows.
                    if (pNode != null) {
                        selectNodeInfo = new NodeInfo();
                        selectNodeInfo.setNode(pNode);
                        selectNodeInfo.setUnicastAddress(unicastAddress);

                        Map<Integer, Element> elementMap = pNode.getElements();
                        // elementIdx is the element's position in the map's iteration order, and
                        // it is what ModelData.getElement later gives to the cadence screen. It
                        // rises after every element, even one whose models were all filtered, so
                        // it counts elements, not rows.
                        int elementIdx = 0;

                        for (int elementAddress : elementMap.keySet()) {
                            Element element = elementMap.get(elementAddress);
                            Map<Integer, MeshModel> meshModelMap = element.getMeshModels();

                            for (int modelId : meshModelMap.keySet()) {
                                MeshModel meshModel = meshModelMap.get(modelId);

                                // Filter out SIG Mesh identifies
                                if (filterOutSigMeshIdentifiers.contains(meshModel.getModelId())) {
                                    continue;
                                }

                                GlobalClass.myLoge(TAG,"elementIdx:" + elementIdx);
                                GlobalClass.myLoge(TAG,"ModelName:" + meshModel.getModelName());

                                GenericControlModel modelControlModel = new GenericControlModel();
                                modelControlModel.setMeshNode(pNode);
                                modelControlModel.setGenericSeviceType(null);
                                modelControlModel.setElement(elementMap.get(elementAddress));
                                modelControlModel.setMeshModel(meshModel);
                                modelControlModel.setElementId(elementIdx);

                                ModelData newModelData = new ModelData();
                                // The LSBU model is labelled with the company name and the model
                                // id as eight uppercase hex digits; for example, id 0x1A2B gives
                                // "Name(00001A2B)". When no company name is found, Utils.intToHex
                                // of the id is shown twice instead. Other models use the library's
                                // model name.
                                if (meshModel.getModelId() == Utils.LSBU_MODEL_ID) {
                                    String companyName = CompanyIdentifiers.getCompanyName((short) Utils.LSBU_COMPANY_ID);

                                    if (TextUtils.isEmpty(companyName)) {
                                        newModelData.setName(Utils.intToHex(meshModel.getModelId()) + "(" + Utils.intToHex(meshModel.getModelId()) + ")");
                                    } else {
                                        newModelData.setName(companyName + "(" + String.format("%08X", meshModel.getModelId()) + ")");
                                    }
                                } else {
                                    newModelData.setName(meshModel.getModelName());
                                }

                                newModelData.setElement(elementIdx);

                                // Both lists are filled in the same order, so entry i of subNames
                                // labels entry i of subs; handleSubReset relies on this pairing.
                                List<String> subNames = new ArrayList<>();
                                List<Integer> subs = new ArrayList<>();
                                for (Integer subAddress : meshModel.getSubscribedAddresses()) {
                                    subNames.add(inlineSearchDeviceOrGroup(subAddress));
                                    subs.add(subAddress);
                                }
                                newModelData.setSubNames(subNames);
                                newModelData.setSubs(subs);

                                PublicationSettings publicationSettings = meshModel.getPublicationSettings();
                                // A model without publication settings gets pub 0 and an empty
                                // name, and onBtnPubClick then offers no Remove action for it.
                                if (publicationSettings != null) {
                                    String publicationNodeName = inlineSearchDeviceOrGroup(publicationSettings.getPublishAddress());
                                    newModelData.setPub(publicationSettings.getPublishAddress());
                                    newModelData.setPubName(publicationNodeName);
                                } else {
                                    newModelData.setPub(0);
                                    newModelData.setPubName("");
                                }
                                newModelData.setControlModel(modelControlModel);

                                // Only model id 0x1101 marks a row as having a sensor model.
                                if (meshModel.getModelId() == 0x1101) {
                                    newModelData.setHaveSensorModel(true);
                                } else {
                                    newModelData.setHaveSensorModel(false);
                                }

                                // A model counts as bound when it has at least one bound app key
                                // index. handleBindingModel uses the same test to choose between
                                // unbinding and binding.
                                if (meshModel.getBoundAppKeyIndexes().size() > 0) {
                                    newModelData.setBind(true);
                                } else {
                                    newModelData.setBind(false);
                                }

                                modelDataList.add(newModelData);
                            }

                            elementIdx += 1;
                        }
                    }
                }
                // The fragment passes its own list instance each time; the next read clears and
                // refills that same instance.
                nodeModelDetailAdapter.setListItems(modelDataList);

                return null;
            });


            return null;
        });
    }


    /**
     * Turns an address into a display label, or an empty string when nothing matches. It reads
     * allGroups and allDevices, so it must run only after queryDeviceGroups has filled them, which
     * readPubSubInfo ensures by querying first.
     */
    private String inlineSearchDeviceOrGroup(int address) {
        String returnString = "";

        // Addresses at or above 0xC000 are looked up among the groups; lower addresses are looked
        // up among the devices.
        if (address >= 0xC000) {
            for (int idx = 0;idx < allGroups.size();idx++) {
                GroupsModel groupsInfo = allGroups.get(idx);

                GlobalClass.myLoge(TAG, "address:" + address);
                GlobalClass.myLoge(TAG, "groupsInfo.getUnicastAddress():" + groupsInfo.getUnicastAddress());

                // A group covers its own address and the next nine, and the first group in list
                // order wins. Example: group "Hall" at 0xC010 and address 0xC012 give offset 2 and
                // the label "Hall_2"; address 0xC010 itself gives "Hall". A group with no name is
                // labelled "Group".
                if (groupsInfo.getUnicastAddress() <= address && address < groupsInfo.getUnicastAddress() + 10) {
                    int numberValue = address - groupsInfo.getUnicastAddress();
                    String nameTitle = "";

                    GlobalClass.myLoge(TAG, "groupsInfo.getName():" + groupsInfo.getName());

                    if (TextUtils.isEmpty(groupsInfo.getName())) {
                        nameTitle = "Group";
                    } else {
                        nameTitle = groupsInfo.getName();
                    }

                    if (numberValue > 0) {
                        returnString = nameTitle + "_" + numberValue;
                    } else {
                        returnString = nameTitle;
                    }
                    break;
                }
            }
        } else {
            BaseDeviceModel foundDevice = null;

            for (int idx = 0;idx < allDevices.size();idx++) {
                BaseDeviceModel device = allDevices.get(idx);

                // A device matches when the address lies in [its address, its address + element
                // count), taking the count from its node in GlobalClass.meshNodes. Example: a
                // device "Lamp" at 0x0005 with 3 elements and address 0x0007 give offset 2 and the
                // label "Lamp Element3". Devices with no node entry are skipped in this pass.
                if (address >= device.getUnicastAddress())
                {
                    ProvisionedMeshNode provisionedMeshNode = GlobalClass.meshNodes.get(device.getUnicastAddress());
                    if (provisionedMeshNode != null) {
                        int elementSize = provisionedMeshNode.getElements().size();
                        if (address < device.getUnicastAddress() + elementSize) {
                            foundDevice = device;
                            break;
                        }
                    }
                }
            }

            if (foundDevice != null) {
                int numberValue = address - foundDevice.getUnicastAddress();
                String nameTitle;
                if (TextUtils.isEmpty(foundDevice.getName())) {
                    nameTitle = "Device";
                } else {
                    nameTitle = foundDevice.getName();
                }

                returnString = nameTitle + " Element" + (numberValue + 1);
            } else {
                // Devices with no node entry can still match, but only on an exact address, and
                // they get their plain name without an element suffix.
                for (int idx = 0;idx < allDevices.size();idx++) {
                    BaseDeviceModel device = allDevices.get(idx);

                    if (device.getUnicastAddress() == address) {
                        returnString = device.getName();
                        break;
                    }
                }
            }
        }

        return returnString;
    }

    /**
     * In tablet half view the fragment removes itself from the activity's manager; in every other
     * case the activity's onBackToPrev handles going back.
     */
    private void btnBackAction() {
        GlobalClass.myLoge(TAG,"btnBackAction");

        if(GlobalClass.isTabletMode){
            if (halfViewMode) {
                myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
            } else {
                myActivity.onBackToPrev();
            }
        } else {
            myActivity.onBackToPrev();
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow and the text button fall through to the same case, so both perform back.
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack: {
                GlobalClass.myLoge(TAG+"btnBack","btnBack");
                btnBackAction();
            }
            break;
        }
    }

    /**
     * Adapter callbacks; each receives the ModelData of the row whose button was tapped.
     */
    private NodeModelDetailAdapter.OnItemClickListener mOnItemClickListener = new NodeModelDetailAdapter.OnItemClickListener() {
        @Override
        public void onBtnSubClick(ModelData modelData) {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setTitle("Subscribe");
            builder.setCancelable(false);

            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.all_alert_set_title), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog which) {
                    handleSubSet(modelData);
                }
            }));

            // Remove is offered only when the model has at least one subscription.
            if (modelData.getSubs().size() > 0) {
                builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.all_alert_remove_title), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog which) {
                        handleSubReset(modelData);
                    }
                }));
            }

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            CocoaDialog dialog = builder.build();
            dialog.show();
        }

        @Override
        public void onBtnPubClick(ModelData modelData) {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setTitle("Publish");
            builder.setCancelable(false);

            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.all_alert_set_title), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog which) {
                    handlePubSet(modelData);
                }
            }));

            // Remove is offered only for a non-zero publish address; readPubSubInfo stores 0 when
            // the model has no publication.
            if (modelData.getPub() > 0) {
                builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.all_alert_remove_title), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog which) {
                        handlePubReset(modelData);
                    }
                }));
            }

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            CocoaDialog dialog = builder.build();
            dialog.show();
        }

        @Override
        public void onBtnCadenceClick(ModelData modelData) {
            // Cadence does nothing in group mode and needs a proxy connection; it opens the
            // cadence screen for this node and the row's element index.
            if (showModelType.equalsIgnoreCase("Group")) {
                return;
            }

            if (GlobalClass.isConnectedMeshToProxy) {
                if (GlobalClass.isTabletMode) {
                    // On tablets a SensorCadenceSettingFragment in half view is placed in
                    // frame_edit_node_detail, but only if the child manager finds no fragment in
                    // that frame.
                    SensorCadenceSettingFragment mFragment = (SensorCadenceSettingFragment)getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                    if (mFragment == null) {
                        mFragment = SensorCadenceSettingFragment.newInstance(unicastAddress, modelData.getElement(), true);

                        FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                        transaction.replace(R.id.frame_edit_node_detail, mFragment);
                        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                        transaction.commit();
                    }
                } else {
                    // On phones the activity starts only if isClassRuning reports it is not
                    // already running; the extras carry the node address, the element index and
                    // half view false.
                    if (!myActivity.isClassRuning(SensorCadenceSettingActivity.class.getName())) {
                        Intent intent = new Intent(myActivity, SensorCadenceSettingActivity.class);
                        intent.putExtra("mUnicastAddress", unicastAddress);
                        intent.putExtra("mElement", modelData.getElement());
                        intent.putExtra("mHalfViewMode", false);
                        startActivity(intent);

                        myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                    }
                }
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
            }
        }

        @Override
        public void onBtnBindClick(ModelData modelData) {
            handleBindingModel(modelData);
        }
    };

    private void handleBindingModel(ModelData modelData) {
        // Toggles the binding. It unbinds when the live MeshModel has any bound app key and binds
        // otherwise, reading the model rather than the row's flag. Nothing is sent without a
        // server, and the reply arrives in bindKeyMsg.
        if (GlobalClass.nowLsbuWebServer != null) {
            if (modelData.getControlModel().getMeshModel().getBoundAppKeyIndexes().size() > 0) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setModelUnBindKey(message -> bindKeyMsg(message), selectNodeInfo, modelData.getControlModel());
            } else {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                        .setModelBindKey(message -> bindKeyMsg(message), selectNodeInfo, modelData.getControlModel());
            }
        }
    }

    private void bindKeyMsg(LsbuSettingStatusMessage message) {
        // Hides the waiting indicator, shows the message text on failure, and re-reads in both
        // cases so the row shows the node's actual binding.
        myActivity.showWaiting(false);

        if (message.isStatus()) {
            GlobalClass.myLoge(TAG, "bindKey OK");
        } else {
            GlobalClass.myLoge(TAG, "bindKey Fail");
            UtilsDialog.showMessage(myActivity, message.getMessage());
        }

        readPubSubInfo();
    }

    private void handleSubSet(ModelData modelData) {
        // In device mode this installs the subscribe listener and opens the group-or-device
        // chooser. In group mode it subscribes directly to this screen's own group and stops if
        // groupModel was not found.
        if (showModelType.equalsIgnoreCase("Device")) {
            mPubSetListener = null;
            mSubSetListener = new SubSetListener() {
                @Override
                public void onSelectGroup(GroupsModel group) {
                    GlobalClass.myLoge(TAG, "handleSubSet did Select Group:" + group.getName());
                    handleSubGroupSet(group, modelData);
                }

                @Override
                public void onSelectDevice(BaseDeviceModel device) {
                    GlobalClass.myLoge(TAG, "handleSubSet did Select Device:" + device.getName());
                    handleSubDeviceSet(device, modelData);
                }
            };

            showAddressSelector();
        } else if (showModelType.equalsIgnoreCase("Group")) {
            mPubSetListener = null;
            mSubSetListener = null;

            if (groupModel == null) {
                return;
            }

            handleSubGroupSet(groupModel, modelData);
        }
    }

    private void handleSubReset(ModelData modelData) {
        // With several subscriptions the user picks one by name; a single subscription is removed
        // without asking; with none, nothing happens.
        if (modelData.getSubs().size() > 1) {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setTitle("Subscribe Reset");
            builder.setCancelable(false);

            for (int idx = 0;idx < modelData.getSubs().size();idx++) {
                // A copy of idx is needed because the click lambda may only capture an effectively
                // final local.
                int index = idx;
                builder.addAction(new CocoaDialogAction(modelData.getSubNames().get(idx), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog which) {
                        handleSubResetWithAddress(modelData.getControlModel(), modelData.getSubs().get(index));
                    }
                }));
            }

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            CocoaDialog dialog = builder.build();
            dialog.show();
        } else if (modelData.getSubs().size() > 0) {
            handleSubResetWithAddress(modelData.getControlModel(), modelData.getSubs().get(0));
        }
    }

    private void SubAddressSetMsg(LsbuSettingStatusMessage message) {
        // Shared reply for adding and deleting a subscription; it ends with a re-read so the
        // subscription names refresh.
        myActivity.showWaiting(false);

        if (message.isStatus()) {
            GlobalClass.myLoge(TAG, "SubAddressSet OK");
        } else {
            GlobalClass.myLoge(TAG, "SubAddressSet Fail");
            UtilsDialog.showMessage(myActivity, message.getMessage());
        }

        readPubSubInfo();
    }

    private void handleSubGroupSet(GroupsModel groupModel, ModelData modelData) {
        // The local here is the group's base address, not the node's address.
        int unicastAddress = groupModel.getUnicastAddress();

        // The address 0xCFFF is subscribed directly, without the offset menu.
        if (unicastAddress == 0xCFFF) {
            handleSubAddressSet(modelData.getControlModel(), unicastAddress);
        }
        else {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);

            // Offers the base address and the next three, skipping any the model already
            // subscribes to. Example: base 0xC010 with 0xC011 already subscribed offers "Name",
            // "Name_2" and "Name_3". When all four are taken, only Cancel remains.
            for (int idx = 0;idx < 4;idx++) {
                int groupMessageAddress = unicastAddress + idx;
                if (!modelData.getSubs().contains(groupMessageAddress)) {
                    String nameTitle = "";

                    if (TextUtils.isEmpty(groupModel.getName())) {
                        nameTitle = "Group";
                    } else {
                        nameTitle = groupModel.getName();
                    }

                    if (idx > 0) {
                        nameTitle = nameTitle + "_" + idx;
                    }

                    builder.addAction(new CocoaDialogAction(nameTitle, CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog which) {
                            handleSubAddressSet(modelData.getControlModel(), groupMessageAddress);
                        }
                    }));
                }
            }

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            CocoaDialog dialog = builder.build();
            dialog.show();
        }
    }

    private void handleSubAddressSet(GenericControlModel modelControlModel, int setAddress) {
        // The waiting indicator appears only when a command is actually sent; SubAddressSetMsg
        // hides it again.
        if (GlobalClass.nowLsbuWebServer != null) {
            myActivity.showWaiting(true);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendAddSubscription(message -> SubAddressSetMsg(message), selectNodeInfo, modelControlModel, setAddress);
        }
    }

    private void handleSubResetWithAddress(GenericControlModel modelControlModel, int resetAddress) {
        // Deletes one subscription address; the reply goes through the same SubAddressSetMsg path
        // as an add.
        if (GlobalClass.nowLsbuWebServer != null) {
            myActivity.showWaiting(true);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendDelSubscription(message -> SubAddressSetMsg(message), selectNodeInfo, modelControlModel, resetAddress);
        }
    }

    private void handleSubDeviceSet(BaseDeviceModel device, ModelData modelData) {
        // The local is the picked device's address; if it equals the server's provisioner address
        // it is subscribed directly.
        int unicastAddress = device.getUnicastAddress();

        if (unicastAddress == GlobalClass.nowLsbuWebServer.getProvisionerAddress()) {
            // provisioner
            handleSubAddressSet(modelData.getControlModel(), unicastAddress);
        } else {
            // Other devices need a node entry with at least one element, and otherwise return
            // silently.
            ProvisionedMeshNode provisionedMeshNode = GlobalClass.meshNodes.get(unicastAddress);
            if (provisionedMeshNode == null) {
                return;
            }

            int elementCount = provisionedMeshNode.getElements().size();
            if (elementCount == 0) {
                return;
            }

            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);

            // One option per element address not yet subscribed, labelled with a 1-based element
            // number: base 0x0005 with 2 elements offers "Name Element1" (0x0005) and "Name
            // Element2" (0x0006).
            for (int idx = 0;idx < provisionedMeshNode.getElements().size();idx++) {
                int deviceMessageAddress = unicastAddress + idx;

                if (!modelData.getSubs().contains(deviceMessageAddress)) {
                    String nameTitle = "";

                    if (TextUtils.isEmpty(device.getName())) {
                        nameTitle = "Device";
                    } else {
                        nameTitle = device.getName();
                    }

                    nameTitle = nameTitle + " Element" + (idx + 1);

                    builder.addAction(new CocoaDialogAction(nameTitle, CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog which) {
                            handleSubAddressSet(modelData.getControlModel(), deviceMessageAddress);
                        }
                    }));
                }
            }

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            CocoaDialog dialog = builder.build();
            dialog.show();
        }
    }

    private void PubAddressSetMsg(LsbuSettingStatusMessage message) {
        // Shared reply for adding and removing a publication, including the add sent from
        // publicationParamsRtn.
        myActivity.showWaiting(false);

        if (message.isStatus()) {
            GlobalClass.myLoge(TAG, "PubAddressSet OK");
        } else {
            GlobalClass.myLoge(TAG, "PubAddressSet Fail");
            UtilsDialog.showMessage(myActivity, message.getMessage());
        }

        readPubSubInfo();
    }

    private void handlePubSet(ModelData modelData) {
        // Mirrors handleSubSet, but installs the publish listener, so the picker choice reaches
        // handlePubGroupSet or handlePubDeviceSet.
        if (showModelType.equalsIgnoreCase("Device")) {
            mSubSetListener = null;
            mPubSetListener = new PubSetListener() {
                @Override
                public void onSelectGroup(GroupsModel group) {
                    GlobalClass.myLoge(TAG, "handlePubSet did Select Group:" + group.getName());
                    handlePubGroupSet(group, modelData);
                }

                @Override
                public void onSelectDevice(BaseDeviceModel device) {
                    GlobalClass.myLoge(TAG, "handlePubSet did Select Device:" + device.getName());
                    handlePubDeviceSet(device, modelData);
                }
            };

            showAddressSelector();
        } else if (showModelType.equalsIgnoreCase("Group")) {
            mSubSetListener = null;
            mPubSetListener = null;

            if (groupModel == null) {
                return;
            }

            handlePubGroupSet(groupModel, modelData);
        }
    }

    private void handlePubReset(ModelData modelData) {
        // Removes the model's publication in one step; unlike setting one, no address or parameter
        // screen is involved.
        if (GlobalClass.nowLsbuWebServer != null) {
            myActivity.showWaiting(true);
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendRemovePublication(message -> PubAddressSetMsg(message), selectNodeInfo, modelData.getControlModel());
        }
    }

    private void handlePubGroupSet(GroupsModel groupModel, ModelData modelData) {
        // The local is the group's base address; 0xCFFF goes straight to the parameter screen.
        int unicastAddress = groupModel.getUnicastAddress();

        if (unicastAddress == 0xCFFF) {
            handlePubAddressSet(modelData.getControlModel(), unicastAddress);
        } else {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);

            // All four offsets are offered without checking the current publish address. Each
            // choice goes to handlePubAddressSet, which opens the parameter screen instead of
            // sending anything.
            for (int idx = 0;idx < 4;idx++) {
                int groupMessageAddress = unicastAddress + idx;
                String nameTitle = "";

                if (TextUtils.isEmpty(groupModel.getName())) {
                    nameTitle = "Group";
                } else {
                    nameTitle = groupModel.getName();
                }

                if (idx > 0) {
                    nameTitle = nameTitle + "_" + idx;
                }

                builder.addAction(new CocoaDialogAction(nameTitle, CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                    @Override
                    public void onClick(CocoaDialog which) {
                        handlePubAddressSet(modelData.getControlModel(), groupMessageAddress);
                    }
                }));
            }

            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            CocoaDialog dialog = builder.build();
            dialog.show();
        }
    }

    private void handlePubDeviceSet(BaseDeviceModel device, ModelData modelData) {
        // The local is the picked device's address; the provisioner address goes straight to the
        // parameter screen.
        int unicastAddress = device.getUnicastAddress();

        if (unicastAddress == GlobalClass.nowLsbuWebServer.getProvisionerAddress()) {
            // provisioner
            handlePubAddressSet(modelData.getControlModel(), unicastAddress);
        } else {
            // A missing node or a node with zero elements shows no menu; otherwise every element
            // is offered, unfiltered, with a 1-based label.
            ProvisionedMeshNode provisionedMeshNode = GlobalClass.meshNodes.get(unicastAddress);
            if (provisionedMeshNode != null) {
                int elementCount = provisionedMeshNode.getElements().size();
                if (elementCount == 0) {
                    return;
                }

                CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
                builder.setCancelable(false);

                for (int idx = 0;idx < provisionedMeshNode.getElements().size();idx++) {
                    int deviceMessageAddress = unicastAddress + idx;
                    String nameTitle = "";

                    if (TextUtils.isEmpty(device.getName())) {
                        nameTitle = "Device";
                    } else {
                        nameTitle = device.getName();
                    }

                    nameTitle = nameTitle + " Element" + (idx + 1);

                    builder.addAction(new CocoaDialogAction(nameTitle, CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                        @Override
                        public void onClick(CocoaDialog which) {
                            handlePubAddressSet(modelData.getControlModel(), deviceMessageAddress);
                        }
                    }));
                }

                builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
                CocoaDialog dialog = builder.build();
                dialog.show();
            }
        }
    }

    private void publicationParamsRtn() {
        // Second half of the publish flow, reached from onResume when the stored data is marked as
        // updated. The values are logged, and the stored control model is sent together with the
        // parameters.
        GlobalClass.myLoge(TAG, "publicationData.getPublishAddress():" + GlobalClass.mPublicationData.getPublishAddress());
        GlobalClass.myLoge(TAG, "publicationData.getPublishTTL():" + GlobalClass.mPublicationData.getPublishTTL());

        GlobalClass.myLoge(TAG, "publicationData.getPublishSteps():" + GlobalClass.mPublicationData.getPublishSteps());
        GlobalClass.myLoge(TAG, "publicationData.getPublishResolution():" + GlobalClass.mPublicationData.getPublishResolution());

        GlobalClass.myLoge(TAG, "publicationData.getPublishTransmitCount():" + GlobalClass.mPublicationData.getPublishTransmitCount());
        GlobalClass.myLoge(TAG, "publicationData.getPublishTransmitIntervalSteps():" + GlobalClass.mPublicationData.getPublishTransmitIntervalSteps());

        if (GlobalClass.nowLsbuWebServer != null) {
            myActivity.showWaiting(true);

            // The object is held in a local so the call uses it no matter when the delayed clear
            // below nulls the global.
            ModelPublicationData publicationData = GlobalClass.mPublicationData;
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler)
                    .sendAddPublication(message -> PubAddressSetMsg(message), selectNodeInfo, publicationData.getControlModel(), publicationData);
        }

        // The clear runs whether or not a server was present; after it, later resumes find null
        // and send nothing more.
        mHandler.postDelayed(() -> {
            GlobalClass.mPublicationData = null;
        }, 1000);
    }

    // Stores the chosen publish address and opens the publication parameter screen
    private void handlePubAddressSet(GenericControlModel modelControlModel, int publicationAddress) {
        // Stored with update false, so onResume drops the data instead of sending it unless the
        // flag has become true by the time this screen resumes.
        ModelPublicationData publicationData = new ModelPublicationData();
        publicationData.setControlModel(modelControlModel);
        publicationData.setPublishAddress(publicationAddress);
        publicationData.setUpdate(false);

        GlobalClass.mPublicationData = publicationData;

        // Without a proxy connection only a message appears, but the global stays set until the
        // next onResume clears it after one second.
        if (GlobalClass.isConnectedMeshToProxy) {
            if (GlobalClass.isTabletMode) {
                PublicationParamsFragment mFragment = (PublicationParamsFragment) this.getChildFragmentManager().findFragmentById(R.id.frame_edit_node_detail);
                if (mFragment == null) {
                    mFragment = PublicationParamsFragment.newInstance(true);

                    FragmentTransaction transaction = myActivity.getSupportFragmentManager().beginTransaction();
                    transaction.replace(R.id.frame_edit_node_detail, mFragment);
                    // Leaving the parameters pane brings this fragment back; its onResume sends them.
                    transaction.addToBackStack(null);
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                    transaction.commit();
                }
            } else {
                // The phone activity receives only the half-view flag; the address and control
                // model reach it through GlobalClass.mPublicationData.
                if (!myActivity.isClassRuning(PublicationParamsActivity.class.getName())) {
                    Intent intent = new Intent(myActivity, PublicationParamsActivity.class);
                    intent.putExtra("mHalfViewMode", false);
                    startActivity(intent);

                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                }
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    private void showAddressSelector() {
        // Loads the lists first when either is still null; both paths open the chooser on the main
        // queue.
        if (allDevices == null || allGroups == null) {
            DispatchQueue.global().async(() -> {
                queryDeviceGroups();

                DispatchQueue.main().async(() -> {
                    showGroupDeviceSelector();

                    return null;
                });

                return null;
            });
        } else {
            DispatchQueue.main().async(() -> {
                showGroupDeviceSelector();

                return null;
            });
        }
    }

    private void showGroupDeviceSelector() {
        // Stops when there is nothing to choose. Each category action appears only when its list
        // has entries, and picking one opens that category's picker.
        if (allDevices == null && allGroups == null) {
            return;
        }

        if (allDevices.size() == 0 && allGroups.size() == 0) {
            return;
        }

        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setCancelable(false);
        builder.setTitle("Choose Group or Device");

        if (allDevices.size() > 0) {
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.common_device), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog which) {
                    showDeviceAddressSelector();
                }
            }));
        }

        if (allGroups.size() > 0) {
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.common_group), CocoaDialogActionStyle.normal, new CocoaDialogAction.OnClickListener() {
                @Override
                public void onClick(CocoaDialog which) {
                    showGroupAddressSelector();
                }
            }));
        }

        builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
        CocoaDialog dialog = builder.build();
        dialog.show();
    }

    private void showDeviceAddressSelector() {
        // Rebuilds the shared picker data from allDevices, with the name as key, the address as
        // value and the device as object.
        addressDataList.clear();

        for (int idx = 0;idx < allDevices.size();idx++) {
            BaseDeviceModel device = allDevices.get(idx);

            PickerData addressData = new PickerData();
            addressData.setItemKey(device.getName());
            addressData.setItemValue(device.getUnicastAddress());
            addressData.setItemObj(device);

            addressDataList.add(addressData);
        }

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(addressDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData addressData) {
                // The chosen object is cast back to BaseDeviceModel and handed to whichever
                // listener is pending. Cancel leaves both listeners as they are.
                if (addressData != null) {
                    BaseDeviceModel device = (BaseDeviceModel) addressData.getItemObj();

                    if (mSubSetListener != null) {
                        mSubSetListener.onSelectDevice(device);
                    }

                    if (mPubSetListener != null) {
                        mPubSetListener.onSelectDevice(device);
                    }
                }
            }

            @Override
            public void onCancel() {
            }
        });

        builder.display();
    }

    private void showGroupAddressSelector() {
        // Same as the device picker, but built from allGroups, so the two fixed groups head the
        // list.
        addressDataList.clear();

        for (int idx = 0;idx < allGroups.size();idx++) {
            GroupsModel groupsInfo = allGroups.get(idx);

            PickerData addressData = new PickerData();
            addressData.setItemKey(groupsInfo.getName());
            addressData.setItemValue(groupsInfo.getUnicastAddress());
            addressData.setItemObj(groupsInfo);

            addressDataList.add(addressData);
        }

        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity)
                .backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(addressDataList);

        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData addressData) {
                // The object is cast back to GroupsModel and handed to the pending subscribe or
                // publish listener.
                if (addressData != null) {
                    GroupsModel groupsInfo = (GroupsModel) addressData.getItemObj();

                    if (mSubSetListener != null) {
                        mSubSetListener.onSelectGroup(groupsInfo);
                    }

                    if (mPubSetListener != null) {
                        mPubSetListener.onSelectGroup(groupsInfo);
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
     * The two interfaces have identical shapes but are separate types, so the pending subscribe
     * action and the pending publish action live in different fields.
     */
    private interface SubSetListener {
        void onSelectGroup(GroupsModel group);
        void onSelectDevice(BaseDeviceModel device);
    }

    private interface PubSetListener {
        void onSelectGroup(GroupsModel group);
        void onSelectDevice(BaseDeviceModel device);
    }
}
