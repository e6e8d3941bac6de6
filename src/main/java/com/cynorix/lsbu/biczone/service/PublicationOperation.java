/*
 * Adds, reads or clears the publication settings of one model on a provisioned mesh node, and
 * reports the outcome to a listener. Each public entry point stores the node, model and action in
 * fields, resets the retry state, sends a configuration message to the node's unicast address and
 * arms a 5 s timeout. callBack_updateMeshMessage cancels that timeout on a publication status and
 * reports success or the status code. Otherwise the timeout re-sends the stored action until its
 * limit, then reports "Time out". Only one operation is tracked; starting another overwrites the
 * stored target and action.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.ModelPublicationData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationGet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class PublicationOperation {

    private String TAG;
    private LsbuMessageListener mLsbuMessageListener;
    private MeshServiceViewModel mViewModel;
    private Handler mHandler;
    /**
     * True while an operation waits for its status. Each entry point sets it, and it is cleared
     * only when a result reaches a listener.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Counts 5 s timeouts for the current operation. It is reset by each entry point and again
     * once the limit is reached.
     */
    private int timerOutCount = 0;
    /**
     * While an operation runs, nowAction holds one of the three action constants; it is emptied
     * once the result is reported. errMsg is the failure text passed to the listener.
     */
    private String nowAction = "", errMsg = "";
    private static final String PublicationAddAction = "PublicationAdd";
    private static final String PublicationGetAction = "PublicationGet";
    private static final String PublicationRemoveAction = "PublicationRemove";

    /**
     * The target of the current operation, kept so the timeout runnable can re-send with the same
     * arguments.
     */
    private ProvisionedMeshNode node;
    private GenericControlModel controlModel;
    private ModelPublicationData publicationData;

    public PublicationOperation(MeshServiceViewModel mViewModel, Handler mHandler) {
        this.TAG = this.getClass().getSimpleName();
        this.mViewModel = mViewModel;
        this.mHandler = mHandler;
    }

    public void setListener(LsbuMessageListener lsbuMessageListener) {
        mLsbuMessageListener = lsbuMessageListener;
    }

    /**
     * publicationData is stored and reused unchanged for every retry of the add.
     */
    public void addPublication(NodeInfo nodeInfo, GenericControlModel controlModel1, ModelPublicationData publicationData1) {
        GlobalClass.myLoge(TAG, "addPublication");
        needGetMeshMessage = true;
        nowAction = PublicationAddAction;
        node = nodeInfo.getNode();
        controlModel = controlModel1;
        publicationData = publicationData1;
        timerOutCount = 0;
        errMsg = "";
        execAddPublication();
    }

    private void execAddPublication() {
        GlobalClass.myLoge(TAG, "execAddPublication");
        sendConfigModelPublicationSet(node,
                controlModel.getElement(),
                controlModel.getMeshModel(),
                publicationData);
    }

    /**
     * @param nodeInfo       current select node
     * @param controlModel1  current control model
     */
    public void getPublication(NodeInfo nodeInfo, GenericControlModel controlModel1) {
        GlobalClass.myLoge(TAG, "getPublication");

        // A failed get leaves errMsg empty, because the status handler writes failure text only
        // for add and remove.
        needGetMeshMessage = true;
        nowAction = PublicationGetAction;
        node = nodeInfo.getNode();
        controlModel = controlModel1;
        timerOutCount = 0;
        errMsg = "";
        execGetPublication();
    }

    private void execGetPublication() {
        GlobalClass.myLoge(TAG, "execGetPublication");
        sendConfigModelPublicationGet(node,
                controlModel.getElement(),
                controlModel.getMeshModel());
    }

    /**
     * @param nodeInfo       current select node
     * @param controlModel1  current control model
     */
    public void removePublication(NodeInfo nodeInfo, GenericControlModel controlModel1) {
        GlobalClass.myLoge(TAG, "removePublication");

        needGetMeshMessage = true;
        nowAction = PublicationRemoveAction;
        node = nodeInfo.getNode();
        controlModel = controlModel1;
        timerOutCount = 0;
        errMsg = "";
        execRemovePublication();
    }

    private void execRemovePublication() {
        GlobalClass.myLoge(TAG, "execRemovePublication");
        // Removal is a publication set with every field zeroed; no separate delete message is
        // used.
        sendConfigModelPublicationClear(node,
                controlModel.getElement(),
                controlModel.getMeshModel()
        );
    }

    /**
     * Copies nowAction into the message before clearing it, so the listener learns which operation
     * finished.
     */
    private void publicationProcessSuccess() {
        GlobalClass.myLoge(TAG, "publicationProcessSuccess");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setAction(nowAction);
            nowAction = "";
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * Reports status false along with the action and errMsg. errMsg is "Time out" after the retry
     * limit, or holds the status code name when an add or remove is rejected.
     */
    private void publicationProcessFail() {
        GlobalClass.myLoge(TAG, "publicationProcessFail");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(false);
            lsbuSettingStatusMessage.setAction(nowAction);
            nowAction = "";
            lsbuSettingStatusMessage.setMessage(errMsg);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * Stores node, element and model as the view model's selection before sending. The set message
     * carries the element address, the caller's publish address, TTL, period and retransmit
     * values, credential flag, app key index 0 and the model id.
     */
    private void sendConfigModelPublicationSet(ProvisionedMeshNode node, Element element, MeshModel model, ModelPublicationData modelPublicationData) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationSet");

        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);

        ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(),
                modelPublicationData.getPublishAddress(),
                0,
                modelPublicationData.isPublishCredentialFlag(),
                modelPublicationData.getPublishTTL(),
                modelPublicationData.getPublishSteps(),
                modelPublicationData.getPublishResolution(),
                modelPublicationData.getPublishTransmitCount(),
                modelPublicationData.getPublishTransmitIntervalSteps(),
                model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationSet);

        // Every send, first or retry, arms a fresh 5 s timeout; the status handler removes it.
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    private void sendConfigModelPublicationGet(ProvisionedMeshNode node, Element element, MeshModel model) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationGet");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);

        ConfigModelPublicationGet configModelPublicationGet = new ConfigModelPublicationGet(element.getElementAddress(),
                model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationGet);

        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    private void sendConfigModelPublicationClear(ProvisionedMeshNode node, Element element, MeshModel model) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationClear");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);

        // A publish address of 0 is the unassigned address, which under the Bluetooth Mesh
        // specification turns publication off for the model.
        ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(),
                0,
                0,
                false,
                0,
                0,
                0,
                0,
                0,
                model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationSet);

        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    /**
     * Each firing counts one timeout and, up to a count of 10, re-sends the current action. An
     * unanswered operation is therefore sent 11 times in all and fails on the 11th timeout, about
     * 55 s after it started. An empty nowAction matches no branch, so nothing is sent.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            timerOutCount++;
            if (timerOutCount > 10) {
                timerOutCount = 0;
                errMsg = "Time out";
                //傳送失敗通知
                publicationProcessFail();
            } else {
                if (nowAction.equalsIgnoreCase(PublicationAddAction)) {
                    execAddPublication();
                } else if (nowAction.equalsIgnoreCase(PublicationGetAction)) {
                    execGetPublication();
                } else if (nowAction.equalsIgnoreCase(PublicationRemoveAction)) {
                    execRemovePublication();
                }
            }
        }
    };

    /**
     * Must receive every incoming mesh message. While an operation is pending, any publication
     * status ends it.
     */
    public void callBack_updateMeshMessage(final MeshMessage meshMessage) {

        if (!needGetMeshMessage)
            return;

        if (meshMessage instanceof ConfigModelPublicationStatus) {
            ConfigModelPublicationStatus status = (ConfigModelPublicationStatus) meshMessage;

            // The timeout is removed before the outcome is checked, so a rejected status fails at
            // once instead of being retried.
            mHandler.removeCallbacks(mRunTimeoutRunnable);

            boolean success = status.isSuccessful();
            if (success) {
                publicationProcessSuccess();
            } else {
                if (nowAction.equalsIgnoreCase(PublicationAddAction)) {
                    errMsg = "Add Publication Failed. ==statusCode:" + status.getStatusCodeName();
                } else if (nowAction.equalsIgnoreCase(PublicationRemoveAction)) {
                    errMsg = "Delete Publication Failed. ==statusCode:" + status.getStatusCodeName();
                }
                //傳送失敗通知
                publicationProcessFail();
            }
        }
    }

}
