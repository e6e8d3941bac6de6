/*
 * Binds a light to a switch over Bluetooth mesh, or unbinds it, by setting or clearing publication
 * on the lightLightnessServer model of a device's element 0. addSyncDevice and removeSyncDevice
 * store one pending action in shared fields. pubSet or pubReset then sends a
 * ConfigModelPublicationSet and posts a timeout runnable on the handler, which resends until the
 * retry limit is passed. The owner must pass incoming mesh messages to callBack_updateMeshMessage.
 * On the main queue it matches a successful publication status against the expected address,
 * cancels the timeout and reports through the listener.
 */
package com.cynorix.lsbu.biczone.thirdparty.mcwong;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.CommandManager;
import com.cynorix.lsbu.biczone.service.model.MeshModelIdentifiers;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationSet;
import no.nordicsemi.android.meshprovisioner.transport.ConfigModelPublicationStatus;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.utils.PublicationSettings;

public class TruBluSwitchSettingModel {

    @NonNull
    private MeshServiceViewModel mViewModel;
    @NonNull
    private CommandManager mCommandManager;
    @NonNull
    private Handler mHandler;
    /**
     * May be null; every callback site checks it before calling.
     */
    private TruBluSwitchSettingListener mListener;

    private String TAG = getClass().getSimpleName();
    private MeshModelIdentifiers targetModel;

    /**
     * Gate for callBack_updateMeshMessage: it is set only once a command is really sent and
     * cleared by stopExecute, so statuses that arrive while idle are ignored.
     */
    private boolean needGetMeshMessage = false;

    private boolean mPublishCredentialFlag = false;
    /**
     * Publication parameters for pubSet: TTL 0xff asks the node to use its default TTL, zero
     * period steps and resolution turn off periodic publishing, and one retransmission is
     * requested with interval steps of 1.
     */
    private int mPublishTtl = 0xff;
    private int mPublicationSteps = 0x00;
    private int mPublicationResolution = 0x00;
    private int mPublishRetransmitCount = 1;
    private int mPublishRetransmitIntervalSteps = 1;

    private enum TargetAction {
        pubSet,
        pubReset,
        unknown
    }

    /**
     * Decides which completion path a matching status takes; unknown means idle.
     */
    private TargetAction handlingAction = TargetAction.unknown;

    /**
     * Addresses are node unicast addresses and elements are indexes; an element address is unicast
     * plus index, e.g. a switch at 0x0010 has element 2 at 0x0012.
     */
    private int targetDeviceAddress = 0;
    private int targetElement = 0;
    private int targetPubToAddress = 0;
    private int targetPubToElement = 0;

    /**
     * Each send arms a 2000 ms timeout, and a timeout resends while commandRetryCount stays at or
     * below 15. An unanswered action is therefore sent 16 times and fails at the 16th timeout,
     * about 32 seconds after the first send.
     */
    private int commandTimeOutMillis = 2000;
    private int commandMaxRetry = 15;
    private int commandRetryCount = 0;

    public TruBluSwitchSettingModel(@NonNull MeshServiceViewModel viewModel, @NonNull CommandManager commandManager, @NonNull Handler handler) {
        mViewModel = viewModel;
        mCommandManager = commandManager;
        mHandler = handler;
    }

    public void setListener(@NonNull TruBluSwitchSettingListener listener) {
        mListener = listener;
    }

    /**
     * Finds the node whose lightLightnessServer publishes to the given device's address plus 2 and
     * clears publication on that node's element 0; if no node matches, the listener hears of
     * failure at once and nothing is sent.
     */
    public void removeSyncDevice(@NonNull BaseDeviceModel needSyncDevice) {
        NodeInfo publishNodeInfo = getPubNode(needSyncDevice);
        if (publishNodeInfo != null) {
            // Each new action restarts the retry count, because stopExecute does not reset it.
            commandRetryCount = 0;
            handlingAction = TargetAction.pubReset;
            targetDeviceAddress = publishNodeInfo.getUnicastAddress();
            targetElement = 0;
            targetModel = MeshModelIdentifiers.lightLightnessServer;
            pubReset();
        } else {
            if(mListener != null) {
                mListener.didRemoveSyncDevice(false);
            }
        }
    }

    /**
     * Makes element 0 of needSyncDevice publish its lightLightnessServer to element 2 of
     * truBluSwitch; the outcome arrives later through didAddSyncDevice.
     */
    public void addSyncDevice(@NonNull BaseDeviceModel truBluSwitch, @NonNull BaseDeviceModel needSyncDevice) {
        commandRetryCount = 0;
        handlingAction = TargetAction.pubSet;
        targetDeviceAddress = needSyncDevice.getUnicastAddress() + 0; //publish to needSyncDevice element 0
        targetElement = 0;
        targetModel = MeshModelIdentifiers.lightLightnessServer;
        targetPubToAddress = truBluSwitch.getUnicastAddress();
        targetPubToElement = 2; //publish to truBlu rocker, element 2
        pubSet();
    }

    //sync: need sync to truBlu switch
    //pub: synced to truBlu switch
    public @Nullable NodeInfo getPubNode(@NonNull BaseDeviceModel needPubDevice) {
        List<NodeInfo> mNodesList = GlobalClass.mNodesList;
        // Scans the shared node list in order and returns the first node with any
        // lightLightnessServer model publishing here, or null; e.g. device 0x0010 looks for
        // publish address 0x0012.
        int targetPubAddress = needPubDevice.getUnicastAddress() + 2;
        NodeInfo pubNode = null;

        for (int a = 0; a < mNodesList.size(); a++) {
            NodeInfo tempNodeInfo = mNodesList.get(a);

            List<GenericControlModel> allModel = tempNodeInfo.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.lightLightnessServer});
            for (int m = 0; m < allModel.size(); m++) {
                if (checkHavePublicationAddr(allModel.get(m).getMeshModel(), targetPubAddress)) {
                    pubNode = tempNodeInfo;
                    // This break only leaves the model loop; the check below also stops the node
                    // loop.
                    break;
                }
            }

            if (pubNode != null) {
                break;
            }
        }

        return pubNode;
    }

    /**
     * True only when publication settings exist and the publish address is nonzero and equal to
     * the target; null settings or address 0x0000 give false.
     */
    private boolean checkHavePublicationAddr(@NonNull MeshModel model, int targetPubAddress) {
        GlobalClass.myLoge(TAG, "checkHavePublicationAddr");
        PublicationSettings publish = model.getPublicationSettings();

        boolean isSame = false;
        if (publish != null) {
            int pubAddr = publish.getPublishAddress();

            if (pubAddr != 0x00) {
                GlobalClass.myLoge(TAG, "have Publication");
                if (pubAddr == targetPubAddress) {
                    isSame = true;
                }
            } else {
                GlobalClass.myLoge(TAG, "not have Publication");
            }
        }

        return isSame;
    }

    private void pubSet() {
        MeshModelIdentifiers lightModel = targetModel;
        int lightNodeAddr = targetDeviceAddress;
        int lightElementAddr;
        lightElementAddr = targetElement;
        int switchNodeAddr = targetPubToAddress;
        int switchElementAddr = targetPubToElement;

        // When the node or the model on that element is missing, this returns without sending,
        // arming a timeout or calling the listener.
        NodeInfo node = mCommandManager.findNodeInfo(lightNodeAddr);
        if (node == null) {
            return;
        }

        GenericControlModel myModel = node.findModelByElementModelId(lightElementAddr, lightModel.modelId());
        if (myModel == null) {
            return;
        }

        // Set before sending so that a status arriving quickly is not dropped by
        // callBack_updateMeshMessage.
        needGetMeshMessage = true;

        // publish to the truBlu switch element address
        sendConfigModelPublicationSet(node.getNode(), myModel.getElement(), myModel.getMeshModel(), switchNodeAddr + switchElementAddr);
    }

    /**
     * Same lookup as pubSet but sends a publication clear; used for the first attempt and for
     * every retry.
     */
    private void pubReset() {
        MeshModelIdentifiers lightModel = targetModel;
        int lightNodeAddr = targetDeviceAddress;
        int lightElementAddr = targetElement;

        NodeInfo node = mCommandManager.findNodeInfo(lightNodeAddr);
        if (node == null) {
            return;
        }

        GenericControlModel myModel = node.findModelByElementModelId(lightElementAddr, lightModel.modelId());
        if (myModel == null) {
            return;
        }

        needGetMeshMessage = true;

        sendConfigModelPublicationClear(node.getNode(), myModel.getElement(), myModel.getMeshModel());
    }

    /**
     * Returns to idle so later statuses are ignored; it leaves commandRetryCount and any posted
     * timeout untouched, and both success paths remove their timeout before calling it.
     */
    private void stopExecute() {
        targetDeviceAddress = 0;
        targetElement = 0;
        targetModel = null;
        targetPubToAddress = 0;
        targetPubToElement = 0;

        handlingAction = TargetAction.unknown;
        needGetMeshMessage = false;
    }

    private void sendConfigModelPublicationSet(@NonNull ProvisionedMeshNode activeNode, @NonNull Element element, @NonNull MeshModel model, int address) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationSet");
        mViewModel.setSelectedMeshNode(activeNode);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        // App key index 0 goes into the message; the message is addressed to the node's unicast
        // address, while the element address inside it names the element being configured.
        int appKeyIndex = 0x0000;
        ConfigModelPublicationSet configModelPublicationSet
                = new ConfigModelPublicationSet(element.getElementAddress(), address, appKeyIndex, mPublishCredentialFlag, mPublishTtl,
                mPublicationSteps, mPublicationResolution, mPublishRetransmitCount, mPublishRetransmitIntervalSteps, model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(activeNode.getUnicastAddress(), configModelPublicationSet);

        // Every send, first or retry, arms one timeout; a matching status removes it.
        mHandler.postDelayed(pubSetTimeOut, commandTimeOutMillis);
    }

    private void sendConfigModelPublicationClear(@NonNull ProvisionedMeshNode activeNode, @NonNull Element element, @NonNull MeshModel model) {
        GlobalClass.myLoge(TAG, "sendConfigModelPublicationClear");
        mViewModel.setSelectedMeshNode(activeNode);
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        // Publish address 0x0000 is the unassigned address, which under the mesh standard turns
        // publication off; TTL, period and retransmit fields are zeroed as well.
        int address = 0x0000;
        int appKeyIndex = 0x0000;
        ConfigModelPublicationSet configModelPublicationSet
                = new ConfigModelPublicationSet(element.getElementAddress(), address, appKeyIndex, mPublishCredentialFlag, 0x00,
                0x00, 0x00, 0x00, 0x00, model.getModelId());
        mViewModel.getMeshManagerApi().sendMeshMessage(activeNode.getUnicastAddress(), configModelPublicationSet);

        mHandler.postDelayed(pubResetTimeOut, commandTimeOutMillis);
    }

    /**
     * Runs when no matching status came within commandTimeOutMillis; counts 1 to 15 resend, and 16
     * reports failure and goes idle.
     */
    Runnable pubSetTimeOut = new Runnable() {
        @Override
        public void run() {
            commandRetryCount++;
            if (commandRetryCount <= commandMaxRetry) {
                pubSet();
            } else {
                //fail
                if(mListener != null) {
                    mListener.didAddSyncDevice(false);
                }
                stopExecute();
            }
        }
    };

    /**
     * Same retry rule as pubSetTimeOut, but it resends the clear and reports through
     * didRemoveSyncDevice.
     */
    Runnable pubResetTimeOut = new Runnable() {
        @Override
        public void run() {
            commandRetryCount++;
            if (commandRetryCount <= commandMaxRetry) {
                pubReset();
            } else {
                //fail
                if(mListener != null) {
                    mListener.didRemoveSyncDevice(false);
                }
                stopExecute();
            }
        }
    };

    /**
     * stopExecute runs before the listener, so a listener that starts another action right away
     * does not have its new targets cleared.
     */
    private void didPubSet() {
        GlobalClass.myLoge(TAG, "didPubSet");
        stopExecute();
        if (mListener != null) {
            mListener.didAddSyncDevice(true);
        }
    }

    private void didPubReset() {
        GlobalClass.myLoge(TAG, "didPubReset");
        stopExecute();
        if (mListener != null) {
            mListener.didRemoveSyncDevice(true);
        }
    }

    public void callBack_updateMeshMessage(@NonNull MeshMessage meshMessage) {
        // Drops every message while no command is outstanding.
        if (needGetMeshMessage == false) {
            return;
        }

        if (meshMessage instanceof ConfigModelPublicationStatus) {
            ConfigModelPublicationStatus status = (ConfigModelPublicationStatus) meshMessage;
            // Unsuccessful statuses are ignored here, leaving the pending timeout to resend.
            if (status.isSuccessful()) {
                // The match runs on the main queue, and handlingAction is checked again there
                // because an earlier status or a failed retry may already have returned the model
                // to idle.
                DispatchQueue.main().async(() -> {
                    if (handlingAction == TargetAction.unknown) {
                        return null;
                    }
                    if (handlingAction == TargetAction.pubSet) {
                        // Only a status reporting the expected address cancels the pending
                        // retry and completes the action; any other leaves the retry running.
                        int pubAddr = status.getPublishAddress();
                        // The expected address is the switch unicast plus element index, e.g.
                        // 0x0010 plus 2 gives 0x0012.
                        int expectedPubAddr = targetPubToAddress + targetPubToElement;
                        if (pubAddr == expectedPubAddr) {
                            mHandler.removeCallbacks(pubSetTimeOut);
                            didPubSet();
                        }
                    } else if (handlingAction == TargetAction.pubReset) {
                        int pubAddr = status.getPublishAddress();
                        // A clear is confirmed only by a status that reports publish address 0.
                        int expectedPubAddr = 0;
                        if (pubAddr == expectedPubAddr) {
                            mHandler.removeCallbacks(pubResetTimeOut);
                            didPubReset();
                        }
                    }
                    return null;
                });
            }
        }
    }
}
