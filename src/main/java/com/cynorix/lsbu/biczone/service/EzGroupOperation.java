/*
 * Runs one add-to-group or remove-from-group request at a time against a mesh node's vendor model,
 * and resends it until a matching status arrives. addGroup or removeGroup looks up the node and
 * records the target device and group. It then sends an LsbuSettingSet through the view model's
 * mesh API and arms a timeout Runnable on the shared Handler. Incoming messages must be routed to
 * callBack_updateMeshMessage, which matches a status against the recorded device and group,
 * cancels the timeout and reports success to the listener. Starting a new request overwrites the
 * recorded target and cancels both pending timeouts, so only the latest request is tracked.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingSet;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;

public class EzGroupOperation {
    private String TAG = this.getClass().getSimpleName();
    private MeshServiceViewModel mViewModel;
    private CommandManager mCommandManager;
    private NodeInfo mCurrentNode;
    private Handler mHandler;
    private EzGroupListener mListener;
    /**
     * Gate for callBack_updateMeshMessage: set when a request starts, cleared on a reported
     * success or after the final timeout.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Address of the node the pending request targets; a status must come from this address to
     * count, and resetExecute sets it back to 0.
     */
    private int handlingDevice = 0;
    /**
     * Group address of the pending request; a status must name this group to count.
     */
    private int handlingGroup = 0;
    /**
     * Each send waits 2000 ms, and up to 15 resends follow the first send, so a silent node gets
     * 16 sends and the failure is reported about 32 seconds after the start.
     */
    private int commandTimeOutMillis = 2000;
    private int commandMaxRetry = 15;
    /**
     * Counts timeouts for the current request; addGroup and removeGroup reset it to 0.
     */
    private int commandRetryCount = 0;

    public EzGroupOperation(MeshServiceViewModel viewModel, CommandManager commandManager, Handler handler) {
        this.mViewModel = viewModel;
        this.mCommandManager = commandManager;
        this.mHandler = handler;
    }

    public void setListener(EzGroupListener listener) {
        this.mListener = listener;
    }

    public void addGroup(int deviceAddressInt, int groupAddressInt) {
        // A device address with no known node fails at once with unknown, and the previous
        // request's state and timers are left as they were.
        mCurrentNode = mCommandManager.findNodeInfo(deviceAddressInt);
        if (mCurrentNode == null) {
            if (mListener != null)
                mListener.didEzGroupFail(GroupOperationError.unknown);
            return;
        }

        needGetMeshMessage = true;
        handlingDevice = deviceAddressInt;
        handlingGroup = groupAddressInt;
        commandRetryCount = 0;
        // Both timeouts are cancelled because one counter and one target serve either kind of
        // request; a leftover retry from an earlier request would otherwise resend against the new
        // group.
        mHandler.removeCallbacks(ezAddTimeOut);
        mHandler.removeCallbacks(ezRemoveTimeOut);

        execAddGroup();
    }

    private void execAddGroup() {
        sendLsbuSettingSet_Subscribe_Group_Id(handlingGroup);
    }

    public void removeGroup(int deviceAddressInt, int groupAddressInt) {
        mCurrentNode = mCommandManager.findNodeInfo(deviceAddressInt);
        if (mCurrentNode == null) {
            if (mListener != null)
                mListener.didEzGroupFail(GroupOperationError.unknown);
            return;
        }

        needGetMeshMessage = true;
        handlingDevice = deviceAddressInt;
        handlingGroup = groupAddressInt;
        commandRetryCount = 0;
        mHandler.removeCallbacks(ezAddTimeOut);
        mHandler.removeCallbacks(ezRemoveTimeOut);

        execRemoveGroup();
    }

    private void execRemoveGroup() {
        sendLsbuSettingSet_Remove_Group_Id(handlingGroup);
    }

    private void sendLsbuSettingSet_Subscribe_Group_Id(int groupAddressInt) {
        // Only the node's vendor model carries this message; without one the failure is reported
        // but no timeout is armed, so nothing retries.
        GenericControlModel model = mCurrentNode.findModelByModelType(GenericSeviceType.vendor);
        if (model != null) {
            Element element = model.getElement();
            MeshModel meshModel = model.getMeshModel();
            // Uses the first application key index bound to the model, so the model is expected to
            // have at least one bound key.
            int appKeyIndex = meshModel.getBoundAppKeyIndexes().get(0);
            LsbuSettingSet mLsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Subscribe_Group_Id(meshModel.getBoundAppKey(appKeyIndex).getKey(), groupAddressInt);
            Log.d(TAG, "sendLsbuSettingSet_Subscribe_Group_Id: node address=" + mCurrentNode.getUnicastAddress());
            Log.d(TAG, "sendLsbuSettingSet_Subscribe_Group_Id: element address=" + element.getElementAddress());

            // Sent to the vendor model's element address rather than the node's unicast address;
            // the two logs above show both.
            mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), mLsbuSettingSet);

            // Armed after every send, including resends from ezAddTimeOut, so each attempt gets
            // its own 2000 ms window.
            mHandler.postDelayed(ezAddTimeOut, commandTimeOutMillis);
        } else {
            if (mListener != null)
                mListener.didEzGroupFail(GroupOperationError.unknown);
        }

    }

    private void sendLsbuSettingSet_Remove_Group_Id(int groupAddressInt) {
        GenericControlModel model = mCurrentNode.findModelByModelType(GenericSeviceType.vendor);
        if (model != null) {
            Element element = model.getElement();
            MeshModel meshModel = model.getMeshModel();
            int appKeyIndex = meshModel.getBoundAppKeyIndexes().get(0);
            // Built the same way as the subscribe command and differs only in the factory used, so
            // both paths share key selection and addressing.
            LsbuSettingSet mLsbuSettingSet = LsbuSettingSet.LsbuSettingSet_Remove_Group_Id(meshModel.getBoundAppKey(appKeyIndex).getKey(), groupAddressInt);

            Log.d(TAG, "sendLsbuSettingSet_Remove_Group_Id: node address=" + mCurrentNode.getUnicastAddress());
            Log.d(TAG, "sendLsbuSettingSet_Remove_Group_Id: element address=" + element.getElementAddress());

            mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), mLsbuSettingSet);

            // Uses ezRemoveTimeOut so that a retry resends the remove command, not the subscribe
            // command.
            mHandler.postDelayed(ezRemoveTimeOut, commandTimeOutMillis);

        } else {
            if (mListener != null)
                mListener.didEzGroupFail(GroupOperationError.unknown);
        }

    }

    Runnable ezAddTimeOut = new Runnable() {
        @Override
        public void run() {
            // Worked numbers: the first timeout makes the count 1 and resends; the fifteenth makes
            // it 15 and still resends; the sixteenth makes it 16, which exceeds commandMaxRetry,
            // so the request ends with a timeout failure.
            commandRetryCount += 1;
            if (commandRetryCount <= commandMaxRetry) {
                execAddGroup();
            } else {
                if (mListener != null)
                    mListener.didEzGroupFail(GroupOperationError.timeout);

                resetExecute();
            }
        }
    };

    Runnable ezRemoveTimeOut = new Runnable() {
        @Override
        public void run() {
            // Mirrors ezAddTimeOut but resends the remove command; both share the same counter and
            // limit.
            commandRetryCount += 1;
            if (commandRetryCount <= commandMaxRetry) {
                execRemoveGroup();
            } else {
                if (mListener != null)
                    mListener.didEzGroupFail(GroupOperationError.timeout);

                resetExecute();
            }
        }
    };

    /**
     * Clears the target and stops status matching after a final timeout; the success paths clear
     * only the gate flag.
     */
    private void resetExecute() {
        handlingGroup = 0;
        handlingDevice = 0;
        needGetMeshMessage = false;
    }

    /**
     * Must be fed every incoming mesh message; anything that is not an LsbuSettingStatus, or that
     * arrives with no request pending, is ignored.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        if (!needGetMeshMessage)
            return;

        if (meshMessage instanceof LsbuSettingStatus) {
            LsbuSettingStatus msg = (LsbuSettingStatus) meshMessage;
            LsbuSettingStatus.LsbuSettingStatus_Subscribe_Group_Id subscribeGroupId = msg.getSubscribeGroupId();
            LsbuSettingStatus.LsbuSettingStatus_Remove_Group_Id removeGroupId = msg.getRemoveGroupId();

            // The subscribe part is checked first, so the remove part is looked at only when the
            // message carries no subscribe part.
            if (subscribeGroupId != null) {

                GlobalClass.myLoge(TAG, "Status: " + String.format("0x%04X", subscribeGroupId.mSubscriptionAddress));

                // A status for another node or group, such as a reply to an earlier request, is
                // only logged and leaves the timeout running.
                if (subscribeGroupId.mSubscriptionAddress == handlingGroup && subscribeGroupId.mSrcAddress == handlingDevice) {
                    mHandler.removeCallbacks(ezAddTimeOut);
                    if (mListener != null) {
                        needGetMeshMessage = false;
                        mListener.didEzGroupAddSuccess(handlingDevice, handlingGroup);
                    }

                }
            } else if (removeGroupId != null) {
                GlobalClass.myLoge(TAG, "Status: " + String.format("0x%04X", removeGroupId.mSubscriptionAddress));
                // Same matching rule as the subscribe branch; success is reported with the stored
                // device and group.
                if (removeGroupId.mSubscriptionAddress == handlingGroup && removeGroupId.mSrcAddress == handlingDevice) {
                    mHandler.removeCallbacks(ezRemoveTimeOut);
                    if (mListener != null) {
                        needGetMeshMessage = false;
                        mListener.didEzGroupRemoveSuccess(handlingDevice, handlingGroup);
                    }

                }
            }
        }
    }

}
