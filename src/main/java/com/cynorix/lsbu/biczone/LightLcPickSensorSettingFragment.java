/*
 * Lets the user pick an external sensor node that feeds a Light LC server, either one node or a
 * group, and sets or removes that link. Sensors are read from the local database on a background
 * queue. Each is marked selected when a stored publication already points at the current target,
 * and the list can be searched and sorted. Tapping a row leads through dialogs for element and
 * sensor type, then sends a cadence set followed by a publication set, each started from the
 * previous step's status callback; success rewrites the publication table and reloads the list.
 * The current* fields carry the chosen address, element and property between these asynchronous
 * steps.
 */
package com.cynorix.lsbu.biczone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.adapter.ExternalSensorNodeAdapter;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.AllSensorType;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.PublicationDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.PublicationModel;
import com.cynorix.lsbu.biczone.service.model.PublicationType;
import com.cynorix.lsbu.biczone.service.model.Sensor;
import com.cynorix.lsbu.biczone.service.model.SortingType;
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

import no.nordicsemi.android.meshprovisioner.sensorutils.DeviceProperty;
import no.nordicsemi.android.meshprovisioner.transport.SensorDescriptorStatus;

/**
 * The host activity must be a BaseActivity, because onAttach casts to it and every dialog and
 * progress message goes through it.
 */
public class LightLcPickSensorSettingFragment extends Fragment {
    private String TAG = getClass().getSimpleName();

    private Context myContext;
    private BaseActivity myActivity;

    private int mUnicastAddress;
    private int mGroupAddress;
    private String mLaunchType;

    @BindView(R.id.sv_device_name)
    SearchView svDeviceName;
    @BindView(R.id.btn_sort)
    ImageView btnSort;
    @BindView(R.id.rv_external_sensor_list)
    RecyclerView rvExternalSensorList;
    @BindView(R.id.cl_search_view)
    ConstraintLayout clSearchView;

    private DeviceInfoDao deviceInfoDao;
    private PublicationDao publicationDao;

    private ExternalSensorNodeAdapter externalSensorNodeAdapter;

    private List<ExternalSensor> sensors;

    /**
     * Maps a sensor node address to a map from element offset to the property ids that element
     * reported. GetSensorTypeMsg fills it and showSensorSelectionAlert reads it.
     */
    private HashMap<Integer, HashMap<Integer, int[]>> sensorTypeMap;

    /**
     * Set by readDescriptionAction; its title() prefixes the progress text shown while sensor
     * types are read.
     */
    private LCPickPageAction presentAction;

    /**
     * Passed to every command-manager call made here.
     */
    private Handler mHandler = new Handler();

    /**
     * Cadence value sent in every cadence set, saved with the publication row, and copied into
     * each listed ExternalSensor.
     */
    private int cadence = 1;
    /**
     * Index into sensors of the row being worked on; every use checks it against sensors.size()
     * first.
     */
    private int targetIndex = 0;
    /**
     * Element id of the sensor node to address. In goReadSensorTypes, 0 means not yet chosen, so
     * the first sensor-server element is used.
     */
    private int targetNodeElement = 0;

    /**
     * Counts read attempts for the current element; it is reset to 0 whenever the read moves to
     * the next element.
     */
    private int retry = 0;

    /**
     * Selection shared by the set and remove paths and their callbacks. An address of 0 or a
     * property id of 0 makes setSensorCadence and removeExternalSensorPublication report failure.
     */
    private int currentSelectedSensorAddress = 0;
    private int currentSelectedSensorElement = 0;
    private int currentSelectedPid = 0;

    /**
     * Search text and sort mode both go to the adapter on every filter, so changing one keeps the
     * other in effect.
     */
    private String searchKeyWord = "";
    private SortingType sortingType = SortingType.none;

    /**
     * Reassigned by several methods; the element-pick dialog actions read it when tapped, not when
     * the dialog is built.
     */
    private NodeInfo eSensorNode;

    public LightLcPickSensorSettingFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the addresses and launch type in the arguments bundle so they survive fragment
     * re-creation; the getters below read them back.
     */
    public static LightLcPickSensorSettingFragment newInstance(int unicastAddress, int mGroupAddress, String mLaunchType) {
        LightLcPickSensorSettingFragment fragment = new LightLcPickSensorSettingFragment();
        Bundle args = new Bundle();
        args.putInt("mUnicastAddress", unicastAddress);
        args.putInt("mGroupAddress", mGroupAddress);
        args.putString("mLaunchType", mLaunchType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Relies on arguments set by newInstance; a missing key yields 0, and a missing launch type
     * yields an empty string.
     */
    public int getUnicastAddress() {
        return getArguments().getInt("mUnicastAddress", 0);
    }

    public int getGroupAddress() {
        return getArguments().getInt("mGroupAddress", 0);
    }

    public String getLaunchType() {
        return getArguments().getString("mLaunchType", "");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_light_lc_pick_sensor_setting, container, false);
        // Must run before any bound view field is touched below.
        ButterKnife.bind(this, view);

        // Copied into fields once here; later steps read the fields, not the bundle.
        mUnicastAddress = getUnicastAddress();
        mGroupAddress = getGroupAddress();
        mLaunchType = getLaunchType();

        //關鍵字搜尋Device Name
        svDeviceName.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Keeps the keyword and moves focus to the container. Returning false leaves the
                // SearchView's default submit handling in place.
                searchKeyWord = query;
                clSearchView.requestFocus();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters live on every keystroke; returning true marks the change as handled.
                searchKeyWord = newText;
                filterDevices();
                return true;
            }
        });

        // myActivity is already set because onAttach runs before onCreateView.
        btnSort.setColorFilter(ContextCompat.getColor(myActivity, R.color.color007AFF));
        btnSort.setClickable(true);
        btnSort.setOnClickListener(v -> {
            clSearchView.requestFocus();

            // Each tap cycles none → increase → decrease → none, updates the icon, then re-filters
            // with the current keyword.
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

        // Rows are separated by a vertical divider; the adapter itself is attached later, in
        // initView.
        rvExternalSensorList.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvExternalSensorList.getContext(), DividerItemDecoration.VERTICAL);
        rvExternalSensorList.addItemDecoration(dividerItemDecoration);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // requireActivity throws if the fragment is not attached. The application context is kept
        // separately for the DAOs and the layout manager.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so the recycler view is already bound when the adapter is set.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "init");

        // Both DAOs are built on the application context and are then used from the background
        // queue in loadSensors and the publish methods.
        deviceInfoDao = new DeviceInfoDao(myContext);
        publicationDao = new PublicationDao(myContext);

        sensors = new ArrayList<>();

        sensorTypeMap = new HashMap<>();

        // The select rectangle is hidden because the selection is shown through each sensor's
        // selected flag instead.
        externalSensorNodeAdapter = new ExternalSensorNodeAdapter(myActivity);
        externalSensorNodeAdapter.setOnItemClickListener(onItemClickListener);
        externalSensorNodeAdapter.setHideSelectRect(true);
        rvExternalSensorList.setAdapter(externalSensorNodeAdapter);

        // The list starts empty and is filled asynchronously once the database read finishes.
        loadSensors();
    }

    // filter devices data
    private void filterDevices() {
        // The adapter applies both the keyword and the sort mode.
        externalSensorNodeAdapter.filter(searchKeyWord, sortingType);
    }

    /*
     * ExternalSensorNodeAdapter OnItemClick Listener
     */
    private final ExternalSensorNodeAdapter.OnItemClickListener onItemClickListener = new ExternalSensorNodeAdapter.OnItemClickListener() {
        @Override
        public void onSetExternalSensorCadence(int position) {
            // Out-of-range positions are ignored, because sensors may have been swapped by
            // loadSensors since the row was drawn.
            if (position >= 0 && position < sensors.size()) {
                showSensorElementSelect(position);
            }
        }

        @Override
        public void onGetPublish(int position) {

        }
    };

    /**
     * Resolves the tapped sensor to its mesh node and finds its sensor-server models. With exactly
     * one model, its element is used directly. With several, the user picks one in an action
     * sheet. With none, or an unknown node, the type error is shown.
     */
    private void showSensorElementSelect(int index) {
        targetIndex = index;

        ExternalSensor sensor = sensors.get(index);

        GlobalClass.myLoge(TAG, "sensor.getUnicastAddress():" + sensor.getUnicastAddress());

        eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(sensor.getUnicastAddress());

        if (eSensorNode != null) {
            List<GenericControlModel> models = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});

            if (models != null && models.size() > 0) {
                if (models.size() == 1) {
                    targetNodeElement = models.get(0).getElementId();
                    showSensorTypePicker(eSensorNode.getUnicastAddress());
                } else {
                    CocoaDialog.Builder builderPickElement = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
                    builderPickElement.setTitle("Target Element");
                    builderPickElement.setCancelable(false);

                    for (int i = 0; i < models.size(); i++) {
                        final int e = models.get(i).getElementId();
                        // Element ids start at 0, so the label is shown one-based; for example,
                        // element 0 appears as "Element 1".
                        String fp = "Element " + (e + 1);
                        builderPickElement.addAction(new CocoaDialogAction(fp, CocoaDialogActionStyle.normal, dialog -> {
                            targetNodeElement = e;
                            showSensorTypePicker(eSensorNode.getUnicastAddress());
                        }));
                    }

                    builderPickElement.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
                    builderPickElement.build().show();
                }
            } else {
                showSensorTypeError();
            }
        } else {
            showSensorTypeError();
        }
    }

    /**
     * Offers two fixed sensor properties, occupancy presence and present ambient light level, and
     * passes the chosen one to the cadence dialog along with targetNodeElement.
     */
    private void showSensorTypePicker(final int address) {
        CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
        builder.setTitle("Pick Type");
        builder.setCancelable(false);

        builder.addAction(new CocoaDialogAction("PIR Sensor", CocoaDialogActionStyle.normal, dialog -> {
            showSetCadenceActionList(address, targetNodeElement, Sensor.Occupancy.PresenceDetect);
        }));

        builder.addAction(new CocoaDialogAction("Lux Sensor", CocoaDialogActionStyle.normal, dialog -> {
            showSetCadenceActionList(address, targetNodeElement, Sensor.Photometry.PresentAmbLightLevel);
        }));

        builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
        builder.build().show();
    }

    /**
     * Builds a choice from the property ids read earlier for the given address. A single
     * element/property pair goes straight to the cadence dialog; several are listed by
     * Sensor.name; no data shows the no-sensors message.
     */
    private void showSensorSelectionAlert(int address) {
        List<Integer> pids = new ArrayList<>();
        List<Integer> elements = new ArrayList<>();

        HashMap<Integer, int[]> elementMap = sensorTypeMap.get(address);
        if (elementMap != null && elementMap.size() > 0) {
            // Each reported property adds one entry at the same index in both lists: the list
            // named pids gets the element key and the list named elements gets the property id.
            // For example, element 0 reporting two ids gives pids [0,0] and elements [p1,p2].
            for (Integer e : elementMap.keySet()) {
                int[] propertyIds = elementMap.get(e);

                if (propertyIds != null && propertyIds.length > 0) {
                    for (int p : propertyIds) {
                        pids.add(e);
                        elements.add(p);
                    }
                }
            }
            if (elements.size() > 0) {
                // The count of pairs, not the count of elements, decides whether a dialog is
                // needed.
                if (elements.size() == 1) {
                    showSetCadenceActionList(address, pids.get(0), elements.get(0));
                } else {
                    CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
                    builder.setCancelable(false);
                    builder.setTitle(myActivity.getString(R.string.LightLCVC_pageControl_pickSensor));
                    builder.setMessage(myActivity.getString(R.string.common_cadence_setting));

                    for (int i = 0; i < elements.size(); i++) {
                        final int e = pids.get(i);
                        final int p = elements.get(i);
                        builder.addAction(new CocoaDialogAction(Sensor.name(p), CocoaDialogActionStyle.normal, dialog -> {
                            showSetCadenceActionList(address, e, p);
                        }));
                    }
                    builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
                    builder.build().show();
                }
            } else {
                UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
            }
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.LightLCPickSensorVC_noSensors));
        }
    }

    private void showSetCadenceActionList(final int unicastAddress, final int elementId, final int prperyId) {
        // Commands are sent only while a proxy connection exists; otherwise only a tip is shown.
        if (GlobalClass.isConnectedMeshToProxy) {
            CocoaDialog.Builder builder = new CocoaDialog.Builder(myActivity, CocoaDialogStyle.actionSheet);
            builder.setCancelable(false);
            builder.setTitle(myActivity.getString(R.string.sensor_setting_activity_external_sensor_title));
            builder.setMessage(myActivity.getString(R.string.common_cadence_setting));
            builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.all_alert_set_title), CocoaDialogActionStyle.normal, dialog -> {
                setSensorCadence(unicastAddress, elementId, prperyId);
            }));
            // Remove is offered only when the list already shows this sensor as selected, that is,
            // when a stored publication targets the current node or group.
            if (findSensorIsSelect(unicastAddress)) {
                builder.addAction(new CocoaDialogAction(myActivity.getString(R.string.all_alert_remove_title), CocoaDialogActionStyle.normal, dialog -> {
                    removeExternalSensorCadence(unicastAddress, elementId, prperyId);
                }));
            }
            builder.addAction(myActivity.getString(R.string.cancel), CocoaDialogActionStyle.cancel, null);
            builder.build().show();
        } else {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.alert_tip_title), myActivity.getString(R.string.not_node_connect_alert));
        }
    }

    /**
     * Clears the progress display and shows the failure message; shared by every failing step of
     * the set and remove paths.
     */
    private void showExternalSensorSettingFail() {
        myActivity.showWaiting(false);
        UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.sensor_setting_activity_external_sensor_title), myActivity.getString(R.string.sensor_setting_activity_external_sensor_setting_fail));
    }

    /**
     * Stores the selection in fields before sending, because the status callbacks and
     * setPublishInformation read it from there.
     */
    private void setSensorCadence(final int unicastAddress, final int elementId, final int prperyId) {
        myActivity.showProgressMsg(myActivity.getString(R.string.common_cadence_setting));

        currentSelectedSensorAddress = unicastAddress;
        currentSelectedSensorElement = elementId;
        currentSelectedPid = prperyId;

        setSensorCadence();
    }

    private void setSensorCadence() {
        // Element 0 is valid, so only a negative element fails this check, while address or
        // property 0 fails.
        if (currentSelectedSensorAddress != 0 && currentSelectedPid != 0 && currentSelectedSensorElement >= 0) {
            GlobalClass.myLoge(TAG, "currentSelectedSensorAddress: [ " + currentSelectedSensorAddress + " ]");
            GlobalClass.myLoge(TAG, "currentSelectedPid: [ " + currentSelectedPid + " ]");
            GlobalClass.myLoge(TAG, "currentSelectedSensorElement: [ " + currentSelectedSensorElement + " ]");

            // Byte data built by the mesh library from the selected property with the value 1. The
            // same bytes are passed in four argument positions next to cadence, 0 and 6.
            byte[] interval16 = DeviceProperty.getByteData(DeviceProperty.from((short) currentSelectedPid), 1);

            GlobalClass.myLoge(TAG, "ByteBuffer: [ " + Utils.byteArrayToHexStr(interval16) + " ]");

            eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(currentSelectedSensorAddress);
            if (eSensorNode != null) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    // The reply arrives in SensorCadenceSetMsg; the chain continues only from
                    // there.
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendSensorCadenceSet(message -> {
                        SensorCadenceSetMsg(message);
                    }, eSensorNode, currentSelectedSensorElement, currentSelectedPid, cadence, 0, interval16, interval16, 6, interval16, interval16);
                } else {
                    showExternalSensorSettingFail();
                }
            } else {
                showExternalSensorSettingFail();
            }
        } else {
            showExternalSensorSettingFail();
        }
    }

    /**
     * Second step of the set path: a successful cadence reply starts the publication set. A
     * refused start or a failed reply ends in the failure dialog.
     */
    private void SensorCadenceSetMsg(LsbuSettingStatusMessage status) {
        if (status.isStatus()) {
            myActivity.showProgressMsg(myActivity.getString(R.string.common_publication_setting));
            if (!setExternalSensorPublication()) {
                showExternalSensorSettingFail();
            }
        } else {
            showExternalSensorSettingFail();
        }
    }

    /**
     * Returns whether the publication command was sent. It needs a launch type and a known
     * controlled node even in group mode, where the node object itself is not used.
     */
    private boolean setExternalSensorPublication() {
        if (TextUtils.isEmpty(mLaunchType) || mUnicastAddress == 0) {
            return false;
        }

        NodeInfo node = GlobalClass.nowLsbuWebServer.findNodeInfo(mUnicastAddress);

        if (node == null) {
            return false;
        }

        eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(currentSelectedSensorAddress);

        if (eSensorNode != null) {
            if (GlobalClass.nowLsbuWebServer != null) {
                // Group mode applies only with a positive group address; otherwise the sensor
                // publishes to the single controlled node.
                if (mLaunchType.equalsIgnoreCase("Group") && mGroupAddress > 0) {
                    return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setExternalPresenceSensorGroupPublication(message -> {
                        ExternalSensorAddPublicationMsg(message);
                    }, eSensorNode, GenericSeviceType.lightLCServer, mGroupAddress, currentSelectedSensorElement);
                } else {
                    return GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setExternalPresenceSensorPublication(message -> {
                        ExternalSensorAddPublicationMsg(message);
                    }, eSensorNode, node, GenericSeviceType.lightLCServer, currentSelectedSensorElement);
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Final step of the set path: on success it confirms to the user, then records the publication
     * locally, which in turn reloads the list.
     */
    private void ExternalSensorAddPublicationMsg(LsbuSettingStatusMessage status) {
        if (status.isStatus()) {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.sensor_setting_activity_external_sensor_title), myActivity.getString(R.string.all_alert_set_success_title));

            setPublishInformation();
        } else {
            showExternalSensorSettingFail();
        }
    }

    /**
     * The remove path skips the cadence step and only clears the publication. If nothing could be
     * sent, it just hides the progress, with no failure dialog.
     */
    private void removeExternalSensorCadence(final int unicastAddress, final int elementId, final int prperyId) {

        currentSelectedSensorAddress = unicastAddress;
        currentSelectedSensorElement = elementId;
        currentSelectedPid = prperyId;

        myActivity.showProgressMsg(myActivity.getString(R.string.common_remove_cadence_setting));
        if (!removeExternalSensorPublication()) {
            myActivity.showWaiting(false);
        }
    }

    /**
     * Returns true once the command is queued; the outcome is handled in
     * ExternalSensorRemovePublicationMsg. The property id is checked here but not sent.
     */
    private boolean removeExternalSensorPublication() {
        if (currentSelectedSensorAddress != 0 && currentSelectedPid != 0 && currentSelectedSensorElement >= 0) {
            eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(currentSelectedSensorAddress);

            if (eSensorNode != null) {
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).removeExternalPresenceSensorPublication(message -> {
                        ExternalSensorRemovePublicationMsg(message);
                    }, eSensorNode, currentSelectedSensorElement);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * On success it confirms to the user and clears the stored publication data, which then
     * reloads the list.
     */
    private void ExternalSensorRemovePublicationMsg(LsbuSettingStatusMessage status) {
        if (status.isStatus()) {
            myActivity.showWaiting(false);
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.sensor_setting_activity_external_sensor_title), myActivity.getString(R.string.all_alert_remove_success_title));

            cleanPublishInformation();
        } else {
            showExternalSensorSettingFail();
        }
    }


    /**
     * Runs the database work on the global queue and hands the finished list to the main queue.
     * sensors is only replaced on the main thread, so click handlers always see a whole list.
     */
    private void loadSensors() {
        DispatchQueue.global().async(() -> {
            List<ExternalSensor> asSensors = new ArrayList<>();
            List<BaseDeviceModel> deviceModels = new ArrayList<>();
            List<BaseDeviceModel> findModels = deviceInfoDao.findAllForNode();
            if (findModels.size() > 0) {
                for (int i = 0; i < findModels.size(); i++) {
                    // Switch devices are left out of the sensor list.
                    if (!GlobalClass.isSwitch(findModels.get(i).getDefaultName())) {
                        deviceModels.add(findModels.get(i));
                    }
                }

                // Orders devices by description parsed as an integer, for example "3" before "12".
                // If either description is empty the pair counts as equal, and a non-numeric
                // description makes parseInt throw.
                deviceModels.sort((o1, o2) -> {
                    if (!TextUtils.isEmpty(o1.getDeviceDescription()) && !TextUtils.isEmpty(o2.getDeviceDescription())) {
                        return Integer.parseInt(o1.getDeviceDescription()) - Integer.parseInt(o2.getDeviceDescription());
                    } else {
                        return 0;
                    }
                });
            }

            // Any "Group" launch selects the group address here, without the positive-address
            // check used by the publish methods.
            PublicationType type = mLaunchType.equalsIgnoreCase("Group") ? PublicationType.group : PublicationType.single;
            int currentAddress = type == PublicationType.group ? mGroupAddress : mUnicastAddress;

            List<PublicationModel> pInfos = publicationDao.find();

            for (int i = 0; i < deviceModels.size(); i++) {
                BaseDeviceModel model = deviceModels.get(i);

                boolean isSelected = false;

                // A device counts as selected if any stored publication has its address and the
                // current target as subscriber; the first match is enough.
                for (int j = 0; j < pInfos.size(); j++) {
                    if (pInfos.get(j).getUnicastAddress() == model.getUnicastAddress() && pInfos.get(j).getSubscriborAddress() == currentAddress) {
                        isSelected = true;
                        break;
                    }
                }

                ExternalSensor sensor = new ExternalSensor();
                sensor.setName(model.getName());
                sensor.setSensorType(AllSensorType.external);
                sensor.setInSelected(isSelected);
                sensor.setSetCadence(false);
                sensor.setUnicastAddress(model.getUnicastAddress());
                sensor.setCadence(cadence);
                sensor.setTriggerType(0);
                sensor.setDeltaDown(1);
                sensor.setDeltaUp(1);
                sensor.setMinInterval(6);
                sensor.setCadenceLow(1);
                sensor.setCadenceHigh(1);
                asSensors.add(sensor);
            }

            // The adapter gets the same list object that becomes sensors, so positions reported by
            // the adapter index into sensors.
            DispatchQueue.main().async(() -> {
                GlobalClass.myLoge(TAG, "asSensor:" + asSensors.size());
                sensors = asSensors;
                externalSensorNodeAdapter.replaceData(asSensors);
                return null;
            });

            return null;
        });
    }

    /**
     * Only one action exists, so timeout() and retry() return 3 and 10 and title() returns the
     * reading text.
     */
    private enum LCPickPageAction {
        readDescription;

        public int timeout() {
            return this == readDescription ? 3 : 5;
        }

        public int retry() {
            return this == readDescription ? 10 : 20;
        }

        public String title() {
            if (this == readDescription) {
                return "Reading Sensor Types";
            }
            return "";
        }
    }

    /**
     * Starts reading sensor types for the row at index, from the first sensor-server element
     * (targetNodeElement reset to 0) with a fresh attempt count.
     */
    private void readDescriptionAction(int index) {
        presentAction = LCPickPageAction.readDescription;

        if (presentAction == null) {
            return;
        }

        myActivity.showProgressMsg(presentAction.title());

        targetIndex = index;
        targetNodeElement = 0;

        retry = 0;
        goReadSensorTypes();

    }

    /**
     * Hides the progress display and posts the error dialog to the main queue, so it can be called
     * from callback threads.
     */
    private void showSensorTypeError() {
        stopAction();
        DispatchQueue.main().async(() -> {
            UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.sensor_setting_activity_external_sensor_inproperty));
            return null;
        });
    }

    /**
     * Returns the selected flag of the first sensor with this address, or false if no listed
     * sensor has it.
     */
    private boolean findSensorIsSelect(int unicastAddress) {
        for (int i = 0; i < sensors.size(); i++) {
            if (sensors.get(i).getUnicastAddress() == unicastAddress) {
                return sensors.get(i).isInSelected();
            }
        }
        return false;
    }

    /**
     * Sends a descriptor get for targetNodeElement of the target node; replies go to
     * GetSensorTypeMsg, which may call this again for the next element. An out-of-range index just
     * stops.
     */
    private void goReadSensorTypes() {
        if (targetIndex >= 0 && targetIndex < sensors.size()) {
            retry += 1;

            ExternalSensor sensor = sensors.get(targetIndex);

            GlobalClass.myLoge(TAG, "sensor.getUnicastAddress():" + sensor.getUnicastAddress());

            eSensorNode = GlobalClass.nowLsbuWebServer.findNodeInfo(sensor.getUnicastAddress());

            if (eSensorNode != null) {
                List<GenericControlModel> models = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});

                if (models != null && models.size() > 0) {
                    // Example: models on elements 1 and 2 with targetNodeElement 0 make the first
                    // read go to element 1.
                    if (targetNodeElement == 0) {
                        targetNodeElement = models.get(0).getElementId();
                    }
                    myActivity.showProgressMsg(presentAction.title() + ",Element(" + targetNodeElement + ")...");
                    if (GlobalClass.nowLsbuWebServer != null) {
                        GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).sendGetSensorType(message -> {
                            GetSensorTypeMsg(message);
                        }, eSensorNode, targetNodeElement, 0);
                    } else {
                        showSensorTypeError();
                    }
                } else {
                    showSensorTypeError();
                }
            } else {
                showSensorTypeError();
            }
        } else {
            stopAction();
        }
    }

    private void stopAction() {
        myActivity.showWaiting(false);
    }

    /**
     * Stores the property ids from one descriptor reply. If the reply is for the element being
     * read, it moves on to the next higher sensor-server element or, when none is left, ends the
     * progress and offers the collected sensors.
     */
    private void GetSensorTypeMsg(LsbuSettingStatusMessage status) {
        if (status.isStatus()) {
            SensorDescriptorStatus sensorStatus = status.getSensorDescriptorStatus();

            if (targetIndex >= 0 && targetIndex < sensors.size()) {
                // The element offset is the reply source minus the node's base address; for
                // example, source 0x0012 on a node at 0x0010 gives element 2.
                int element = sensorStatus.getSrc() - sensors.get(targetIndex).getUnicastAddress();

                HashMap<Integer, int[]> eMap = sensorTypeMap.get(sensors.get(targetIndex).getUnicastAddress());
                if (eMap == null) {
                    eMap = new HashMap<>();
                }
                eMap.put(element, sensorStatus.getPropertyIDs());
                // Stored under the reply source address, and the same source address is passed to
                // showSensorSelectionAlert for the lookup.
                sensorTypeMap.put(sensorStatus.getSrc(), eMap);
                // Replies for other elements are stored but do not advance the read.
                if (element == targetNodeElement) {
                    myActivity.showProgressMsg(presentAction.title() + ",Element(" + element + ") gotten");
                    List<GenericControlModel> models = eSensorNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.sensor_Server});
                    if (models.size() > 0) {
                        for (int i = 0; i < models.size(); i++) {
                            // Models are scanned in list order and the first one with a higher
                            // element id is read next; after the last element this falls through
                            // to the selection dialog.
                            if (models.get(i).getElementId() > element) {
                                targetNodeElement = models.get(i).getElementId();
                                retry = 0;
                                goReadSensorTypes();
                                return;
                            }
                        }

                    }
                    stopAction();
                    showSensorSelectionAlert(sensorStatus.getSrc());
                }
            }
        } else {
            showSensorTypeError();
        }
    }

    /**
     * Records the new publication in the local table. It targets the group when the launch type is
     * "Group" with a positive group address, and otherwise the unicast address. The values are
     * copied into finals before the background lambda captures them.
     */
    private void setPublishInformation() {
        PublicationType single = PublicationType.single;

        int currentAddress = mUnicastAddress;

        if (mLaunchType.equalsIgnoreCase("Group") && mGroupAddress > 0) {
            single = PublicationType.group;
            currentAddress = mGroupAddress;
        }

        int unicastAddress = currentSelectedSensorAddress;
        int finalSubscriborAddress = currentAddress;
        PublicationType finalType = single;
        int cadenceInt = cadence;
        // The property id is masked to 16 bits and written as four upper-case hex digits; for
        // example, 77 becomes "004D".
        String propertyHex = String.format(Locale.US, "%04X", (0xFFFF & currentSelectedPid));

        DispatchQueue.global().async(() -> {
            GlobalClass.myLoge(TAG, "unicastAddress:" + unicastAddress);
            GlobalClass.myLoge(TAG, "finalSubscriborAddress:" + finalSubscriborAddress);
            GlobalClass.myLoge(TAG, "finalType:" + finalType.getTypeId());
            GlobalClass.myLoge(TAG, "cadenceInt:" + cadenceInt);
            GlobalClass.myLoge(TAG, "propertyHex:" + propertyHex);
            boolean hasAddress = false;

            List<PublicationModel> pInfos = publicationDao.find(unicastAddress);

            GlobalClass.myLoge(TAG, "pInfos.size():" + pInfos.size());

            // Every stored row for this sensor is re-pointed at the current target and type, but
            // only the row whose property matches gets the new cadence.
            for (int i = 0; i < pInfos.size(); i++) {
                PublicationModel model = pInfos.get(i);
                model.setType(finalType);
                model.setSubscriborAddress(finalSubscriborAddress);

                if (model.getPropertyHex().equalsIgnoreCase(propertyHex)) {
                    model.setCadence(cadenceInt);
                    hasAddress = true;
                }
                publicationDao.update(model);
            }

            // With no row for this property, a new row is inserted with id 0.
            if (!hasAddress) {
                PublicationModel model = new PublicationModel();
                model.setId(0);
                model.setUnicastAddress(unicastAddress);
                model.setSubscriborAddress(finalSubscriborAddress);
                model.setType(finalType);
                model.setCadence(cadenceInt);
                model.setPropertyHex(propertyHex);
                publicationDao.insert(model);
            }
            // The list is reloaded only after the database writes, so the selected flags reflect
            // them.
            DispatchQueue.main().async(() -> {
                loadSensors();
                return null;
            });

            return null;
        });
    }

    /**
     * Undoes setPublishInformation for the selected sensor. A zero address means nothing to clear.
     */
    private void cleanPublishInformation() {
        int finalUnicastAddress = currentSelectedSensorAddress;

        if (finalUnicastAddress == 0) {
            return;
        }

        PublicationType type = PublicationType.single;

        if (mLaunchType.equalsIgnoreCase("Group") && mGroupAddress > 0) {
            type = PublicationType.group;
        }

        PublicationType finalType = type;
        // A property id of 0 gives an empty key, which then matches only rows whose stored hex is
        // empty.
        String propertyHex = currentSelectedPid == 0 ? "" : String.format(Locale.US, "%04X", (0xFFFF & currentSelectedPid));

        DispatchQueue.global().async(() -> {
            List<PublicationModel> pInfos = publicationDao.find(finalUnicastAddress);

            if (pInfos.size() > 0) {
                for (int i = 0; i < pInfos.size(); i++) {
                    PublicationModel model = pInfos.get(i);
                    model.setType(finalType);
                    // The row for this property is deleted; other rows of the same sensor are kept
                    // with subscriber 0, which stops loadSensors from counting them as selected.
                    if (model.getPropertyHex().equalsIgnoreCase(propertyHex)) {
                        publicationDao.delete(model);
                    } else {
                        model.setSubscriborAddress(0);
                        publicationDao.update(model);
                    }
                }
            }
            DispatchQueue.main().async(() -> {
                loadSensors();
                return null;
            });

            return null;
        });
    }

}
