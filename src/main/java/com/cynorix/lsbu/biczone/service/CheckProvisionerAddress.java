/*
 * Searches for a provisioner unicast address with which a GATT proxy query to a target node
 * succeeds. startCheck marks a run active and sends one query. Success clears the
 * ImportCheckAddress preference and ends the run; failure calls onStartCheck and leaves the run
 * active. startAutoCheck then lowers the provisioner address by one on each step and re-queries,
 * reporting every attempt as a channel number. This continues until a query succeeds, 30 queries
 * fail, or the address leaves the valid provisioner range.
 */
package com.cynorix.lsbu.biczone.service;

import android.content.Context;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.SharedPrefsUtils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

public class CheckProvisionerAddress {
    private final String TAG = getClass().getSimpleName();
    /**
     * Created on the first call to shared; the CommandManager passed to later calls is ignored.
     */
    private static CheckProvisionerAddress INSTANCE;

    /**
     * Upper bound on queries in one auto-check run, counted by checkTimes in execGattProxy.
     */
    private final int checkMaxTimes = 30;
    private int checkTimes = 0;

    /**
     * Channel number reported to the listener, derived from the current provisioner address in
     * changeProvisionerAddress.
     */
    private int nowChannel = 0;

    private int targetProxyAddress;

    private MeshServiceViewModel mViewModel;
    private final CommandManager commandManager;

    private boolean isRunning;
    private Context mContext;

    private CheckProvisionerAddress(CommandManager commandManager) {
        this.commandManager = commandManager;
        isRunning = false;
        mContext = MeshApplication.getInstance().getApplicationContext();
    }

    public static CheckProvisionerAddress shared(CommandManager commandManager) {
        if (INSTANCE == null) {
            INSTANCE = new CheckProvisionerAddress(commandManager);
        }
        return INSTANCE;
    }

    public void setViewModel(MeshServiceViewModel viewModel) {
        mViewModel = viewModel;
    }

    private CheckProvisionerAddressListener mCheckProvisionerAddressListener;

    public void setCheckProvisionerAddressListener(CheckProvisionerAddressListener listener) {
        mCheckProvisionerAddressListener = listener;
    }

    public void startCheck(int address) {
        GlobalClass.myLoge(TAG,"startCheck:" + address + ":isRunning:" + isRunning);
        // A second startCheck while a run is active is ignored and keeps the original target
        // address.
        if (isRunning) {
            return;
        }
        isRunning = true;
        targetProxyAddress = address;

        firstCheck();
    }

    private void firstCheck() {
        commandManager.getGattProxy(firstGattProxyListener, targetProxyAddress, 10, 5000);
    }

    private final LsbuMessageListener firstGattProxyListener = statusMessage -> {
        // This listener does not check isRunning, so its response is handled even after the run
        // has been stopped.
        GlobalClass.myLoge(TAG,"getGattProxyStatus:" + statusMessage.isStatus());
        // A successful first query ends the run and clears the ImportCheckAddress preference. It
        // does not notify the listener.
        if (statusMessage.isStatus()) {        //判断是否成功获取
            boolean isProxyState = statusMessage.isProxyState();
            GlobalClass.myLoge(TAG,"isProxyState:" + isProxyState);
            stopCheck();
            cancelFlag();
        } else {
            if (mCheckProvisionerAddressListener != null) {
                mCheckProvisionerAddressListener.onStartCheck();
            }
        }
    };

    public void startAutoCheck() {
        GlobalClass.myLoge(TAG,"startAutoCheck:" + isRunning);
        // Proceeds only while a run started by startCheck is still active, that is, after its
        // first query failed or before that query answers.
        if (!isRunning) {
            return;
        }
        checkTimes = 0;     //重置检测次数
        changeProvisionerAddress();     //改变Provisioner地址
    }

    public void stopAutoCheck() {
        GlobalClass.myLoge(TAG,"stopAutoCheck:" + isRunning);
        if (isRunning) {
            commandManager.stopGattProxy();        //停止代理
            stopCheck();        //停止检测
        }
    }

    private void execGattProxy() {
        GlobalClass.myLoge(TAG,"execGattProxy:" + isRunning);
        if (!isRunning) {
            return;
        }

        if (mCheckProvisionerAddressListener != null) {
            mCheckProvisionerAddressListener.onCheckIng(nowChannel);
        }
        // The count rises before the query is sent, so the 30th failed response triggers
        // onOverRetry instead of another address change.
        checkTimes++;
        commandManager.getGattProxy(lsbuMessageListener, targetProxyAddress, 10, 5000);
    }

    private final LsbuMessageListener lsbuMessageListener = statusMessage -> {
        GlobalClass.myLoge(TAG,"getGattProxyStatus:" + statusMessage.isStatus());
        // Responses arriving after stopAutoCheck or any other step that ends the run are ignored.
        if (!isRunning) {
            return;
        }
        if (statusMessage.isStatus()) {        //判断是否成功获取
            boolean isProxyState = statusMessage.isProxyState();
            GlobalClass.myLoge(TAG,"isProxyState:" + isProxyState);
            checkFinish();
        } else {
            if (checkTimes >= checkMaxTimes) {        //判断是否超过可检测最大次数
                showOverRetry();
            } else {
                changeProvisionerAddress();
            }
        }
    };

    private void cancelFlag() {
        SharedPrefsUtils.setBooleanPreference(mContext,"ImportCheckAddress",false);
    }

    private void checkFinish() {
        stopCheck();
        cancelFlag();
        if (mCheckProvisionerAddressListener != null) {
            mCheckProvisionerAddressListener.onCheckFinish(nowChannel, "");
        }
    }

    private void stopCheck() {
        isRunning = false;
        checkTimes = 0;
    }

    /**
     * Ends the run and reports the error text through onCheckFinish. checkFinish uses the same
     * callback with an empty message, but unlike this path it also clears the ImportCheckAddress
     * preference.
     */
    private void showErrorMsg(String errorStr) {
        stopCheck();
        if (mCheckProvisionerAddressListener != null) {
            mCheckProvisionerAddressListener.onCheckFinish(nowChannel, errorStr);
        }
    }

    private void showOverRetry() {
        stopCheck();
        if (mCheckProvisionerAddressListener != null) {
            mCheckProvisionerAddressListener.onOverRetry();
        }
    }

    private void showOverChannel() {
        stopCheck();
        if (mCheckProvisionerAddressListener != null) {
            mCheckProvisionerAddressListener.onOverChannel();
        }
    }

    private void changeProvisionerAddress() {
        if (!isRunning) {
            return;
        }
        // mViewModel is dereferenced without a null check, so setViewModel must be called before
        // startAutoCheck.
        MeshNetwork meshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();
        if (meshNetwork == null) {
            showErrorMsg("MeshNetwork Data Null");
            return;
        }
        if (meshNetwork.getSelectedProvisioner() == null) {
            showErrorMsg("Provisioner Data Null");
            return;
        }

        int provisionerAddress = meshNetwork.getProvisionerAddress();

        GlobalClass.myLoge(TAG,"provisionerAddress1:" + provisionerAddress);

        // The address is lowered by one on every retry and written back to the network; it is not
        // restored when the run ends.
        provisionerAddress--;

        // Once the lowered address is no longer a valid provisioner address, showOverChannel ends
        // the run instead of sending a query.
        if (MeshAddress.isValidProvisionerAddress(provisionerAddress)) {
            meshNetwork.setProvisionerAddress(provisionerAddress);

            GlobalClass.myLoge(TAG,"provisionerAddress2:" + provisionerAddress);

            // Channel number counts down from the highest unicast address (0x7FFF)
            nowChannel = 32767 - provisionerAddress + 1;
            // With a starting address of 32767, the first retry sets 32766 and channel 2, and the
            // next sets 32765 and channel 3; execGattProxy reports that channel before querying.
            execGattProxy();
        } else {
            showOverChannel();
        }
    }

    public interface CheckProvisionerAddressListener {
        void onStartCheck();
        void onCheckIng(int channel);
        void onCheckFinish(int channel, String msg);
        void onOverRetry();
        void onOverChannel();
    }
}
