/*
 * Sends single-node mesh requests (proxy filter, heartbeat publication, reset, DFU, energy log,
 * composition data, app key bind and unbind) through the view model's mesh manager and reports
 * each outcome to the listener. Replies enter through callBack_updateMeshMessage, which does
 * nothing unless a request has set needGetMeshMessage, then picks a branch by message type or
 * vendor code, cancels that request's pending timeout and resend runnables, and sends one
 * LsbuSettingStatusMessage. Requests share nodeAddress, selectNodeInfo and the flag, so a newer
 * call changes what an older call's delayed resend sends. Timeouts and resends are posted on the
 * shared handler and count attempts up to a retry limit before reporting failure.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.EnergyLogData;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.transport.ConfigHeartbeatPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigHeartbeatPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppBind;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelAppUnbind;
import no.nordicsemi.android.meshprovisioner.transport.ConfigNodeReset;
import no.nordicsemi.android.meshprovisioner.transport.ConfigNodeResetStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequest;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigComposeDataRequestStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigAddAddressToFilter;
import no.nordicsemi.android.meshprovisioner.transport.ProxyConfigSetFilterType;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.utils.AddressArray;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.ProxyFilterType;

public class DeviceOperation {
    private String TAG = this.getClass().getSimpleName();

    private MeshServiceViewModel mViewModel;
    private CommandManager mCommandManager;
    private Handler mHandler;
    private LsbuMessageListener mLsbuMessageListener;

    /**
     * Gate for callBack_updateMeshMessage. Requests that expect a reply set it, and only the
     * finish and fail reporters clear it, and only while a listener is set.
     */
    private boolean needGetMeshMessage = false;

    /**
     * Delay in ms before a heartbeat send and before each resend that follows a timeout.
     */
    private int waitMinMillis = 500;

    /**
     * All timeouts and resends are posted on handler, so they run on that handler's thread.
     */
    public DeviceOperation(MeshServiceViewModel viewModel, CommandManager commandManager, Handler handler) {
        mViewModel = viewModel;
        mCommandManager = commandManager;
        mHandler = handler;
    }


    /**
     * With no listener set, results are dropped and needGetMeshMessage stays true, so later
     * replies are still handled.
     */
    public void setListener(LsbuMessageListener lsbuMessageListener) {
        mLsbuMessageListener = lsbuMessageListener;
    }

    /**
     * Filter type 0x00 is sent first because a Set Filter Type message clears the proxy's filter
     * list, so adding 0xC000 before it would be lost.
     */
    public void setProxyFilterC000() {
        ProxyConfigSetFilterType proxyConfigSetFilterType = new ProxyConfigSetFilterType(new ProxyFilterType(0x00));
        mViewModel.getMeshManagerApi().sendMeshMessage(0, proxyConfigSetFilterType);

        ArrayList<AddressArray> addressArrayList = new ArrayList<>();
        addressArrayList.add(new AddressArray((byte) 0x00, (byte) 0xc0)); //添加到白名單,data區域代表C000

        ProxyConfigAddAddressToFilter proxyConfigAddAddressToFilter = new ProxyConfigAddAddressToFilter(addressArrayList);
        mViewModel.getMeshManagerApi().sendMeshMessage(0, proxyConfigAddAddressToFilter);
    }


    /**
     * Target of the latest request; each public call overwrites these and delayed runnables read
     * them when they run.
     */
    private NodeInfo selectNodeInfo;
    private ProvisionedMeshNode selectNode;
    private int nodeAddress = 0;

    /**
     * The address must resolve to a NodeInfo with a node, since both are used without a null
     * check. The message itself goes out waitMinMillis later.
     */
    public void enableHeartbeatPublication(int unicastAddress) {
        this.nodeAddress = unicastAddress;
        this.selectNodeInfo = mCommandManager.findNodeInfo(unicastAddress);
        this.selectNode = selectNodeInfo.getNode();

        execHeartbeatPublicationSet(true);
    }

    /**
     * Same lookup as enableHeartbeatPublication, but the message sets destination 0x00 with count
     * and period 0, which turns publication off.
     */
    public void disableHeartbeatPublication(int unicastAddress) {
        this.nodeAddress = unicastAddress;
        this.selectNodeInfo = mCommandManager.findNodeInfo(unicastAddress);
        this.selectNode = selectNodeInfo.getNode();

        execHeartbeatPublicationSet(false);
    }

    /**
     * The runnable reads nodeAddress and selectNode when it runs, not when it is posted, so
     * another call within waitMinMillis sends for the newer node. Argument errors from the message
     * are only logged, and no listener is told.
     */
    private void execHeartbeatPublicationSet(boolean isEnable) {
        GlobalClass.myLoge(TAG, "execHeartbeatPublicationSet:isOpen:" + isEnable);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isEnable) {
                        GlobalClass.myLoge(TAG, "ConfigHeartbeatPublicationSet1:" + nodeAddress);
                        // Count and period are log values: 0b101 gives 2^(5-1) = 16 heartbeats and
                        // 0b1 gives one every 2^(1-1) = 1 s, sent to group 0xC000 with TTL 5.
                        ConfigHeartbeatPublicationSet configHeartbeatPublicationSet = new ConfigHeartbeatPublicationSet(
                                0xC000,
                                (byte) 0b00000101,
                                (byte) 0b00000001,
                                5,
                                selectNode.getNodeFeatures(),
                                0x00);
                        mViewModel.getMeshManagerApi().sendMeshMessage(nodeAddress, configHeartbeatPublicationSet);
                    } else {
                        GlobalClass.myLoge(TAG, "ConfigHeartbeatPublicationSet2");
                        ConfigHeartbeatPublicationSet configHeartbeatPublicationSet = new ConfigHeartbeatPublicationSet(
                                0x00,
                                (byte) 0b00000000,
                                (byte) 0b00000000,
                                0,
                                selectNode.getNodeFeatures(),
                                0x00);
                        mViewModel.getMeshManagerApi().sendMeshMessage(nodeAddress, configHeartbeatPublicationSet);
                    }
                } catch (IllegalArgumentException ex) {
                    GlobalClass.myLoge(TAG, "ConfigHeartbeatPublicationSet3:" + ex.getMessage());
                }
            }
        }, waitMinMillis);


    }


    /**
     * No timeout is posted; only a ConfigNodeResetStatus arriving while the flag is set ends this
     * request.
     */
    public void setNodeReset(int unicastAddress) {
        this.nodeAddress = unicastAddress;
        this.needGetMeshMessage = true;

        ConfigNodeReset configNodeReset = new ConfigNodeReset();
        mViewModel.getMeshManagerApi().sendMeshMessage(nodeAddress, configNodeReset);
    }

    /**
     * Runs for any ConfigNodeResetStatus while the flag is set, whatever node sent it.
     */
    private void nodeResetFinish() {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setMessage("Reset Finish");
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * selectNodeInfo is used without a null check, so unicastAddress must be known to the command
     * manager. No timeout is posted; the request ends only on a vendor reply containing C99E06.
     */
    public void setNodeDfu(int unicastAddress, String dfuCode) {
        this.nodeAddress = unicastAddress;
        this.needGetMeshMessage = true;
        this.selectNodeInfo = mCommandManager.findNodeInfo(unicastAddress);

        GenericControlModel vendorModel = selectNodeInfo.vendorModelInfo(0);
        if (vendorModel != null) {
            execSendDfu(vendorModel, dfuCode);
        } else {
            if (mLsbuMessageListener != null) {
                this.needGetMeshMessage = false;

                LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
                statusMessage.setStatus(false);
                statusMessage.setMessage("vendorModel is null");
                mLsbuMessageListener.onLsbuMessage(statusMessage);
            }
        }
    }


    // Send DFU
    private void setDfuFinish() {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setMessage("Dfu Finish");
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * Opcode 0xC8 = 200. A null or empty dfuCode sends no parameters; otherwise the hex text
     * becomes bytes, so "0102" sends {0x01, 0x02}.
     */
    private void execSendDfu(GenericControlModel vendorModel, String dfuCode) {
        String msgHex = "C8";
        byte[] data = null;
        if (TextUtils.isEmpty(dfuCode)){
            data = null;
        }
        else {
            data = MeshParserUtils.toByteArray(dfuCode);

        }

        int opCode = Integer.parseInt(msgHex, 16);
        sendVendorModelMessage(vendorModel, opCode, data);
    }

    /**
     * Retry budgets: the counter rises on each timeout, and the fourth timeout (count 4 > 3)
     * reports failure instead of resending.
     */
    private int getEnergyLogTimerOutCount = 0;
    private int getEnergyLogTimeOutRetry = 3;

    private int getAboutDeivceTimerOutCount = 0;
    private int getAboutDeivceTimeOutRetry = 3;

    //About Device
    public void getAboutDeivce (int unicastAddress) {
        // Resetting the counter gives each call a fresh budget of three resends.
        this.getAboutDeivceTimerOutCount = 0;

        this.nodeAddress = unicastAddress;
        this.needGetMeshMessage = true;

        execGetAboutDeivce();
    }

    /**
     * Schedule with 5000 ms timeouts and 500 ms resend gaps: sends at 0, 5.5, 11 and 16.5 s, then
     * failure at 21.5 s.
     */
    Runnable mGetAboutDeivceTimeoutRunnable = new Runnable() {
        public void run() {
            getAboutDeivceTimerOutCount++;

            if (getAboutDeivceTimerOutCount > getAboutDeivceTimeOutRetry) {
                getAboutDeivceFail();
            } else {
                mHandler.postDelayed(mGetAboutDeivceResendRunnable, waitMinMillis);
            }
        }

    };

    /**
     * Reads nodeAddress when it runs, so it resends to whatever node was set last.
     */
    private Runnable mGetAboutDeivceResendRunnable = () -> execGetAboutDeivce();

    /**
     * Each send posts its own 5000 ms timeout, which the reply branch removes together with any
     * pending resend.
     */
    private void execGetAboutDeivce() {
        byte[] configAppKey = mViewModel.getMeshManagerApi().getEzConfigAppKey();
        EzConfigComposeDataRequest ezConfigComposeDataRequest = new EzConfigComposeDataRequest(configAppKey, (byte) 0x00);
        mViewModel.getMeshManagerApi().sendMeshMessage(nodeAddress, ezConfigComposeDataRequest);

        //ComposeDataRequest設置5秒timeout
        mHandler.postDelayed(mGetAboutDeivceTimeoutRunnable, 5000);
    }

    /**
     * Hands the raw composition status to the listener unchanged.
     */
    private void getAboutDeivceFinish(EzConfigComposeDataRequestStatus ezConfigComposeDataRequestStatus) {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setComposeDataRequestStatus(ezConfigComposeDataRequestStatus);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * Unlike the other failures, no message text is set.
     */
    private void getAboutDeivceFail() {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(false);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }
    //About Device



    //Energy log
    private GenericControlModel vendorModel;
    /**
     * vendorModel and showHours store the energy-log request so the resend runnable can repeat it
     * without arguments.
     */
    private int showHours = 0;

    /**
     * selectNodeInfo must be non-null for this lookup. When the vendor model is missing, failure
     * is reported at once and no timeout is posted.
     */
    public void getEnergyLog(int unicastAddress, int hours) {
        this.getEnergyLogTimerOutCount = 0;

        this.nodeAddress = unicastAddress;
        this.needGetMeshMessage = true;
        this.selectNodeInfo = mCommandManager.findNodeInfo(unicastAddress);

        this.vendorModel = selectNodeInfo.vendorModelInfo(0);
        this.showHours = hours;
        if (vendorModel != null) {
            execGetEnergyLog(vendorModel, hours);
        } else {
            getEnergyLogFail("vendorModel is null");
        }
    }

    /**
     * Opcode 0xD5 = 213 with one parameter byte holding the low 8 bits of hours: 24 sends 0x18,
     * 300 sends 300 & 0xFF = 44.
     */
    private void execGetEnergyLog(GenericControlModel vendorModel, int hours) {
        String msgHex = "D5";
        int opCode = Integer.parseInt(msgHex, 16);
        byte[] data = new byte[]{(byte) (hours & 0xFF) };
        sendVendorModelMessage(vendorModel, opCode, data);

        mHandler.postDelayed(mRunEnergyLogTimeoutRunnable, 5000);
    }


    /**
     * Same schedule as the composition request: four sends, then "get energy log time out" at 21.5
     * s.
     */
    Runnable mRunEnergyLogTimeoutRunnable = new Runnable() {
        public void run() {
            getEnergyLogTimerOutCount++;

            if (getEnergyLogTimerOutCount > getEnergyLogTimeOutRetry) {
                getEnergyLogFail("get energy log time out");
            } else {
                mHandler.postDelayed(mEnergyLogResendRunnable, waitMinMillis);
            }
        }

    };

    /**
     * Takes vendorModel and showHours from the fields when it runs, not when it was posted.
     */
    private Runnable mEnergyLogResendRunnable = () -> execGetEnergyLog(vendorModel, showHours);


    private void getEnergyLogFinish(EnergyLogData energyLogData) {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setEnergyLogData(energyLogData);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    private void getEnergyLogFail(String errMsg) {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(false);
            statusMessage.setMessage(errMsg);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }
    //Energy log


    //Bind Key
    private GenericControlModel bindKeyInfo;
    /**
     * Shared by bind and unbind and reset when each run starts and on timeout.
     */
    private int bindKeytimerOutCount = 0;
    /**
     * Text passed to bindKeyFail: "Time out" after the retries run out, or the status code name
     * from a failed ConfigModelAppStatus.
     */
    private String errMsg = "";
    /**
     * "Bind" or "UnBind"; tells the reply branch which timeout and resend pair to cancel.
     */
    private String nowBindKeyAction = "";

    /**
     * Takes the node and model directly instead of looking them up by address; the message goes to
     * the node's unicast address.
     */
    public void setModelBindKey(NodeInfo nodeInfo, GenericControlModel mGenericControlModel) {
        this.needGetMeshMessage = true;
        this.selectNodeInfo = nodeInfo;
        this.bindKeyInfo = mGenericControlModel;
        this.errMsg = "";
        this.nowBindKeyAction = "Bind";
        this.bindKeytimerOutCount = 0;

        setAppKey();
    }

    /**
     * Same as setModelBindKey but sends an unbind, with its own timeout runnable and the shared
     * counter.
     */
    public void setModelUnBindKey(NodeInfo nodeInfo, GenericControlModel mGenericControlModel) {
        this.needGetMeshMessage = true;
        this.selectNodeInfo = nodeInfo;
        this.bindKeyInfo = mGenericControlModel;
        this.errMsg = "";
        this.nowBindKeyAction = "UnBind";
        this.bindKeytimerOutCount = 0;

        reSetAppKey();
    }

    /**
     * Binds app key index 0 to the model on its element, then posts a 2000 ms timeout that leads
     * to a resend.
     */
    private void setAppKey() {
        GlobalClass.myLoge(TAG, "setAppKey");

        Element element = bindKeyInfo.getElement();
        MeshModel model = bindKeyInfo.getMeshModel();
        GlobalClass.myLoge(TAG, "setAppKey-ModelName:" + model.getModelName());
        ConfigModelAppBind configModelAppBind = new ConfigModelAppBind(element.getElementAddress(), model.getModelId(), 0);
        mViewModel.getMeshManagerApi().sendMeshMessage(selectNodeInfo.getUnicastAddress(), configModelAppBind);

        mHandler.postDelayed(mRunBindKeyRunnable, 2000);
    }

    /**
     * Each attempt waits 2000 ms, then resends after waitMinMillis. Sends fall at 0, 2.5, ... 25 s,
     * and the 11th timeout at 27 s fails with "Time out".
     */
    Runnable mRunBindKeyRunnable = new Runnable() {
        public void run() {
            GlobalClass.myLoge(TAG, "mRunBindKeyRunnable");

            bindKeytimerOutCount++;

            if (bindKeytimerOutCount > 10) {
                bindKeytimerOutCount = 0;
                GlobalClass.myLoge(TAG, "BindKey--timerOut");

                errMsg = "Time out";
                bindKeyFail();
            } else {
                mHandler.postDelayed(mBindKeyResendRunnable, waitMinMillis);
            }
        }

    };

    private Runnable mBindKeyResendRunnable = () -> setAppKey();

    /**
     * Unbind counterpart of setAppKey, with the same app key index, timeout and resend schedule.
     */
    private void reSetAppKey() {
        GlobalClass.myLoge(TAG, "reSetAppKey");

        Element element = bindKeyInfo.getElement();
        MeshModel model = bindKeyInfo.getMeshModel();
        GlobalClass.myLoge(TAG, "setAppKey-ModelName:" + model.getModelName());
        ConfigModelAppUnbind configModelAppUnbind = new ConfigModelAppUnbind(element.getElementAddress(), model.getModelId(), 0);
        mViewModel.getMeshManagerApi().sendMeshMessage(selectNodeInfo.getUnicastAddress(), configModelAppUnbind);

        mHandler.postDelayed(mRunUnBindKeyRunnable, 2000);
    }

    /**
     * Same limit as the bind timeout: the 11th expiry, at 27 s, reports "Time out".
     */
    Runnable mRunUnBindKeyRunnable = new Runnable() {
        public void run() {
            GlobalClass.myLoge(TAG, "mRunUnBindKeyRunnable");

            bindKeytimerOutCount++;

            if (bindKeytimerOutCount > 10) {
                bindKeytimerOutCount = 0;
                GlobalClass.myLoge(TAG, "UnBindKey--timerOut");

                errMsg = "Time out";
                bindKeyFail();
            } else {
                mHandler.postDelayed(mUnBindKeyResendRunnable, waitMinMillis);
            }
        }

    };

    private Runnable mUnBindKeyResendRunnable = () -> reSetAppKey();

    /**
     * Reports success with no message text; the listener cannot tell a bind from an unbind by this
     * status alone.
     */
    private void bindKeyFinish() {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    private void bindKeyFail() {
        if (mLsbuMessageListener != null) {
            this.needGetMeshMessage = false;

            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(false);
            statusMessage.setMessage(errMsg);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }


    //Bind Key


    private void sendVendorModelMessage(GenericControlModel vendorModelInfo, final int opCode, final byte[] data) {
        // The model needs at least one bound app key, because index 0 of its bound key indexes
        // selects the key used.
        Element element = vendorModelInfo.getElement();
        // The cast requires the stored mesh model to be a VendorModel.
        VendorModel model = (VendorModel) vendorModelInfo.getMeshModel();
        final byte[] appKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();


        VendorModelMessageAcked message = new VendorModelMessageAcked(
                appKey,
                model.getModelId(),
                model.getCompanyIdentifier(),
                opCode,
                data);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), message);
    }


    /**
     * Branches are chosen by message type or vendor code only, not by which request set the flag
     * or which node replied.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        if (!needGetMeshMessage) return;

        if (meshMessage instanceof ConfigNodeResetStatus) {
            final ConfigNodeResetStatus status = (ConfigNodeResetStatus) meshMessage;
            GlobalClass.myLoge(TAG, "status.getOpCode:"+status.getOpCode());

            nodeResetFinish();
        }
        else if (meshMessage instanceof VendorModelMessageStatus) {
            VendorModelMessageStatus vendorModelMessageStatus = (VendorModelMessageStatus) meshMessage;
            // accessPayload is used for parsing, and its hex form is used for matching codes and
            // for logging.
            byte[] accessPayload = vendorModelMessageStatus.getAccessPayload();
            final String hexStr = MeshParserUtils.bytesToHex(vendorModelMessageStatus.getAccessPayload(), false);
            GlobalClass.myLoge(TAG, "VendorModelMessage:" + hexStr);

            //「 msgCode(3byte) - 需回傳資料(YY) 」的格式，需回傳資料會依功能需求而定，無需回傳資料的功能就僅以msgCode回復即可
            //ex. DFU: C8 XX XX XX YY
            if (hexStr.contains("C99E06")) {//Device Firmware U
                // contains() finds the code anywhere in the hex text, not only at the start of the
                // payload.
                GlobalClass.myLoge(TAG, "dfu Msg: " + hexStr);

                setDfuFinish();
            }
            else if (hexStr.contains("D69E06")) {//Energy log
                // Removing both the timeout and any queued resend stops further energy-log sends.
                mHandler.removeCallbacks(mRunEnergyLogTimeoutRunnable);
                mHandler.removeCallbacks(mEnergyLogResendRunnable);

                List<Integer> kwhrRsList = new ArrayList<>();
                List<Float> activityList = new ArrayList<>();

                List<Integer> energyValues = new ArrayList<Integer>();
                // The first 3 bytes are the message code; the rest holds 4-byte values, so 11
                // payload bytes give 8 data bytes and two values, and any bytes past a multiple of
                // 4 are ignored.
                byte[] energyDatas = Arrays.copyOfRange(accessPayload, 3, accessPayload.length);
                GlobalClass.myLoge(TAG, "energyDatas.length:" + energyDatas.length);
                for (int rmIdx = 0, byteIdx = 0; rmIdx < energyDatas.length / 4; rmIdx++) {
                    // byteIdx moves 4 bytes per value, in step with rmIdx.
                    byte[] rmData = new byte[]{energyDatas[byteIdx++], energyDatas[byteIdx++], energyDatas[byteIdx++], energyDatas[byteIdx++]};

                    rmData = Utils.reverse(rmData);
                    String rmDataHex  = MeshParserUtils.bytesToHex(rmData, false);

                    GlobalClass.myLoge(TAG, "rmIdx:" + rmIdx);
                    GlobalClass.myLoge(TAG, "testStr:" + rmDataHex);
                    int energyValue = MeshParserUtils.bytesToInt(rmData);
                    GlobalClass.myLoge(TAG, "energyValue:" + energyValue);
                    energyValues.add(energyValue); //energyValue 單位是秒
                }

                // 倒排順序
                Collections.reverse(energyValues);
                // Because of the list reversal, the last value in the payload comes out first.
                for (int i = 0; i < energyValues.size(); ++i) {
                    Integer energyValue = energyValues.get(i);
                    // Zero values still add entries, so kWh and activity lists stay the same
                    // length and aligned by index.
                    if (energyValue == 0) {
                        kwhrRsList.add(0);
                        activityList.add(0f);
                    } else {
                        GlobalClass.myLoge(TAG, "energyValue1:" + energyValue);
                        // activity = value / 360000 and kWh = round(activity * 40): 180000 gives
                        // 0.5 and 20, and 720000 gives 2.0 and 80.
                        double activity = (double) energyValue / (60 * 60 * 100);
                        int kwhr = (int) Math.round(activity * 40);
                        kwhrRsList.add(kwhr);
                        GlobalClass.myLoge(TAG, "kwhrValue:" + kwhr);

                        // Percentage is activity * 100, capped at 100 and rounded to two decimals:
                        // 0.123456 gives 12.35, and 2.0 gives 100, although its kWh stays uncapped
                        // at 80.
                        float roundActivity = (float) activity * 100;
                        if (roundActivity > 100) roundActivity = 100;
                        roundActivity = roundActivity * 100;
                        roundActivity = Math.round(roundActivity);
                        roundActivity = roundActivity / 100;

                        GlobalClass.myLoge(TAG, "activity:" + roundActivity);
                        activityList.add(roundActivity);
                    }
                }

                EnergyLogData energyLogData = new EnergyLogData();
                energyLogData.setKwHrs(kwhrRsList);
                energyLogData.setPeriodTimes(activityList);

                getEnergyLogFinish(energyLogData);
            }

        }
        else if (meshMessage instanceof EzConfigComposeDataRequestStatus) {
            // Any composition status while the flag is set ends the request; the timeout and
            // queued resend are removed first.
            mHandler.removeCallbacks(mGetAboutDeivceTimeoutRunnable);
            mHandler.removeCallbacks(mGetAboutDeivceResendRunnable);

            EzConfigComposeDataRequestStatus ezConfigComposeDataRequestStatus = (EzConfigComposeDataRequestStatus) meshMessage;
            getAboutDeivceFinish(ezConfigComposeDataRequestStatus);
        }
        else if (meshMessage instanceof ConfigHeartbeatPublicationStatus) {
            // Only logged; the listener is not told and needGetMeshMessage is not changed.
            final ConfigHeartbeatPublicationStatus status = (ConfigHeartbeatPublicationStatus) meshMessage;
            GlobalClass.myLoge(TAG, "status.getOpCode:"+status.getOpCode());
        }
        else if (meshMessage instanceof ConfigModelAppStatus) {

            /** 執行 Bind Key or UnBind Key後，會回傳此Config Model App Status */
            final ConfigModelAppStatus appKeyStatus = (ConfigModelAppStatus) meshMessage;

            // Only the pair for the current action is removed; an action string other than "Bind"
            // or "UnBind" removes neither pair.
            if (nowBindKeyAction.equalsIgnoreCase("Bind")) {
                mHandler.removeCallbacks(mRunBindKeyRunnable);
                mHandler.removeCallbacks(mBindKeyResendRunnable);
            } else if (nowBindKeyAction.equalsIgnoreCase("UnBind")) {
                mHandler.removeCallbacks(mRunUnBindKeyRunnable);
                mHandler.removeCallbacks(mUnBindKeyResendRunnable);
            }

            GlobalClass.myLoge(TAG, "appKeyStatus.isSuccess():" + appKeyStatus.isSuccessful());
            GlobalClass.myLoge(TAG, "appKeyStatus.status.getStatusCodeName():" + appKeyStatus.getStatusCodeName());

            if (appKeyStatus.isSuccessful()) {

                bindKeyFinish();
            } else {
                GlobalClass.myLoge(TAG, "Model Bind Key Fail!");

                // The failed status code name becomes the message passed to the listener.
                errMsg = appKeyStatus.getStatusCodeName();
                bindKeyFail();
            }
        }

    }


}
