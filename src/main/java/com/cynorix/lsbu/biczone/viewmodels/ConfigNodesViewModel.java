/*
 * Backs screens that list provisioned mesh nodes, track the selected node, element and model,
 * watch the connection and run BLE scans. Every call is forwarded to one of two injected
 * repositories: NrfMeshRepository for mesh and connection state, ScannerRepository for scanning.
 * Selection setters and getters both go to the mesh repository, which holds the state; this class
 * keeps no fields beyond the two repository references. The scanner's broadcast receivers are
 * registered when the ViewModel is built and unregistered in onCleared, tying both calls to this
 * ViewModel's lifetime.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.livedata.ScannerLiveData;
import com.cynorix.lsbu.biczone.livedata.ScannerStateLiveData;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;
import com.cynorix.lsbu.biczone.repository.ScannerRepository;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class ConfigNodesViewModel extends ViewModel {

    private final NrfMeshRepository mNrfMeshRepository;
    private final ScannerRepository mScannerRepository;

    /**
     * Package-private and marked for injection, so ConfigNodesViewModel_Factory in this package is
     * what calls it. The receiver registration here is undone in onCleared.
     */
    @Inject
    ConfigNodesViewModel(final NrfMeshRepository nrfMeshRepository, final ScannerRepository scannerRepository) {
        this.mNrfMeshRepository = nrfMeshRepository;
        this.mScannerRepository = scannerRepository;
        mScannerRepository.registerBroadcastReceivers();
    }

    /**
     * Called when the owning scope is done with this ViewModel; it undoes the registration made in
     * the constructor.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        mScannerRepository.unregisterBroadcastReceivers();
    }

    public LiveData<List<ProvisionedMeshNode>> getProvisionedNodes() {
        return mNrfMeshRepository.getProvisionedNodes();
    }

    public void setSelectedMeshNode(final ProvisionedMeshNode meshNode){
        mNrfMeshRepository.setSelectedMeshNode(meshNode);
    }

    public LiveData<ProvisionedMeshNode> getSelectedMeshNode(){
        return mNrfMeshRepository.getSelectedMeshNode();
    }

    public void setSelectedElement(final Element element){
        mNrfMeshRepository.setSelectedElement(element);
    }

    public LiveData<Element> getSelectedElement(){
        return mNrfMeshRepository.getSelectedElement();
    }

    public void setSelectedModel(final MeshModel model){
        mNrfMeshRepository.setSelectedModel(model);
    }

    public LiveData<MeshModel> getSelectedModel(){
        return mNrfMeshRepository.getSelectedModel();
    }


    public LiveData<Boolean> isDeviceReady() {
        return mNrfMeshRepository.isDeviceReady();
    }

    public LiveData<Boolean> isConnectedToProxy() {
        return mNrfMeshRepository.isConnectedToProxy();
    }

    public LiveData<Boolean> isConnected() {
        return mNrfMeshRepository.isConnected();
    }

    public LiveData<Integer> getConnectionState() {
        return mNrfMeshRepository.getConnectionState();
    }

    /**
     * connectToNetwork is passed through unchanged; the repository decides what it alters.
     */
    public void connect(final Context context, final ExtendedBluetoothDevice device, final boolean connectToNetwork) {
        mNrfMeshRepository.connect(context, device, connectToNetwork);
    }

    /**
     * Disconnects first, then calls clearBleCatch on the repository;
     * MeshServiceViewModel.disconnect makes only the first call.
     */
    public void disconnect() {
        GlobalClass.myLoge("configNodesViewModel","disconnect");
        mNrfMeshRepository.disconnect();
        mNrfMeshRepository.clearBleCatch();
    }

    public ScannerStateLiveData getScannerState() {
        return mScannerRepository.getScannerState();
    }

    public ScannerLiveData getScannerResults() {
        return mScannerRepository.getScannerResults();
    }

    /**
     * Both arguments go straight to the scanner repository. Results come through getScannerResults
     * and state through getScannerState, not as a return value.
     */
    public void startScan(UUID serviceUUid,String majorMinor) {
        mScannerRepository.startScan(serviceUUid, majorMinor);
    }

    public void stopScan() {
        mScannerRepository.stopScan();
    }

    public void importMeshNetwork(final Uri uri, final String networkJson){
        mNrfMeshRepository.importMeshNetwork(uri, networkJson);
    }

    public LiveData<String> getNetworkLoadState(){
        return mNrfMeshRepository.getNetworkLoadState();
    }

    public LiveData<MeshMessage> getMeshMessageLiveData(){
        return mNrfMeshRepository.getMeshMessageLiveData();
    }

    /**
     * Hands out the repository itself, so callers can reach members this class does not wrap.
     */
    public NrfMeshRepository getNrfMeshRepository(){
        return mNrfMeshRepository;
    }

    public BleMeshManager getBleMeshManager() {
        return mNrfMeshRepository.getBleMeshManager();
    }

    public MeshManagerApi getMeshManagerApi() {
        return mNrfMeshRepository.getMeshManagerApi();
    }

    public LiveData<String> getNetworkExportState(){
        return mNrfMeshRepository.getNetworkExportState();
    }

    /**
     * minusValue is passed on unchanged; how it sets the next address is up to the repository.
     */
    public void setNextProvisionerAddress(int minusValue){

        mNrfMeshRepository.setNextProvisionerAddress(minusValue);
    }
}
