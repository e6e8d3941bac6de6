/*
 * Immutable wrapper around a single provisioning step, fixed at construction; a new one is made
 * for each step posted.
 */
package com.cynorix.lsbu.biczone.livedata;

public class ProvisionerProgress {

    private final ProvisioningStatusLiveData.ProvisioningLiveDataState state;

    public ProvisionerProgress(ProvisioningStatusLiveData.ProvisioningLiveDataState state) {
        this.state = state;
    }

    public ProvisioningStatusLiveData.ProvisioningLiveDataState getState() {
        return state;
    }
}
