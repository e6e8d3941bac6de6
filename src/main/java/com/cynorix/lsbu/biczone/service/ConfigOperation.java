/*
 * Sends configuration requests to one mesh node at a time through the view model's mesh manager
 * and waits for the matching status reply. Each tracked request (default TTL set, GATT proxy set
 * or get) stores its action, target address and retry budget in shared fields. It sends once and
 * schedules a timeout on the Handler that resends until callBack_updateMeshMessage sees a status
 * or the budget runs out. The outcome goes to the listener as an LsbuSettingStatusMessage, so
 * setListener must be called and incoming messages forwarded for results to arrive. Heartbeat
 * setup messages are sent once, with no timeout or reply tracking.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;

import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import no.nordicsemi.android.meshprovisioner.Features;
import no.nordicsemi.android.meshprovisioner.MeshNetworkSetup;
import no.nordicsemi.android.meshprovisioner.transport.ConfigDefaultTTLSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigDefaultTTLStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigHeartbeatPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigHeartbeatSubscriptionSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigProxyGet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigProxySet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigProxyStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;

public class ConfigOperation {

    private String TAG = this.getClass().getSimpleName();
    /**
     * Action keys stored in nowAction; the resend runnable matches them case-insensitively to pick
     * which request to send again.
     */
    public final static String Set_Default_TTl = "SetDefaultTTl";
    public final static String Get_Proxy_State = "GetProxyState";
    public final static String Set_Proxy_State = "SetProxyState";

    private MeshServiceViewModel mViewModel;
    private LsbuMessageListener mLsbuMessageListener;

    private Handler mHandler;
    private String nowAction;
    /**
     * Number of timeouts seen for the current action; when it reaches configTimeOutRetry the
     * action is reported as failed.
     */
    private int configTimerOutCount;
    private int configTimeOutRetry;
    /**
     * Delay before the timeout runs; only the proxy get path reads it, while TTL set and proxy set
     * always wait 1000 ms.
     */
    private int configTimeOutMillis;

    /**
     * Gate for callBack_updateMeshMessage: true while a tracked request awaits its status, and
     * cleared when a result is reported to a listener.
     */
    private boolean needGetMeshMessage = false;

    private int mTtl;
    private int mProxyState;
    private int unicastAddress;

    public ConfigOperation(MeshServiceViewModel viewModel, Handler handler) {

        this.mViewModel = viewModel;
        this.mHandler = handler;

    }


    public void setListener(LsbuMessageListener listener) {
        this.mLsbuMessageListener = listener;
    }

    /*
     *  Set TTl
     */
    public void setDefaultTTl(int mUnicastAddress, int mTTl) {

        // Removes callbacks left by any earlier action first, since all actions share the same
        // runnables and fields. With a retry of 20 there are 20 sends in all, the first here and
        // 19 resends, taking about 20 × 1000 + 19 × 500 = 29500 ms before failure is reported.
        cancelConfigTimers();
        nowAction = Set_Default_TTl;
        configTimerOutCount = 0;
        configTimeOutRetry = 20;
        needGetMeshMessage = true;
        this.unicastAddress = mUnicastAddress;
        this.mTtl = mTTl;
        execSetDefaultTTl();
    }

    private void execSetDefaultTTl(){

        ConfigDefaultTTLSet configDefaultTTLSet = new ConfigDefaultTTLSet(mTtl);
        mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, configDefaultTTLSet);
        mHandler.postDelayed(mConfigTimeoutRunnable, 1000);

    }

    /*
     *  Set Gatt Proxy
     */
    public void setGattProxy(int mUnicastAddress, boolean isEnable) {

        cancelConfigTimers();
        nowAction = Set_Proxy_State;
        configTimerOutCount = 0;
        configTimeOutRetry = 20;
        needGetMeshMessage = true;
        this.unicastAddress = mUnicastAddress;

        // The flag becomes the proxy state value 1 or 0 that is sent in ConfigProxySet.
        if (isEnable) {
            this.mProxyState = 0x01;
        } else {
            this.mProxyState = 0x00;
        }

        execSetGattProxy();
    }

    private void execSetGattProxy(){

        ConfigProxySet configProxySet = new ConfigProxySet(mProxyState);
        mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, configProxySet);
        mHandler.postDelayed(mConfigTimeoutRunnable, 1000);

    }


    /*
  * Proxy
  */
    public void getGattProxy(int mUnicastAddress) {

        cancelConfigTimers();
        nowAction = Get_Proxy_State;
        configTimerOutCount = 0;
        configTimeOutRetry = 20;
        configTimeOutMillis = 1000;
        needGetMeshMessage = true;
        this.unicastAddress = mUnicastAddress;
        execGetGattProxy();

    }

    public void getGattProxy(int mUnicastAddress, int retry, int timeoutPeriodMs) {

        cancelConfigTimers();
        nowAction = Get_Proxy_State;
        configTimerOutCount = 0;
        configTimeOutRetry = retry;
        configTimeOutMillis = timeoutPeriodMs;
        needGetMeshMessage = true;
        this.unicastAddress = mUnicastAddress;
        execGetGattProxy();

    }

    /**
     * Makes the next timeout run reach the retry limit, but queued callbacks are not removed. A
     * pending resend may still send once, and the following timeout reports failure through
     * configStatusFail.
     */
    public void stopGattProxy() {

        configTimerOutCount = configTimeOutRetry;
        needGetMeshMessage = false;

    }

    private void execGetGattProxy(){

        ConfigProxyGet configProxyGet = new ConfigProxyGet();
        mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, configProxyGet);
        mHandler.postDelayed(mConfigTimeoutRunnable, configTimeOutMillis);

    }

    /*
     *  Heartbeat
     */
    public void configHeartbeatSubscription(final int unicastAddress, final int source,
                                            final int destination, final byte periodLog) {

        final ConfigHeartbeatSubscriptionSet mConfigHeartbeatSubscriptionSet = new ConfigHeartbeatSubscriptionSet(source, destination, periodLog);
        mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, mConfigHeartbeatSubscriptionSet);

    }

    public void configHeartbeatPublishAddress(final int nodeAddress, final int address, final int count, final int period, final Features features) {

        // count and period are cut to their low byte, so 0x1FF becomes 0xFF; the TTL comes from
        // the mesh manager's globalSet setting for the target node.
        final ConfigHeartbeatPublicationSet configHeartbeatPublicationSet = new ConfigHeartbeatPublicationSet(address,
                (byte) (count & 0xFF),
                (byte) (period & 0xFF),
                mViewModel.getMeshManagerApi().getTtlByType(MeshNetworkSetup.MeshNetworkType.globalSet, nodeAddress),
                features,
                0);
        // Logs the encoded parameters as hex before the message is sent.
        GlobalClass.myLoge(TAG, "configHeartbeatPubSet ByteBuffer: [ " + Utils.byteArrayToHexStr(configHeartbeatPublicationSet.getParameters()) + "]");
        mViewModel.getMeshManagerApi().sendMeshMessage(nodeAddress, configHeartbeatPublicationSet);

    }

    private void configTtlStatusFinish(int mTtl){

        // The listener check also guards clearing needGetMeshMessage, so with no listener the flag
        // stays true and later status messages are still examined.
        if(mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setDeviceAddress(unicastAddress);
            lsbuSettingStatusMessage.setDefaultTTL(mTtl);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }


    private void configProxyStatusFinish(boolean isProxyEnable){

        if(mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setDeviceAddress(unicastAddress);
            lsbuSettingStatusMessage.setProxyState(isProxyEnable);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    private void configStatusFail(){

        if(mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            // Failure messages carry no device address, unlike the success reports.
            lsbuSettingStatusMessage.setStatus(false);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /*
     *
     * For get MeshMessage
     *
     */

    // Config TimeOut
    Runnable mConfigTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            // Counts this timeout; below the limit it waits another 500 ms and then resends, and
            // that resend schedules the next timeout.
            configTimerOutCount++;
            if(configTimerOutCount >= configTimeOutRetry){
                configStatusFail();
            }else{

                mHandler.postDelayed(mConfigResendRunnable, 500);

            }
        }
    };

    // Resends the current action.
    private final Runnable mConfigResendRunnable = () -> {

        // Dispatches on the stored key; an unrecognised key sends nothing and so ends the retry
        // cycle.
        if(nowAction.equalsIgnoreCase(Set_Default_TTl)){
            execSetDefaultTTl();
        }else if(nowAction.equalsIgnoreCase(Get_Proxy_State)){
            execGetGattProxy();
        }else if(nowAction.equalsIgnoreCase(Set_Proxy_State)){
            execSetGattProxy();
        }

    };

    private void cancelConfigTimers(){
        mHandler.removeCallbacks(mConfigTimeoutRunnable);
        mHandler.removeCallbacks(mConfigResendRunnable);
    }

    // for Receive MeshMessage
    public void callBack_updateMeshMessage(MeshMessage meshMessage){

        // Messages are matched by type only, not by source address, and are ignored unless a
        // tracked request is pending.
        if(!needGetMeshMessage) return;

        if (meshMessage instanceof ConfigDefaultTTLStatus) {
            final ConfigDefaultTTLStatus status = (ConfigDefaultTTLStatus) meshMessage;
            GlobalClass.myLoge(TAG,"status.getDefaultTTL():" + status.getDefaultTTL());
            // Cancels the pending timeout and resend before reporting success.
            cancelConfigTimers();
            configTtlStatusFinish(status.getDefaultTTL());

        }else if(meshMessage instanceof ConfigProxyStatus){

            final ConfigProxyStatus status = (ConfigProxyStatus) meshMessage;
            GlobalClass.myLoge(TAG,"status.getProxyState():" + status.getProxyState());
            cancelConfigTimers();

            // Only 1 maps to enabled and 0 to disabled; any other reported state, such as 2, is
            // reported as a failure.
            if(status.getProxyState() == 0x01){
                configProxyStatusFinish(true);
            }else if(status.getProxyState() == 0){
                configProxyStatusFinish(false);
            }else{
                configStatusFail();
            }

        }
    }

}
