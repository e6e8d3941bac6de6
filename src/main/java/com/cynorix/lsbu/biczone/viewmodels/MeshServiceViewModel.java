/*
 * Wraps one injected NrfMeshRepository for screens that deal with mesh nodes, the connection and
 * the mesh network, forwarding each call to it. Node, element and model selections are written to
 * and read back from the repository, so this class holds no state besides the repository
 * reference. Unlike ConfigNodesViewModel, it has no scanner and registers no receivers, and its
 * onCleared only calls the superclass.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cynorix.lsbu.biczone.adapter.ExtendedBluetoothDevice;
import com.cynorix.lsbu.biczone.ble.BleMeshManager;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.List;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class MeshServiceViewModel extends ViewModel {

    private final NrfMeshRepository mNrfMeshRepository;

    /**
     * Public constructor for injection; MeshServiceViewModel_Factory calls it with the provided
     * repository.
     */
    @Inject
    public MeshServiceViewModel(final NrfMeshRepository nrfMeshRepository) {
        this.mNrfMeshRepository = nrfMeshRepository;
    }

    /**
     * Nothing to release here, because the constructor registers nothing.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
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

    public void connect(final Context context, final ExtendedBluetoothDevice device, final boolean connectToNetwork) {
        mNrfMeshRepository.connect(context, device, connectToNetwork);
    }

    /**
     * Only disconnects; clearBleCatch is not called here, unlike in
     * ConfigNodesViewModel.disconnect.
     */
    public void disconnect() {
        GlobalClass.myLoge("MeshServiceViewModel","disconnect");
        mNrfMeshRepository.disconnect();
    }

    /**
     * Returns nothing; the outcome is observed through getNetworkLoadState.
     */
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
     * Exposes the repository itself for calls this class does not wrap.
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

    public void setNextProvisionerAddress(int minusValue){

        mNrfMeshRepository.setNextProvisionerAddress(minusValue);
    }

    /**
     * The only member with no ConfigNodesViewModel counterpart; it returns the repository's
     * LiveData of the connected node's address.
     */
    public LiveData<Integer> getConnectedMeshNodeAddress(){
        return mNrfMeshRepository.getConnectedMeshNodeAddress();
    }
}
