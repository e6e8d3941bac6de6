/*
 * Resets one mesh node and removes its stored record. setDeviceAddress loads the node and the
 * stored device model, then execNodeResetActionProc starts a reset beacon and sends the reset
 * command. A timeout retries the command until a positive status reply arrives or five rounds have
 * passed. A positive reply clears the provisioned node on GlobalClass.nowLsbuWebServer, deletes
 * the stored device row and tells the listener 500 ms later. setType should be called before a
 * reset, since cmType picks the view or web API command manager, and every postDelayed step runs
 * on the handler given to the constructor.
 */
package com.cynorix.lsbu.biczone.service.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.GroupInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.SceneMainDao;
import com.cynorix.lsbu.biczone.database.SceneScheduleDao;
import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.ResetOperation;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;

import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class DeviceCl {
    private String TAG = getClass().getSimpleName(); // get class name
    private Context mContext = MeshApplication.getInstance().getApplicationContext(); // get Context
    private int deviceId, actionType;
    /**
     * Static, so every instance shares one handler and each new constructor call replaces it for
     * all of them.
     */
    @SuppressLint("StaticFieldLeak")
    private static Handler mHandler;
    /**
     * resetRetryCount counts timeouts in the current reset and is set back to 0 only by
     * execNodeResetActionProc.
     */
    private int deviceAddress, resetRetryCount; //the device Address.
    private ProvisionedMeshNode selectNode;
    private NodeInfo selectNodeInfo;
    private BaseDeviceModel selectDeviceModel;
    private String deviceName;
    private DeviceAction nowMainTask = DeviceAction.None;
    private String nowProcModelMsg = "";
    /**
     * Set by the first positive reset status so that replies to the repeated sends are ignored;
     * each reset round clears it again.
     */
    private boolean isResetOk;

    private int callbackRetuenDeviceId = 0;
    private int waitMinMillis = 1000;

    private CommandManager.CmType cmType; // CommandManager type.
    /**
     * Set by initData on any exception and never cleared afterwards, so one bad address marks this
     * instance for good.
     */
    private boolean haveDataError; // have data error.
    /**
     * Each constant's title equals its name, and getDeviceAction matches that title without regard
     * to case.
     */
    public enum DeviceAction {
        NodeResetAction("NodeResetAction"),
        EditGroup("EditGroup"),
        DeleteGroup("DeleteGroup"),
        DeleteScene("DeleteScene"),
        DeleteSchedule("DeleteSchedule"),
        CancelWork("CancelWork"),
        None("None");

        private String title;

        DeviceAction(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * The int overload takes string resource ids; this class calls only that overload, passing 0
     * for every id on success.
     */
    public interface DeviceWorkCallBackListener {
        void deviceWorkMessage(final boolean isEnd, final boolean isSuccess, final int msgTitle, final int msgString, final int buttonTitle);
        void deviceWorkMessage(final boolean isEnd, final boolean isSuccess, final String msgString, final int buttonTitle);
    }

    private DeviceWorkCallBackListener mDeviceWorkCallBackListener;
    private String mDeviceWorkCallBackListenerTAG;

    private ResetOperation resetOperation;
    private DeviceInfoDao deviceInfoDao;
    private GroupInfoDao groupInfoDao;
    private GroupChildNodeDao groupChildNodeDao;
    private SceneMainDao sceneMainDao;
    private SceneScheduleDao sceneScheduleDao;


    /**
     * Every retry and listener callback is posted to mainHandler, so it must be non-null before
     * any reset starts.
     */
    public DeviceCl(DeviceInfoDao deviceInfoDao,
                    GroupInfoDao groupInfoDao,
                    GroupChildNodeDao groupChildNodeDao,
                    SceneMainDao sceneMainDao,
                    SceneScheduleDao sceneScheduleDao,
                    Handler mainHandler) {
        this.deviceInfoDao = deviceInfoDao;
        this.groupInfoDao = groupInfoDao;
        this.groupChildNodeDao = groupChildNodeDao;
        this.sceneMainDao = sceneMainDao;
        this.sceneScheduleDao = sceneScheduleDao;
        mHandler = mainHandler;


        resetOperation = new ResetOperation(mContext);

        haveDataError = false;
    }

    /**
     * Compares titles case-insensitively: "deletegroup" gives DeleteGroup, while null or an
     * unknown title such as "foo" falls through to None.
     */
    public DeviceAction getDeviceAction(String actionTitle) {
        if (DeviceAction.NodeResetAction.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.NodeResetAction;
        } else if (DeviceAction.EditGroup.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.EditGroup;
        } else if (DeviceAction.DeleteGroup.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.DeleteGroup;
        } else if (DeviceAction.DeleteScene.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.DeleteScene;
        } else if (DeviceAction.DeleteSchedule.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.DeleteSchedule;
        } else if (DeviceAction.CancelWork.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.CancelWork;
        } else if (DeviceAction.None.getTitle().equalsIgnoreCase(actionTitle)) {
            return DeviceAction.None;
        }

        return DeviceAction.None;
    }


    /**
     * Keeps a single listener, and a later call replaces it; the tag is stored and logged but not
     * used otherwise here.
     */
    public void setDeviceWorkCallBackListener(final DeviceWorkCallBackListener mObjWorkCallBackListener, final String TAG) {
        this.mDeviceWorkCallBackListener = mObjWorkCallBackListener;
        this.mDeviceWorkCallBackListenerTAG = TAG;

        GlobalClass.myLoge(this.TAG, "mObjWorkCallBackListenerTAG:" + this.mDeviceWorkCallBackListenerTAG);

    }


    /**
     * Appends the type title to TAG on every call, so a second call appends it twice.
     * execNodeReset sends only for view or webapi; a null cmType or any other value sends nothing.
     */
    public void setType(CommandManager.CmType type) {
        this.TAG += "--" + type.getTitle();
        this.cmType = type;
    }


    /**
     * set device name
     */
    public void setDeviceName(final String name) {
        this.deviceName = name;
    }

    /**
     * get device address.
     */
    public int getDeviceAddress() {
        return deviceAddress;
    }


    /**
     * Reloads the node and device model for the new address; check isHaveDataError afterwards.
     */
    public void setDeviceAddress(final int address) {
        deviceAddress = address;
        initData();
    }


    public BaseDeviceModel getSelectDeviceModel() {
        return selectDeviceModel;
    }

    public NodeInfo getSelectNodeInfo() {
        return selectNodeInfo;
    }


    public ProvisionedMeshNode getSelectNode() {
        return selectNode;
    }

    /**
     * init data
     */
    private void initData() {
        try {
            if (GlobalClass.nowLsbuWebServer != null) {
                selectNodeInfo = GlobalClass.nowLsbuWebServer.findNodeInfo(deviceAddress);
                selectNode = selectNodeInfo.getNode();
            }

            selectDeviceModel = deviceInfoDao.findWithUnicastAddress(deviceAddress);

            if (selectDeviceModel == null) {
                this.actionType = 0;
            } else {
                this.actionType = 1;
            }

            nowProcModelMsg = "";

        } catch (Exception e) {
            haveDataError = true;
        }
    }

    /**
     * is have data error.
     */
    public boolean isHaveDataError() {
        return haveDataError;
    }


    /**
     * Starts a reset from scratch: the retry counter goes to 0, the beacon starts on a background
     * queue, and the first round is sent without waiting for the beacon.
     */
    public void execNodeResetActionProc() {
        this.nowMainTask = DeviceAction.NodeResetAction;
        resetRetryCount = 0;
        resetDeviceBeacon();

        nodeResetAction();
    }

    /**
     * Needs a stored device model for its device key, so nothing happens without one; all beacons
     * are stopped before the single-device reset beacon starts.
     */
    private void resetDeviceBeacon() {
        if (selectDeviceModel != null) {
            DispatchQueue.global().async(() -> {
                resetOperation.setDeviceId(selectDeviceModel.getDeivceKey());
                resetOperation.stopAllBeacon();
                resetOperation.startRestSingleDeviceBeacon();
                return null;
            });
        }
    }

    private void stopResetDeviceBeacon() {
        DispatchQueue.global().async(() -> {
            if (resetOperation != null) {
                resetOperation.stopAllBeacon();
            }
            return null;
        });
    }

    /**
     * One round sends the reset at 0, 50 and 100 ms and arms the 5 s timeout. isResetOk is cleared
     * first, so a status reply in this round can still count as success.
     */
    public void nodeResetAction() {
        GlobalClass.myLoge(TAG, "nodeResetAction");

        isResetOk = false;
        //send node reset.
        execNodeReset();
        mHandler.postDelayed(() -> execNodeReset(), 50);
        mHandler.postDelayed(() -> execNodeReset(), 100);
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    /**
     * Stops status polling on the chosen command manager before asking it to reset deviceAddress,
     * and the reply goes to resetDeviceMsg. Without a web server object nothing is sent and only
     * the timeout follows.
     */
    private void execNodeReset() {
        GlobalClass.myLoge(TAG, "execNodeReset");
        if (GlobalClass.nowLsbuWebServer != null) {
            if (cmType == CommandManager.CmType.view) {
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).stopGetDeviceStatus();
                GlobalClass.nowLsbuWebServer.getViewCommandManager(mHandler).setNodeReset(data -> resetDeviceMsg(data), deviceAddress);
            } else if (cmType == CommandManager.CmType.webapi) {
                GlobalClass.nowLsbuWebServer.getWebApiCommandManager().stopGetDeviceStatus();
                GlobalClass.nowLsbuWebServer.getWebApiCommandManager().setNodeReset(data -> resetDeviceMsg(data), deviceAddress);
            }
        }
    }

    /**
     * Runs 5 s after each round. With no reply, the first timeout makes the count 1 and starts
     * round two; the fifth makes it 5, stops the beacon and reports the connection error 500 ms
     * later. That is 15 sends and about 25.5 s from the start.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            resetRetryCount += 1;
            if (resetRetryCount >= 5) {
                stopResetDeviceBeacon();
                mHandler.postDelayed(()-> {
                    GlobalClass.myLoge(TAG, "mRunTimeoutRunnable : mDeviceWorkCallBackListener");
                    if (mDeviceWorkCallBackListener != null) {
                        mDeviceWorkCallBackListener.deviceWorkMessage(false, false, R.string.alert_tip_title, R.string.connect_device_error_alert_message, R.string.btn_ok_txt);
                    }
                }, 500);
            } else {
                nodeResetAction();
            }
        }
    };

    /**
     * Only the first positive status acts, and it cancels the pending timeout so no further round
     * starts. A negative status is ignored, and the timeout keeps running.
     */
    private void resetDeviceMsg(LsbuSettingStatusMessage data) {
        GlobalClass.myLoge(TAG, "resetDeviceMsg");
        if (data.isStatus() && !isResetOk) {
            isResetOk = true;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            stopResetDeviceBeacon();
            didResetSuccess();
        }
    }

    /**
     * Clears the node data at once and notifies the listener 500 ms later with isEnd true and
     * every resource id 0.
     */
    private void didResetSuccess() {
        GlobalClass.myLoge(TAG, "didResetSuccess");
        execResetNode(true);
        mHandler.postDelayed(() -> {
            if (mDeviceWorkCallBackListener != null) {
                mDeviceWorkCallBackListener.deviceWorkMessage(true, false, 0, 0, 0);
            }
        }, 500);
    }

    /**
     * reset node status.
     */
    public void execResetNode(boolean clearData) {
        // clearData goes straight to setClearProvisionNode. The stored row is then deleted by its
        // id whenever initData found one, even if there is no web server object.
        GlobalClass.myLoge(TAG, "execResetNode :" + clearData);
        if (GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.myLoge(TAG,"nodeAddress" + deviceAddress);

            GlobalClass.nowLsbuWebServer.setClearProvisionNode(clearData, deviceAddress);
        }

        if (selectDeviceModel != null) {
            GlobalClass.myLoge(TAG, "execResetNode-selectDeviceModel" + selectDeviceModel.getUnicastAddress());
            deviceInfoDao.deleteWithID(selectDeviceModel.getId());
        }
    }
}
