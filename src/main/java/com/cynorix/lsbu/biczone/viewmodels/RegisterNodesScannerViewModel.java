/*
 * Gives the scan and EZ screens one object to reach mesh scanning, connection and provisioning.
 * Apart from getScannerRepository, which returns its field, each public method passes its call or
 * LiveData straight to NrfMeshRepository, and connection and provisioning state live there. The
 * only work of its own is tying the scanner's broadcast receivers to its own lifetime, registered
 * when it is made and unregistered in onCleared.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.livedata.ProvisioningStatusLiveData;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;
import com.cynorix.lsbu.biczone.repository.ScannerRepository;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.provisionerstates.UnprovisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * Scanning for nodes, connecting to one and provisioning it, for the scan and EZ screens.
 */
public class RegisterNodesScannerViewModel extends ViewModel {

    private final NrfMeshRepository mNrfMeshRepository;
    private final ScannerRepository mScannerRepository;

    @Inject
    public RegisterNodesScannerViewModel(final NrfMeshRepository nrfMeshRepository, final ScannerRepository scannerRepository) {
        this.mNrfMeshRepository = nrfMeshRepository;
        this.mScannerRepository = scannerRepository;
        // This is paired with the unregister call in onCleared, so the receivers stay registered
        // for as long as this ViewModel lives, across configuration changes of its owner.
        mScannerRepository.registerBroadcastReceivers();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // onCleared runs once, when the owner is gone for good, so the receivers are released then
        // and not on each rotation.
        mScannerRepository.unregisterBroadcastReceivers();
    }

    /**
     * Both repositories are also exposed whole for calls this class does not wrap.
     */
    public ScannerRepository getScannerRepository() {
        return mScannerRepository;
    }

    public NrfMeshRepository getNrfMeshRepository() {
        return mNrfMeshRepository;
    }

    public MeshManagerApi getMeshManagerApi() {
        return mNrfMeshRepository.getMeshManagerApi();
    }

    public BleMeshManager getBleMeshManager() {
        return mNrfMeshRepository.getBleMeshManager();
    }

    /**
     * Whether the connection is to the mesh network is decided by the repository from
     * connectToNetwork; nothing is checked here.
     */
    public void connect(final Context context, final ExtendedBluetoothDevice device, final boolean connectToNetwork) {
        mNrfMeshRepository.connect(context, device, connectToNetwork);
    }

    public void disconnect() {
        mNrfMeshRepository.disconnect();
    }

    public LiveData<Integer> getConnectionState() {
        return mNrfMeshRepository.getConnectionState();
    }

    public LiveData<Boolean> isConnected() {
        return mNrfMeshRepository.isConnected();
    }

    public LiveData<Boolean> isReconnecting() {
        return mNrfMeshRepository.isReconnecting();
    }

    public LiveData<Boolean> isDeviceReady() {
        return mNrfMeshRepository.isDeviceReady();
    }

    /**
     * This is a plain boolean read at call time, not LiveData, so callers must ask again to see it
     * change.
     */
    public boolean isProvisioningComplete() {
        return mNrfMeshRepository.isProvisioningComplete();
    }

    public LiveData<UnprovisionedMeshNode> getUnProvisionedMeshNode() {
        return mNrfMeshRepository.getUnProvisionedMeshNode();
    }

    public void startProvisioning(final UnprovisionedMeshNode meshNode) {
        mNrfMeshRepository.startProvisioning(meshNode);
    }

    /**
     * Reports the failure to the repository, which holds the provisioning state and status.
     */
    public void provisioningFail() {
        mNrfMeshRepository.provisioningFail();
    }

    public ProvisioningStatusLiveData getProvisioningStatus() {
        return mNrfMeshRepository.getProvisioningStatus();
    }

    public LiveData<ProvisionedMeshNode> getProvisionedMeshNode() {
        return mNrfMeshRepository.getProvisionedMeshNode();
    }

    /**
     * These selections are kept in the repository, not in this ViewModel, so they last as long as
     * the repository does.
     */
    public void setSelectedMeshNode(final ProvisionedMeshNode meshNode) {
        mNrfMeshRepository.setSelectedMeshNode(meshNode);
    }

    public void setSelectedElement(final Element element) {
        mNrfMeshRepository.setSelectedElement(element);
    }

    public void setSelectedModel(final MeshModel model) {
        mNrfMeshRepository.setSelectedModel(model);
    }
}
