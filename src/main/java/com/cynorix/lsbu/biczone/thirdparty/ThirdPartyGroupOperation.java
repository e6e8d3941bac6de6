/*
 * Adds a provisioned mesh device to a group address, or removes it, by running a queue of
 * configuration messages built from a per-device-name table of publish and subscribe entries.
 * addGroup or removeGroup fills the queue and calls execute, which takes one event at a time; each
 * event sends one publication or subscription message and arms a timeout on the shared Handler.
 * The next event starts only after callBack_updateMeshMessage sees a successful status, while the
 * timeout resends the message until the retry limit and then reports failure. The queue and the
 * handling fields are shared, so starting a second operation before the first ends clears the
 * queue the first is using.
 */
package com.cynorix.lsbu.biczone.thirdparty;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.GroupOperationError;
import com.cynorix.lsbu.biczone.service.model.MeshModelIdentifiers;
import com.cynorix.lsbu.biczone.service.model.ModelSetAction;
import com.cynorix.lsbu.biczone.service.model.TargetEvent;
import com.cynorix.lsbu.biczone.service.model.ThirdPartyElement;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionAdd;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionDelete;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelSubscriptionStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

public class ThirdPartyGroupOperation {
    private String TAG = this.getClass().getSimpleName();
    private MeshServiceViewModel mViewModel;
    private CommandManager mCommandManager;
    private Handler mHandler;
    private ThirdPartyGroupListener mListener;

    /**
     * Gates callBack_updateMeshMessage so that status messages are handled only while an add or
     * remove is running; execute clears it once the queue drains.
     */
    private boolean needGetMeshMessage = false;

    /**
     * The listener is optional; every notification below is skipped when it is null.
     */
    public void setListener(ThirdPartyGroupListener ml) {
        this.mListener = ml;
    }

    public ThirdPartyGroupOperation(MeshServiceViewModel viewModel, CommandManager commandManager, Handler handler) {
        this.mViewModel = viewModel;
        this.mCommandManager = commandManager;
        this.mHandler = handler;
    }

    /**
     * Pending steps of the current operation, consumed from the front by execute; composeEvents
     * refills it for each new operation.
     */
    private List<TargetEvent> events = new ArrayList<TargetEvent>();

    /**
     * Builds one TargetEvent per table entry for the device's default name, mapping "pub" and
     * "sub" (any case) to the set action when adding or the reset action when removing.
     */
    private void composeEvents(String deviceName, int address, int groupAddress, boolean add) {
        events.clear();
        // An unknown device name yields a null list and so an empty queue, which the callers
        // report as a failure.
        List<ThirdPartyElement> list = ThirdPartyGroupDefineMap.getMap().get(deviceName);
        if (list != null) {
            for (ThirdPartyElement item : list) {
                ModelSetAction setAction = ModelSetAction.unknown;
                if (add) {
                    if ("pub".equalsIgnoreCase(item.getAction())) {
                        setAction = ModelSetAction.pubSet;
                    } else if ("sub".equalsIgnoreCase(item.getAction())) {
                        setAction = ModelSetAction.subSet;
                    }
                } else {
                    if ("pub".equalsIgnoreCase(item.getAction())) {
                        setAction = ModelSetAction.pubReset;
                    } else if ("sub".equalsIgnoreCase(item.getAction())) {
                        setAction = ModelSetAction.subReset;
                    }
                }

                // Entries whose action is neither "pub" nor "sub" produce no step.
                if (setAction == ModelSetAction.unknown) {
                    continue;
                }


                TargetEvent event = new TargetEvent();
                event.setAction(setAction);
                event.setModel(item.getModel());
                event.setSourceAddress(address);
                event.setSourceElement(item.getElement());
                event.setTargetAddress(groupAddress);
                // The target element is an offset from the group address, not an absolute address;
                // the send methods add it to the target address unless a specific address is
                // given.
                event.setTargetElement(item.getDeltaElementIdx());
                event.setSpecificAddress(item.getSpecific());
                events.add(event);
            }
        }
    }

    public void addGroup(BaseDeviceModel deviceInfo, int groupAddress) {
        GlobalClass.myLoge(TAG, "addGroup:deviceInfo.getUnicastAddress():" + deviceInfo.getUnicastAddress());
        GlobalClass.myLoge(TAG, "addGroup:groupAddress:" + groupAddress);
        composeEvents(deviceInfo.getDefaultName(), deviceInfo.getUnicastAddress(), groupAddress, true);
        // Nothing to send, so it fails at once without changing the handling state or arming any
        // timer.
        if (events.size() == 0) {
            if (mListener != null)
                mListener.didThirdPartyGroupFail(GroupOperationError.unknown);
            return;
        }

        // The handling fields must be set before execute, because execute reports success from
        // them once the queue is empty.
        needGetMeshMessage = true;
        handlingAction = TargetAction.add;
        handlingDevice = deviceInfo.getUnicastAddress();
        handlingGroup = groupAddress;

        execute();
    }

    public void removeGroup(BaseDeviceModel deviceInfo, int groupAddress) {
        GlobalClass.myLoge(TAG, "removeGroup:deviceInfo.getUnicastAddress():" + deviceInfo.getUnicastAddress());
        GlobalClass.myLoge(TAG, "removeGroup:groupAddress:" + groupAddress);
        // Same flow as addGroup, but composeEvents builds reset actions, and success is reported
        // through the remove callback.
        composeEvents(deviceInfo.getDefaultName(), deviceInfo.getUnicastAddress(), groupAddress, false);
        if (events.size() == 0) {
            if (mListener != null)
                mListener.didThirdPartyGroupFail(GroupOperationError.unknown);
            return;
        }

        needGetMeshMessage = true;
        handlingAction = TargetAction.remove;
        handlingDevice = deviceInfo.getUnicastAddress();
        handlingGroup = groupAddress;

        execute();
    }

    /**
     * TargetAction.unknown marks the idle state; callBack_updateMeshMessage ignores statuses while
     * it is set.
     */
    private TargetAction handlingAction = TargetAction.unknown;
    private int handlingDevice = 0;
    private int handlingGroup = 0;

    /**
     * Returns to the idle state after a timeout failure, so late statuses for the abandoned step
     * are dropped.
     */
    private void resetExecute() {
        handlingAction = TargetAction.unknown;
        handlingDevice = 0;
        handlingGroup = 0;
        handlingEvent = null;
    }

    /**
     * Called both to start an operation and after each step completes or is skipped, so it is the
     * single place that advances the queue.
     */
    private void execute() {
        GlobalClass.myLoge(TAG, "execute:events.size():" + events.size());
        if (events.size() > 0) {
            // The event is removed before it is sent, so handlingEvent alone holds the step that
            // is awaiting a reply.
            handlingEvent = events.remove(0);
            executingEvent();
        } else {
            // The queue is empty here, so the operation has finished; status messages stop being
            // processed from this point.
            needGetMeshMessage = false;
            if (handlingAction == TargetAction.add) {
                if (mListener != null)
                    mListener.didThirdPartyAddGroupSuccess(handlingDevice, handlingGroup);
            } else if (handlingAction == TargetAction.remove) {
                if (mListener != null)
                    mListener.didThirdPartyRemoveGroupSuccess(handlingDevice, handlingGroup);
            } else {
                // Reached if execute runs with an empty queue while idle.
                if (mListener != null)
                    mListener.didThirdPartyGroupFail(GroupOperationError.invalidAction);
            }
        }
    }

    private TargetEvent handlingEvent;

    /**
     * Dispatches the current event to its sender; each new event starts with a fresh retry count,
     * so the limit applies per step and not per operation.
     */
    private void executingEvent() {
        if (handlingEvent == null) {
            execute();
        } else {
            commandRetryCount = 0;
            switch (handlingEvent.getAction()) {
                case pubSet:
                    pubSet();
                    break;
                case pubReset:
                    pubReset();
                    break;
                case subSet:
                    subSet();
                    break;
                case subReset:
                    subReset();
                    break;
                // An unrecognised action is skipped by moving straight to the next event.
                default:
                    execute();
                    break;
            }
        }
    }

    /**
     * Publication parameters sent by pubSet; pubReset sends zeros in their place, apart from the
     * credential flag.
     */
    private boolean mPublishCredentialFlag = false;
    private int mPublishTtl = 0xFF;
    private int mPublicationSteps = 0;
    private int mPublicationResolution = 0;
    private int mPublishRetransmitCount = 1;
    private int mPublishRetransmitIntervalSteps = 1;
    /**
     * Each step waits this long for a status before resending. With 15 retries a step sends the
     * message up to 16 times, about 32 seconds in total, before it fails.
     */
    private int commandTimeOutMillis = 2 * 1000;
    private int commandMaxRetry = 15;
    private int commandRetryCount = 0;

    /**
     * Timeout for a publication set: it resends through pubSet, which re-reads the same
     * handlingEvent, or after too many retries reports a timeout and goes idle.
     */
    Runnable pubSetTimeOut = new Runnable() {
        @Override
        public void run() {
            commandRetryCount++;
            if (commandRetryCount <= commandMaxRetry) {
                pubSet();
            } else {
                if (mListener != null)
                    mListener.didThirdPartyGroupFail(GroupOperationError.timeout);

                resetExecute();
            }
        }
    };

    Runnable pubResetTimeOut = new Runnable() {
        @Override
        public void run() {
            commandRetryCount++;
            if (commandRetryCount <= commandMaxRetry) {
                pubReset();
            } else {
                if (mListener != null)
                    mListener.didThirdPartyGroupFail(GroupOperationError.timeout);

                resetExecute();
            }
        }
    };

    /**
     * Resolves the source node and model from the event; if either cannot be found, the step is
     * skipped through execute rather than failing the operation.
     */
    private void pubSet() {
        if (handlingEvent == null) {
            execute();
            return;
        }
        //set Publish Address as Group Address
        MeshModelIdentifiers modelId = handlingEvent.getModel();
        int sourceAddress = handlingEvent.getSourceAddress();
        int sourceElement = handlingEvent.getSourceElement();
        int targetAddress = handlingEvent.getTargetAddress();
        int targetElement = handlingEvent.getTargetElement();
        int specificAddress = handlingEvent.getSpecificAddress();

        NodeInfo node = mCommandManager.findNodeInfo(sourceAddress);
        if (node == null) {
            execute();
            return;
        }

        GenericControlModel model = node.findModelByElementModelId(sourceElement, modelId.modelId());
        if (model == null) {
            execute();
            return;
        }

        // A positive specific address overrides the group-relative one. For example, group 0xC000
        // with element offset 1 publishes to 0xC001, while a specific address of 0xC005 publishes
        // to 0xC005.
        int publishAddress = specificAddress > 0 ? specificAddress : targetAddress + targetElement;

        sendConfigModelPublicationSet(node.getNode(), model.getElement(), model.getMeshModel(), publishAddress);
    }

    /**
     * Clearing publication needs only the source element and model; the event's target and
     * specific addresses are not read here.
     */
    private void pubReset() {
        if (handlingEvent == null) {
            execute();
            return;
        }
        MeshModelIdentifiers modelId = handlingEvent.getModel();
        int sourceAddress = handlingEvent.getSourceAddress();
        int sourceElement = handlingEvent.getSourceElement();

        NodeInfo node = mCommandManager.findNodeInfo(sourceAddress);
        if (node == null) {
            execute();
            return;
        }

        GenericControlModel model = node.findModelByElementModelId(sourceElement, modelId.modelId());
        if (model == null) {
            execute();
            return;
        }

        sendConfigModelPublicationClear(node.getNode(), model.getElement(), model.getMeshModel());
    }

    private void subSet() {
        if (handlingEvent == null) {
            execute();
            return;
        }
        MeshModelIdentifiers modelId = handlingEvent.getModel();
        int sourceAddress = handlingEvent.getSourceAddress();
        int sourceElement = handlingEvent.getSourceElement();
        int targetAddress = handlingEvent.getTargetAddress();
        int targetElement = handlingEvent.getTargetElement();
        int specificAddress = handlingEvent.getSpecificAddress();

        NodeInfo node = mCommandManager.findNodeInfo(sourceAddress);
        if (node == null) {
            execute();
            return;
        }

        GenericControlModel model = node.findModelByElementModelId(sourceElement, modelId.modelId());
        if (model == null) {
            execute();
            return;
        }

        // Uses the same address rule as pubSet: a positive specific address, otherwise group
        // address plus element offset.
        int subscribeAddress = specificAddress > 0 ? specificAddress : targetAddress + targetElement;

        sendConfigModelSubscriptionAdd(node.getNode(), model.getElement(), model.getMeshModel(), subscribeAddress);
    }

    private void subReset() {
        if (handlingEvent == null) {
            execute();
            return;
        }
        MeshModelIdentifiers modelId = handlingEvent.getModel();
        int sourceAddress = handlingEvent.getSourceAddress();
        int sourceElement = handlingEvent.getSourceElement();
        int targetAddress = handlingEvent.getTargetAddress();
        int targetElement = handlingEvent.getTargetElement();
        int specificAddress = handlingEvent.getSpecificAddress();

        NodeInfo node = mCommandManager.findNodeInfo(sourceAddress);
        if (node == null) {
            execute();
            return;
        }

        GenericControlModel model = node.findModelByElementModelId(sourceElement, modelId.modelId());
        if (model == null) {
            execute();
            return;
        }

        // Removes the subscription at the same address that subSet would have added, so one table
        // entry adds and removes a matching pair.
        int unsubscribeAddress = specificAddress > 0 ? specificAddress : targetAddress + targetElement;

        sendConfigModelSubscriptionDelete(node.getNode(), model.getElement(), model.getMeshModel(), unsubscribeAddress);
    }

    /**
     * Subscription-add timeout, with the same retry-then-fail logic as pubSetTimeOut.
     */
    Runnable subSetTimeOut = new Runnable() {
        @Override
        public void run() {
            commandRetryCount++;
            if (commandRetryCount <= commandMaxRetry) {
                subSet();
            } else {
                if (mListener != null)
                    mListener.didThirdPartyGroupFail(GroupOperationError.timeout);

                resetExecute();
            }
        }
    };

    /**
     * Subscription-delete timeout, with the same retry-then-fail logic as pubSetTimeOut.
     */
    Runnable subResetTimeOut = new Runnable() {
        @Override
        public void run() {
            commandRetryCount++;
            if (commandRetryCount <= commandMaxRetry) {
                subReset();
            } else {
                if (mListener != null)
                    mListener.didThirdPartyGroupFail(GroupOperationError.timeout);

                resetExecute();
            }
        }
    };

    /**
     * Each sender records the node, element and model as the view model's current selection, sends
     * the message to the node's unicast address and posts the matching timeout. The timeout is
     * cancelled only in callBack_updateMeshMessage.
     */
    private void sendConfigModelSubscriptionAdd(ProvisionedMeshNode node, Element element, MeshModel meshModel, int pAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelSubscriptionAdd");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(meshModel);
        final int elementAddress = element.getElementAddress();
        // The subscription is added on the element address of the model, not on the node's unicast
        // address used as the message destination.
        final ConfigModelSubscriptionAdd configModelSubscriptionAdd = new ConfigModelSubscriptionAdd(elementAddress, pAddress, meshModel.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelSubscriptionAdd);
        //set timer for no response case
        mHandler.postDelayed(subSetTimeOut, commandTimeOutMillis);
    }

    private void sendConfigModelSubscriptionDelete(final ProvisionedMeshNode node, final Element element, final MeshModel meshModel, int pAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelSubscriptionDelete");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(meshModel);
        final int elementAddress = element.getElementAddress();
        final ConfigModelSubscriptionDelete configModelSubscriptionDelete = new ConfigModelSubscriptionDelete(elementAddress, pAddress, meshModel.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelSubscriptionDelete);
        //set timer for no response case
        mHandler.postDelayed(subResetTimeOut, commandTimeOutMillis);
    }

    private void sendConfigModelPublicationSet(ProvisionedMeshNode node, Element element, MeshModel meshModel, int pAddress) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationSet");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(meshModel);
        // Publishes to pAddress through the key in the third argument, using the publication
        // fields above.
        final ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(), pAddress, 0, mPublishCredentialFlag, mPublishTtl, mPublicationSteps, mPublicationResolution, mPublishRetransmitCount, mPublishRetransmitIntervalSteps, meshModel.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationSet);
        //set timer for no response case
        mHandler.postDelayed(pubSetTimeOut, commandTimeOutMillis);
    }

    private void sendConfigModelPublicationClear(final ProvisionedMeshNode node, final Element element, final MeshModel meshModel) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationClear");
        mViewModel.setSelectedMeshNode(node);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(meshModel);
        // Publish address 0 with TTL, period and retransmit fields all zero is sent as the
        // publication clear for this model.
        final ConfigModelPublicationSet configModelPublicationSet = new ConfigModelPublicationSet(element.getElementAddress(), 0, 0, mPublishCredentialFlag, 0, 0, 0, 0, 0, meshModel.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(node.getUnicastAddress(), configModelPublicationSet);
        //set timer for no response case
        mHandler.postDelayed(pubResetTimeOut, commandTimeOutMillis);
    }

    /**
     * Receives mesh messages from outside this class; a successful status cancels the current
     * step's timeout and advances the queue.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        // Also returns early after execute has drained the queue, since execute clears the flag
        // there.
        if (!needGetMeshMessage) return;

        if (meshMessage instanceof ConfigModelSubscriptionStatus) {
            ConfigModelSubscriptionStatus configModelSubscriptionStatus = (ConfigModelSubscriptionStatus) meshMessage;
            // An unsuccessful status is ignored, so the armed timeout later resends the same
            // message.
            if (configModelSubscriptionStatus.isSuccessful()) {
                if (handlingAction != TargetAction.unknown) {
                    // The status type is not matched against the step's model or address; any
                    // successful subscription status ends a pending subSet or subReset.
                    if (handlingEvent.getAction() == ModelSetAction.subSet) {
                        mHandler.removeCallbacks(subSetTimeOut);
                    } else if (handlingEvent.getAction() == ModelSetAction.subReset) {
                        mHandler.removeCallbacks(subResetTimeOut);
                    }
                    // execute is still called if the current action is not a subscription one, so
                    // a status of the other kind advances the queue without cancelling that step's
                    // timer.
                    execute();
                } // else pass event expired
            }
        } else if (meshMessage instanceof ConfigModelPublicationStatus) {
            ConfigModelPublicationStatus configModelPublicationStatus = (ConfigModelPublicationStatus) meshMessage;
            if (configModelPublicationStatus.isSuccessful()) {
                if (handlingAction != TargetAction.unknown) {
                    if (handlingEvent.getAction() == ModelSetAction.pubSet) {
                        mHandler.removeCallbacks(pubSetTimeOut);
                    } else if (handlingEvent.getAction() == ModelSetAction.pubReset) {
                        mHandler.removeCallbacks(pubResetTimeOut);
                    }
                    execute();
                } // else pass event expired
            }
        }
    }

    /**
     * Operation kind used to pick the success callback in execute; unknown also serves as the idle
     * marker.
     */
    private enum TargetAction {
        add,
        remove,
        unknown
    }
}
