/*
 * Adds or removes a group address in a mesh model's subscription list and reports the outcome to
 * an LsbuMessageListener. addSubscription or delSubscription stores the target node, model and
 * group, sends the config message and arms a 5-second timeout that resends it.
 * callBack_updateMeshMessage, which the caller must feed with incoming mesh messages, ends the
 * wait on the first ConfigModelSubscriptionStatus. Only one tracked add or delete exists at a
 * time, since both share the same fields.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionAdd;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionDelete;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class SubscriptionOperation {

    private String TAG = getClass().getSimpleName();

    /**
     * Values of nowAction; the current one is also passed to the listener as the status message's
     * action.
     */
    private static final String SubscriptionAddAction = "SubscriptionAdd";
    private static final String SubscriptionDeleteAction = "SubscriptionDelete";

    private MeshServiceViewModel mViewModel;
    private Handler mHandler;
    private LsbuMessageListener mLsbuMessageListener;

    /**
     * Set while an add or delete awaits a status; callBack_updateMeshMessage ignores every message
     * while it is false.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Timeouts seen for the current operation, counted by mRunTimeoutRunnable.
     */
    private int timerOutCount = 0;
    private String nowAction = "";
    private ProvisionedMeshNode node;
    private GenericControlModel controlModel;
    private int groupAddress;

    /**
     * Failure text passed to the listener; reset at each new tracked operation.
     */
    private String errMsg = "";

    public SubscriptionOperation(MeshServiceViewModel viewModel, Handler handler) {
        mViewModel = viewModel;
        mHandler = handler;
    }

    public void setListener(LsbuMessageListener mListener) {
        mLsbuMessageListener = mListener;
    }

    //add a group subscription to the model of deviceBinding on the node of nodeInfo
    //retried on timeout until a subscription status arrives
    public void addSubscription(NodeInfo nodeInfo, GenericControlModel deviceBinding, int deviceGroupUnicastAddress) {
        GlobalClass.myLoge(TAG, "addSubscription");
        needGetMeshMessage = true;
        nowAction = SubscriptionAddAction;
        node = nodeInfo.getNode();
        controlModel = deviceBinding;
        groupAddress = deviceGroupUnicastAddress;
        // Resetting the count gives the new operation the full number of resends.
        timerOutCount = 0;
        errMsg = "";
        execAddSubscription();
    }

    /**
     * Sends a single add with no timeout, resend or status tracking; its status is acted on only
     * if a tracked operation happens to be waiting.
     */
    public void addSubscription(final int elementAddress, final int address,
                                final int modelIdentifier, final int destinationAddress) {
        final ConfigModelSubscriptionAdd config =
                new ConfigModelSubscriptionAdd(elementAddress, address, modelIdentifier);
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, config);
    }

    private void execAddSubscription() {
        GlobalClass.myLoge(TAG, "execAddSubscription");
        sendConfigModelSubscriptionAdd(node, controlModel.getElement(), controlModel.getMeshModel(), groupAddress);
    }

    private void sendConfigModelSubscriptionAdd(final ProvisionedMeshNode node,
                                                final Element element,
                                                final MeshModel meshModel,
                                                final int groupUnicastAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelSubscriptionAdd");
        // The view model's selected node, element and model are set to the target before the
        // message goes out.
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(meshModel);

        // The message goes to the node's unicast address and names the element's own address, the
        // group address and the model ID.
        final int elementAddress = element.getElementAddress();
        final ConfigModelSubscriptionAdd configModelSubscriptionAdd =
                new ConfigModelSubscriptionAdd(elementAddress, groupUnicastAddress, meshModel.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelSubscriptionAdd);

        // Every send, first or resend, arms the timeout again.
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    //delete a group subscription from the model of deviceBinding on the node of nodeInfo
    //retried on timeout until a subscription status arrives
    public void delSubscription(NodeInfo nodeInfo, GenericControlModel deviceBinding, int deviceGroupUnicastAddress) {
        GlobalClass.myLoge(TAG, "delSubscription");
        needGetMeshMessage = true;
        nowAction = SubscriptionDeleteAction;
        node = nodeInfo.getNode();
        controlModel = deviceBinding;
        groupAddress = deviceGroupUnicastAddress;
        timerOutCount = 0;
        errMsg = "";
        execDelSubscription();
    }

    /**
     * A single delete, untracked like the matching add overload.
     */
    public void delSubscription(final int elementAddress, final int address,
                                final int modelIdentifier, final int destinationAddress) {
        final ConfigModelSubscriptionDelete config =
                new ConfigModelSubscriptionDelete(elementAddress, address, modelIdentifier);
        mViewModel.getMeshManagerApi().sendMeshMessage(destinationAddress, config);
    }

    private void execDelSubscription() {
        GlobalClass.myLoge(TAG, "execDelSubscription");
        sendConfigModelSubscriptionDelete(node, controlModel.getElement(), controlModel.getMeshModel(), groupAddress);
    }

    private void sendConfigModelSubscriptionDelete(final ProvisionedMeshNode node,
                                                   final Element element,
                                                   final MeshModel meshModel,
                                                   final int groupUnicastAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelSubscriptionDelete");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(meshModel);

        final ConfigModelSubscriptionDelete configModelSubscriptionDelete =
                new ConfigModelSubscriptionDelete(element.getElementAddress(), groupUnicastAddress, meshModel.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelSubscriptionDelete);

        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    /**
     * Runs 5 s after each send. The count goes from 1 to 10 with a resend each time, and the 11th
     * timeout fails with "Time out", so an unanswered operation is sent 11 times and fails about
     * 55 s after it began.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            timerOutCount++;
            if (timerOutCount > 10) {
                timerOutCount = 0;
                errMsg = "Time out";
                subscriptionProcessFail();
            }
            else {
                if (nowAction.equalsIgnoreCase(SubscriptionAddAction)) {
                    execAddSubscription();
                }
                else if (nowAction.equalsIgnoreCase(SubscriptionDeleteAction)) {
                    execDelSubscription();
                }
            }
        }
    };

    /**
     * Clears the waiting flag and action only when a listener is set; without one, the operation
     * stays marked as waiting.
     */
    private void subscriptionProcessSuccess() {
        GlobalClass.myLoge(TAG, "subscriptionProcessSuccess");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setAction(nowAction);
            nowAction = "";
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    private void subscriptionProcessFail() {
        GlobalClass.myLoge(TAG, "subscriptionProcessFail");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(false);
            statusMessage.setAction(nowAction);
            nowAction = "";
            statusMessage.setMessage(errMsg);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * Must be called with each incoming mesh message. While waiting, any
     * ConfigModelSubscriptionStatus cancels the pending timeout and ends the operation. A failed
     * status reports its code name after "Add Group Failed. ==statusCode:" or the delete
     * equivalent.
     */
    public void callBack_updateMeshMessage(final MeshMessage meshMessage) {
        if (!needGetMeshMessage) return;

        if (meshMessage instanceof ConfigModelSubscriptionStatus) {
            final ConfigModelSubscriptionStatus status = (ConfigModelSubscriptionStatus) meshMessage;
            mHandler.removeCallbacks(mRunTimeoutRunnable);
            if (status.isSuccessful())
                subscriptionProcessSuccess();
            else {
                if (nowAction.equalsIgnoreCase(SubscriptionAddAction)) {
                    errMsg = "Add Group Failed. ==statusCode:" + status.getStatusCodeName();
                }
                else if (nowAction.equalsIgnoreCase(SubscriptionDeleteAction)) {
                    errMsg = "Delete Group Failed. ==statusCode:" + status.getStatusCodeName();
                }
                subscriptionProcessFail();
            }
        }
    }
}
