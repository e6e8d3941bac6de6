/*
 * Scans for unprovisioned Bluetooth mesh devices and lists them. The OK button provisions the
 * selected device. It connects, reads its capabilities, provisions it, adds the app key and
 * fetches composition data. It then binds the app key to each listed model and, depending on the
 * product type, sets publications, reads a device key through the vendor model and subscribes to a
 * group, before saving the device and scanning again. The row button only connects and identifies
 * the node. View-model LiveData observers and mesh status messages arriving in updateMeshMessage
 * each start the next step. One main-thread Handler carries every timeout and retry, and errMsg,
 * timerOutCount, progress and the flag fields are shared across steps.
 */
package com.cynorix.lsbu.biczone;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import dagger.hilt.android.AndroidEntryPoint;

import com.cynorix.lsbu.biczone.adapter.DevicesAdapter;
import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.livedata.ProvisionerProgress;
import com.cynorix.lsbu.biczone.livedata.ProvisioningStatusLiveData;
import com.cynorix.lsbu.biczone.livedata.ScannerLiveData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsDialog;
import com.cynorix.lsbu.biczone.utils.WrapContentLinearLayoutManager;
import com.cynorix.lsbu.biczone.viewmodels.RegisterNodesScannerViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.provisionerstates.UnprovisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.ConfigCompositionDataGet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigCompositionDataStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppBind;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigNodeReset;
import no.nordicsemi.android.meshprovisioner.transport.ConfigNodeResetStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingSet;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageUnacked;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.PublicationSettings;

/**
 * Hilt activity that also listens to its own buttons and to the device list adapter. onItemClick
 * only records the chosen row. onButtonClick starts the identify-only flow at once.
 */
@AndroidEntryPoint
public class ScanNodeActivity extends Hilt_ScanNodeActivity implements View.OnClickListener,
        DevicesAdapter.OnItemClickListener {
    private final String TAG = getClass().getSimpleName();
    @BindView(R.id.navi_leftbtn_backarrow)
    ImageView navi_leftbtn_backarrow;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.btnBack)
    Button btnBack;
    @BindView(R.id.btnOK)
    Button btnOK;
    private DevicesAdapter devicesAdapter;
    private RegisterNodesScannerViewModel mViewModel;
    /**
     * Device of the current connection; it is passed to identifyNode once the BLE link reports
     * ready.
     */
    private ExtendedBluetoothDevice device;
    private Handler mHandler = new Handler();
    /**
     * Row last picked in the list. The OK button provisions it, and runProvisioning reads its
     * address, so it must be set before a provisioning run starts; failure and success clear it.
     */
    private ExtendedBluetoothDevice mSelectedDevice;
    private String strTitle;
    /**
     * Set once capabilities have been handled in a run, so repeated LiveData updates of the same
     * node do not start provisioning twice. The identify path sets it true up front.
     */
    private boolean ProvisioningCapabilitiesFinish = false;
    /**
     * Guards the one-time capture of the provisioned node into pMeshNode when
     * PROVISIONING_COMPLETE is reported.
     */
    private boolean ProvisioningCompleteFinish = false;
    /**
     * True once the node has confirmed the app key. From then on a failure sends a ConfigNodeReset
     * before cleanup, because the node is already part of the network.
     */
    private boolean ProvisioningAppKeyReceivedFinish = false;
    /**
     * Latch that lets showProvisioningFailed or showProvisioningFailed2 start the failure path
     * only once per run.
     */
    private boolean showProvisioningFailedFinish = false;
    /**
     * True for a full provisioning run from the OK button and false for the identify-only run from
     * a row button. The failure and reset branches check it.
     */
    private boolean isExecProvision = true;
    /**
     * workFinish treats a run as successful only when this is true and errMsg is empty. The
     * publication steps set it when their last model is done.
     */
    private boolean ProvisionFinish = false;
    /**
     * Provisioned node captured at PROVISIONING_COMPLETE. Composition data, bind key, publication
     * and node reset all address it.
     */
    private ProvisionedMeshNode pMeshNode;
    private NodeInfo selectNodeInfo;
    /**
     * Name of the step in progress, or the failure reason. Steps that wait for a reply set it and
     * the matching status clears it, so a non-empty value at workFinish means failure.
     */
    private String errMsg;
    /**
     * Retry counter shared by the bind key, node reset, subscription and publication retries. Each
     * of those steps sets it to zero before its first send.
     */
    private int timerOutCount = 0;
    /**
     * Chooses the branch in nodeResetLastWork ("isReconnecting", "workFail" or "workFail2"). It is
     * set before a node reset, so the later ConfigNodeResetStatus reuses the same branch.
     */
    private String nodeResetFrom = "";
    /**
     * Position in publicationModels of the model being configured; it advances in
     * checkModelFinishProc until it reaches totalNodeModelCount.
     */
    private int execModelIdx = 0;
    private int totalNodeModelCount = 0;
    /**
     * Device record built in execModelBindKey, filled with the device key when it arrives, and
     * inserted by updateDevice. bindKeyFinish fails the run when it is still null.
     */
    private BaseDeviceModel deviceData;
    /**
     * Models that still need the app key bound, worked through in order with unBindKeyModelIdx as
     * the cursor.
     */
    private List<GenericControlModel> unBindKeyModel;
    private int unBindKeyModelIdx;
    private List<GenericControlModel> subscriptionModels;
    private String selectDeviceName;
    private DeviceInfoDao deviceInfoDao;
    private int disconnectCount;
    /**
     * Posted 10 s after connect in addDevice and removed when the device reports ready. If the
     * link is not ready in time, the run ends as a failure.
     */
    Runnable mRunFirstConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            errMsg = "FirstConnectTimeout";
            firstConnectTimeoutCount++;
            workFinish();
        }
    };
    /**
     * Posted 10 s after a "Disconnecting" state while progress is 20. PROVISIONING_COMPLETE
     * removes it; otherwise the run fails.
     */
    Runnable mRunConnectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            errMsg = "Disconnecting";
            workFinish();
        }
    };
    /**
     * Posted 20 s after SENDING_APP_KEY_ADD and removed when APP_KEY_STATUS_RECEIVED arrives.
     */
    Runnable mRunAppKeyAddTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            errMsg = "AppKeyAddTimeout";
            workFinish();
        }
    };
    /**
     * Fires 2 s after each bind request unless a ConfigModelAppStatus removed it first. It resends
     * the same bind up to 10 times, 500 ms apart. On the 11th firing (about 27.5 s per model) it
     * gives up on that model with errMsg "ModelBindKey" and moves on.
     */
    Runnable mRunBindKeyRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunBindKeyRunnable");
            timerOutCount++;
            if (timerOutCount > 10) {
                timerOutCount = 0;
                GlobalClass.myLoge(TAG, "BindKey--timerOut");
                errMsg = "ModelBindKey";
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        timerOutCount = 0;
                        unBindKeyModelIdx++;
                        // A model that timed out still advances the cursor; after the last index
                        // the flow continues to bindKeyFinish as if binding were done.
                        if (unBindKeyModelIdx >= unBindKeyModel.size()) {
                            bindKeyFinish();
                        } else {
                            doModelBindKey();
                        }

                    }
                }, 500);
            } else {
                mHandler.postDelayed(mBindKeyResendRunnable, 500);
            }
        }
    };
    /**
     * Resend of the current bind; doModelBindKey rearms mRunBindKeyRunnable, so the count keeps
     * going.
     */
    Runnable mBindKeyResendRunnable = () -> doModelBindKey();
    /**
     * Fires 5 s after each ConfigNodeReset unless ConfigNodeResetStatus removed it. It resends the
     * reset 1 s later up to 10 times, then runs the cleanup anyway. myActivity is null after
     * onDestroy, which stops the chain.
     */
    Runnable mResetNoteRunnable = new Runnable() {
        @Override
        public void run() {
            if (myActivity == null) return;
            GlobalClass.myLoge(TAG, "mResetNoteRunnable");
            timerOutCount++;
            if (timerOutCount > 10) {
                GlobalClass.myLoge(TAG, "ResetNote--timerOut");
                timerOutCount = 0;
                nodeResetLastWork();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myActivity == null) return;
                        nodeResetAction();
                    }
                }, 1000);
            }
        }
    };
    Runnable mRunPublicationRunnable = new Runnable() {
        @Override
        public void run() {

            // Reached 5 s after a publication set with no status; the counting and resend logic is
            // in retryPublication.
            retryPublication();

        }
    };
    /**
     * Overall 150 s limit on a provisioning run, armed in addDevice. workFinish, nodeResetLastWork
     * and reStartScan remove it.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            errMsg = "Timeout";
            workFinish();
        }
    };
    /**
     * 150 s limit for the identify-only run. It only hides the waiting view through
     * detectedFinish; it does not disconnect or rescan.
     */
    Runnable mDetectTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            errMsg = "Timeout";
            if (myActivity == null) return;
            detectedFinish();
        }
    };
    /**
     * Fires 1 s after each group subscribe send until a status for group 49152 removes it. Up to
     * 15 resends, 500 ms apart, are allowed, after which the run fails with errMsg "Subscription".
     */
    Runnable mRunGroupTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            timerOutCount++;
            if (timerOutCount > 15) {
                timerOutCount = 0;
                GlobalClass.myLoge(TAG, "Subscription--timerOut");
                errMsg = "Subscription";
                workFinish();
            } else {
                // A resend happens only while the node's action is still "Add_Subscription";
                // otherwise this firing arms nothing further.
                if (selectNodeInfo.getModelAction().equals("Add_Subscription")) {
                    GlobalClass.myLoge(TAG, "add subscription Retry");
                    mHandler.postDelayed(mSubscribeResendRunnable, 500);
                }
            }
        }
    };
    Runnable mSubscribeResendRunnable = () -> sendLsbuSettingSet_Subscribe_Group_Id();
    /**
     * Repeating 10 s check that restarts the scan while no device has been found. Picking a device
     * or stopping the scan cancels it.
     */
    private Timer checkScanTimer;
    private List<GenericControlModel> publicationModels;
    /**
     * Scratch list refilled on each publication set so an element can be picked by position.
     */
    private final List<Element> mElements = new ArrayList<>();
    private int progress = 0;
    /**
     * Only "Publication" lets checkModelFinishProc schedule the next model.
     */
    private String groupStatus = "";
    // User input of the publication parameters

    private boolean mPublishCredentialFlag = false;// 1bit
    /**
     * These publication parameters are passed unchanged into every ConfigModelPublicationSet;
     * nothing in this class changes them.
     */
    private int mPublishTtl = 255;// ttl
    private int mPublicationSteps = 0;// 6bits
    private int mPublicationResolution = 0;// 2bits
    private int mPublishRetransmitCount = 1;// 3bits
    private int mPublishRetransmitIntervalSteps = 1;// 5bits

    /**
     * Optional "deviceIdf" intent extra. When non-empty, it goes to the adapter, adds the hardware
     * default current message before the device key request, and clears the adapter list when
     * publications finish.
     */
    private String deviceIdentifier;
    private int deviceCount = 0;
    /**
     * Only incremented by the first-connect timeout and zeroed in initView.
     */
    private int firstConnectTimeoutCount = 0;
    /**
     * Handler created on the main thread when the activity is built. checkScanTimer posts what=1
     * to it from its own timer thread, so the scan check runs on the main thread.
     */
    private Handler doActionHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int scanItemCount = mViewModel.getScannerRepository().getScannerResults().getDevices().size();
                    // The scan restarts only when the result list is still empty; once any device
                    // is listed, the periodic check does nothing.
                    if (scanItemCount == 0) {
                        checkScanReStart();
                    }
                    break;
            }
        }
    };

    /**
     * Binds views, reads the optional identifier and scales the text: the title uses 14 in tablet
     * mode and 18 otherwise. It also wires the buttons, sets up the list over the scanner results
     * and starts scanning 200 ms later.
     */
    @Override
    protected void findView() {
        ButterKnife.bind(this);
        Intent intent = getIntent();
        deviceIdentifier = intent.getStringExtra("deviceIdf");
        strTitle = getString(R.string.scan_node_activity_title) + "(" + deviceCount + ")";
        tvTitle.setText(strTitle);
        if (GlobalClass.isTabletMode) {
            setTextSize(tvTitle, GlobalClass.RatioX(14));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            setTextSize(btnOK, GlobalClass.RatioX(14));
        } else {
            setTextSize(tvTitle, GlobalClass.RatioX(18));
            setTextSize(btnBack, GlobalClass.RatioX(14));
            setTextSize(btnOK, GlobalClass.RatioX(14));
        }

        btnBack.setOnClickListener(this);
        navi_leftbtn_backarrow.setOnClickListener(this);
        btnOK.setOnClickListener(this);

        mViewModel = new ViewModelProvider(this).get(RegisterNodesScannerViewModel.class);
        ScannerLiveData scannerResults = mViewModel.getScannerRepository().getScannerResults();
        final List<ExtendedBluetoothDevice> devices = scannerResults.getDevices();
        // Empties the repository's result list before the adapter is built, so entries from an
        // earlier scan do not show.
        devices.clear();
        final RecyclerView recyclerViewBleDevices = findViewById(R.id.recycler_view_ble_devices);
        recyclerViewBleDevices.setLayoutManager(new WrapContentLinearLayoutManager(myContext));
        recyclerViewBleDevices.setHasFixedSize(true);
        recyclerViewBleDevices.setItemAnimator(null);
        recyclerViewBleDevices.addItemDecoration(new DividerItemDecoration(recyclerViewBleDevices.getContext(), DividerItemDecoration.VERTICAL));
        // The adapter wraps the same ScannerLiveData that startScanning observes, so its item
        // count drives the title count.
        devicesAdapter = new DevicesAdapter(this, mViewModel.getScannerRepository().getScannerResults(), deviceIdentifier);
        devicesAdapter.setOnItemClickListener(this);
        recyclerViewBleDevices.setAdapter(devicesAdapter);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanning();
            }
        }, 200);

    }

    /**
     * Back and the arrow detach this activity from the web server callback, let it finish
     * provisioning, clear the single-provisioning flag, drop observers, stop scanning and leave.
     * OK provisions the last picked row and does nothing when none is picked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_leftbtn_backarrow:
            case R.id.btnBack: {
                GlobalClass.myLoge(TAG + "btnBack", "btnBack");
                if (GlobalClass.nowLsbuWebServer != null) {
                    GlobalClass.nowLsbuWebServer.setCallBackListener(null, "");
                    GlobalClass.nowLsbuWebServer.doProvisionFinishAction();
                }
                GlobalClass.isInSingleProvisioning = false;
                observerRemove();
                stopScan();
                onBackToPrev();
            }
            break;
            case R.id.btnOK:
                ExtendedBluetoothDevice device = mSelectedDevice;
                if (device != null) {
                    addDevice(device);
                }
                break;
        }
    }

    @Override
    public void onItemClick(final ExtendedBluetoothDevice device) {
        mSelectedDevice = device;
    }

    /**
     * Starts a full provisioning run. Devices without a name are ignored. The scan check timer is
     * cancelled and the per-run flags reset. Observers are attached before connect. Two timers are
     * armed: the 150 s overall limit and the 10 s first-connect limit, which is removed once the
     * link is ready.
     */
    private void addDevice(ExtendedBluetoothDevice device) {
        GlobalClass.myLoge(TAG, "onItemClick");
        if (device.getName() != null) {
            if (checkScanTimer != null) {
                checkScanTimer.cancel();
                checkScanTimer = null;
            }
            ProvisioningCapabilitiesFinish = false;
            ProvisioningCompleteFinish = false;
            ProvisioningAppKeyReceivedFinish = false;
            showProvisioningFailedFinish = false;
            this.device = device;
            GlobalClass.myLoge(TAG, "device.getName():" + device.getName());
            observerInit();
            ProvisionFinish = false;
            isExecProvision = true;
            selectDeviceName = device.getName();
            stopScan();
            mViewModel.connect(ScanNodeActivity.this, device, false);
            mHandler.postDelayed(mRunTimeoutRunnable, 150000);
            mHandler.postDelayed(mRunFirstConnectTimeoutRunnable, 10000);
            progress = 0;
            showProgressMsg("Progress " + progress + " %");
        }
    }

    /**
     * Starts an identify-only run: ProvisionFinish and ProvisioningCapabilitiesFinish are set true
     * and isExecProvision false, so no provisioning step runs. Only the 150 s detect timeout is
     * armed.
     */
    @Override
    public void onButtonClick(final ExtendedBluetoothDevice device) {
        GlobalClass.myLoge(TAG, "onButtonClick");
        if (device.getName() != null) {
            if (checkScanTimer != null) {
                checkScanTimer.cancel();
                checkScanTimer = null;
            }
            showProvisioningFailedFinish = false;
            this.device = device;
            GlobalClass.myLoge(TAG, "device.getName():" + device.getName());
            observerInitForNodeDetection();
            ProvisionFinish = true;
            isExecProvision = false;
            ProvisioningCapabilitiesFinish = true;
            selectDeviceName = device.getName();
            stopScan();
            mViewModel.connect(ScanNodeActivity.this, device, false);
            mHandler.postDelayed(mDetectTimeoutRunnable, 150000);
            showProgressMsg(myActivity.getString(R.string.scan_node_activity_identify));
        }
    }

    /**
     * Sets the global provisioning flags, opens the device DAO and zeroes the counters, the error
     * text and the selection.
     */
    @Override
    protected void initView() {
        GlobalClass.isInSingleProvisioning = true;
        GlobalClass.isInProvisioning = true;
        deviceInfoDao = new DeviceInfoDao(myContext);
        disconnectCount = 0;
        firstConnectTimeoutCount = 0;
        errMsg = "";
        mSelectedDevice = null;
    }

    /**
     * Registers updateMeshMessage as the web server's message callback under this TAG. Mesh status
     * replies reach this activity only while this registration stands; back and onDestroy clear
     * it.
     */
    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
        GlobalClass.isInSingleProvisioning = true;
        GlobalClass.isInProvisioning = true;
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.setCallBackListener((meshMessageNotify) -> updateMeshMessage(meshMessageNotify), TAG);
            GlobalClass.nowLsbuWebServer.reNewNodeInfo();
        }
    }

    @Override
    protected void unlockScreen() {
        GlobalClass.isInSingleProvisioning = true;
        GlobalClass.isInProvisioning = true;
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    /**
     * Runs on the UI thread. It clears old results and marks the scanner as starting. The state
     * observer is removed and added again, so repeated calls do not stack observers. It starts a
     * BLE scan filtered to the mesh provisioning service UUID whenever the state is not scanning.
     * The remaining state branches only log.
     */
    private void startScanning() {
        GlobalClass.myLoge(TAG, "startScanning");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mViewModel.getScannerRepository().getScannerResults().getDevices().clear();
                mViewModel.getScannerRepository().getScannerState().startScanning();
                mViewModel.getScannerRepository().getScannerState().removeObservers(ScanNodeActivity.this);
                mViewModel.getScannerRepository().getScannerState().observe(ScanNodeActivity.this, scannerState -> {
                    try {
                        GlobalClass.myLoge(TAG, "ScannerStateLiveData.isBluetoothEnabled():" + scannerState.isBluetoothEnabled());
                        if (scannerState.isBluetoothEnabled()) {
                            GlobalClass.myLoge(TAG, "ScannerStateLiveData.isScanning():" + scannerState.isScanning());
                            if (!scannerState.isScanning()) {
                                GlobalClass.myLoge(TAG, "startScanStartScan:");
                                mViewModel.getScannerRepository().startScan(BleMeshManager.MESH_PROVISIONING_UUID, null);
                            }
                            if (scannerState.isEmpty()) {
                                GlobalClass.myLoge(TAG, "沒有找到裝置");
                                if (Utils.isLocationRequired(myContext) && !Utils.isLocationEnabled(myContext)) {
                                    GlobalClass.myLoge(TAG, "定位未打開");
                                } else {
                                    GlobalClass.myLoge(TAG, "定位已打開");
                                }


                            } else {
                                GlobalClass.myLoge(TAG, "有找到裝置");
                            }
                        } else {
                            GlobalClass.myLoge(TAG, "藍牙未打開");
                        }
                    } catch (Exception e) {
                        stopScan();
                        GlobalClass.myLoge(TAG, "startScan ex:" + e.getMessage());
                    }
                });

                // Each result update sets the title to the adapter's current item count, for
                // example "(3)" when three devices are listed.
                mViewModel.getScannerRepository().getScannerResults().observe(ScanNodeActivity.this, scannerResults -> {
                    if (devicesAdapter != null) {
                        deviceCount = devicesAdapter.getItemCount();
                        strTitle = getString(R.string.scan_node_activity_title) + "(" + deviceCount + ")";
                        tvTitle.setText(strTitle);
                    }
                });
                // Only one checker exists at a time. Its first tick comes after 10 s and then
                // every 10 s; stopScan cancels it and startScanning creates a new one.
                if (checkScanTimer == null) {
                    checkScanTimer = new Timer();
                    checkScanTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            doActionHandler.sendMessage(msg);

                        }
                    }, 10000, 10000);
                }
            }


        });
    }

    /**
     * Clears results and stops the scan before starting again; stopScan also drops the checker, so
     * startScanning schedules a fresh one.
     */
    private void checkScanReStart() {
        GlobalClass.myLoge(TAG, "checkScanReStart");
        mViewModel.getScannerRepository().getScannerResults().getDevices().clear();
        stopScan();
        startScanning();
    }

    /**
     * Cancels the periodic scan check and stops the repository scan only if it is running.
     */
    private void stopScan() {
        if (checkScanTimer != null) {
            checkScanTimer.cancel();
            checkScanTimer = null;
        }
        if (mViewModel.getScannerRepository().getScannerState().isScanning()) {
            mViewModel.getScannerRepository().stopScan();
        }
        GlobalClass.myLoge(TAG, "stopping scan");
    }

    /**
     * Used when identification ends inside observerInit. It cancels both 150 s limits, then waits
     * 5 s before disconnecting and scanning again.
     */
    private void reStartScan() {
        mHandler.removeCallbacks(mRunTimeoutRunnable);
        mHandler.removeCallbacks(mDetectTimeoutRunnable);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopConnectStartScan();
            }
        }, 5000);
    }

    /**
     * Shared end of success and failure: disconnect, empty the list, drop observers and scan
     * again.
     */
    final void stopConnectStartScan() {
        GlobalClass.myLoge(TAG, "stopConnectStartScan");
        mViewModel.disconnect();
        devicesAdapter.clearData();
        observerRemove();
        startScanning();
    }

    /**
     * Detaches the scanner state, connection state, device ready and unprovisioned node observers;
     * observerInit replaces its other observers on the next run.
     */
    private void observerRemove() {
        mViewModel.getScannerRepository().getScannerState().removeObservers(this);
        mViewModel.getConnectionState().removeObservers(this);
        mViewModel.isDeviceReady().removeObservers(this);
        mViewModel.getUnProvisionedMeshNode().removeObservers(this);
    }

    /**
     * Identify-only observers. When the link is ready and the node is not yet provisioned, it asks
     * the node to identify; an already provisioned node just hides the waiting view. When
     * capabilities arrive, the detect timeout is cancelled, and after 10 s the view is hidden and
     * scanning restarts.
     */
    private void observerInitForNodeDetection() {
        mViewModel.isDeviceReady().removeObservers(this);
        mViewModel.isDeviceReady().observe(this, deviceReady -> {
            if (mViewModel.getBleMeshManager().isDeviceReady()) {
                boolean isComplete = mViewModel.isProvisioningComplete();
                GlobalClass.myLoge(TAG, "ProvisioningComplete:" + isComplete);
                if (isComplete) {
                    GlobalClass.myLoge(TAG, "ProvisioningComplete");
                    showWaiting(false);
                } else {
                    mViewModel.getNrfMeshRepository().identifyNode(device, selectDeviceName);
                }
            }
        });
        mViewModel.getUnProvisionedMeshNode().removeObservers(this);
        mViewModel.getUnProvisionedMeshNode().observe(this, meshNode -> {
            if (meshNode != null) {
                if (meshNode.getProvisioningCapabilities() != null) {
                    GlobalClass.myLoge(TAG, "Detection--getProvisioningCapabilities:" + meshNode.getProvisioningCapabilities());
                    mHandler.removeCallbacks(mDetectTimeoutRunnable);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showWaiting(false);
                            stopConnectStartScan();
                        }
                    }, 10000);

                }
            }
        });
    }

    /**
     * Provisioning-run observers. Each one is removed before it is added, so calling this for
     * every run does not stack callbacks.
     */
    private void observerInit() {
        mViewModel.getConnectionState().removeObservers(this);
        mViewModel.getConnectionState().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer status) {
                if (status != null) {
                    // Any connection status with bit 0x8000 set counts as failure and goes through
                    // workFinish2, which delays its dialog.
                    if ((status & 0x8000) != 0) {
                        showProvisioningFailed2();
                    } else {
                        String msg = Utils.getConnectStateString(ScanNodeActivity.this, status);
                        if (msg != null) {
                            GlobalClass.myLoge(TAG, msg);
                            if (msg.contains("Disconnecting")) {
                                // Progress 20 means the public key was sent. A disconnect at that
                                // point gets 10 s for PROVISIONING_COMPLETE before the run fails.
                                if (progress == 20) {
                                    mHandler.postDelayed(mRunConnectTimeoutRunnable, 10000);
                                }
                            }
                        }
                    }

                }
            }
        });
        mViewModel.isConnected().removeObservers(this);
        mViewModel.isConnected().observe(this, connected -> {
            boolean isComplete = mViewModel.isProvisioningComplete();
            GlobalClass.myLoge(TAG, "isConnected--isComplete:" + isComplete);
        });
        mViewModel.isReconnecting().removeObservers(this);
        mViewModel.isReconnecting().observe(this, isReconnecting -> {
            // While reconnecting, capability updates stop reaching this activity. A false or null
            // value means the reconnect failed.
            if (isReconnecting != null && isReconnecting) {
                mViewModel.getUnProvisionedMeshNode().removeObservers(this);
                GlobalClass.myLoge(TAG, "isReconnecting:" + isReconnecting);
            } else {
                GlobalClass.myLoge(TAG, "isReconnecting1111");
                Toast.makeText(myActivity, getString(R.string.alert_connect_fail_reconnect_msg), Toast.LENGTH_LONG).show();
                nodeResetFrom = "isReconnecting";
                // After the app key was confirmed, the node is reset first and cleanup follows its
                // reset status. Before that point, cleanup runs at once.
                if (isExecProvision) {
                    GlobalClass.myLoge(TAG, "ProvisioningAppKeyReceivedFinish:" + ProvisioningAppKeyReceivedFinish);
                    if (ProvisioningAppKeyReceivedFinish) {
                        timerOutCount = 0;
                        nodeResetAction();
                    } else {
                        nodeResetLastWork();
                    }
                } else {
                    nodeResetLastWork();
                }
            }
        });

        mViewModel.isDeviceReady().removeObservers(this);
        // When the link is ready and the node is not provisioned, the first-connect timeout is
        // cancelled, progress becomes 5 and the node is asked for its capabilities through
        // identifyNode.
        mViewModel.isDeviceReady().observe(this, deviceReady -> {
            if (mViewModel.getBleMeshManager().isDeviceReady()) {
                boolean isComplete = mViewModel.isProvisioningComplete();
                GlobalClass.myLoge(TAG, "ProvisioningComplete:" + isComplete);
                if (isComplete) {
                    GlobalClass.myLoge(TAG, "ProvisioningComplete");
                } else {
                    ProvisioningCapabilitiesFinish = false;
                    mViewModel.getNrfMeshRepository().identifyNode(device, selectDeviceName);
                    progress = 5;
                    showProgressMsg("Progress " + progress + " %");
                    mHandler.removeCallbacks(mRunFirstConnectTimeoutRunnable);
                }

            }
        });

        mViewModel.getUnProvisionedMeshNode().removeObservers(this);
        mViewModel.getUnProvisionedMeshNode().observe(this, meshNode -> {

            if (meshNode != null) {
                // Handles capabilities once per run: progress 15, then provisioning for an OK run,
                // or a delayed rescan otherwise.
                if (meshNode.getProvisioningCapabilities() != null && !ProvisioningCapabilitiesFinish) {
                    ProvisioningCapabilitiesFinish = true;
                    progress = 15;
                    showProgressMsg("Progress " + progress + " %");
                    GlobalClass.myLoge(TAG, "getProvisioningCapabilities:" + meshNode.getProvisioningCapabilities());
                    if (isExecProvision) {
                        runProvisioning();
                    } else {
                        showWaiting(false);
                        GlobalClass.myLoge(TAG, "identifyNode End");
                        reStartScan();
                    }

                }
            }
        });
    }

    /**
     * Final cleanup after a failure or a node reset. It first cancels every pending callback on
     * mHandler. "isReconnecting" rescans at once, "workFail" shows the dialog and rescans after 1
     * s, and "workFail2" shows the dialog after 4 s and rescans after 5 s. Any value clears the
     * selection and the list's checked row.
     */
    private void nodeResetLastWork() {
        mHandler.removeCallbacksAndMessages(null);
        if (nodeResetFrom.equals("isReconnecting")) {
            if (isExecProvision) {
                // The view model is told provisioning failed only for a provisioning run, not for
                // identify-only runs.
                mViewModel.provisioningFail();
            }
            showWaiting(false);
            stopConnectStartScan();
        } else if (nodeResetFrom.equals("workFail")) {
            if (isExecProvision) {
                mViewModel.provisioningFail();
            }
            UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.alert_provision_fail_msg), getString(R.string.btn_ok_txt));
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myActivity == null) return;
                    showWaiting(false);
                    stopConnectStartScan();
                }
            }, 1000);
        } else if (nodeResetFrom.equals("workFail2")) {
            if (isExecProvision) {
                mViewModel.provisioningFail();
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myActivity == null) return;
                    showWaiting(false);
                    UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), getString(R.string.alert_provision_fail_msg), getString(R.string.btn_ok_txt));
                }
            }, 4000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (myActivity == null) return;
                    showWaiting(false);
                    stopConnectStartScan();
                }
            }, 5000);
        }
        mSelectedDevice = null;
        devicesAdapter.setReSetCheckedidx();
    }

    /**
     * Fails the run with the immediate-dialog path at most once per run.
     */
    private void showProvisioningFailed() {
        if (!showProvisioningFailedFinish) {
            showProvisioningFailedFinish = true;
            errMsg = "ProvisioningFailed";
            workFinish();
        }
    }

    /**
     * Same latch as showProvisioningFailed, but fails through workFinish2 and its delayed dialog.
     */
    private void showProvisioningFailed2() {
        if (!showProvisioningFailedFinish) {
            showProvisioningFailedFinish = true;
            errMsg = "ProvisioningFailed";
            workFinish2();
        }
    }

    /**
     * Takes the node from the unprovisioned-node LiveData, attaches the provisioning-state
     * observer, stamps the selected device's address on it and starts provisioning. Nothing
     * happens when the node or its capabilities are missing.
     */
    private void runProvisioning() {
        final UnprovisionedMeshNode meshNode = mViewModel.getUnProvisionedMeshNode().getValue();
        if (meshNode != null && meshNode.getProvisioningCapabilities() != null) {
            setupProvisionerStateObservers();
            meshNode.setBluetoothDeviceAddress(mSelectedDevice.getAddress());
            mViewModel.startProvisioning(meshNode);
        }
    }

    /**
     * Maps provisioning states to progress: public key sent 20, received 30, confirmation 40,
     * complete 50, app key add 60. The completion step stores the provisioned node, the app key
     * status step starts the composition data step, and a failure ends the run.
     */
    public void setupProvisionerStateObservers() {
        mViewModel.getProvisioningStatus().observe(this, provisioningStateLiveData -> {
            final ProvisionerProgress provisionerProgress = provisioningStateLiveData.getProvisionerProgress();
            if (provisionerProgress != null) {
                final ProvisioningStatusLiveData.ProvisioningLiveDataState status = provisionerProgress.getState();
                GlobalClass.myLoge(TAG, "ProvisioningLiveDataState:" + status.name());
                switch (status) {
                    case PROVISIONING_PUBLIC_KEY_SENT:
                        progress = 20;
                        showProgressMsg("Progress " + progress + " %");
                        break;
                    case PROVISIONING_PUBLIC_KEY_RECEIVED:
                        progress = 30;
                        showProgressMsg("Progress " + progress + " %");
                        break;
                    case PROVISIONING_CONFIRMATION_RECEIVED:
                        progress = 40;
                        showProgressMsg("Progress " + progress + " %");
                        break;
                    case PROVISIONING_COMPLETE:
                        mHandler.removeCallbacks(mRunConnectTimeoutRunnable);
                        GlobalClass.myLoge(TAG, "PROVISIONING_COMPLETE");
                        progress = 50;
                        showProgressMsg("Progress " + progress + " %");
                        // Later steps all address pMeshNode, so it is taken from the view model at
                        // the first completion and kept.
                        if (!ProvisioningCompleteFinish) {
                            ProvisioningCompleteFinish = true;
                            pMeshNode = mViewModel.getProvisionedMeshNode().getValue();
                            GlobalClass.myLoge(TAG, "PROVISIONING_COMPLETE==pMeshNode:" + pMeshNode.getNodeName());
                        }
                        break;
                    case SENDING_APP_KEY_ADD:
                        progress = 60;
                        showProgressMsg("Progress " + progress + " %");
                        // The app key confirmation has 20 s to arrive before the run fails.
                        mHandler.postDelayed(mRunAppKeyAddTimeoutRunnable, 20000);
                        break;
                    case PROVISIONING_FAILED:
                        GlobalClass.myLoge(TAG, "PROVISIONING_FAILED");
                        showProvisioningFailed();
                        break;
                    case APP_KEY_STATUS_RECEIVED:
                        GlobalClass.myLoge(TAG, "APP_KEY_STATUS_RECEIVED");
                        // Composition data is requested only once, even if the app key status is
                        // reported again.
                        if (!ProvisioningAppKeyReceivedFinish) {
                            ProvisioningAppKeyReceivedFinish = true;
                            mHandler.removeCallbacks(mRunAppKeyAddTimeoutRunnable);
                            execCompositionDataGet();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Marks the step in errMsg, which the ConfigCompositionDataStatus reply clears before
     * execModelBindKey runs. It starts a fresh NodeInfo named after the device and sends the Get 3
     * s later; progress 70 is shown at once.
     */
    private void execCompositionDataGet() {
        GlobalClass.myLoge(TAG, "execCompositionDataGet");
        errMsg = "CompositionData";
        selectNodeInfo = new NodeInfo();
        selectNodeInfo.setName(selectDeviceName);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (myActivity == null) return;
                mViewModel.setSelectedMeshNode(pMeshNode);
                ConfigCompositionDataGet configCompositionDataGet = new ConfigCompositionDataGet();
                mViewModel.getMeshManagerApi().sendMeshMessage(pMeshNode.getUnicastAddress(), configCompositionDataGet);
            }
        }, 3000);
        progress = 70;
        showProgressMsg("Progress " + progress + " %");
    }

    /**
     * Builds the device record from the provisioned node, then binds the app key to each model
     * that getBindKeyInfosLimitLevel returns, or goes straight to bindKeyFinish when it returns
     * none.
     */
    private void execModelBindKey() {
        GlobalClass.myLoge(TAG, "execModelBindKey");
        unBindKeyModel = new ArrayList<GenericControlModel>();
        GlobalClass.myLoge(TAG, "pMeshNode.getNodeName():" + pMeshNode.getNodeName());
        selectNodeInfo.setNode(pMeshNode);
        progress = 80;
        showProgressMsg("Progress " + progress + " %");
        deviceData = new BaseDeviceModel();
        // Integer division of the unicast address, for example address 10 gives 2 and the name
        // "<device name>_2".
        int roomId = (pMeshNode.getUnicastAddress() / 4);
        String deviceName = selectDeviceName + "_" + roomId;
        deviceData.setName(deviceName);
        deviceData.setDefaultName(selectDeviceName);
        deviceData.setUnicastAddress(pMeshNode.getUnicastAddress());
        deviceData.setUuid(pMeshNode.getUuid());
        deviceData.setType(0);

        // Switch devices get switch state 0 and the switch icon. O-plug and DUC devices get state
        // 3 with their own icons. Every other type gets state 1 and the down light icon.
        if (EzConfigStatus.isSwitchDeviceType(deviceData.getDefaultName())) {
            deviceData.setPhoto("icon_switch");
            deviceData.setSwitchState(0);
        } else if (EzConfigStatus.isOplug(deviceData.getDefaultName()) || EzConfigStatus.isDUC(deviceData.getDefaultName())) {
            if (EzConfigStatus.isDUC(deviceData.getDefaultName())) {
                deviceData.setPhoto("icon_down_light");
            } else {
                deviceData.setPhoto("icon_oplug");
            }

            deviceData.setSwitchState(3);
        } else {
            deviceData.setPhoto("icon_down_light");
            deviceData.setSwitchState(1);
        }
        deviceData.setSensorClientGroupAddress(0);
        deviceData.setSensorUseType(GlobalClass.DefaultSensorUseType);
        deviceData.setDeviceDescription("0");
        if (EzConfigStatus.isDUC(deviceData.getDefaultName())) {
            // DUC packs the max level into both the low and the high byte: a level of 100 becomes
            // 100 | 25600 = 25700.
            int iDimmingValue = (GlobalClass.brightnessMaxLevel | (GlobalClass.brightnessMaxLevel << 8));
            deviceData.setDimmingValue(iDimmingValue);
        } else {
            deviceData.setDimmingValue(GlobalClass.brightnessMaxLevel);
        }
        deviceData.setColorValue(GlobalClass.teMinLevel);
        unBindKeyModel = selectNodeInfo.getBindKeyInfosLimitLevel();
        GlobalClass.myLoge(TAG, "unBindKeyModel.size():" + unBindKeyModel.size());
        if (unBindKeyModel.size() > 0) {
            timerOutCount = 0;
            unBindKeyModelIdx = 0;
            doModelBindKey();
        } else {
            bindKeyFinish();
        }
    }

    /**
     * Binds the app key for the model at unBindKeyModelIdx and arms the 2 s bind timeout. Callers
     * keep the index inside the list.
     */
    private void doModelBindKey() {
        GenericControlModel bindKeyInfo = unBindKeyModel.get(unBindKeyModelIdx);
        GlobalClass.myLoge(TAG, "bindKeyInfo.getModelName():" + bindKeyInfo.getMeshModel().getModelName());
        GlobalClass.myLoge(TAG, "bindKeyInfo.getElement().getElementAddress():" + bindKeyInfo.getElement().getElementAddress());
        GlobalClass.myLoge(TAG, "bindKeyInfo.getModelId():" + bindKeyInfo.getMeshModel().getModelId());
        setAppKey(bindKeyInfo.getMeshNode(), bindKeyInfo.getElement(), bindKeyInfo.getMeshModel());
        mHandler.postDelayed(mRunBindKeyRunnable, 2000);
    }

    /**
     * Selects node, element and model on the view model, then sends ConfigModelAppBind with app
     * key index 0 to the node's unicast address.
     */
    private void setAppKey(final ProvisionedMeshNode node, final Element element,
                           final MeshModel model) {
        GlobalClass.myLoge(TAG, "setAppKey");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final int appKeyIndex = 0;
        final ConfigModelAppBind configModelAppBind = new ConfigModelAppBind(element.getElementAddress(), model.getModelId(), appKeyIndex);
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelAppBind);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_node;
    }

    /**
     * Detaches the web server callback, removes three of the timers, stops the scan checker and
     * its queued message, and nulls myActivity. Delayed runnables that test myActivity then return
     * early.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        showWaiting(false);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.setCallBackListener(null, "");
        }
        mHandler.removeCallbacks(mDetectTimeoutRunnable);
        mHandler.removeCallbacks(mRunTimeoutRunnable);
        mHandler.removeCallbacks(mRunBindKeyRunnable);
        if (checkScanTimer != null) {
            checkScanTimer.cancel();
            checkScanTimer = null;
        }
        doActionHandler.removeMessages(1);
        myActivity = null;
    }

    /**
     * Marks the step as "DeviceKey" until the vendor reply with property 0x02 clears it, and sends
     * an acked vendor message with opcode 0xc1 and a fixed payload.
     */
    private void getDeviceKey() {
        errMsg = "DeviceKey";
        byte[] props = MeshParserUtils.toByteArray("0200");
        sendVendorModelMessage(0xc1, props);
    }

    /**
     * Sends a fixed unacked vendor message with opcode 0xc0; bindKeyFinish sends it only when
     * deviceIdentifier is set, 1 s before the device key request.
     */
    private void setHardwareDefaultCurrent() {
        GlobalClass.myLoge(TAG, "setHardwareDefaultCurrent");
        byte[] props = MeshParserUtils.toByteArray("060004FFFFFFFF");
        sendVendorModelMessageUnacked(0xc0, props);
    }

    /**
     * Sends an acked vendor message through the node's first vendor model, using its first bound
     * app key, to that model's element address. Callers must make sure a vendor model with a bound
     * key exists.
     */
    public void sendVendorModelMessage(final int opCode, final byte[] payload) {
        final GenericSeviceType[] typeSensors = {GenericSeviceType.vendor};
        MeshModel meshModel = null;
        Element element = null;
        List<GenericControlModel> vendorModel = selectNodeInfo.findModelsByModelType(typeSensors);
        GlobalClass.myLoge(TAG, "vendorModel.size():" + vendorModel.size());
        if (vendorModel.size() > 0) {
            element = vendorModel.get(0).getElement();
            meshModel = vendorModel.get(0).getMeshModel();
        }
        VendorModel vendorModels = (VendorModel) meshModel;
        final int appKeyIndex = vendorModels.getBoundAppKeyIndexes().get(0);
        byte[] appKeyByte = vendorModels.getBoundAppKey(appKeyIndex).getKey();
        final VendorModelMessageAcked message = new VendorModelMessageAcked(appKeyByte, vendorModels.getModelId(), vendorModels.getCompanyIdentifier(), opCode, payload);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), message);
    }

    /**
     * Unacked variant that takes vendor model 0 from NodeInfo and uses its first bound app key.
     */
    public void sendVendorModelMessageUnacked(final int opCode, final byte[] payload) {
        GenericControlModel vendorModelInfo = selectNodeInfo.vendorModelInfo(0);
        Element element = vendorModelInfo.getElement();
        VendorModel vendorModels = (VendorModel) vendorModelInfo.getMeshModel();
        final int appKeyIndex = vendorModels.getBoundAppKeyIndexes().get(0);
        byte[] appKeyByte = vendorModels.getBoundAppKey(appKeyIndex).getKey();
        final MeshMessage message = new VendorModelMessageUnacked(appKeyByte, vendorModels.getModelId(), vendorModels.getCompanyIdentifier(), opCode, payload);
        // Sends the same message on every tick: once at start, then about every 165 ms until the 1
        // s countdown ends, so the node gets several copies without any reply.
        new CountDownTimer(1000, 165) {
            @Override
            public void onTick(long l) {
                mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), message);
            }

            @Override
            public void onFinish() {
                GlobalClass.myLoge(TAG, "UnackedFinish");
            }
        }.start();

    }

    /**
     * Turns on the GATT proxy for the new node, then picks the next step by product type. McWong
     * and STANDARD publish their lightness client at once, and SW3 and SW4 publish their scene
     * clients 500 ms later. Other devices with a vendor model fetch the device key; without one
     * they go straight to the LED subscription. A missing device record fails the run.
     */
    private void bindKeyFinish() {
        GlobalClass.myLoge(TAG, "bindKeyFinish");
        if (deviceData != null) {
            if (GlobalClass.nowLsbuWebServer != null) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setGattProxy(null, deviceData.getUnicastAddress(), true);
            }
            ProductType nodeType = EzConfigStatus.getTypeFromName(deviceData.getDefaultName());
            if (nodeType == ProductType.SW3 || nodeType == ProductType.SW4 || nodeType == ProductType.McWong || nodeType == ProductType.STANDARD) {
                if (nodeType == ProductType.McWong || nodeType == ProductType.STANDARD) {
                    addSwitchPublication_mc_wong();
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addSwitchPublication();
                        }
                    }, 500);
                }

            } else {
                final GenericSeviceType[] typeSensors = {GenericSeviceType.vendor};
                List<GenericControlModel> vendorModel = selectNodeInfo.findModelsByModelType(typeSensors);
                if (vendorModel.size() > 0) {
                    GlobalClass.myLoge(TAG, "deviceIdentifier:" + deviceIdentifier);
                    if (TextUtils.isEmpty(deviceIdentifier)) {
                        getDeviceKey();
                    } else {
                        setHardwareDefaultCurrent();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getDeviceKey();
                            }
                        }, 1000);
                    }
                    // Progress 85 means the device key request is under way; its vendor reply
                    // continues the flow into addLedSubscription.
                    progress = 85;
                    showProgressMsg("Progress " + progress + " %");
                } else {
                    progress = 90;
                    showProgressMsg("Progress " + progress + " %");
                    addLedSubscription();
                }
            }
        } else {
            showProvisioningFailed();
        }
    }

    /**
     * Handles the identify timeout: hides the waiting view and removes its own callback.
     */
    private void detectedFinish() {
        GlobalClass.myLoge(TAG, "detectedFinish");
        showWaiting(false);
        mHandler.removeCallbacks(mDetectTimeoutRunnable);
    }

    /**
     * Starts the group subscription step; its reply in updateMeshMessage starts addLedPublication.
     */
    private void addLedSubscription() {
        GlobalClass.myLoge(TAG, "addLedSubscription");
        selectNodeInfo.setModelAction("Add_Subscription");
        groupStatus = "Subscription";
        timerOutCount = 0;
        execModelIdx = 0;
        totalNodeModelCount = 1;
        sendLsbuSettingSet_Subscribe_Group_Id();
    }

    /**
     * Subscribes the node through its first vendor model, using that model's first bound app key,
     * and sends the set to the vendor element's address. Without a vendor model, subscription is
     * skipped and publication starts directly.
     */
    private void sendLsbuSettingSet_Subscribe_Group_Id() {
        MeshModel meshModel = null;
        Element element = null;
        final GenericSeviceType[] typeSensors = {GenericSeviceType.vendor};
        List<GenericControlModel> vendorModels = selectNodeInfo.findModelsByModelType(typeSensors);
        if (vendorModels.size() > 0) {
            element = vendorModels.get(0).getElement();
            meshModel = vendorModels.get(0).getMeshModel();
        }
        if (meshModel == null) {
            addLedPublication();
            return;
        }
        VendorModel vendorModel = (VendorModel) meshModel;
        final int appKeyIndex = vendorModel.getBoundAppKeyIndexes().get(0);
        byte[] appKeyByte = vendorModel.getBoundAppKey(appKeyIndex).getKey();
        // Subscribe the node to group 0xC000
        LsbuSettingSet message = LsbuSettingSet.LsbuSettingSet_Subscribe_Group_Id(appKeyByte, 49152);
        Log.d(TAG, "sendLsbuSettingSet_Subscribe_Group_Id: node address=" + selectNodeInfo.getUnicastAddress());
        Log.d(TAG, "sendLsbuSettingSet_Subscribe_Group_Id: element address=" + element.getElementAddress());
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), message);
        // Apply group failure timer
        mHandler.postDelayed(mRunGroupTimeoutRunnable, 1000);

    }

    /**
     * Sets publication for the node's on/off, brightness and color temperature server models. With
     * none of them, the run ends as a success at once.
     */
    private void addLedPublication() {
        GlobalClass.myLoge(TAG, "addLedPublication");
        selectNodeInfo.setModelAction("addLedPublication");
        groupStatus = "Publication";
        GenericSeviceType[] modelTypePublicationAddrs = {GenericSeviceType.onOff_Server0, GenericSeviceType.brightness_Server, GenericSeviceType.colorTemp_Server};
        publicationModels = selectNodeInfo.findModelsByModelType(modelTypePublicationAddrs);
        totalNodeModelCount = publicationModels.size();
        timerOutCount = 0;
        execModelIdx = 0;
        if (totalNodeModelCount > 0) {
            addPublicationByModel();
        } else {
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                devicesAdapter.clearData();
            }
            ProvisionFinish = true;
            workFinish();
        }
    }

    /**
     * Sets publication to group 49152 for scene client models. With none of them, the run ends as
     * a success at once.
     */
    private void addSwitchPublication() {
        GlobalClass.myLoge(TAG, "addSwitchPublication");
        selectNodeInfo.setModelAction("Add_Switch_Publication");
        groupStatus = "Publication";
        GenericSeviceType[] modelTypePublicationAddrs = {GenericSeviceType.scene_Client0, GenericSeviceType.scene_Client};
        publicationModels = selectNodeInfo.findModelsByModelType(modelTypePublicationAddrs);
        totalNodeModelCount = publicationModels.size();
        timerOutCount = 0;
        execModelIdx = 0;
        if (totalNodeModelCount > 0) {
            addPublicationByModel();
        } else {
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                devicesAdapter.clearData();
            }
            ProvisionFinish = true;
            workFinish();
        }
    }

    /**
     * Same as addSwitchPublication, but for light lightness client models.
     */
    private void addSwitchPublication_mc_wong() {
        GlobalClass.myLoge(TAG, "addSwitchPublication_mc_wong");
        selectNodeInfo.setModelAction("Add_Switch_Publication");
        groupStatus = "Publication";
        GenericSeviceType[] modelTypePublicationAddrs = {GenericSeviceType.lightLightnessClient};
        publicationModels = selectNodeInfo.findModelsByModelType(modelTypePublicationAddrs);
        totalNodeModelCount = publicationModels.size();
        timerOutCount = 0;
        execModelIdx = 0;
        GlobalClass.myLoge(TAG, "totalNodeModelCount:" + totalNodeModelCount);
        if (totalNodeModelCount > 0) {
            addPublicationByModel();
        } else {
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                devicesAdapter.clearData();
            }
            ProvisionFinish = true;
            workFinish();
        }
    }

    /**
     * Handles the model at execModelIdx. The target is 49153 for a color temperature server under
     * "addLedPublication" and 49152 for the other models; any other action leaves 0. A model
     * already publishing there is skipped; otherwise a publication set is sent.
     */
    private void addPublicationByModel() {
        GlobalClass.myLoge(TAG, "addPublicationByModel");
        if (execModelIdx < totalNodeModelCount) {
            int addPublicationAddr = 0;
            if (selectNodeInfo.getModelAction().equalsIgnoreCase("addLedPublication")) {
                if (publicationModels.get(execModelIdx).getGenericSeviceType() == GenericSeviceType.colorTemp_Server) {
                    addPublicationAddr = 49153;
                } else {
                    addPublicationAddr = 49152;
                }
            } else if (selectNodeInfo.getModelAction().equalsIgnoreCase("Add_Switch_Publication")) {
                addPublicationAddr = 49152;
            }
            GlobalClass.myLoge(TAG, "addPublicationAddr:" + addPublicationAddr);
            GlobalClass.myLoge(TAG, "subscriptionModels.getElementId():" + publicationModels.get(execModelIdx).getElementId());
            GlobalClass.myLoge(TAG, "subscriptionModels.get(execModelIdx).getMeshModel().getModelId():" + publicationModels.get(execModelIdx).getMeshModel().getModelId());
            boolean isHavePublication = checkHavePublicationAddr(publicationModels.get(execModelIdx).getMeshModel(), addPublicationAddr);
            // Skipping still goes through checkModelFinishProc, so the index and the end-of-list
            // check stay in one place.
            if (isHavePublication) {
                checkModelFinishProc();
            } else {
                sendConfigModelPublicationSet(
                        selectNodeInfo.getNode(),
                        publicationModels.get(execModelIdx).getElementId(),
                        publicationModels.get(execModelIdx).getMeshModel().getModelId(),
                        addPublicationAddr);
                GlobalClass.myLoge(TAG, "[" + selectNodeInfo.getName() + "]的" + publicationModels.get(execModelIdx).getMeshModel().getModelName() + "正在加入發佈中..." + addPublicationAddr);
            }
        }
    }

    /**
     * Advances to the next model and ends the run with ProvisionFinish set after the last one. For
     * 3 models the index becomes 1, 2, then 3, which ends it. The next model is handled 500 ms
     * later.
     */
    private void checkModelFinishProc() {
        GlobalClass.myLoge(TAG, "checkModelFinishProc");
        timerOutCount = 0;
        execModelIdx++;
        if (execModelIdx >= totalNodeModelCount) {
            if (!TextUtils.isEmpty(deviceIdentifier)) {
                devicesAdapter.clearData();
            }
            ProvisionFinish = true;
            workFinish();
        } else {
            if (groupStatus.equalsIgnoreCase("Publication")) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myActivity == null) return;
                        addPublicationByModel();
                    }
                }, 500);
            }
        }
    }

    /**
     * True only when groupId is among the model's subscribed addresses; an empty list gives false.
     */
    private boolean modeIsSubscriptionGroup(MeshModel model, int groupId) {
        List<Integer> subscriptedGroups = model.getSubscribedAddresses();
        if (subscriptedGroups.isEmpty()) {
            GlobalClass.myLoge(TAG, "not have  Group");
            return false;
        } else {
            GlobalClass.myLoge(TAG, "have Group");
            for (Integer aGroup : subscriptedGroups) {
                if (aGroup.equals(groupId)) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * True only when the model has publication settings with a non-zero address equal to the
     * target. A model publishing elsewhere gives false and gets overwritten.
     */
    private boolean checkHavePublicationAddr(MeshModel model, int publicationAddress) {
        GlobalClass.myLoge(TAG, "checkHavePublicationAddr");
        PublicationSettings publicationSetting = model.getPublicationSettings();
        int addr = 0;
        if (publicationSetting != null) {
            addr = publicationSetting.getPublishAddress();
            if (addr != 0) {
                GlobalClass.myLoge(TAG, "have Publication");
                return addr == publicationAddress;
            } else {
                GlobalClass.myLoge(TAG, "not have Publication");
                return false;
            }
        } else {
            return false;
        }
    }

    private void sendConfigModelPublicationSet(ProvisionedMeshNode meshNode, int elementId, int modelId, int addPublicationAddr) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationSet");
        mElements.clear();
        mElements.addAll(meshNode.getElements().values());
        // elementId is used as a position in the node's element values, in the map's iteration
        // order; modelId is a key into that element's model map.
        final Element element = mElements.get(elementId);
        final MeshModel model = element.getMeshModels().get(modelId);
        mViewModel.setSelectedMeshNode(meshNode);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        // Sends app key index 0 along with the fixed publication parameters held in this class.
        final ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(), addPublicationAddr, 0, mPublishCredentialFlag, mPublishTtl, mPublicationSteps, mPublicationResolution, mPublishRetransmitCount, mPublishRetransmitIntervalSteps, modelId);
        mViewModel.getMeshManagerApi().sendMeshMessage(meshNode.getUnicastAddress(), configModelPublicationSet);
        // The status must arrive within 5 s. Otherwise mRunPublicationRunnable retries the model.
        mHandler.postDelayed(mRunPublicationRunnable, 5 * 1000);

    }

    /**
     * Clears every pending callback on mHandler first, so no timeout or retry fires after the run
     * ends. Success (empty errMsg and ProvisionFinish) shows 100 %, saves the device and rescans
     * after 3 s; anything else goes to workFail.
     */
    private void workFinish() {
        GlobalClass.myLoge(TAG, "workFinish");
        mHandler.removeCallbacksAndMessages(null);
        GlobalClass.myLoge(TAG, "errMsg:" + errMsg);
        if (TextUtils.isEmpty(errMsg)) {
            if (ProvisionFinish) {
                mSelectedDevice = null;
                progress = 100;
                showProgressMsg("Progress " + progress + " %");
                updateDevice();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myActivity == null) return;
                        showWaiting(false);
                        stopConnectStartScan();

                    }
                }, 3000);
            } else {
                workFail();
            }
        } else {
            workFail();
        }
    }

    /**
     * Same as workFinish, but failures go to workFail2, whose dialog comes 4 s later.
     */
    private void workFinish2() {
        GlobalClass.myLoge(TAG, "workFinish2");
        mHandler.removeCallbacksAndMessages(null);
        if (TextUtils.isEmpty(errMsg)) {
            if (ProvisionFinish) {
                mSelectedDevice = null;
                progress = 100;
                showProgressMsg("Progress " + progress + " %");
                updateDevice();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (myActivity == null) return;
                        showWaiting(false);
                        stopConnectStartScan();

                    }
                }, 3000);
            } else {
                workFail2();
            }
        } else {
            workFail2();
        }
    }

    /**
     * Does nothing once myActivity is null. A provisioning run that got past the app key sends a
     * node reset first; other runs clean up directly. Exceptions are logged and dropped.
     */
    private void workFail() {
        try {
            if (myActivity != null) {
                nodeResetFrom = "workFail";
                if (isExecProvision) {
                    GlobalClass.myLoge(TAG, "ProvisioningAppKeyReceivedFinish:" + ProvisioningAppKeyReceivedFinish);
                    if (ProvisioningAppKeyReceivedFinish) {
                        timerOutCount = 0;
                        nodeResetAction();
                    } else {
                        nodeResetLastWork();
                    }
                } else {
                    nodeResetLastWork();
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "workFail ex:" + ex.getMessage());
        }
    }

    /**
     * Same as workFail, with nodeResetFrom set to "workFail2".
     */
    private void workFail2() {
        try {
            if (myActivity != null) {
                nodeResetFrom = "workFail2";
                if (isExecProvision) {
                    GlobalClass.myLoge(TAG, "ProvisioningAppKeyReceivedFinish:" + ProvisioningAppKeyReceivedFinish);
                    if (ProvisioningAppKeyReceivedFinish) {
                        timerOutCount = 0;
                        nodeResetAction();
                    } else {
                        nodeResetLastWork();
                    }
                } else {
                    nodeResetLastWork();
                }
            }
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "workFail ex:" + ex.getMessage());
        }
    }

    /**
     * Counts a failed publication attempt and resends the current model 1 s later. A 5 s timeout
     * and the 1 s wait give about 6 s per attempt, so the 11th count, about 65 s in, fails the run
     * with "Publication".
     */
    private void retryPublication() {
        if (myActivity == null) return;
        GlobalClass.myLoge(TAG, "mRunPublicationRunnable");
        timerOutCount++;
        if (timerOutCount > 10) {
            timerOutCount = 0;
            GlobalClass.myLoge(TAG, "Publication--timerOut");
            errMsg = "Publication";
            workFinish();
        } else {
            mHandler.postDelayed(mPublicationResendRunnable, 1000);
        }

    }

    Runnable mPublicationResendRunnable = () -> {
        if (myActivity == null) return;
        addPublicationByModel();
    };

    /**
     * Dispatches each mesh status to the step waiting for it. Every branch first cancels that
     * step's timers, then starts the next step or a retry.
     */
    private void updateMeshMessage(MeshMessage meshMessage) {
        GlobalClass.myLoge(TAG, "updateMeshMessage:" + meshMessage);
        if (meshMessage instanceof ConfigCompositionDataStatus) {
            errMsg = "";
            execModelBindKey();

        } else if (meshMessage instanceof ConfigModelAppStatus) {
            final ConfigModelAppStatus appKeyStatus = (ConfigModelAppStatus) meshMessage;
            mHandler.removeCallbacks(mRunBindKeyRunnable);
            mHandler.removeCallbacks(mBindKeyResendRunnable);
            GlobalClass.myLoge(TAG, "appKeyStatus.isSuccess():" + appKeyStatus.isSuccessful());
            GlobalClass.myLoge(TAG, "appKeyStatus.status.getStatusCodeName():" + appKeyStatus.getStatusCodeName());
            // A failed bind only shows a dialog; this branch starts no next step.
            if (appKeyStatus.isSuccessful()) {
                GlobalClass.myLoge(TAG, "unBindKeyModelIdx:" + unBindKeyModelIdx);
                GlobalClass.myLoge(TAG, "unBindKeyModel.size():" + unBindKeyModel.size());
                // Finishes after the status for the last index: with 3 models, statuses for 0 and
                // 1 advance, and the one for 2 goes on to bindKeyFinish.
                if (unBindKeyModelIdx == unBindKeyModel.size() - 1) {
                    errMsg = "";
                    bindKeyFinish();
                    GlobalClass.myLoge(TAG, "Node BindKey Finish");
                } else {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            timerOutCount = 0;
                            unBindKeyModelIdx++;
                            doModelBindKey();
                        }
                    }, 500);
                }
            } else {
                showWaiting(false);
                UtilsDialog.showMessage(myActivity, getString(R.string.alert_tip_title), "Model Bind Key Fail!", getString(R.string.btn_ok_txt));
            }
        } else if (meshMessage instanceof LsbuSettingStatus) {
            final LsbuSettingStatus appSetting = (LsbuSettingStatus) meshMessage;
            LsbuSettingStatus.LsbuSettingStatus_Subscribe_Group_Id status = appSetting.getSubscribeGroupId();
            if (status != null) {
                // Display node response data
                GlobalClass.myLoge(TAG, "Status: " + String.format("0x%04X", status.mSubscriptionAddress));
                // Only a status for group 49152 ends the subscription step; other statuses leave
                // the retry timer running.
                if (status.mSubscriptionAddress == 49152) {//群組訂閱
                    mHandler.removeCallbacks(mRunGroupTimeoutRunnable);
                    mHandler.removeCallbacks(mSubscribeResendRunnable);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addLedPublication();
                        }
                    }, 500);
                }
            }
        } else if (meshMessage instanceof VendorModelMessageStatus) {
            VendorModelMessageStatus vendorModelMessageStatus = (VendorModelMessageStatus) meshMessage;
            byte[] data = vendorModelMessageStatus.getAccessPayload();
            String Message = MeshParserUtils.bytesToHex(vendorModelMessageStatus.getAccessPayload(), false);
            GlobalClass.myLoge(TAG, "VendorModelMessage:" + Message);
            // Only payloads starting with this marker are parsed as a property reply. All other
            // vendor statuses are only logged.
            if (Message.startsWith("C29E06")) {
                // Property id is read as an unsigned value from payload bytes 3 and 4.
                int propertyId = MeshParserUtils.unsignedBytesToInt(data[3], data[4]);//property_id
                if (propertyId == 0x02) {//get device key
                    GlobalClass.myLoge(TAG, "propertyId: " + String.format(Locale.US, "%04X", propertyId));
                    // Byte 5 is passed as the length of the key, which is taken from offset 6; for
                    // example 16 gives 32 hex characters.
                    int device_key_byte = data[5];
                    GlobalClass.myLoge(TAG, "device_key_byte: " + String.format(Locale.US, "%04X", device_key_byte));
                    String deviceKey = MeshParserUtils.bytesToHex(data, 6, device_key_byte, false);
                    GlobalClass.myLoge(TAG, "device_key length: " + deviceKey.length());
                    errMsg = "";
                    if (deviceData != null) {
                        deviceData.setDeivceKey(deviceKey);
                    }
                    // The device key reply clears errMsg and moves the flow to the group
                    // subscription.
                    addLedSubscription();
                }
            }
        } else if (meshMessage instanceof ConfigNodeResetStatus) {
            final ConfigNodeResetStatus status = (ConfigNodeResetStatus) meshMessage;
            GlobalClass.myLoge(TAG, "status.getOpCode:" + status.getOpCode());
            // A reset reply stops the reset retries and runs the cleanup chosen earlier through
            // nodeResetFrom.
            mHandler.removeCallbacks(mResetNoteRunnable);
            nodeResetLastWork();
        } else if (meshMessage instanceof ConfigModelPublicationStatus) {
            ConfigModelPublicationStatus modelPublicationStatus = (ConfigModelPublicationStatus) meshMessage;
            mHandler.removeCallbacks(mRunPublicationRunnable);
            mHandler.removeCallbacks(mPublicationResendRunnable);
            // An error status counts as a failed attempt just like a timeout; success moves on to
            // the next model.
            if (!modelPublicationStatus.isSuccessful()) {
                retryPublication();
            } else {
                checkModelFinishProc();
            }
        }
    }

    /**
     * Sends ConfigNodeReset to the provisioned node and always arms the 5 s reset retry, even when
     * sending threw.
     */
    private void nodeResetAction() {
        GlobalClass.myLoge(TAG, "nodeResetAction");
        try {
            final ConfigNodeReset configNodeReset = new ConfigNodeReset();
            mViewModel.getMeshManagerApi().sendMeshMessage(pMeshNode.getUnicastAddress(), configNodeReset);
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage());
        }
        mHandler.postDelayed(mResetNoteRunnable, 5000);
    }

    /**
     * Refreshes the web server's node info and saves the built device record through the DAO.
     */
    private void updateDevice() {
        GlobalClass.myLoge(TAG, "updateDevice");
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.nowLsbuWebServer.reNewNodeInfo();
        }
        deviceInfoDao.insert(deviceData);
    }

}
