/*
 * Lets the user reset or firmware-update mesh nodes, either one device picked from a spinner or
 * scanned as a QR code, or, for super admins, every node in range at once. The picked device's
 * 16-character identifier goes to ResetOperation, which runs one of four beacon modes, and the
 * Back button, onStop and every start call stop them again. The node list comes from DeviceInfoDao
 * and is rebuilt on the main dispatch queue. A device with no stored identifier asks the web
 * server for it, and the answer is written back to the database. Reset all wipes the stored
 * network after the user confirms.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseBLEModel;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.dfu.DfuActivity;
import com.cynorix.lsbu.biczone.service.ResetOperation;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.UserDefaultKey;
import com.cynorix.lsbu.biczone.service.model.VerticalMarket;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.SearchableSpinner.SearchableSpinner;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * Other screens are opened through myActivity, and myContext is used for resources; both come from
 * BaseActivity, which also drives findView, then initView, through the layout from getLayoutId.
 */
public class ResetNodeActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = getClass().getSimpleName();

    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.tv_single_device_title)
    TextView tvSingleDeviceTitle;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.btn_qr_code)
    Button btnQrCode;
    @BindView(R.id.sp_device_list)
    SearchableSpinner spDeviceList;
    @BindView(R.id.rl_device_identifier)
    ConstraintLayout rlDeviceIdentifier;
    @BindView(R.id.tv_device_identifier_title)
    TextView tvDeviceIdentifierTitle;
    @BindView(R.id.et_device_identifier_value)
    EditText etDeviceIdentifierValue;
    @BindView(R.id.btn_reset_device)
    Button btnResetDevice;
    @BindView(R.id.btn_dfu_device)
    Button btnDfuDevice;
    @BindView(R.id.btn_dfu_page)
    Button btnDfuPage;

    @BindView(R.id.tv_broadcast_all_title)
    TextView tvBroadcastAllTitle;
    @BindView(R.id.btn_reset_beacon)
    Button btnResetBeacon;
    @BindView(R.id.btn_dfu_beacon)
    Button btnDfuBeacon;
    @BindView(R.id.btn_dfu_cam)
    Button btnDfuCam;
    @BindView(R.id.btn_restore_artifact)
    Button btnRestoreArtifact;

    @BindView(R.id.tv_factory_reset_title)
    TextView tvFactoryResetTitle;
    @BindView(R.id.btn_reset_all)
    Button btnResetAll;


    /**
     * Each flag shows whether its button's beacon is running. At most one is true at a time,
     * because every start branch calls checkBeaconAction, which clears all four, before setting
     * its own flag.
     */
    private boolean resetBeaconStart = false;
    private boolean dfuBeaconStart = false;
    private boolean singleResetBeaconStart = false;
    private boolean singleDfuBeaconStart = false;

    /**
     * Created in initView, so the onClick branches and checkBeaconAction depend on initView having
     * run first.
     */
    private ResetOperation resetOperation;
    private GroupInfoDao groupInfoDao;
    private DeviceInfoDao deviceInfoDao;
    /**
     * Created with the no-argument constructor while the activity is built, so it is bound to the
     * main thread's looper; it delays the DFU page launch and delivers device-id replies.
     */
    private Handler mHandler = new Handler();

    /**
     * Set by the spinner listener. DeivceIdMsg writes the fetched identifier into whatever model
     * this holds when the reply arrives.
     */
    private BaseDeviceModel selectDeviceModel;

    /**
     * Request code passed to the scanner, and checked in onActivityResult to tell scan results
     * apart from other results.
     */
    private static int BARCODE_REQUEST = 10003;
    /**
     * deviceNames feeds the spinner adapter and deviceDatas holds the matching models. They are
     * filled together in async, so a spinner position indexes both lists.
     */
    private List<String> deviceNames = new ArrayList<>();
    private List<BaseDeviceModel> deviceDatas = new ArrayList<>();
    /**
     * Index into deviceDatas that async uses to fill the identifier field. It is set by spinner
     * selection or by a matching scan, and clamped back to 0 when the list shrinks.
     */
    private int nowSelectIndex = 0;
    /**
     * Counts taps on the broadcast-all title. It is reset to 0 in initView and after every fifth
     * tap.
     */
    private int broadcastAllClickCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_node;
    }

    @Override
    protected void findView() {
        // Binding must come first, because every @BindView field used below is null until
        // ButterKnife.bind runs.
        ButterKnife.bind(this);

        // The tablet layout uses smaller ratio-scaled sizes: titles use RatioX(10) instead of
        // RatioX(14), and other text RatioX(12 or 14) instead of RatioX(18 or 20).
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(12));
            setTextSize(tvSingleDeviceTitle, GlobalClass.RatioX(10));
            setTextSize(tvDeviceName, GlobalClass.RatioX(14));
            setTextSize(btnQrCode, GlobalClass.RatioX(14));
            setTextSize(tvDeviceIdentifierTitle, GlobalClass.RatioX(14));
            setTextSize(etDeviceIdentifierValue, GlobalClass.RatioX(14));
            setTextSize(btnResetDevice, GlobalClass.RatioX(14));
            setTextSize(btnDfuDevice, GlobalClass.RatioX(14));
            setTextSize(btnDfuPage, GlobalClass.RatioX(14));

            setTextSize(tvBroadcastAllTitle, GlobalClass.RatioX(10));
            setTextSize(btnResetBeacon, GlobalClass.RatioX(14));
            setTextSize(btnDfuBeacon, GlobalClass.RatioX(14));
            setTopMargin(btnDfuBeacon, GlobalClass.RatioY(14));
            setTextSize(btnDfuCam, GlobalClass.RatioX(14));
            setTextSize(btnRestoreArtifact, GlobalClass.RatioX(14));

            setTextSize(tvFactoryResetTitle, GlobalClass.RatioX(10));
            setTextSize(btnResetAll, GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(tvSingleDeviceTitle, GlobalClass.RatioX(14));
            setTextSize(tvDeviceName, GlobalClass.RatioX(20));
            setTextSize(btnQrCode, GlobalClass.RatioX(20));
            setTextSize(tvDeviceIdentifierTitle, GlobalClass.RatioX(20));
            setTextSize(etDeviceIdentifierValue, GlobalClass.RatioX(20));
            setTextSize(btnResetDevice, GlobalClass.RatioX(20));
            setTextSize(btnDfuDevice, GlobalClass.RatioX(20));
            setTextSize(btnDfuPage, GlobalClass.RatioX(20));

            setTextSize(tvBroadcastAllTitle, GlobalClass.RatioX(14));
            setTextSize(btnResetBeacon, GlobalClass.RatioX(20));
            setTextSize(btnDfuBeacon, GlobalClass.RatioX(20));
            setTopMargin(btnDfuBeacon, GlobalClass.RatioY(20));
            setTextSize(btnDfuCam, GlobalClass.RatioX(20));
            setTextSize(btnRestoreArtifact, GlobalClass.RatioX(20));

            setTextSize(tvFactoryResetTitle, GlobalClass.RatioX(14));
            setTextSize(btnResetAll, GlobalClass.RatioX(20));
        }

        // These spacings are the same in both modes; only btnDfuBeacon's top margin differs by
        // mode (RatioY(14) or RatioY(20)).
        setTopMargin(rlDeviceIdentifier, GlobalClass.RatioY(1));
        setTopMargin(btnResetDevice, GlobalClass.RatioY(1));
        setTopMargin(btnDfuDevice, GlobalClass.RatioY(1));
        setTopMargin(btnDfuPage, GlobalClass.RatioY(1));

        tvTitle.setText(getString(R.string.left_menu10_title));
        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);

        tvDeviceName.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));

        btnQrCode.setOnClickListener(this);
        spDeviceList.setPadding(GlobalClass.RatioX(5), 2, 2, 2);
        spDeviceList.setPaddingRelative(GlobalClass.RatioX(5), 2, 2, 2);
        spDeviceList.setGravity(Gravity.CENTER);
        // Position indexes deviceDatas directly, which relies on the adapter being built from
        // deviceNames in the same order.
        spDeviceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectDeviceModel = deviceDatas.get(position);
                if (selectDeviceModel != null) {
                    nowSelectIndex = position;
                    // A model with no stored identifier triggers a server request, and the field
                    // is filled later through DeivceIdMsg. Otherwise the stored key is shown at
                    // once.
                    if (TextUtils.isEmpty(selectDeviceModel.getDeivceKey())) {
                        getDeviceId(selectDeviceModel.getUnicastAddress());
                    } else {
                        etDeviceIdentifierValue.setText(selectDeviceModel.getDeivceKey());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        tvDeviceIdentifierTitle.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        etDeviceIdentifierValue.setTextColor(ContextCompat.getColor(myContext, R.color.color333333));
        btnResetDevice.setText(getString(R.string.reset_node_activity_reset_cell_title));
        btnResetDevice.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnResetDevice.setOnClickListener(this);

        btnDfuDevice.setText(getString(R.string.reset_node_activity_single_dfu_cell_title));
        btnDfuDevice.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnDfuDevice.setOnClickListener(this);

        btnDfuPage.setText(getString(R.string.reset_node_activity_dfu_page_title));
        btnDfuPage.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnDfuPage.setOnClickListener(this);

        tvBroadcastAllTitle.setClickable(true);
        tvBroadcastAllTitle.setOnClickListener(this);

        btnResetBeacon.setText(getString(R.string.reset_node_activity_reset_node));
        btnResetBeacon.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnResetBeacon.setOnClickListener(this);

        btnDfuBeacon.setText(getString(R.string.reset_node_activity_dfu_node));
        btnDfuBeacon.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnDfuBeacon.setOnClickListener(this);

        btnDfuCam.setText("DFU CAM");
        btnDfuCam.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnDfuCam.setOnClickListener(this);

        btnRestoreArtifact.setText(getString(R.string.reset_node_activity_restore_artifact_title));
        btnRestoreArtifact.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnRestoreArtifact.setOnClickListener(this);
        // These two buttons still get click listeners above, but they are hidden here, so their
        // onClick branches are unreachable unless something makes them visible again.
        btnDfuCam.setVisibility(View.GONE);
        btnRestoreArtifact.setVisibility(View.GONE);


        btnResetAll.setText(getString(R.string.reset_node_activity_reset_all));
        btnResetAll.setTextColor(ContextCompat.getColor(myContext, R.color.colorcf0000));
        btnResetAll.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The DAOs and ResetOperation are built here, not in findView, so they exist before
        // getDeviceDataList queries the database.
        resetOperation = new ResetOperation(myContext);
        deviceInfoDao = new DeviceInfoDao(this);
        groupInfoDao = new GroupInfoDao(this);

        // Only superAdmin and admin change visibility. For any other user type, the broadcast
        // views keep whatever visibility the layout gives them.
        if (GlobalClass.loginUserType == GlobalClass.UserType.superAdmin) {
            tvBroadcastAllTitle.setVisibility(View.VISIBLE);
            btnResetBeacon.setVisibility(View.VISIBLE);
            btnDfuBeacon.setVisibility(View.VISIBLE);
        }
        else if (GlobalClass.loginUserType == GlobalClass.UserType.admin) {
            tvBroadcastAllTitle.setVisibility(View.GONE);
            btnResetBeacon.setVisibility(View.GONE);
            btnDfuBeacon.setVisibility(View.GONE);
        }

        // Resetting both counters means each time initView runs, the first node is used and the
        // tap count starts again.
        nowSelectIndex = 0;
        broadcastAllClickCount = 0;

        getDeviceDataList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
            case R.id.navi_leftbtn_backarrow:
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                // Stops any beacon before leaving, whether or not one is running, so nothing keeps
                // broadcasting after this screen closes.
                resetOperation.stopAllBeacon();
                onBackToPrev();
                break;
            case R.id.btn_qr_code:
                GlobalClass.showQrcodeBackTitle = getString(R.string.left_menu10_title);
                new IntentIntegrator(myActivity)
                        .setRequestCode(BARCODE_REQUEST)
                        .setOrientationLocked(true)
                        .setCaptureActivity(ScanBarCodeActivity.class)
                        .initiateScan();
                break;
            case R.id.btn_reset_device:
                String deviceId = etDeviceIdentifierValue.getText().toString();
                // Only a 16-character identifier is accepted. For example, "0123456789ABCDEF"
                // passes, while a 15-character value shows the format error and starts nothing.
                if (deviceId.length() == 16) {
                    resetOperation.setDeviceId(deviceId);
                    // The same button toggles the beacon. The first press clears any other running
                    // mode and starts the single-device reset; a second press stops all beacons
                    // and restores the label.
                    if (!singleResetBeaconStart) {//not reseting
                        checkBeaconAction();
                        singleResetBeaconStart = true;
                        btnResetDevice.setText(getString(R.string.reset_node_activity_reseting_cell_title));
                        resetOperation.startRestSingleDeviceBeacon();
                    } else {
                        singleResetBeaconStart = false;
                        btnResetDevice.setText(getString(R.string.reset_node_activity_reset_cell_title));
                        resetOperation.stopAllBeacon();
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.reset_node_activity_format_error_title), myActivity.getString(R.string.reset_node_activity_format_error_message));
                }
                break;
            case R.id.btn_dfu_device:
                GlobalClass.myLoge(TAG, "btnDfuDevice-onClick");
                String deviceId2 = etDeviceIdentifierValue.getText().toString();
                // Same length rule and toggle as the reset button, but this one starts the
                // single-device DFU beacon instead.
                if (deviceId2.length() == 16) {
                    resetOperation.setDeviceId(deviceId2);
                    if (!singleDfuBeaconStart) {//not updating
                        checkBeaconAction();
                        singleDfuBeaconStart = true;
                        btnDfuDevice.setText(getString(R.string.reset_node_activity_single_dfu_cell_start_title));
                        resetOperation.startDfuSingleDeviceBeacon();
                    } else {
                        singleDfuBeaconStart = false;
                        btnDfuDevice.setText(getString(R.string.reset_node_activity_single_dfu_cell_title));
                        resetOperation.stopAllBeacon();
                    }
                } else {
                    UtilsDialog.showMessage(myActivity, myActivity.getString(R.string.reset_node_activity_format_error_title), myActivity.getString(R.string.reset_node_activity_format_error_message));
                }
                break;
            case R.id.btn_dfu_page:
                GlobalClass.myLoge(TAG, "btnDfuPage-onClick");
                    // Running beacons are stopped and "isDelDfuFile" is saved before the DFU
                    // screen opens. The launch is posted 500 ms later on mHandler, and it opens
                    // DfuActivity in full view with firmware number 0.
                    if (myActivity != null) {
                        checkBeaconAction();
                        saveBooleanPreferences("isDelDfuFile", true);
                        mHandler.postDelayed(() -> {
                            Intent intent = new Intent(myActivity, DfuActivity.class);
                            intent.putExtra("mHalfViewMode", false);
                            intent.putExtra("mFwNumber", 0);
                            myActivity.startActivity(intent);
                            myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                        }, 500);
                    }
                break;
            case R.id.btn_restore_artifact:

                    Intent intent2 = new Intent(myActivity, RestoreArtifactActivity.class);
                    myActivity.startActivity(intent2);
                    myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);

                break;
            case R.id.tv_broadcast_all_title:
                // A hidden gesture: tapping the title five times shows the build version dialog.
                // The counter then goes back to 0, so the tenth tap shows it again.
                broadcastAllClickCount++;
                if (broadcastAllClickCount >= 5) {
                    broadcastAllClickCount = 0;
                    UtilsDialog.showMessage(myActivity, "BIC Zone Version", "1.0.9.48.1631348100");
                }
                break;
            case R.id.btn_reset_beacon:
                GlobalClass.myLoge(TAG, "RestBeacon-onClick");
                // Toggles the broadcast reset for all nodes. Starting it first clears any
                // single-device or DFU mode through checkBeaconAction.
                if (!resetBeaconStart) {//not reseting
                    checkBeaconAction();
                    resetBeaconStart = true;
                    btnResetBeacon.setText(getString(R.string.reset_node_activity_reseting));
                    resetOperation.startRestBeacon();
                } else {
                    resetBeaconStart = false;
                    btnResetBeacon.setText(getString(R.string.reset_node_activity_reset_node));
                    resetOperation.stopAllBeacon();
                }
                break;
            case R.id.btn_dfu_beacon:
                GlobalClass.myLoge(TAG, "DfuBeacon-onClick");
                // Toggles the broadcast DFU for all nodes, with the same mutual exclusion as the
                // reset broadcast.
                if (!dfuBeaconStart) {//not updating
                    checkBeaconAction();
                    dfuBeaconStart = true;
                    btnDfuBeacon.setText(getString(R.string.reset_node_activity_dfuing));
                    resetOperation.startDfuBeacon();
                } else {
                    dfuBeaconStart = false;
                    btnDfuBeacon.setText(getString(R.string.reset_node_activity_dfu_node));
                    resetOperation.stopAllBeacon();
                }
                break;
            case R.id.btn_dfu_cam:
                Intent intent4 = new Intent(myActivity, DfuCamPageActivity.class);
                myActivity.startActivity(intent4);
                myActivity.overridePendingTransition(R.anim.rightin, R.anim.leftout);
                break;

            case R.id.btn_reset_all:
                // Nothing is cleared until the user confirms. The cancel lambda is empty, so
                // cancelling leaves all data untouched.
                UtilsDialog.showMessage(myActivity, getString(R.string.reset_node_activity_reset_all), getString(R.string.alert_reset_all_msg),
                        getString(R.string.btn_ok_txt), getString(R.string.btn_cancel_txt), (dialog, which) -> {
                            // Clears the export flag and counter and resets VerticalMarket before
                            // the device tables, so the app-wide settings go back to their start
                            // values as well.
                            saveBooleanPreferences(UserDefaultKey.disableExport.value(), false);
                            saveIntPreferences(UserDefaultKey.exportCount.value(), 0);
                            VerticalMarket.reset();
                            // The server-side reset is skipped when no web server is connected,
                            // but the local database is wiped either way.
                            if (GlobalClass.nowLsbuWebServer != null) {
                                GlobalClass.nowLsbuWebServer.resetAllDevice();
                            }
                            // After the rows are deleted and the group ids are freed, the list is
                            // reloaded, so the spinner empties to match the wiped database.
                            deviceInfoDao.deleteRestAllTable();
                            groupInfoDao.reSetAvailableGroupId();
                            getDeviceDataList();
                            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.alert_network_reset_success_msg), getString(R.string.btn_ok_txt));
                        }, (dialog, which) -> {

                        });
                break;
        }
    }

    private void getDeviceDataList() {
        // Runs async on the main dispatch queue, because it touches the spinner and the EditText.
        // The lambda returns null, because the queue's block type must produce a value.
        DispatchQueue.main().async(() -> {
            async();
            return null;
        });
    }

    // Reloads the node list (excluding McWong devices) into the spinner
    private void async() {
        // Both lists are cleared together so they stay index-aligned. The adapter below is given
        // deviceNames itself, so this list must be rebuilt before setAdapter.
        deviceNames.clear();
        deviceDatas.clear();

        List<BaseDeviceModel> datas = deviceInfoDao.findAllForNode();
        // Sorting by display name sets the order of both lists, and so the spinner positions that
        // nowSelectIndex refers to.
        datas.sort(Comparator.comparing(BaseBLEModel::getName));

        for (int i = 0; i < datas.size(); i++) {
            BaseDeviceModel node = datas.get(i);
            // The product type is derived from the node's default name, and nodes of type
            // ProductType.McWong are left out of both lists.
            ProductType nowDeviceType = EzConfigStatus.getTypeFromName(node.getDefaultName());
            if (nowDeviceType != ProductType.McWong) {
                deviceNames.add(node.getName());
                deviceDatas.add(node);
            }
        }

        // A fresh adapter is set on each reload, so the spinner always shows the current
        // deviceNames.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(myContext, android.R.layout.simple_spinner_item, deviceNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spDeviceList.setAdapter(adapter);

        // Keeps the index in range after a reload. For example, if index 4 was selected and only 3
        // nodes remain, the index drops to 0.
        if (nowSelectIndex >= deviceNames.size()) {
            nowSelectIndex = 0;
        }
        // The field is filled only when it is empty, so a typed or scanned identifier is never
        // overwritten. An empty node list leaves the field untouched.
        if (!deviceDatas.isEmpty() && TextUtils.isEmpty(etDeviceIdentifierValue.getText().toString())) {
            BaseDeviceModel node = deviceDatas.get(nowSelectIndex);
            etDeviceIdentifierValue.setText(node.getDeivceKey());
        }
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any running beacon and resets all four toggle labels.
        checkBeaconAction();
        //清掉spinner的tag
        SharedPrefsUtils.setStringPreference(myContext, "SearchableSpinnerText", "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results for the scan request are handled here; anything else, including
        // a cancelled scan, goes to the superclass.
        if (requestCode == BARCODE_REQUEST && resultCode == RESULT_OK) {
            // ZXing's IntentIntegrator turns the result intent into the scanned contents, which
            // are shown as the identifier.
            IntentResult barcode = IntentIntegrator.parseActivityResult(resultCode, data);
            etDeviceIdentifierValue.setText(barcode.getContents());
            // Finds the first node whose stored key matches the scan, ignoring case, and records
            // its index. If no node matches, nowSelectIndex keeps its old value.
            for (int i = 0; i < deviceDatas.size(); i++) {
                BaseDeviceModel node = deviceDatas.get(i);
                if (!TextUtils.isEmpty(node.getDeivceKey()) &&
                        node.getDeivceKey().equalsIgnoreCase(barcode.getContents())) {
                    nowSelectIndex = i;
                    break;
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Central stop used before any new beacon starts and on onStop. It calls stopAllBeacon once,
     * and only when some mode is running, then puts every flag and label back to idle.
     */
    private void checkBeaconAction() {
        if (resetBeaconStart || dfuBeaconStart ||
                singleResetBeaconStart || singleDfuBeaconStart) {
            resetOperation.stopAllBeacon();

            singleResetBeaconStart = false;
            btnResetDevice.setText(getString(R.string.reset_node_activity_reset_cell_title));

            singleDfuBeaconStart = false;
            btnDfuDevice.setText(getString(R.string.reset_node_activity_single_dfu_cell_title));

            resetBeaconStart = false;
            btnResetBeacon.setText(getString(R.string.reset_node_activity_reset_node));

            dfuBeaconStart = false;
            btnDfuBeacon.setText(getString(R.string.reset_node_activity_dfu_node));
        }
    }

    /**
     * The request and its progress message are only sent and shown when
     * GlobalClass.nowLsbuWebServer is set.
     */
    private void getDeviceId(int unicastAddress) {
        if (GlobalClass.nowLsbuWebServer != null) {
            showProgressMsg(getString(R.string.processing_title));
            // The device is addressed by its mesh unicast address. The reply arrives through the
            // lambda on mHandler and is handled in DeivceIdMsg.
            GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).
                    getDeviceId(status -> DeivceIdMsg(status)
                            , unicastAddress);
        }
    }

    /**
     * Runs when the device-id request answers, and first clears the progress indicator shown by
     * getDeviceId.
     */
    private void DeivceIdMsg(LsbuSettingStatusMessage statusMessage) {
        showWaiting(false);
        // On success the identifier is saved on the selected model and stored through the DAO. The
        // list is then reloaded, so deviceDatas holds the new key for later selections.
        if (statusMessage.isStatus()) {
            selectDeviceModel.setDeivceKey(statusMessage.getDeviceId());
            deviceInfoDao.update(selectDeviceModel);
            getDeviceDataList();
        } else {
            // A failed status is reported as a timeout, and the model and database stay unchanged.
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.alert_about_device_timeout_msg), getString(R.string.btn_ok_txt));
        }
    }
}
