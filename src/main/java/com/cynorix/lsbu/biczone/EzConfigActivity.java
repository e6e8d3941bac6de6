/*
 * Batch-registers mesh lighting nodes from a requested device count and an optional name prefix.
 * Pressing OK starts an iBeacon advertisement, with major and minor taken from the primary network
 * key or chosen at random, and then scans for mesh proxy advertisers. In mode 0, each scanned name
 * ending in "_<integer>" becomes a provisioned node through EzConfigStatus compose data, is stored
 * through DeviceInfoDao and is appended to the list. The counters current and max decide when the
 * run ends. Mode 1 connects to a proxy, sets its filter, repeatedly broadcasts compose data
 * requests and records newly provisioned nodes from LiveData. initView relies on deviceInfoDao
 * already having been created by findView.
 */
package com.cynorix.lsbu.biczone;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;
import com.a1anwang.okble.beacon.OKBLEBeBeaconManager;
import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.adapter.EzItemAdapter;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.viewmodels.RegisterNodesScannerViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.models.PidVidData;
import no.nordicsemi.android.meshprovisioner.transport.AccessMessage;
import no.nordicsemi.android.meshprovisioner.transport.ConfigCompositionDataStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigNodeReset;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequest;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigAddAddressToFilter;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigSetFilterType;
import no.nordicsemi.android.meshprovisioner.utils.AddressArray;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.ProxyFilterType;

/**
 * State lives in plain fields that click listeners, LiveData observers and Handler posts change on
 * the main thread, while the two java.util.Timer tasks run on their own threads.
 */
public class EzConfigActivity extends BaseActivity {

    /**
     * Uses the runtime class's simple name, so a subclass logs under its own name.
     */
    final String TAG = getClass().getSimpleName();

    @BindView(R.id.rlContent)
    ConstraintLayout rlContent;

    @BindView(R.id.btnOK)
    Button btnOK;
    @BindView(R.id.btnBack)
    Button btnBack;
    /**
     * Holds the number of devices expected in one run; the OK listener parses it into max.
     */
    @BindView(R.id.editText_count)
    EditText device_count;
    /**
     * Its text is put in front of every device name saved during this screen's runs.
     */
    @BindView(R.id.editText_name)
    EditText device_name_prefix;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.recycleView)
    RecyclerView recyclerView;

    private EzItemAdapter mAdapter;

    @BindView(R.id.bluetooth_off)
    View mNoBluetoothView;

    private DeviceInfoDao deviceInfoDao;
    /**
     * A snapshot loaded once in initView, so records inserted during this session are not in it;
     * finExistNowAdd covers those through mAddDeviceList.
     */
    private List<BaseDeviceModel> deviceExistDbList;

    /**
     * Backs the adapter, which is notified of each appended row by position.
     */
    private ArrayList<BaseDeviceModel> mAddDeviceList;
    /**
     * Nodes classified as switches during this session; when non-empty at the end of
     * stopReceiveLastWork they are walked by sendSwTransTime.
     */
    private ArrayList<ProvisionedMeshNode> mAddSWList;

    private OKBLEBeBeaconManager bleBeaconManager;
    /**
     * Dashes are removed before comparing; a primary network key whose hex starts with this text
     * and has exactly eight more hex characters supplies major and minor.
     */
    private String network_key_prefix = "4C534255-4561-7379-436F-6E66";
    /**
     * Advertised as the iBeacon UUID by startIBeacon together with major and minor.
     */
    private String uuid = "4C534255-4561-7379-436F-6E6669675357";
    /**
     * Default values only; every OK press with a loaded mesh network overwrites both before
     * advertising.
     */
    private int major = 6;
    private int minor = 6;

    RegisterNodesScannerViewModel mScanViewModel;

    /**
     * max is the target count from the input field; current counts devices handled so far,
     * successes and failures alike, and reaching max ends the run.
     */
    int max = 0;
    int current = 0;

    /**
     * Fires every 10 s after a 10 s delay; reset to null on cancel so that execScan can schedule a
     * fresh one.
     */
    Timer checkScanTimer;
    private Timer composeDataAsync = null;

    /**
     * Index into the sorted mDevices of the proxy being tried; the connect timeout advances it.
     */
    int connectIndex = 0;
    /**
     * Candidate proxies gathered in mode 1, kept unique by Bluetooth address through findDevice.
     */
    List<ExtendedBluetoothDevice> mDevices = new ArrayList<>();
    Handler mHandler = new Handler();
    /**
     * Set by doConnect and cleared 2 s after deviceConnectedReady or when procConnect finds no
     * devices; while set, scan results do not schedule another connect.
     */
    boolean isConnecting = false;

    private int addSwIndex = 0;
    private int addSwTotal = 0;

    private CountDownTimer autoStopTimer;

    /**
     * 0 selects the scan-and-add path and 1 the proxy-connect path; the OK listener sets it to 0
     * before branching on it.
     */
    int provisionType = 0;

    /**
     * Unicast addresses queued for a node reset; resetDuplicateNodes drains the list only while a
     * proxy connection is flagged.
     */
    private List<Integer> duplicatedNodes;
    /**
     * Bluetooth addresses already handled in the current run, either added or counted as failed,
     * compared case-insensitively so that repeated scan results do not count a device twice.
     */
    List<String> deviceUuids;
    /**
     * Serial number appended to the next saved device name; it advances only on a successful add
     * in addProvision.
     */
    private int deviceSno = 0;
    /**
     * successDevice and failDevice are shown by stopDeviceScan, and only when at least one device
     * failed.
     */
    private int successDevice = 0;
    int failDevice = 0;
    private NodeInfo selectNodeInfo;

    @Inject
    ViewModelProvider.Factory mViewModelFactory;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ez_config;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        deviceUuids = new ArrayList<>();
        deviceExistDbList = deviceInfoDao.findAllForNode();
        duplicatedNodes = new ArrayList<>();

        // Continues numbering from the newest stored record: a last id of 41 gives 42, and an
        // empty table gives 1.
        BaseDeviceModel dnDevice = deviceInfoDao.findLastRecord();
        if (dnDevice != null) {
            deviceSno = dnDevice.getId();
        }
        deviceSno++;
    }

    @Override
    protected void findView() {
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.ez_config_setting));

        // Created here rather than in initView because initView queries it straight away.
        deviceInfoDao = new DeviceInfoDao(myContext);
        // Title size is scaled through GlobalClass.RatioX from a base of 12 on tablets and 18
        // otherwise.
        if (GlobalClass.isTabletMode) {
            int fontSize = GlobalClass.RatioX(12);
            setTextSize(tvTitle, fontSize);
        } else {
            int fontSize = GlobalClass.RatioX(18);
            setTextSize(tvTitle, fontSize);
        }

        // Both hints get an absolute 16 dip size (the true flag means dip), so the hint size does
        // not follow the field's text size.
        SpannableString ss = new SpannableString(myActivity.getString(R.string.device_count));
        ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        device_count.setHint(new SpannedString(ss));
        SpannableString ss02 = new SpannableString(myActivity.getString(R.string.device_name));
        ss02.setSpan(new AbsoluteSizeSpan(16, true), 0, ss02.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        device_name_prefix.setHint(new SpannedString(ss02));

        LinearLayoutManager layoutManager = new LinearLayoutManager(myActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);
        mAddDeviceList = new ArrayList<>();
        mAddSWList = new ArrayList<>();
        mAdapter = new EzItemAdapter(mAddDeviceList);
        recyclerView.setAdapter(mAdapter);

        // Needs mViewModelFactory to have been injected before findView runs.
        mScanViewModel = ViewModelProviders.of(EzConfigActivity.this, mViewModelFactory)
                .get(RegisterNodesScannerViewModel.class);

        bleBeaconManager = new OKBLEBeBeaconManager(myContext);
        bleBeaconManager.setOKBLEBeBeaconListener(new OKBLEBeBeaconManager.OKBLEStartBeaconListener() {
            @Override
            public void onStartSuccess() {
                GlobalClass.myLoge(TAG, "BeaconListener onStartSuccess");
            }

            @Override
            public void onStartFailure(String errMsg) {
                GlobalClass.myLoge(TAG, "BeaconListener onStartFailure");
            }
        });

        // In mode 1 the receive session is torn down first; the repository is then told of the
        // change before the screen closes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (provisionType == 1) {
                    stopReceive();
                }
                mScanViewModel.getNrfMeshRepository().ProvisionChange();
                onBackToPrev();
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty count shows a dialog and returns before any run state is touched.
                if (TextUtils.isEmpty(device_count.getText())) {
                    UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                            getString(R.string.please_enter_number_devices_configured), getString(R.string.btn_ok_txt));
                    return;
                }

                // Resets the per-run counters and the set of handled addresses, so each press
                // starts a new tally.
                provisionType = 0;
                max = Integer.parseInt(device_count.getText().toString());
                current = 0;
                deviceUuids.clear();

                successDevice = 0;
                failDevice = 0;

                // Everything after the counter reset needs a loaded mesh network; with none,
                // nothing is advertised or scanned.
                MeshNetwork meshNetwork = mScanViewModel.getNrfMeshRepository().getMeshManagerApi().getMeshNetwork();
                if (meshNetwork != null) {
                    // Random fallback in the range 0 to 16381, kept only when the key does not
                    // carry the prefix.
                    major = (int) (Math.random() * 16382);
                    minor = (int) (Math.random() * 16382);

                    // Hides the soft keyboard and makes the container focusable, so that clearing
                    // focus does not move it into the other EditText.
                    View view = getCurrentFocus();
                    if (view != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                        rlContent.setFocusableInTouchMode(true);
                        rlContent.setFocusable(true);
                        view.clearFocus();
                    }

                    String org_key_str = MeshParserUtils.bytesToHex(meshNetwork.getPrimaryNetworkKey().getKey(), false);
                    String target_key_str = network_key_prefix.replace("-", "");
                    // When the network key carries the known prefix, its last four bytes give major and minor
                    if ((org_key_str.length() == (target_key_str.length() + 8)) && org_key_str.startsWith(target_key_str)) {
                        // The two tail bytes of each pair are swapped before parsing. With the
                        // 24-character prefix and a tail of "3412CDAB", major_str is "1234" and
                        // minor_str is "ABCD", read as hex.
                        String major_str = org_key_str.substring(target_key_str.length() + 2, target_key_str.length() + 4) +
                                org_key_str.substring(target_key_str.length(), target_key_str.length() + 2);
                        String minor_str = org_key_str.substring(target_key_str.length() + 6, (target_key_str.length() + 8)) +
                                org_key_str.substring(target_key_str.length() + 4, (target_key_str.length() + 6));

                        GlobalClass.myLoge(TAG, "major_str:" + major_str);
                        GlobalClass.myLoge(TAG, "minor_str:" + minor_str);

                        major = MeshParserUtils.hexToInt(major_str);
                        minor = MeshParserUtils.hexToInt(minor_str);
                    }

                    // %02x pads to at least two hex digits and does not cut larger values.
                    GlobalClass.myLoge(TAG, "major=" + String.format("%02x", major) + " minor=" + String.format("%02x", minor));
                    bleBeaconManager.startIBeacon(uuid, major, minor);

                    // Mode 0 shows progress at 0 of max, starts scanning and makes the progress
                    // button end the run through stopDeviceScan.
                    if (provisionType == 0) {
                        setBarProgress(max, current);
                        execScan();

                        setBarProgressButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopDeviceScan();
                            }
                        });
                    } else if (provisionType == 1) {
                        // Mode 1 makes the progress button call stopReceive and then hands control
                        // to the proxy observers.
                        setBarProgressButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                stopReceive();
                            }
                        });
                        setupProvisionerStateObservers();
                    }
                }
            }
        });
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void unlockScreen() {

    }

    @Override
    protected void resumeAction() {

    }

    /**
     * Ends a mode 0 run: it cancels the scan check timer and observers, stops the beacon and
     * closes the waiting view. A summary dialog appears only when some device failed.
     */
    final void stopDeviceScan() {
        GlobalClass.myLoge(TAG, "stopDeviceScan");
        stopScan();
        bleBeaconManager.stop();
        runCloseProgress();

        if (failDevice > 0) {
            String msg = getString(R.string.fail_complete_success_device_title) + ":" + successDevice + "\n";
            msg += getString(R.string.fail_complete_fail_device_title) + ":" + failDevice + "\n";
            msg += getString(R.string.fail_complete_handle_title);
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title),
                    msg, getString(R.string.btn_ok_txt));
        }
    }

    /**
     * Calls showWaiting(false) on the UI thread at each one-second tick over three seconds, so the
     * waiting view is closed more than once during that window.
     */
    private void runCloseProgress() {
        new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWaiting(false);
                    }
                });
            }

            @Override
            public void onFinish() {
                GlobalClass.myLoge(TAG, "UnackedFinish");
            }

        }.start();
    }

    /**
     * Stops scanning and the beacon at once. Over the next 1.5 s each 500 ms tick broadcasts a
     * stop request (value 0), and the final cleanup runs when the timer finishes.
     */
    private void stopReceive() {
        try {
            GlobalClass.myLoge(TAG, "stopReceive");
            stopScan();
            bleBeaconManager.stop();

            new CountDownTimer(1500, 500) {
                @Override
                public void onTick(long millisUntilFinished) {
                    stopComposeDataRepeat();
                }

                @Override
                public void onFinish() {
                    GlobalClass.myLoge(TAG, "stopReceiveFinish");

                    stopReceiveLastWork();
                }

            }.start();
        } catch (Exception ex) {

        }
    }

    /**
     * Removes the connect timeout and the three observers registered by
     * setupProvisionerStateObservers and resets both counters, so a later run starts from zero.
     */
    private void stopReceiveLastWork() {
        mHandler.removeCallbacks(mRunConnectTimeoutRunnable);
        mScanViewModel.getNrfMeshRepository().isConnectedToProxy().removeObservers(EzConfigActivity.this);
        mScanViewModel.isDeviceReady().removeObservers(EzConfigActivity.this);

        mScanViewModel.getNrfMeshRepository().getProvisionedNodes().removeObservers(EzConfigActivity.this);

        showWaiting(false);
        max = 0;
        current = 0;
        if (mAddSWList.size() > 0) {
            sendSwTransTime();
        }
    }

    /**
     * Snapshots the switch count so the walk ends even if more switches are added meanwhile.
     */
    private void sendSwTransTime() {
        addSwIndex = 0;
        addSwTotal = mAddSWList.size();
        execSetSwTransTime();
    }

    /**
     * Steps through mAddSWList one node every 500 ms, wrapping each in selectNodeInfo. With three
     * switches, indices 0, 1 and 2 run at 0, 500 and 1000 ms, and the call at 1500 ms finds the
     * index equal to the total and stops.
     */
    private void execSetSwTransTime() {
        if (addSwIndex < addSwTotal) {
            ProvisionedMeshNode mSwNode = mAddSWList.get(addSwIndex);
            selectNodeInfo = new NodeInfo();
            selectNodeInfo.setNode(mSwNode);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    addSwIndex++;

                    execSetSwTransTime();
                }
            }, 500);
        }
    }

    /**
     * Runs on the UI thread because the check timer and other callers can reach it from elsewhere.
     * It clears earlier results, removes observers before re-adding them so repeated calls do not
     * stack them, and schedules the check timer only when none exists.
     */
    private void execScan() {
        GlobalClass.myLoge(TAG, "execScan");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDevices.clear();
                mScanViewModel.getScannerRepository().getScannerResults().getDevices().clear();
                mScanViewModel.getScannerRepository().getScannerState().startScanning();
                GlobalClass.myLoge(TAG, "execScan::startScanning:");

                mScanViewModel.getScannerRepository().getScannerState().removeObservers(EzConfigActivity.this);
                // Starts a scan filtered on the mesh proxy service UUID only when Bluetooth is on
                // and no scan is running; any exception stops the scan instead.
                mScanViewModel.getScannerRepository().getScannerState().observe(EzConfigActivity.this, state -> {
                    try {
                        GlobalClass.myLoge(TAG, "ScannerStateLiveData.isBluetoothEnabled():" + state.isBluetoothEnabled());

                        if (state.isBluetoothEnabled()) {
                            mNoBluetoothView.setVisibility(View.GONE);

                            GlobalClass.myLoge(TAG, "ScannerStateLiveData-mDevices.size():" + mDevices.size());
                            if (!state.isScanning()) {
                                GlobalClass.myLoge(TAG, "scan started");
                                mScanViewModel.getScannerRepository().startScan(BleMeshManager.MESH_PROXY_UUID, null);
                                showBarProgressMsg(getString(R.string.state_scanning));
                            }
                        } else {
                            mNoBluetoothView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception ex) {
                        stopScan();
                        GlobalClass.myLoge(TAG, "startScan ex:" + ex.getMessage());
                    }
                });

                mScanViewModel.getScannerRepository().getScannerResults().removeObservers(EzConfigActivity.this);
                // Live data that keeps track of the scanner results.
                mScanViewModel.getScannerRepository().getScannerResults().observe(EzConfigActivity.this, results -> {
                    // Each emission holds the full result list, so devices seen before come back
                    // every time; deviceUuids and the address checks keep them from being counted
                    // again.
                    List<ExtendedBluetoothDevice> scanDevices = results.getDevices();

                    for (int sdIdx = 0; sdIdx < scanDevices.size(); sdIdx++) {
                        if (scanDevices.get(sdIdx) != null) {
                            // Devices without a name cannot carry a unicast address, so they are
                            // skipped in both modes.
                            if (TextUtils.isEmpty(scanDevices.get(sdIdx).getName())) {
                                continue;
                            }

                            if (provisionType == 0) {
                                String deviceAddress = scanDevices.get(sdIdx).getAddress();
                                GlobalClass.myLoge(TAG, "deviceAddress:" + deviceAddress);
                                if (!TextUtils.isEmpty(deviceAddress)) {
                                    boolean isSet = Stream.of(deviceUuids).anyMatch(n -> n.equalsIgnoreCase(deviceAddress));
                                    if (isSet) {
                                        continue;
                                    }

                                    GlobalClass.myLoge(TAG, "scanDevices.get(sdIdx).getName():" + scanDevices.get(sdIdx).getName());
                                    String name = scanDevices.get(sdIdx).getName();
                                    if (name == null) {
                                        continue;
                                    }

                                    // Advertised names end with "_<unicast address>"
                                    String[] splitName = name.split("_");
                                    // For the name "Light_A_12" the last piece "12" is an integer,
                                    // so uAddr is 12 and tempName is "Light_A". A name with no
                                    // underscore or a non-integer tail is ignored and does not
                                    // advance current.
                                    if (splitName.length > 1) {
                                        if (Utils.isInteger(splitName[splitName.length - 1])) {
                                            showBarProgressMsg(getString(R.string.provisioning));

                                            if (Utils.isInteger(splitName[splitName.length - 1])) {
                                                int uAddr = Integer.parseInt(splitName[splitName.length - 1]);
                                                GlobalClass.myLoge(TAG, "uAddr:" + uAddr);

                                                // An address already stored in the database counts
                                                // as a failure. The device is marked handled so
                                                // later emissions skip it, and the run may end here.
                                                if (findExistDb(uAddr)) {
                                                    deviceUuids.add(deviceAddress);
                                                    failDevice++;
                                                    current++;
                                                    setBarProgress(max, current);
                                                    if (current == max) {
                                                        stopDeviceScan();
                                                    }
                                                    continue;
                                                }
                                                // An address already added in this run is skipped
                                                // without counting.
                                                if (finExistNowAdd(uAddr)) {
                                                    continue;
                                                }

                                                int nameIdx = name.lastIndexOf("_");
                                                String tempName = name.substring(0, nameIdx);

                                                addProvision(tempName, uAddr, deviceAddress);
                                            }
                                        }
                                    }
                                    GlobalClass.myLoge(TAG, "current:" + current);
                                    GlobalClass.myLoge(TAG, "max:" + max);
                                    // Checked after every named device, so a run also ends when
                                    // the last device was counted by addProvision.
                                    if (current == max) {
                                        stopDeviceScan();
                                    }
                                }
                            } else if (provisionType == 1) {
                                // Mode 1 gathers non-switch devices only, one entry per Bluetooth
                                // address.
                                if (GlobalClass.isSwitch(scanDevices.get(sdIdx).getName())) {
                                    continue;
                                }

                                if (findDevice(scanDevices.get(sdIdx))) {
                                    continue;
                                }

                                mDevices.add(scanDevices.get(sdIdx));
                            }
                        }
                    }

                    if (GlobalClass.isConnectedMeshToProxy) {
                        resetDuplicateNodes();
                    }
                    GlobalClass.myLoge(TAG, "getScannerResults--mDevices.size():" + mDevices.size());
                    // Connecting starts from index 0 after 500 ms, and only when no connect
                    // attempt is already in progress.
                    if (mDevices.size() > 0 && provisionType == 1) {
                        if (isConnecting) {
                            return;
                        }

                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                connectIndex = 0;
                                procConnect();
                            }
                        }, 500);
                    }
                });


                // Every 10 s the task posts what=1 to doActionHandler, moving the emptiness check
                // onto the handler's thread instead of the timer thread.
                if (checkScanTimer == null) {
                    checkScanTimer = new Timer();
                    TimerTask task = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            doActionHandler.sendMessage(msg);
                        }
                    };
                    checkScanTimer.schedule(task, 10000, 10000);
                }
            }
        });
    }

    /**
     * Linear search of the startup snapshot by unicast address.
     */
    final boolean findExistDb(int uAddr) {
        for (int i = 0; i < deviceExistDbList.size(); i++) {
            if (deviceExistDbList.get(i).getUnicastAddress() == uAddr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search of devices added in this screen by unicast address.
     */
    final boolean finExistNowAdd(int uAddr) {
        for (int i = 0; i < mAddDeviceList.size(); i++) {
            if (mAddDeviceList.get(i).getUnicastAddress() == uAddr) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each queued address gets one resetNode call, and clearing the list afterwards stops the same
     * queue from being reset twice.
     */
    final void resetDuplicateNodes() {
        if (duplicatedNodes.size() <= 0) {
            return;
        }

        for (int i = 0; i < duplicatedNodes.size(); i++) {
            resetNode(duplicatedNodes.get(i));
        }
        duplicatedNodes.clear();
    }

    /**
     * Sends ConfigNodeReset to the address at every 165 ms tick of a 500 ms timer, so the message
     * goes out several times.
     */
    private void resetNode(int uAddr) {
        GlobalClass.myLoge(TAG, "NodeResetAddress:" + uAddr);
        new CountDownTimer(500, 165) {
            @Override
            public void onTick(long millisUntilFinished) {
                ConfigNodeReset nodeReset = new ConfigNodeReset();
                mScanViewModel.getMeshManagerApi().sendMeshMessage(uAddr, nodeReset);
            }

            @Override
            public void onFinish() {

                GlobalClass.myLoge(TAG, "UnackedFinish");
            }

        }.start();
    }

    /**
     * Synchronized on the activity, like doConnect and the timeout runnable. A null compose
     * message returns before any counter or deviceUuids change, so the same device is tried again
     * on a later scan emission.
     */
    final synchronized void addProvision(String tempName, int uAddr, String uuid) {
        PidVidData deviceData = EzConfigStatus.getDeviceData(tempName);
        AccessMessage message = EzConfigStatus.getComposeDataAccessMessage(deviceData.getPid(),
                deviceData.getVid(), uAddr, deviceData.getDefaultName());
        if (message == null) {
            return;
        }

        EzConfigStatus composeDataStatus = new EzConfigStatus(message);

        ConfigCompositionDataStatus compositionStatus = composeDataStatus.getCompositionData();
        GlobalClass.myLoge(TAG, "addProvision--message.getSrc():" + message.getSrc());
        ProvisionedMeshNode meshNode = null;

        // Without composition data the node is added with an empty element map; otherwise the
        // composition elements are used.
        if (compositionStatus == null) {
            meshNode = mScanViewModel.getMeshManagerApi()
                    .addProvisionedNode(
                            ProvisionedMeshNode.UNKNOWN_UUID, tempName, message.getSrc(), new LinkedHashMap<>(),
                            composeDataStatus.getProductId(), composeDataStatus.getVersionId(), composeDataStatus.getCompanyId(), "");
        } else {
            meshNode = mScanViewModel.getMeshManagerApi()
                    .addProvisionedNode(
                            ProvisionedMeshNode.UNKNOWN_UUID, tempName, message.getSrc(), compositionStatus.getElements(),
                            composeDataStatus.getProductId(), composeDataStatus.getVersionId(), composeDataStatus.getCompanyId(), "");
        }
        if (meshNode != null) {
            GlobalClass.myLoge(TAG, "addProvision--meshNode.getUnicastAddress():" + meshNode.getUnicastAddress());
            current++;
            GlobalClass.myLoge(TAG, "addProvision--nodeName:" + tempName);
            GlobalClass.myLoge(TAG, "addProvision--nodeAddr:" + uAddr);
            GlobalClass.myLoge(TAG, "addProvision--current:" + current);

            BaseDeviceModel deviceModel = new BaseDeviceModel();
            // With the prefix "Hall", node name "Light_A" and deviceSno 42, the stored name is
            // "HallLight_A_42".
            deviceModel.setName(device_name_prefix.getText() + meshNode.getNodeName() + "_" + deviceSno);
            deviceModel.setDefaultName(meshNode.getNodeName());
            deviceModel.setUnicastAddress(meshNode.getUnicastAddress());
            deviceModel.setUuid(meshNode.getMeshUuid());
            deviceModel.setType(0);

            if (EzConfigStatus.isDUC(deviceModel.getDefaultName())) {
                // Dual-channel devices hold the maximum level in both the low and high byte: a
                // level of 100 (0x64) would give 0x6464, which is 25700.
                int doubleValues = GlobalClass.brightnessMaxLevel | (GlobalClass.brightnessMaxLevel << 8);
                deviceModel.setDimmingValue(doubleValues);
            } else {
                deviceModel.setDimmingValue(GlobalClass.brightnessMaxLevel);
            }

            deviceModel.setColorValue(GlobalClass.teMinLevel);
            // Switches get state 0 and are queued for sendSwTransTime; oplug and DUC devices get
            // state 3 with their own icon; all others get state 1 with the down-light icon.
            if (EzConfigStatus.isSwitchDeviceType(deviceModel.getDefaultName())) {
                deviceModel.setPhoto("icon_switch");
                deviceModel.setSwitchState(0);
                mAddSWList.add(meshNode);
            } else if (EzConfigStatus.isOplug(deviceModel.getDefaultName())
                    || EzConfigStatus.isDUC(deviceModel.getDefaultName())) {
                if (EzConfigStatus.isDUC(deviceModel.getDefaultName())) {
                    deviceModel.setPhoto("icon_down_light");
                } else {
                    deviceModel.setPhoto("icon_oplug");
                }
                deviceModel.setSwitchState(3);
            } else {
                deviceModel.setPhoto("icon_down_light");
                deviceModel.setSwitchState(1);
            }
            deviceModel.setDeviceDescription("0");
            deviceModel.setSensorClientGroupAddress(0);
            deviceModel.setSensorUseType(GlobalClass.DefaultSensorUseType);

            // The size is read before the add so the insert notification points at the new last
            // row.
            int currentSize = mAddDeviceList.size();

            // The uuid parameter here is the scanned Bluetooth address and shadows the beacon uuid
            // field.
            deviceUuids.add(uuid);
            successDevice++;
            deviceSno++;
            deviceInfoDao.insert(deviceModel);
            mAddDeviceList.add(deviceModel);
            setBarProgress(max, current);
            mAdapter.notifyItemRangeInserted(currentSize, 1);
        } else {
            failDevice++;
            current++;
            setBarProgress(max, current);
        }
    }

    /**
     * Compares the underlying BluetoothDevice addresses, ignoring case.
     */
    final boolean findDevice(ExtendedBluetoothDevice scanDevice) {
        for (int i = 0; i < mDevices.size(); i++) {
            if (mDevices.get(i).getDevice().getAddress().equalsIgnoreCase(scanDevice.getDevice().getAddress())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached only when a periodic check finds no scan results; mode 0 rescans, and mode 1 goes
     * through connectJob to decide between scanning and using an existing proxy.
     */
    private void checkScanReStart() {
        GlobalClass.myLoge(TAG, "checkScanReStart");
        stopScan();
        if (provisionType == 0) {
            execScan();
        } else if (provisionType == 1) {
            connectJob();
        }
    }

    /**
     * Nulling the timer lets execScan schedule a new one, and the scanner is stopped only when its
     * state says it is scanning.
     */
    final void stopScan() {
        GlobalClass.myLoge(TAG, "stopStan");
        if (checkScanTimer != null) {
            checkScanTimer.cancel();
            checkScanTimer = null;
        }

        mScanViewModel.getScannerRepository().getScannerState().removeObservers(EzConfigActivity.this);
        mScanViewModel.getScannerRepository().getScannerResults().removeObservers(EzConfigActivity.this);
        if (mScanViewModel.getScannerRepository().getScannerState().isScanning()) {
            mScanViewModel.getScannerRepository().stopScan();
        }
    }

    // Restarts the scan when the periodic check finds no scan results
    @SuppressLint("HandlerLeak")
    Handler doActionHandler = new Handler() {

        // Only what=1 is handled, and it restarts scanning only when the result list is still
        // empty.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    boolean isEmpty = mScanViewModel.getScannerRepository().getScannerResults().getDevices().size() == 0;
                    if (isEmpty) {
                        checkScanReStart();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * With no candidates it clears isConnecting and returns. Otherwise it sorts by the ordering
     * ExtendedBluetoothDevice defines before connecting to the entry at connectIndex.
     */
    final void procConnect() {
        GlobalClass.myLoge(TAG, "procConnect");
        GlobalClass.myLoge(TAG, "mDevices.size():" + mDevices.size());
        if (mDevices.size() == 0) {
            isConnecting = false;
            return;
        }

        Collections.sort(mDevices);

        doConnect(mDevices.get(connectIndex));
    }

    /**
     * Runs 20 s after doConnect unless deviceConnectedReady removes it first. It disconnects and
     * tries the next candidate; after the last one it resets the index to 0 and stops. With three
     * devices and connectIndex 2, the index becomes 3, is reset to 0, and no further attempt is
     * made.
     */
    Runnable mRunConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (EzConfigActivity.this) {
                GlobalClass.myLoge(TAG, "mRunConnectTimeoutRunnable");

                mScanViewModel.disconnect();
                if (mDevices == null || mDevices.size() <= 0) {
                    return;
                }

                connectIndex++;
                GlobalClass.myLoge(TAG, "mDevices.size():" + mDevices.size());
                GlobalClass.myLoge(TAG, "connectIndex:" + connectIndex);
                if (mDevices.size() <= connectIndex) {
                    GlobalClass.myLoge(TAG, "connectIndex 0");
                    connectIndex = 0;
                    return;
                }
                procConnect();
            }
        }
    };

    /**
     * With Bluetooth on and a proxy connection reported true, provisioning proceeds at once; a
     * missing or false value clears the global flag and scans instead. With Bluetooth off, only
     * the flag is cleared.
     */
    private void proxyConnectHandle() {
        GlobalClass.myLoge(TAG, "proxyConnectHandle");
        if (Utils.isBleEnabled()) {
            // BLE Enable

            if (mScanViewModel.getNrfMeshRepository().isConnectedToProxy() != null) {
                Boolean connectedToProxy = mScanViewModel.getNrfMeshRepository().isConnectedToProxy().getValue();
                GlobalClass.myLoge(TAG, "isConnectedToProxy:" + connectedToProxy);
                if (connectedToProxy == null || !connectedToProxy) {
                    GlobalClass.isConnectedMeshToProxy = false;
                    execScan();
                    return;
                } else {
                    GlobalClass.myLoge(TAG, "已有proxy連線不做掃描");
                }
                deviceConnectedReady();
            } else {
                GlobalClass.isConnectedMeshToProxy = false;
                execScan();
            }
        } else {
            GlobalClass.isConnectedMeshToProxy = false;
        }
    }

    /**
     * With no known mesh nodes there is nothing to check, so it goes straight to scanning.
     */
    private void connectJob() {
        GlobalClass.myLoge(TAG, "connectJob");
        if (GlobalClass.meshNodes == null || GlobalClass.meshNodes.size() <= 0) {
            GlobalClass.isConnectedMeshToProxy = false;
            execScan();
            return;
        }
        GlobalClass.myLoge(TAG, "GlobalClass.meshNodes.size():" + GlobalClass.meshNodes.size());
        proxyConnectHandle();
    }

    /**
     * Cancels the scan check so no rescan starts during the attempt, and removes any pending
     * timeout first so only one is ever queued.
     */
    private synchronized void doConnect(ExtendedBluetoothDevice bluetoothDevice) {
        GlobalClass.myLoge(TAG, "doConnect");
        isConnecting = true;

        if (checkScanTimer != null) {
            checkScanTimer.cancel();
            checkScanTimer = null;
        }
        mHandler.removeCallbacks(mRunConnectTimeoutRunnable);
        showBarProgressMsg(getString(R.string.state_connecting));
        // Connect to the service
        mScanViewModel.connect(EzConfigActivity.this, bluetoothDevice, true);

        mHandler.postDelayed(mRunConnectTimeoutRunnable, 20000);
    }

    /**
     * Cancels the connect timeout and scanning, and keeps isConnecting set for 2 more seconds. It
     * sets proxy filter type 0 (an accept list in the mesh proxy protocol), adds an address built
     * from the bytes 0x00 and 0xC0, and then starts the compose data timer.
     */
    private void deviceConnectedReady() {
        GlobalClass.myLoge(TAG, "BleMeshManager().isDeviceReady():" + mScanViewModel.getBleMeshManager().isDeviceReady());

        // Ready to receive data
        mHandler.removeCallbacks(mRunConnectTimeoutRunnable);
        stopScan();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isConnecting = false;
            }
        }, 2000);

        GlobalClass.isConnectedMeshToProxy = true;
        setBarProgress(max, current);
        showBarProgressMsg(getString(R.string.provisioning));
        ProxyConfigSetFilterType proxyConfigSetFilterType = new ProxyConfigSetFilterType(new ProxyFilterType(0));
        mScanViewModel.getMeshManagerApi().sendMeshMessage(0, proxyConfigSetFilterType);
        ArrayList<AddressArray> addresses = new ArrayList<>();
        addresses.add(new AddressArray((byte) 0x00, (byte) 0xC0));
        ProxyConfigAddAddressToFilter proxyConfigAddAddressToFilter = new ProxyConfigAddAddressToFilter(addresses);
        mScanViewModel.getMeshManagerApi().sendMeshMessage(0, proxyConfigAddAddressToFilter);

        composeDataTimer(1000, 10000);
    }

    /**
     * Creates at most one timer, first run after delay and then every period. On the timer thread
     * it ends the session once current reaches max, and otherwise rebroadcasts the start request.
     */
    private void composeDataTimer(long delay, long period) {
        if (composeDataAsync == null) {
            composeDataAsync = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    synchronized (this) {
                        GlobalClass.myLoge(TAG, "composeDataTimer-current:" + current);
                        GlobalClass.myLoge(TAG, "composeDataTimer-max:" + max);
                        if (current >= max) {
                            stopReceive();
                        } else {
                            GlobalClass.myLoge(TAG, "sendReSend20");
                            start20Repeat();
                        }
                    }
                }
            };
            composeDataAsync.schedule(task, delay, period);
        }
    }

    /**
     * Broadcasts a compose data request with the value 20 to 0xC000, signed with the EzConfig app
     * key.
     */
    private void start20Repeat() {
        byte[] appKey = mScanViewModel.getMeshManagerApi().getEzConfigAppKey();

        EzConfigComposeDataRequest composeDataRequest = new EzConfigComposeDataRequest(appKey, (byte) 20);
        mScanViewModel.getMeshManagerApi().sendMeshMessage(0xC000, composeDataRequest);
    }

    /**
     * Nulling the field lets a later composeDataTimer call create a new timer.
     */
    private void stopComposeDataTimer() {
        GlobalClass.myLoge(TAG, "stopComposeDataTimer");

        if (composeDataAsync != null) {
            composeDataAsync.cancel();
            composeDataAsync = null;
        }
    }

    /**
     * Same request with the value 0, sent to 0xC000; stopComposeDataRepeatNode below sends it to a
     * single unicast address instead.
     */
    private void stopComposeDataRepeat() {
        byte[] appKey = mScanViewModel.getMeshManagerApi().getEzConfigAppKey();

        EzConfigComposeDataRequest composeDataRequest = new EzConfigComposeDataRequest(appKey, (byte) 0);
        mScanViewModel.getMeshManagerApi().sendMeshMessage(0xC000, composeDataRequest);
    }

    private void stopComposeDataRepeatNode(int unicastAddress) {
        byte[] appKey = mScanViewModel.getMeshManagerApi().getEzConfigAppKey();

        EzConfigComposeDataRequest composeDataRequest = new EzConfigComposeDataRequest(appKey, (byte) 0);
        mScanViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, composeDataRequest);
    }

    /**
     * Tears down scanning, the beacon and the observers before the activity is destroyed; the 1.5
     * s stop timer finishes afterwards.
     */
    @Override
    protected void onDestroy() {
        stopReceive();
        super.onDestroy();
    }

    /**
     * Resets the visible list and the progress bar, then either starts provisioning on an
     * already-ready device or searches for a proxy. Each of the three observers is removed before
     * it is registered again, so repeated calls leave one of each.
     */
    private synchronized void setupProvisionerStateObservers() {
        current = 0;
        mAddDeviceList.clear();
        mAdapter.notifyDataSetChanged();
        setBarProgress(max, current);

        if (mScanViewModel.getBleMeshManager().isDeviceReady()) {
            deviceConnectedReady();
        } else {
            connectJob();
        }

        mScanViewModel.getNrfMeshRepository().isConnectedToProxy().removeObservers(EzConfigActivity.this);
        // When the proxy connection is lost, it looks for a proxy again and stops the compose data
        // timer until a device is ready.
        mScanViewModel.getNrfMeshRepository().isConnectedToProxy().observe(EzConfigActivity.this, connectedToProxy -> {
            if (!mScanViewModel.getNrfMeshRepository().isConnectedToProxy().getValue()) {
                Log.d(TAG, "not Connected");
                GlobalClass.isConnectedMeshToProxy = false;

                connectJob();
                stopComposeDataTimer();
            }
        });

        mScanViewModel.isDeviceReady().removeObservers(EzConfigActivity.this);
        // Each ready signal restarts the provisioning sequence and stops scanning.
        mScanViewModel.isDeviceReady().observe(EzConfigActivity.this, isDeviceReady -> {
            if (mScanViewModel.getBleMeshManager().isDeviceReady()) {
                deviceConnectedReady();
                stopScan();
            }
        });

        mScanViewModel.getNrfMeshRepository().getProvisionedNodes().removeObservers(EzConfigActivity.this);
        // Counts and stores only nodes without a database record for their unicast address,
        // capping current at max: with max 5 and current 5, a new node leaves current at 5. The
        // name suffix is current, so prefix "Hall", node "Light" and current 3 give "HallLight_3".
        mScanViewModel.getNrfMeshRepository().getProvisionedNodes().observe(EzConfigActivity.this, provisionedMeshNodes -> {
            synchronized (this) {
                if (provisionedMeshNodes != null) {
                    for (int idx = 0; idx < provisionedMeshNodes.size(); idx++) {
                        ProvisionedMeshNode node = provisionedMeshNodes.get(idx);
                        BaseDeviceModel findNode = deviceInfoDao.findWithUnicastAddress(node.getUnicastAddress());
                        if (findNode == null) {
                            GlobalClass.myLoge(TAG, "updateDevice");
                            current++;
                            if (current > max) {
                                current = max;
                            }

                            setBarProgress(max, current);

                            BaseDeviceModel deviceModel = new BaseDeviceModel();
                            deviceModel.setName(device_name_prefix.getText() + node.getNodeName() + "_" + current);
                            deviceModel.setDefaultName(node.getNodeName());
                            deviceModel.setUnicastAddress(node.getUnicastAddress());
                            deviceModel.setUuid(node.getMeshUuid());
                            deviceModel.setType(0);

                            if (EzConfigStatus.isSwitchDeviceType(deviceModel.getDefaultName())) {
                                deviceModel.setPhoto("icon_switch");
                                mAddSWList.add(node);
                            } else {
                                deviceModel.setPhoto("icon_down_light");
                            }
                            deviceModel.setDeviceDescription("0");
                            deviceModel.setSwitchState(1);
                            // Fixed dimming and colour values are used here, unlike the
                            // GlobalClass levels used in addProvision.
                            deviceModel.setDimmingValue(127);
                            deviceModel.setColorValue(127);

                            int currentSize = mAddDeviceList.size();

                            deviceInfoDao.insert(deviceModel);
                            mAddDeviceList.add(deviceModel);
                            mAdapter.notifyItemRangeInserted(currentSize, 1);
                        }
                    }

                    // After any non-empty emission, reaching max ends the receive session.
                    if (provisionedMeshNodes.size() > 0) {
                        GlobalClass.myLoge(TAG, "current:" + current);
                        GlobalClass.myLoge(TAG, "max:" + max);
                        if (current == max) {
                            stopReceive();
                        }
                    }
                }

            }


        });
    }

    private void autoStop() {
    }

}
