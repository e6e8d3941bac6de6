/*
 * Lets the user choose which device in the configured device's group becomes its sync device, then
 * sends the commands that apply the choice. The device and its group are read from GlobalClass
 * when the view is created. readyData collects the group's devices and the current publishing
 * device on a background queue, then stores the results and rebuilds the picker list on the main
 * queue. Picking a device updates selectingDevice, and the Sync button appears only when the
 * choice is new. Pressing Sync removes any existing sync device first, and the shared listener
 * adds the chosen one once the removal reports back.
 */
package com.cynorix.lsbu.biczone.thirdparty.mcwong;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.BaseActivity;
import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.model.DeviceJoinGroupModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.dialog.ModelPickerDialog;
import com.cynorix.lsbu.biczone.view.DateAndTimePicker.model.PickerData;

import java.util.ArrayList;
import java.util.List;

public class TruBluSwitchSettingFragment extends Fragment implements View.OnClickListener {
    private String TAG = this.getClass().getSimpleName();

    @BindView(R.id.headbar_RelativeLayout)
    RelativeLayout rlHeadbar;

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnSync)
    Button btnSync;

    @BindView(R.id.cl_action_view)
    ConstraintLayout clActionView;
    @BindView(R.id.tv_group_title)
    TextView tvGroupTitle;
    @BindView(R.id.tv_group_value)
    TextView tvGroupValue;

    @BindView(R.id.tv_no_group)
    TextView tvNoGroup;
    @BindView(R.id.tv_sync_title)
    TextView tvSyncTitle;
    @BindView(R.id.tv_sync_value)
    TextView tvSyncValue;

    /**
     * Application context, used only for the picker's colour lookups.
     */
    private Context myContext;
    /**
     * Host activity. It is cast in onAttach, so a host that is not a BaseActivity throws
     * ClassCastException. It also supplies the DAOs, the waiting indicator and back navigation.
     */
    private BaseActivity myActivity;
    /**
     * Bound to the thread that constructs the fragment. It is passed to every command manager call
     * and runs the delayed UI completion.
     */
    private Handler mHandler = new Handler();

    /**
     * Device being configured, taken from GlobalClass.baseDeviceModel in onCreateView.
     */
    private BaseDeviceModel deviceInfo;
    /**
     * Group the device joined. When it is null, loadUI shows only the no-group text.
     */
    private DeviceJoinGroupModel addedGroupInfo;

    private DeviceInfoDao deviceInfoDao;
    private GroupChildNodeDao groupChildNodeDao;

    //Added device info
    private List<BaseDeviceModel> devicesInGroup = new ArrayList<>();
    /**
     * Current sync device as reported by the web server's command manager, or null when there is
     * none.
     */
    private BaseDeviceModel publishingDevice;

    /**
     * Device chosen in the UI. It starts null, and setSelectingDevice never sets it back to null.
     */
    private BaseDeviceModel selectingDevice;
    /**
     * Set by checkBtnDidPressed when a publishing device existed. It tells didRemoveSyncDevice to
     * follow the removal with an add.
     */
    private boolean replacingSyncDevice = false;

    /**
     * Rebuilt on the main queue by readyData. This same list object is handed to the picker
     * dialog.
     */
    private List<PickerData> pickerDataList = new ArrayList<>();

    public static TruBluSwitchSettingFragment newInstance() {
        return new TruBluSwitchSettingFragment();
    }

    public TruBluSwitchSettingFragment() {
        // Requires empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tru_blu_switch_setting, container, false);
        ButterKnife.bind(this, root);
        // Both values are read from shared statics at view creation, so they reflect whatever
        // GlobalClass held at that moment.
        deviceInfo = GlobalClass.baseDeviceModel;
        addedGroupInfo = GlobalClass.deviceJoinGroupModel;
        return root;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The activity is attached by this point, so requireActivity returns rather than throws.
        myActivity = (BaseActivity) requireActivity();
        myContext = MeshApplication.getInstance().getApplicationContext();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after ButterKnife has bound the views in onCreateView, so the listeners below find
        // non-null fields.
        initView();
    }

    private void initView() {
        GlobalClass.myLoge(TAG, "initView");
        replacingSyncDevice = false;

        // The DAOs must exist before loadUI, because readyData queries them on the background
        // queue.
        deviceInfoDao = new DeviceInfoDao(myActivity);
        groupChildNodeDao = new GroupChildNodeDao(myActivity);

        navi_leftbtn_backarrow.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSync.setOnClickListener(this);

        // Making the label clickable routes its taps to onClick, which opens the device picker.
        tvSyncValue.setClickable(true);
        tvSyncValue.setOnClickListener(this);

        loadUI();
    }

    /**
     * With no group, only the no-group text is shown. Otherwise the sync value shows the
     * publishing device, or asks for one when there is none.
     */
    private void loadUI() {
        // The view updates run as readyData's completion, so the fields they read already hold the
        // freshly loaded group devices and publishing device.
        readyData(() -> {
            if (addedGroupInfo != null) {
                tvNoGroup.setVisibility(View.INVISIBLE);
                clActionView.setVisibility(View.VISIBLE);

                // Assumes the group model always carries its data object.
                tvGroupValue.setText(addedGroupInfo.getData().getName());

                if (publishingDevice != null) {
                    tvSyncValue.setText(publishingDevice.getName());
                } else {
                    tvSyncValue.setText(R.string.EditDeviceVC_trublu_selectSyncDevice_title);
                }

            } else {
                tvNoGroup.setVisibility(View.VISIBLE);
                clActionView.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void showRightSyncBarButton(boolean show) {
        if (show) {
            btnSync.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the button's layout space, so the header does not shift when it
            // hides.
            btnSync.setVisibility(View.INVISIBLE);
        }
    }

    private void readyData(Runnable completion) {
        DispatchQueue.global().async(() -> {
            //prepare device joined the added group
            List<BaseDeviceModel> devicesInGroup = new ArrayList<>();

            // A snapshot of the field, so a change on the main thread cannot swap the group
            // partway through the loop.
            DeviceJoinGroupModel addedGroupInfo = this.addedGroupInfo;
            if (addedGroupInfo != null) {
                List<GroupChildNodeModel> allGroupChildren = groupChildNodeDao.findWithGroupId(addedGroupInfo.getData().getId());
                for (int i = 0; i < allGroupChildren.size(); i++) {
                    GroupChildNodeModel childNode = allGroupChildren.get(i);
                    // Each child's unicast address must have a device record, because the result
                    // is dereferenced without a check.
                    BaseDeviceModel deviceInfo = deviceInfoDao.findWithUnicastAddress(childNode.getUnicastAddress());
                    /**
                     If the added device is switch / repeater / not delta product, ignore the device.
                     */
                    if (GlobalClass.isSwitch(deviceInfo.getDefaultName()) || GlobalClass.isRepeater(deviceInfo.getDefaultName()) || GlobalClass.isNotDeltaProduct(deviceInfo.getDefaultName())) {
                    } else {
                        devicesInGroup.add(deviceInfo);
                    }
                }
            }

            //prepare current config device publish device
            BaseDeviceModel pubDevice;
            // The publishing node is queried only when both a device and a server exist. Otherwise
            // pubDevice stays null, and loadUI shows the select-sync-device prompt.
            if (deviceInfo != null && GlobalClass.nowLsbuWebServer != null) {
                NodeInfo pubNode = GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).getTruBluPubNode(deviceInfo);
                if (pubNode != null) {
                    pubDevice = pubNode.getDeviceData();
                } else {
                    pubDevice = null;
                }
            } else {
                pubDevice = null;
            }

            // The results go back to the main queue, so the fields and picker list are changed
            // only on that thread.
            DispatchQueue.main().async(() -> {
                this.devicesInGroup = devicesInGroup;
                this.publishingDevice = pubDevice;

                // A null pubDevice returns early, which keeps any earlier selection and leaves the
                // Sync button as it was.
                this.setSelectingDevice(pubDevice);

                this.pickerDataList.clear();
                for (int i = 0; i < this.devicesInGroup.size(); i++) {
                    BaseDeviceModel devInGroup = this.devicesInGroup.get(i);

                    PickerData pickerData = new PickerData();
                    // Each picker item shows the device name, carries its unicast address as the
                    // value, and holds the device object so it can be recovered on selection.
                    pickerData.setItemKey(devInGroup.getName());
                    pickerData.setItemValue(devInGroup.getUnicastAddress());
                    pickerData.setItemObj(devInGroup);

                    this.pickerDataList.add(pickerData);
                }

                if (completion != null) {
                    // The completion runs 200 ms after the fields are set, on mHandler's thread.
                    mHandler.postDelayed(completion, 200);
                }

                // Both lambdas return null, so the queue's async call takes a callback that
                // returns a value.
                return null;
            });
            return null;
        });

    }

    /**
     * The Sync button shows only when the new device differs from both the previous selection and
     * the publishing device, compared by unicast address. Example: the publishing device is 5 and
     * the previous selection is 5; picking 7 shows the button, and picking 5 hides it. On first
     * load the selection is null and becomes the publishing device, so the button starts hidden.
     * With no publishing device, the comparison is against 0.
     */
    private void setSelectingDevice(BaseDeviceModel selectingDevice) {
        if (selectingDevice == null) {
            return;
        }
        // The label is updated before the comparisons, so it shows the choice even when the button
        // stays hidden.
        tvSyncValue.setText(selectingDevice.getName());

        boolean isShow = true;
        if (this.selectingDevice != null) {
            if (selectingDevice.getUnicastAddress() == this.selectingDevice.getUnicastAddress() ||
                    selectingDevice.getUnicastAddress() == (publishingDevice != null ? publishingDevice.getUnicastAddress() : 0)) {
                //Selecting the new device is same of old device / publishing device
                isShow &= false;
            }
            this.selectingDevice = selectingDevice;
            showRightSyncBarButton(isShow);
        } else {
            this.selectingDevice = selectingDevice;
            if (selectingDevice.getUnicastAddress() == (publishingDevice != null ? publishingDevice.getUnicastAddress() : 0)) {
                //Selecting the new device is same as publishing device
                isShow &= false;
            }
            showRightSyncBarButton(isShow);
        }
    }

    private void btnBackAction() {
        GlobalClass.myLoge(TAG, "btnBackAction");
        if (GlobalClass.isTabletMode) {
            //In tablet mode this stack only has 1 item, so the fragment can be removed directly
            myActivity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        } else {
            myActivity.onBackToPrev();
        }
    }

    /**
     * A single listener serves both commands, so the remove callback can chain straight into the
     * add.
     */
    private final TruBluSwitchSettingListener listener = new TruBluSwitchSettingListener() {
        @Override
        public void didRemoveSyncDevice(boolean result) {
            // The add is sent only when replacing and the device, selection and server are still
            // present. In every other case the waiting indicator is simply dismissed. The result
            // flag does not change the path.
            if (replacingSyncDevice && deviceInfo != null && selectingDevice != null && GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setTruBluAddSyncDevice(listener, deviceInfo, selectingDevice);
            } else {
                myActivity.showWaiting(false);
            }
        }

        @Override
        public void didAddSyncDevice(boolean result) {
            myActivity.showWaiting(false);
            // Reloading runs readyData again, so the publishing device and the label come from the
            // server's updated state.
            loadUI();
        }
    };

    @Override
    public void onClick(View v) {
        // The back arrow and back button share one action, and both sync ids run the same command
        // check.
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                btnBackAction();
                break;
            case R.id.btnSync:
            case R.id.btnSave:
                checkBtnDidPressed();
                break;
            case R.id.tv_sync_value:
                showGroupDevicePicker();
                break;
            default:
                break;
        }
    }

    private void checkBtnDidPressed() {
        // Nothing happens, not even the waiting indicator, until a device, a selection and a
        // server all exist.
        if (deviceInfo == null || selectingDevice == null || GlobalClass.nowLsbuWebServer == null) {
            return;
        }
        // The order depends on whether a sync device already exists. Example: with publishing
        // device 5 and selection 7, remove is sent, then didRemoveSyncDevice adds 7. With none,
        // add is sent directly.
        this.replacingSyncDevice = publishingDevice != null;
        myActivity.showWaiting(true);
        //An existing sync device is removed first; the new one is added once the removal completes
        if (this.replacingSyncDevice) {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setTruBluRemoveSyncDevice(listener, deviceInfo);

        } else {
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setTruBluAddSyncDevice(listener, deviceInfo, selectingDevice);
        }
    }

    private void showGroupDevicePicker() {
        // Colours come from the application context. The list passed in is the one from the latest
        // readyData, so the devices offered are those that passed its filters.
        ModelPickerDialog.Builder builder = new ModelPickerDialog.Builder(myActivity).backgroundColor(ContextCompat.getColor(myContext, R.color.colorDDDDE3))
                .mainColor(ContextCompat.getColor(myContext, R.color.black))
                .buttonColor(ContextCompat.getColor(myContext, R.color.color3D93ED))
                .bottomSheet()
                .curved()
                .pickerDatas(pickerDataList);

        //listener setups
        builder.listener(new ModelPickerDialog.Listener() {
            @Override
            public void onModelSelected(PickerData data) {
                if (data != null) {
                    GlobalClass.myLoge(TAG + "data.getItemKey():", data.getItemKey());
                    GlobalClass.myLoge(TAG + "data..getItemValue():", data.getItemValue() + "");
                    // This re-enables the button, but setSelectingDevice below still decides
                    // whether it is visible.
                    btnSync.setEnabled(true);
                    tvSyncValue.setText(data.getItemKey());

                    // The device object stored by readyData is recovered here and run through the
                    // same visibility rules as a loaded publishing device.
                    BaseDeviceModel deviceInfo = (BaseDeviceModel) data.getItemObj();
                    setSelectingDevice(deviceInfo);
                }
            }

            @Override
            public void onCancel() {
            }
        });
        builder.display();
    }
}
