/*
 * Narrow ViewModel for configuring a mesh model. It forwards proxy connection state, mesh
 * messages, the node, element and model selection, and transaction status to one injected
 * NrfMeshRepository, and keeps nothing else. Selections set here are stored in the repository, so
 * the getters return the repository's LiveData.
 */
package com.cynorix.lsbu.biczone.viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.cynorix.lsbu.biczone.livedata.TransactionStatusLiveData;
import com.cynorix.lsbu.biczone.repository.NrfMeshRepository;

import javax.inject.Inject;

import no.nordicsemi.android.meshprovisioner.MeshManagerApi;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class ModelConfigurationViewModel extends ViewModel {

    private final NrfMeshRepository mNrfMeshRepository;

    /**
     * Package-private, so ModelConfigurationViewModel_Factory in this package is what constructs
     * it.
     */
    @Inject
    ModelConfigurationViewModel(final NrfMeshRepository nrfMeshRepository){
        this.mNrfMeshRepository = nrfMeshRepository;
    }

    public LiveData<Boolean> isConnectedToProxy(){
        return mNrfMeshRepository.isConnectedToProxy();
    }

    /**
     * Gives callers the whole repository for anything not wrapped here.
     */
    public NrfMeshRepository getNrfMeshRepository(){
        return mNrfMeshRepository;
    }

    public MeshManagerApi getMeshManagerApi(){
        return mNrfMeshRepository.getMeshManagerApi();
    }

    public LiveData<MeshMessage> getMeshMessageLiveData(){
        return mNrfMeshRepository.getMeshMessageLiveData();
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

    /**
     * The name differs from the repository's getTransactionStatusLiveData; the object returned is
     * the repository's own.
     */
    public TransactionStatusLiveData getTransactionStatus() {
        return mNrfMeshRepository.getTransactionStatusLiveData();
    }
}
