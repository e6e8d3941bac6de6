/*
 * Sends Bluetooth mesh scene commands (store, recall, delete, content set, content get and
 * register get) through the view model's mesh manager, and reports each finished operation to a
 * single listener as an LsbuSettingStatusMessage. Fire-and-forget commands are sent five times,
 * 100 ms apart, with no reply expected. The batch store and batch delete walk an address list one
 * entry per waitMinMillis. Acknowledged commands post mRunSceneTimeoutRunnable after each send;
 * callBack_updateMeshMessage cancels it, checks or collects the reply, and schedules the next
 * model. All steps share execAction, the index counters and timerOutCount, so starting a new
 * operation overwrites the state of any running one.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SceneContentData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.SceneContentGet;
import no.nordicsemi.android.meshprovisioner.transport.SceneContentSet;
import no.nordicsemi.android.meshprovisioner.transport.SceneContentStatus;
import no.nordicsemi.android.meshprovisioner.transport.SceneDelete;
import no.nordicsemi.android.meshprovisioner.transport.SceneDeleteUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.SceneRecallUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.SceneRegisterGet;
import no.nordicsemi.android.meshprovisioner.transport.SceneRegisterStatus;
import no.nordicsemi.android.meshprovisioner.transport.SceneStore;
import no.nordicsemi.android.meshprovisioner.transport.SceneStoreUnacknowledged;
import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

public class SceneOperation {
    /**
     * The action strings tag each operation in execAction and in the status sent to the listener,
     * and every comparison uses equalsIgnoreCase. The timeout and reply paths treat GroupInitScene
     * and DefaultSceneStore exactly like SceneStore.
     */
    public static final String SceneStoreAction = "SceneStore";
    public static final String SceneDeleteAction = "SceneDelete";
    public static final String GroupInitSceneAction = "GroupInitScene";
    public static final String DefaultSceneStoreAction = "DefaultSceneStore";
    public static final String SceneContentSetAction = "SceneContentSet";
    public static final String SceneContentSetByAddressAction = "SceneContentSetByAddress";
    public static final String SceneContentGetAction = "SceneContentGet";
    public static final String SceneRegisterGetAction = "SceneRegisterGet";

    /**
     * The only recipient of results. While it is null, success and failure are not reported, and
     * those paths also leave needGetMeshMessage as it was.
     */
    private LsbuMessageListener mLsbuMessageListener;
    private String TAG = getClass().getSimpleName();


    /**
     * Gate for callBack_updateMeshMessage: replies are examined only while it is true. Content
     * set, content get and register get set it. Content set by address and the two result reports
     * clear it.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Retry counter shared by every step of the current operation. It is reset to 0 when an
     * operation starts and after a final timeout.
     */
    private int timerOutCount = 0;
    private int timeOutRetry = 20;
    private int timeOutMillis = 3000;
    /**
     * Pause between consecutive steps: between addresses in the unacknowledged batches, and
     * between a reply and the next acknowledged request.
     */
    private int waitMinMillis = 1000;

    /**
     * Scene number and addresses for a batch store. The address list is indexed by
     * execSceneStoreModelIndex, and the acknowledged path reads the scene setup server model at
     * the same index from selectNodeInfo.
     */
    private int storeSceneNum = 0;
    private List<Integer> sceneStoreAddr;

    private int deleteSceneNum = 0;
    private List<Integer> sceneDeleteAddr;

    /**
     * Scene numbers gathered from a register status. Each sceneRegisterGet makes a new list, and
     * only a SceneRegisterGet success attaches it to the report.
     */
    private ArrayList<Integer> sceneNumbers;

    /**
     * Models walked by the current content operation: scene setup servers for content set and
     * scene servers for content get. The reply handler takes the model at the current index from
     * this list to know which fields a reply covers.
     */
    private List<GenericControlModel> sceneSetupServerModels;
    /**
     * First brightness scene server of the node, and the one target of register get and its
     * retries.
     */
    private GenericControlModel sceneRegisterGetModel;
    /**
     * Expected values for a content set, or the accumulator for a content get.
     */
    private SceneContentData sceneContentData;
    private NodeInfo selectNodeInfo;

    private Handler mHandler;
    private MeshServiceViewModel mViewModel;

    /**
     * The current operation. The timeout runnable and the reply handler branch on it to choose the
     * step to resend or continue, and both call equalsIgnoreCase on it, so it must not be null
     * once a timeout or reply can arrive.
     */
    private String execAction;
    /**
     * Last failure text. It is only ever overwritten, so a failure that sets no new text carries
     * the previous one.
     */
    private String errMsg = "";

    /**
     * Target unicast address for content set by address, kept so execSceneContentSetByAddress can
     * run again later without arguments.
     */
    private int mAddress;


    /**
     * Index of the next address in a batch store, and the list size at which success is reported.
     */
    private int execSceneStoreModelIndex = 0;
    private int totalSceneStoreModelCount = 0;

    /**
     * Same pair for a batch delete, indexing sceneDeleteAddr.
     */
    private int execSceneDeleteModelIndex = 0;
    private int totalSceneDeleteModelCount = 0;


    /**
     * Positions in sceneSetupServerModels for content set and content get. Each advances only
     * after a matching status reply, so a retry resends to the same model.
     */
    private int execSceneContentSetModelIndex = 0;
    private int totalSceneContentSetModelCount = 0;
    private int execSceneContentGetModelIndex = 0;
    private int totalSceneContentGetModelCount = 0;


    /**
     * Starts with empty address lists. The handler carries every delay, repeat send and timeout
     * this class posts, so those run on the handler's thread.
     */
    public SceneOperation(MeshServiceViewModel viewModel, Handler handler) {
        sceneStoreAddr = new ArrayList<>();
        sceneDeleteAddr = new ArrayList<>();
        mViewModel = viewModel;
        mHandler = handler;
    }

    /**
     * Replaces any previous listener, so only one receives results.
     */
    public void setListener(LsbuMessageListener lsbuMessageListener) {
        mLsbuMessageListener = lsbuMessageListener;
    }

    /**
     * Single store outside the batch state: unacknowledged, with no result reported and execAction
     * left unchanged.
     */
    public void sceneStore(int unicastAddress, int sceneNum) {
        sendSceneStoreUnack(unicastAddress, sceneNum);
    }

    /**
     * Passes the arguments through. The primitive ints are boxed, so sendSceneRecall never
     * receives a null transitionSteps from here.
     */
    public void sceneRecall(int unicastAddress, int sceneNum, int transitionSteps, int transitionResolution, int delay) {
        sendSceneRecall(unicastAddress, sceneNum, transitionSteps, transitionResolution, delay);
    }

    /**
     * Single delete, unacknowledged, with no result reported and execAction left unchanged.
     */
    public void sceneDelete(int unicastAddress, int sceneNum) {
        sendSceneDeleteUnack(unicastAddress, sceneNum);
    }

    /**
     * Unacknowledged batch: one address every waitMinMillis, and success is reported with no reply
     * from any node. For 3 addresses, sends start at 0, 1000 and 2000 ms and success follows at
     * 3000 ms. An empty list reports success at once. The action must be non-null, because
     * sceneProcessSuccess compares it.
     */
    public void batchSceneStore(List<Integer> address, int sceneNum, String action) {
        execAction = action;
        // The field now holds the caller's list itself, so any change the caller makes to it
        // before the batch ends changes what is sent.
        sceneStoreAddr = address;
        storeSceneNum = sceneNum;
        // Reset so the shared counter starts fresh, although the unacknowledged sends post no
        // timeout.
        timerOutCount = 0;
        execSceneStoreModelIndex = 0;
        totalSceneStoreModelCount = sceneStoreAddr.size();
        execBatchSceneStoreByModelUnack();
    }

    /**
     * Same scheme as batchSceneStore, for deletes. For 2 addresses, sends start at 0 and 1000 ms
     * and success follows at 2000 ms. An empty list succeeds at once, and the action must be
     * non-null.
     */
    public void batchSceneDelete(List<Integer> address, int sceneNum, String action) {
        execAction = action;
        sceneDeleteAddr = address;
        deleteSceneNum = sceneNum;
        timerOutCount = 0;
        execSceneDeleteModelIndex = 0;
        totalSceneDeleteModelCount = sceneDeleteAddr.size();
        execBatchSceneDeleteByModelUnack();
    }


    /**
     * Clears the reply gate and reports success under execAction. Only a SceneRegisterGet result
     * carries the collected scene numbers; content get reports on its own path so that it can
     * attach the gathered data.
     */
    private void sceneProcessSuccess() {
        GlobalClass.myLoge(TAG, "sceneProcessSuccess");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(true);
            statusMessage.setAction(execAction);
            if(execAction.equalsIgnoreCase(SceneRegisterGetAction)){
                statusMessage.setSceneNumbers(sceneNumbers);
            }
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * Reports failure with errMsg, so callers must set errMsg first. The timeout path has already
     * reset timerOutCount by the time it calls this.
     */
    private void sceneProcessFail() {
        GlobalClass.myLoge(TAG, "sceneProcessFail");
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
            statusMessage.setStatus(false);
            statusMessage.setMessage(errMsg);
            statusMessage.setAction(execAction);
            mLsbuMessageListener.onLsbuMessage(statusMessage);
        }
    }

    /**
     * Acknowledged store step, reached from the timeout runnable and from a zero-status register
     * reply. selectNodeInfo must hold a scene setup server model at every index of sceneStoreAddr.
     * The store goes to the list address, while the model supplies only the app key and the view
     * model selection.
     */
    private void execBatchSceneStoreByModel() {
        GlobalClass.myLoge(TAG, "execBatchSceneStoreByModel:execSceneStoreModelIndex:" + execSceneStoreModelIndex + " totalSceneStoreModelCount:" + totalSceneStoreModelCount);
        if (execSceneStoreModelIndex < totalSceneStoreModelCount) {
            GenericControlModel storeModel = selectNodeInfo.sceneSetupServerModelInfo(execSceneStoreModelIndex);
            sendSceneStore(storeModel, sceneStoreAddr.get(execSceneStoreModelIndex), storeSceneNum);
        } else {
            sceneProcessSuccess();
        }
    }

    /**
     * Sends to the current address, advances the index, and schedules itself after waitMinMillis.
     * The index advances before the delay, so each run sends the next address. No reply is
     * awaited.
     */
    private void execBatchSceneStoreByModelUnack() {
        GlobalClass.myLoge(TAG, "execBatchSceneStoreByModelUnack:execSceneStoreModelIndex:" + execSceneStoreModelIndex + " totalSceneStoreModelCount:" + totalSceneStoreModelCount);
        if (execSceneStoreModelIndex < totalSceneStoreModelCount) {
            sendSceneStoreUnack(sceneStoreAddr.get(execSceneStoreModelIndex), storeSceneNum);
            execSceneStoreModelIndex++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execBatchSceneStoreByModelUnack();
                }
            }, waitMinMillis);
        } else {
            sceneProcessSuccess();
        }
    }

    /**
     * Acknowledged delete step, built like the store step: it needs a model at each index in
     * selectNodeInfo and the address at the same index in sceneDeleteAddr.
     */
    private void execBatchSceneDeleteByModel() {
        GlobalClass.myLoge(TAG, "execBatchSceneDelete:execSceneDeleteModelIndex:" + execSceneDeleteModelIndex + " totalSceneDeleteModelCount:" + totalSceneDeleteModelCount);
        if (execSceneDeleteModelIndex < totalSceneDeleteModelCount) {
            GenericControlModel deleteModel = selectNodeInfo.sceneSetupServerModelInfo(execSceneDeleteModelIndex);
            sendSceneDelete(deleteModel, sceneDeleteAddr.get(execSceneDeleteModelIndex), deleteSceneNum);
        } else {
            sceneProcessSuccess();
        }
    }

    /**
     * Unacknowledged delete loop: it sends, advances, and reschedules itself every waitMinMillis
     * until the index reaches the list size.
     */
    private void execBatchSceneDeleteByModelUnack() {
        GlobalClass.myLoge(TAG, "execBatchSceneDeleteByModelUnack:execSceneDeleteModelIndex:" + execSceneDeleteModelIndex + " totalSceneDeleteModelCount:" + totalSceneDeleteModelCount);
        if (execSceneDeleteModelIndex < totalSceneDeleteModelCount) {
            sendSceneDeleteUnack(sceneDeleteAddr.get(execSceneDeleteModelIndex), deleteSceneNum);
            execSceneDeleteModelIndex++;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    execBatchSceneDeleteByModelUnack();
                }
            }, waitMinMillis);
        } else {
            sceneProcessSuccess();
        }
    }

    /**
     * Content set on each brightness and color temperature scene setup server of the node, one at
     * a time. Each send waits for a matching status, and the next model is sent waitMinMillis
     * after that status. A node with one model of each type gets two messages, and success comes
     * when the index reaches 2. With no such model, the operation fails at once.
     */
    public void sceneContentSet(NodeInfo selectNodeInfo, SceneContentData mSceneContentData) {
        // The reply gate opens before the first send so that the first status is not dropped.
        needGetMeshMessage = true;
        execAction = SceneContentSetAction;
        this.selectNodeInfo = selectNodeInfo;
        this.sceneContentData = mSceneContentData;
        GenericSeviceType[] sceneSetupServerTypes = {GenericSeviceType.brightness_Scene_Setup_Server, GenericSeviceType.colorTemp_Scene_Setup_Server};
        List<GenericControlModel> mGenericModels = this.selectNodeInfo.findModelsByModelType(sceneSetupServerTypes);
        if (mGenericModels.size() > 0) {
            sceneSetupServerModels = mGenericModels;
            timerOutCount = 0;
            execSceneContentSetModelIndex = 0;
            totalSceneContentSetModelCount = sceneSetupServerModels.size();
            execSceneContentSetByModel();
        } else {
            errMsg = "node not found scene setup server model";
            sceneProcessFail();
        }
    }

    /**
     * Sends the current model's part of the content: dimming value and transition for brightness,
     * or color value and transition for color temperature, each with the same scene number and
     * on/off state. A model of any other type sends nothing and posts no timeout.
     */
    private void execSceneContentSetByModel() {
        if (execSceneContentSetModelIndex < totalSceneContentSetModelCount) {
            GenericControlModel setModel = sceneSetupServerModels.get(execSceneContentSetModelIndex);
            if (setModel.getGenericSeviceType().equals(GenericSeviceType.brightness_Scene_Setup_Server)) {
                sendSceneContentSet(setModel,
                        sceneContentData.getSceneNumber(),
                        sceneContentData.getDimmingValue(),
                        sceneContentData.getOnOffState(),
                        sceneContentData.getDimmingTransSteps(),
                        sceneContentData.getDimmingTransTime());
            } else if (setModel.getGenericSeviceType().equals(GenericSeviceType.colorTemp_Scene_Setup_Server)) {
                sendSceneContentSet(setModel,
                        sceneContentData.getSceneNumber(),
                        sceneContentData.getColorValue(),
                        sceneContentData.getOnOffState(),
                        sceneContentData.getColorTransSteps(),
                        sceneContentData.getColorTransTime());
            }
        } else {
            sceneProcessSuccess();
        }
    }


    /**
     * Content set to a bare address with the network's first app key and no model lookup. It is
     * sent once, and the address overload of sendSceneContentSet posts no timeout.
     */
    public void sceneContentSetByAddress(int address, SceneContentData mSceneContentData) {
        needGetMeshMessage = false;
        execAction = SceneContentSetByAddressAction;
        this.mAddress = address;
        this.sceneContentData = mSceneContentData;
        timerOutCount = 0;
        execSceneContentSetByAddress();
    }

    private void execSceneContentSetByAddress() {
        sendSceneContentSet(mAddress,
                sceneContentData.getSceneNumber(),
                sceneContentData.getLevel(),
                sceneContentData.getOnOffState(),
                sceneContentData.getTransSteps(),
                sceneContentData.getTransTime());
    }

    /**
     * Collects a scene's stored content from the node's brightness and color temperature scene
     * server models in turn. It starts from a fresh SceneContentData holding only the scene
     * number, and fails at once if the node has neither model.
     */
    public void sceneContentGet(NodeInfo selectNodeInfo, int sceneNumber) {
        needGetMeshMessage = true;
        execAction = SceneContentGetAction;
        this.selectNodeInfo = selectNodeInfo;
        sceneContentData = new SceneContentData();
        sceneContentData.setSceneNumber(sceneNumber);
        GenericSeviceType[] sceneSetupServerTypes = {GenericSeviceType.brightness_Scene_Server, GenericSeviceType.colorTemp_Scene_Server};
        List<GenericControlModel> mGenericModels = this.selectNodeInfo.findModelsByModelType(sceneSetupServerTypes);
        if (mGenericModels.size() > 0) {
            sceneSetupServerModels = mGenericModels;
            timerOutCount = 0;
            execSceneContentGetModelIndex = 0;
            totalSceneContentGetModelCount = sceneSetupServerModels.size();
            execSceneContentGetByModel();
        } else {
            errMsg = "node not found scene setup server model";
            sceneProcessFail();
        }
    }

    /**
     * Queries the current model. Past the last model, it reports success with the collected
     * SceneContentData attached, which sceneProcessSuccess would not attach.
     */
    private void execSceneContentGetByModel() {
        if (execSceneContentGetModelIndex < totalSceneContentGetModelCount) {
            GenericControlModel setModel = sceneSetupServerModels.get(execSceneContentGetModelIndex);
            if (setModel.getGenericSeviceType().equals(GenericSeviceType.brightness_Scene_Server)) {
                sendSceneContentGet(setModel, sceneContentData.getSceneNumber());
            } else if (setModel.getGenericSeviceType().equals(GenericSeviceType.colorTemp_Scene_Server)) {
                sendSceneContentGet(setModel, sceneContentData.getSceneNumber());
            }
        } else {
            GlobalClass.myLoge(TAG, "SceneContentGetSuccess");
            if (mLsbuMessageListener != null) {
                needGetMeshMessage = false;
                LsbuSettingStatusMessage statusMessage = new LsbuSettingStatusMessage();
                statusMessage.setStatus(true);
                statusMessage.setAction(execAction);
                statusMessage.setSceneContentData(sceneContentData);
                mLsbuMessageListener.onLsbuMessage(statusMessage);
            }
        }
    }

    /**
     * Asks a brightness scene server for the node's stored scene list. The reply handler appends
     * the numbers to a fresh sceneNumbers, and they are sent with the success report.
     */
    public void sceneRegisterGet(NodeInfo selectNodeInfo) {
        needGetMeshMessage = true;
        execAction = SceneRegisterGetAction;
        this.selectNodeInfo = selectNodeInfo;
        this.sceneNumbers = new ArrayList<>();
        GenericSeviceType[] sceneSetupServerTypes = {GenericSeviceType.brightness_Scene_Server};
        List<GenericControlModel> mGenericModels = this.selectNodeInfo.findModelsByModelType(sceneSetupServerTypes);
        if (mGenericModels.size() > 0) {
            // Only the first matching model is queried, even if the node has more than one.
            sceneRegisterGetModel = mGenericModels.get(0);
            timerOutCount = 0;
            sendSceneRegisterGet();

        } else {
            errMsg = "node not found scene setup server model";
            sceneProcessFail();
        }
    }


    /**
     * Shared timeout and retry step for every acknowledged send. Each such send posts this after
     * timeOutMillis, and a matching status removes it. On expiry it re-sends the current step of
     * execAction. timerOutCount is incremented before the test, so the 21st expiry fails: one
     * first send plus 20 resends, with failure about 21 × 3000 = 63000 ms after the last reply.
     * The count is reset only when an operation starts, so all models of one operation share this
     * budget.
     */
    Runnable mRunSceneTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timerOutCount++;
            if (timerOutCount > timeOutRetry) {
                timerOutCount = 0;
                GlobalClass.myLoge(TAG, "mRunGroupTimeoutRunnable:execAction:" + execAction);
                // Picks the failure text for the current action. An action not listed keeps the
                // previous errMsg.
                if (execAction.equalsIgnoreCase(SceneStoreAction)) {
                    errMsg = "Scene Store Time out";
                } else if (execAction.equalsIgnoreCase(SceneDeleteAction)) {
                    errMsg = "Scene Delete Time out";
                } else if (execAction.equalsIgnoreCase(GroupInitSceneAction)) {
                    errMsg = "Group Init Scene Time out";
                } else if (execAction.equalsIgnoreCase(DefaultSceneStoreAction)) {
                    errMsg = "Default Scene Store Time out";
                } else if (execAction.equalsIgnoreCase(SceneContentSetAction)) {
                    errMsg = "Scene Content Set Time out";
                } else if (execAction.equalsIgnoreCase(SceneContentSetByAddressAction)) {
                    errMsg = "Scene Content Set By Address Time out";
                } else if (execAction.equalsIgnoreCase(SceneContentGetAction)) {
                    errMsg = "Scene Content Get Time out";
                } else if (execAction.equalsIgnoreCase(SceneRegisterGetAction)) {
                    errMsg = "Scene Register Get Time out";
                }

                sceneProcessFail();
            } else {
                // Resends the current step. The index counters are unchanged, so the same model or
                // address is tried again. Group init and default store resend through the
                // acknowledged store path.
                if (execAction.equalsIgnoreCase(SceneStoreAction)) {
                    execBatchSceneStoreByModel();
                } else if (execAction.equalsIgnoreCase(SceneDeleteAction)) {
                    execBatchSceneDeleteByModel();
                } else if (execAction.equalsIgnoreCase(GroupInitSceneAction)) {
                    execBatchSceneStoreByModel();
                } else if (execAction.equalsIgnoreCase(DefaultSceneStoreAction)) {
                    execBatchSceneStoreByModel();
                } else if (execAction.equalsIgnoreCase(SceneContentSetAction)) {
                    execSceneContentSetByModel();
                } else if (execAction.equalsIgnoreCase(SceneContentSetByAddressAction)) {
                    execSceneContentSetByAddress();
                } else if (execAction.equalsIgnoreCase(SceneContentGetAction)) {
                    execSceneContentGetByModel();
                } else if (execAction.equalsIgnoreCase(SceneRegisterGetAction)) {
                    sendSceneRegisterGet();
                }
            }
        }
    };


    /**
     * Acknowledged store: selects the model's element and model in the view model, signs with the
     * model's first bound app key, sends to the destination, and then arms the timeout. The model
     * needs at least one bound app key index.
     */
    private void sendSceneStore(GenericControlModel storeModel, Integer destination, Integer sceneNumber) {
        GlobalClass.myLoge(TAG, "sendSceneStore");
        final Element element = storeModel.getElement();
        final MeshModel model = storeModel.getMeshModel();
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(element.getElementAddress(), true));
        final SceneStore sceneStore = new SceneStore(applicationKey, sceneNumber);
        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneStore);
        mHandler.postDelayed(mRunSceneTimeoutRunnable, timeOutMillis);
    }

    /**
     * Unacknowledged store with the network's app key at index 0, sent five times: once at once,
     * then after 100, 200, 300 and 400 ms. The same message object goes to every send. No timeout
     * is posted and no reply is checked.
     */
    private void sendSceneStoreUnack(Integer destination, Integer sceneNumber) {
        final MeshNetwork mMeshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();
        final byte[] applicationKey = mMeshNetwork.getAppKey(0).getKey();
        Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destination, true));
        SceneStoreUnacknowledged sceneStoreUnacknowledged = new SceneStoreUnacknowledged(applicationKey, sceneNumber);
        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneStoreUnacknowledged);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi()
                        .sendMeshMessage(destination, sceneStoreUnacknowledged),
                100);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi()
                        .sendMeshMessage(destination, sceneStoreUnacknowledged),
                200);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi()
                        .sendMeshMessage(destination, sceneStoreUnacknowledged),
                300);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi()
                        .sendMeshMessage(destination, sceneStoreUnacknowledged),
                400);
    }

    /**
     * Builds and sends the recall inside GlobalClass.commandQueue.async, with the same five-send
     * burst as the store. The provisioner's sequence number is read once and passed to the message
     * constructor before the first send.
     */
    private void sendSceneRecall(Integer address, Integer sceneNumber, Integer transitionSteps, Integer transitionResolution, Integer delay) {
        GlobalClass.commandQueue.async(() -> {
            GlobalClass.myLoge(TAG, "sendSceneRecall--sendSceneRecall");
            final MeshNetwork mMeshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();
            final int initialSequence = mMeshNetwork.getSelectedProvisioner().getSequenceNumber();
            final byte[] applicationKey = mMeshNetwork.getAppKey(0).getKey();
            Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(address, true));
            SceneRecallUnacknowledged sceneRecallUnacknowledged;
            final SceneRecallUnacknowledged sceneRecallUnacknowledged1;
            // A null transitionSteps selects the form without transition fields. Otherwise the
            // resolution and delay are passed along too.
            if (transitionSteps == null) {
                sceneRecallUnacknowledged = new SceneRecallUnacknowledged(applicationKey, sceneNumber, initialSequence);
            } else {
                sceneRecallUnacknowledged = new SceneRecallUnacknowledged(applicationKey, transitionSteps, transitionResolution, delay, sceneNumber, initialSequence);
            }
            // Copied to a final local so the delayed lambdas can capture it, since the variable
            // above is assigned on two branches.
            sceneRecallUnacknowledged1 = sceneRecallUnacknowledged;
            mViewModel.getMeshManagerApi().sendMeshMessage(address, sceneRecallUnacknowledged1);
            mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(address, sceneRecallUnacknowledged1), 100);
            mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(address, sceneRecallUnacknowledged1), 200);
            mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(address, sceneRecallUnacknowledged1), 300);
            mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(address, sceneRecallUnacknowledged1), 400);
            // The block returns a value, and null is its result.
            return null;
        });
    }

    /**
     * Acknowledged delete, set up like sendSceneStore: first bound app key, message to the list
     * address, timeout armed after the send.
     */
    private void sendSceneDelete(GenericControlModel deleteModel, Integer destination, Integer sceneNumber) {
        final Element element = deleteModel.getElement();
        final MeshModel model = deleteModel.getMeshModel();
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destination, true));
        final SceneDelete sceneDelete = new SceneDelete(applicationKey, sceneNumber);
        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneDelete);
        mHandler.postDelayed(mRunSceneTimeoutRunnable, timeOutMillis);
    }

    /**
     * Unacknowledged delete with the same five-send burst and the same network app key as
     * sendSceneStoreUnack.
     */
    private void sendSceneDeleteUnack(Integer destination, Integer sceneNumber) {
        final MeshNetwork mMeshNetwork = mViewModel.getMeshManagerApi().getMeshNetwork();
        final byte[] applicationKey = mMeshNetwork.getAppKey(0).getKey();
        Log.v(TAG, "Sending message to element's unicast address: " + MeshAddress.formatAddress(destination, true));
        SceneDeleteUnacknowledged sceneDeleteUnacknowledged = new SceneDeleteUnacknowledged(applicationKey, sceneNumber);
        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneDeleteUnacknowledged);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneDeleteUnacknowledged),
                100);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneDeleteUnacknowledged),
                200);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneDeleteUnacknowledged),
                300);
        mHandler.postDelayed(() ->
                        mViewModel.getMeshManagerApi().sendMeshMessage(destination, sceneDeleteUnacknowledged),
                400);
    }

    /**
     * Sends to the model's own element address rather than to a given destination, then arms the
     * timeout. The answer is handled as a SceneContentStatus.
     */
    private void sendSceneContentGet(GenericControlModel setModel, Integer sceneNumber) {
        final Element element = setModel.getElement();
        final MeshModel model = setModel.getMeshModel();
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        SceneContentGet sceneContentGet = new SceneContentGet(applicationKey, sceneNumber);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), sceneContentGet);
        mHandler.postDelayed(mRunSceneTimeoutRunnable, timeOutMillis);
    }


    /**
     * Sent to the model's element address and timed out like the other acknowledged sends.
     */
    private void sendSceneContentSet(GenericControlModel setModel, Integer sceneNumber, int levelState, int onOffState, Integer transitionSteps, Integer transitionResolution) {
        final Element element = setModel.getElement();
        final MeshModel model = setModel.getMeshModel();
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        boolean onOff;
        // On/off state 1 maps to true, and 0 or any other value maps to false, so a state of 2 is
        // sent as off.
        if (onOffState == 0) {
            onOff = false;
        } else if (onOffState == 1) {
            onOff = true;
        } else {
            onOff = false;
        }
        SceneContentSet sceneContentSet = new SceneContentSet(applicationKey,
                sceneNumber,
                levelState,
                onOff,
                transitionSteps,
                transitionResolution);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), sceneContentSet);
        mHandler.postDelayed(mRunSceneTimeoutRunnable, timeOutMillis);
    }

    /**
     * Overload for a bare address: it uses the network's first app key, applies the same 0/1
     * mapping, and posts no timeout.
     */
    private void sendSceneContentSet(int address, Integer sceneNumber, int levelState, int onOffState, Integer transitionSteps, Integer transitionResolution) {
        final MeshNetwork network = mViewModel.getMeshManagerApi().getMeshNetwork();
        final byte[] applicationKey = network.getAppKey(0).getKey();
        boolean onOff;
        if (onOffState == 0) {
            onOff = false;
        } else if (onOffState == 1) {
            onOff = true;
        } else {
            onOff = false;
        }
        SceneContentSet sceneContentSet = new SceneContentSet(applicationKey,
                sceneNumber,
                levelState,
                onOff,
                transitionSteps,
                transitionResolution);
        mViewModel.getMeshManagerApi().sendMeshMessage(address, sceneContentSet);
    }

    /**
     * Queries the scene register of sceneRegisterGetModel. The timeout also calls this to resend.
     */
    private void sendSceneRegisterGet() {
        final Element element = sceneRegisterGetModel.getElement();
        final MeshModel model = sceneRegisterGetModel.getMeshModel();
        mViewModel.setSelectedElement(element);
        mViewModel.setSelectedModel(model);
        final byte[] applicationKey = model.getBoundAppKey(model.getBoundAppKeyIndexes().get(0)).getKey();
        SceneRegisterGet sceneRegisterGet = new SceneRegisterGet(applicationKey);
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), sceneRegisterGet);
        mHandler.postDelayed(mRunSceneTimeoutRunnable, timeOutMillis);
    }

    /**
     * Entry point for incoming mesh messages, ignored unless the gate is open. A
     * SceneRegisterStatus ends a register get or moves a store or delete batch on. A
     * SceneContentStatus checks a content set or collects a content get. Each handled status
     * cancels the pending timeout.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        if (!needGetMeshMessage) {
            return;
        }
        GlobalClass.myLoge(TAG, "meshMessage:" + meshMessage);
        boolean exitCheck = false;
        if (meshMessage instanceof SceneRegisterStatus) {
            SceneRegisterStatus sceneRegisterStatus = (SceneRegisterStatus) meshMessage;
            GlobalClass.myLoge(TAG, "Status: " + String.format("0x%02X", sceneRegisterStatus.getStatus()));
            GlobalClass.myLoge(TAG, "Current Scene: " + String.format("0x%04X", sceneRegisterStatus.getCurrentScene()));
            GlobalClass.myLoge(TAG, "Scene List: " + Utils.intArrayToHexStr4x(sceneRegisterStatus.getSceneList()));
            // The parameters are wrapped only so they can be logged in hex.
            ByteBuffer buffer = ByteBuffer.wrap(sceneRegisterStatus.getParameters()).order(ByteOrder.LITTLE_ENDIAN);
            GlobalClass.myLoge(TAG, "ByteBuffer: " + "[" + " " + Utils.byteArrayToHexStr(buffer.array()) + "]");
            // Cancelled before the status is checked, whatever the action.
            mHandler.removeCallbacks(mRunSceneTimeoutRunnable);
            // Only status 0 moves on. The next step runs waitMinMillis later, which spaces
            // consecutive requests.
            if (sceneRegisterStatus.getStatus() == 0x00) {
                if (execAction.equalsIgnoreCase(SceneStoreAction) || execAction.equalsIgnoreCase(GroupInitSceneAction) || execAction.equalsIgnoreCase(DefaultSceneStoreAction)) {
                    execSceneStoreModelIndex++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execBatchSceneStoreByModel();
                        }
                    }, waitMinMillis);

                } else if (execAction.equalsIgnoreCase(SceneDeleteAction)) {
                    execSceneDeleteModelIndex++;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execBatchSceneDeleteByModel();
                        }
                    }, waitMinMillis);
                } else if (execAction.equalsIgnoreCase(SceneRegisterGetAction)) {
                    // Each scene number in the reply is appended in reply order.
                    for (int i = 0; i < sceneRegisterStatus.getSceneList().length; i++) {
                        int sceneNum = sceneRegisterStatus.getSceneList()[i];
                        GlobalClass.myLoge(TAG, "Index:" + i + "sceneNum: " + sceneNum);
                        sceneNumbers.add(sceneNum);
                    }
                    sceneProcessSuccess();
                }
            }
        } else if (meshMessage instanceof SceneContentStatus) {
            // Cancelled before the content is checked, so a mismatch fails without any retry.
            mHandler.removeCallbacks(mRunSceneTimeoutRunnable);
            SceneContentStatus sceneContentStatus = (SceneContentStatus) meshMessage;
            GlobalClass.myLoge(TAG, "SceneNumber:" + sceneContentStatus.getSceneNumber());
            GlobalClass.myLoge(TAG, "LevelState:" + sceneContentStatus.getLevelState());
            GlobalClass.myLoge(TAG, "OnOffState:" + sceneContentStatus.getOnOffState());
            GlobalClass.myLoge(TAG, "RemainingTime:" + sceneContentStatus.getRemainingTime());
            GlobalClass.myLoge(TAG, "TransitionSteps:" + sceneContentStatus.getTransitionSteps());
            GlobalClass.myLoge(TAG, "TransitionResolution:" + sceneContentStatus.getTransitionResolution());

            // The reply is matched against the model at the current index, and every field must
            // equal what was requested or the operation fails. For example, a brightness request
            // with dimming value 50 passes only if the reply has level 50 and the same scene
            // number, on/off state, steps and resolution.
            if (execAction.equalsIgnoreCase(SceneContentSetAction)) {
                GenericControlModel setModel = sceneSetupServerModels.get(execSceneContentSetModelIndex);
                if (setModel.getGenericSeviceType().equals(GenericSeviceType.brightness_Scene_Setup_Server)) {
                    if (sceneContentData.getSceneNumber() != sceneContentStatus.getSceneNumber()) {
                        exitCheck = true;
                    }
                    if (sceneContentData.getDimmingValue() != sceneContentStatus.getLevelState()) {
                        exitCheck = true;
                    }
                    if (sceneContentData.getOnOffState() != sceneContentStatus.getOnOffState()) {
                        exitCheck = true;
                    }


                    if (sceneContentData.getDimmingTransSteps() != sceneContentStatus.getTransitionSteps()) {
                        exitCheck = true;
                    }
                    if (sceneContentData.getDimmingTransTime() != sceneContentStatus.getTransitionResolution()) {
                        exitCheck = true;
                    }

                } else if (setModel.getGenericSeviceType().equals(GenericSeviceType.colorTemp_Scene_Setup_Server)) {
                    if (sceneContentData.getSceneNumber() != sceneContentStatus.getSceneNumber()) {
                        exitCheck = true;
                    }
                    if (sceneContentData.getColorValue() != sceneContentStatus.getLevelState()) {
                        exitCheck = true;
                    }
                    if (sceneContentData.getOnOffState() != sceneContentStatus.getOnOffState()) {
                        exitCheck = true;
                    }

                    if (sceneContentData.getColorTransSteps() != sceneContentStatus.getTransitionSteps()) {
                        exitCheck = true;
                    }
                    if (sceneContentData.getColorTransTime() != sceneContentStatus.getTransitionResolution()) {
                        exitCheck = true;
                    }
                }
                if (exitCheck) {
                    errMsg = "scene content data not same";
                    sceneProcessFail();
                    return;
                }

                // The index advances only after a full match. The next model is sent waitMinMillis
                // later, and past the last model success is reported.
                execSceneContentSetModelIndex++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // execAction is read again when the delayed step runs, because another
                        // operation may have replaced it during the waitMinMillis pause.
                        if (execAction.equalsIgnoreCase(SceneContentSetAction)) {
                            execSceneContentSetByModel();
                        } else if (execAction.equalsIgnoreCase(SceneContentSetByAddressAction)) {
                            execSceneContentSetByAddress();
                        }
                    }
                }, waitMinMillis);
            } else if (execAction.equalsIgnoreCase(SceneContentGetAction)) {

                if (sceneContentData == null) {
                    sceneContentData = new SceneContentData();
                }
                // The content get is sent to scene server models, so the reply is matched against those types
                GenericControlModel setModel = sceneSetupServerModels.get(execSceneContentGetModelIndex);
                if (setModel.getGenericSeviceType().equals(GenericSeviceType.brightness_Scene_Server)) {
                    // A brightness reply fills the scene number and on/off state as well as its
                    // own level and transition. A color temperature reply fills only its own three
                    // fields, so those two values come from the brightness reply.
                    sceneContentData.setSceneNumber(sceneContentStatus.getSceneNumber());
                    sceneContentData.setOnOffState(sceneContentStatus.getOnOffState());
                    sceneContentData.setDimmingValue(sceneContentStatus.getLevelState());
                    sceneContentData.setDimmingTransSteps(sceneContentStatus.getTransitionSteps());
                    sceneContentData.setDimmingTransTime(sceneContentStatus.getTransitionResolution());
                } else if (setModel.getGenericSeviceType().equals(GenericSeviceType.colorTemp_Scene_Server)) {
                    sceneContentData.setColorValue(sceneContentStatus.getLevelState());
                    sceneContentData.setColorTransSteps(sceneContentStatus.getTransitionSteps());
                    sceneContentData.setColorTransTime(sceneContentStatus.getTransitionResolution());
                }
                // The next model is queried waitMinMillis after this reply. When the index reaches
                // the total, the collected data is reported.
                execSceneContentGetModelIndex++;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execSceneContentGetByModel();
                    }
                }, waitMinMillis);
            } else if (execAction.equalsIgnoreCase(SceneContentSetByAddressAction)) {
                // Any content status received under this action is reported as success, with no
                // field check.
                sceneProcessSuccess();
            }
        }
    }
}
