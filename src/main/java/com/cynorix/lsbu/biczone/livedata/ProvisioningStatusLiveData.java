package com.cynorix.lsbu.biczone.livedata;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;

/**
 * The latest provisioning step. Each step is delivered on the main thread, in order, so observers
 * see every step even when several arrive close together.
 */
public class ProvisioningStatusLiveData extends LiveData<ProvisioningStatusLiveData> {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ProvisionerProgress mProvisionerProgress;

    public ProvisionerProgress getProvisionerProgress() {
        return mProvisionerProgress;
    }

    public void setProvisionerProgress(final ProvisioningLiveDataState state) {
        mHandler.post(() -> {
            mProvisionerProgress = new ProvisionerProgress(state);
            setValue(this);
        });
    }

    public enum ProvisioningLiveDataState {
        PROVISIONING_PUBLIC_KEY_SENT,
        PROVISIONING_PUBLIC_KEY_RECEIVED,
        PROVISIONING_CONFIRMATION_RECEIVED,
        PROVISIONING_COMPLETE,
        PROVISIONING_FAILED,
        SENDING_APP_KEY_ADD,
        APP_KEY_STATUS_RECEIVED
    }
}
