/*
 * Runs a sequence of Light LC settings on one mesh node one step at a time, either reading or
 * writing them. A public read or write call finds the node and the address of its LC model, fills
 * the shared action list and done flags, and starts at index 0. Each step ends in nextAction,
 * which marks the step done and starts the next one, until finishAction reports to the listener.
 * Reads send a Get and wait for callBack_updateMeshMessage to match a status to the current step,
 * resending through a handler timeout. Writes send unacknowledged messages over and over for one
 * second and advance when that timer ends, without waiting for replies.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.CountDownTimer;
import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.elonen.LsbuWebServer;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties;
import com.cynorix.lsbu.biczone.service.model.LightLCProperties.Action;
import com.cynorix.lsbu.biczone.utils.BitUtils;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.LightLcModeGet;
import no.nordicsemi.android.meshprovisioner.transport.LightLcModeSetUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.LightLcModeStatus;
import no.nordicsemi.android.meshprovisioner.transport.LightLcOmGet;
import no.nordicsemi.android.meshprovisioner.transport.LightLcOmSetUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.LightLcOmStatus;
import no.nordicsemi.android.meshprovisioner.transport.LightLcPropertyGet;
import no.nordicsemi.android.meshprovisioner.transport.LightLcPropertySetUnacknowledged;
import no.nordicsemi.android.meshprovisioner.transport.LightLcPropertyStatus;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageUnacked;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Holds the state of one sequence at a time. actions, callbacks, actionIdx and operationType are
 * shared by reads, writes, the timeout and the status callback, so a new read or write replaces
 * the list and index of a running one.
 */
public class LightLcOperation {

    /**
     * Tells actionTimeOut, nextAction, finishAction and the status handlers whether to resend a
     * step as a read or a write, and which listener calls to make.
     */
    private enum OperationType { get, set }
    private String TAG = this.getClass().getSimpleName();

    private MeshServiceViewModel mViewModel;
    private LightLcMessageListener mListener;
    private LsbuWebServer mLsbuWebServer;
    private Handler mHandler;
    private NodeInfo selectNodeInfo;
    private OperationType operationType;
    
    /**
     * elementUnicastAddress is the node address passed in and is the target of vendor reads.
     * lcElementUnicastAddress receives the LC Get and Set messages. groupElementUnicastAddress,
     * when positive, takes the place of the element address for vendor writes.
     */
    private int elementUnicastAddress, lcElementUnicastAddress, groupElementUnicastAddress;
    /**
     * Application key at index 0 of the mesh network. It is taken once in the constructor and used
     * for all LC messages and for unacknowledged vendor messages.
     */
    private byte[] appKey;
    /**
     * Values given to the last write call; only write paths read it.
     */
    private LightLCProperties properties;

    /**
     * True only while a read sequence runs. callBack_updateMeshMessage drops every status when it
     * is false, so write sequences advance by timers alone. finishAction clears it.
     */
    private boolean needGetMeshMessage = false;
    private final int maxRetry = 10;
    /**
     * With maxRetry 10 and 3000 ms, a read step that gets no matching status is sent 10 times in
     * all: the first send plus nine resends. It is given up after about 30 seconds.
     */
    private int timeOutRetry = maxRetry;
    private int timeOutMillis = 3000;
    /**
     * Set by stop and cleared by each read or write. The timeout and nextAction check it and end
     * the sequence through finishAction instead of going on.
     */
    private boolean isStopped = false;

    /**
     * Ordered steps of the current sequence. actionIdx points at the step in progress, and outside
     * the read and write starters only nextAction moves it.
     */
    private List<Action> actions;
    /**
     * One done flag per entry of actions. nextAction sets it so that a second completion of the
     * same step does not advance twice.
     */
    private List<Boolean> callbacks;
    private int actionIdx = 0;
    /**
     * Posted after each read send. Each run resends the current step while retries remain; on the
     * last run it reports a read value of 0 with the text TimeOut and moves on. Example:
     * timeOutRetry 10 becomes 9 on the first run and causes a resend, and the tenth run brings it
     * to 0.
     */
    Runnable actionTimeOut = new Runnable() {
        @Override
        public void run() {
            // Returns at once if the index has passed the end of the list, so a leftover run does
            // nothing.
            if ((actionIdx < 0) || (actionIdx >= actions.size())) {
                return;
            }
            if (isStopped == true) {
                finishAction("");
                return;
            }
            timeOutRetry --;
            if (timeOutRetry > 0) {
                if (operationType == OperationType.get) {
                    read(actions.get(actionIdx));
                } else if (operationType == OperationType.set) {
                    write(actions.get(actionIdx));
                }
            } else {
                // Only a read gives up and moves on here. For a set sequence, a used-up count ends
                // this run with no listener call.
                if (operationType == OperationType.get) {
                    if (mListener != null) {
                        mListener.didRead(actions.get(actionIdx), 0,"TimeOut");
                    }
                    nextAction(actions.get(actionIdx));
                }
            }
        }
    };

    /**
     * The mesh network must already hold an application key at index 0, because the constructor
     * reads it right away.
     */
    public LightLcOperation(LsbuWebServer lsbuWebServer, MeshServiceViewModel viewModel, Handler handler) {
        mLsbuWebServer = lsbuWebServer;
        mViewModel = viewModel;
        mHandler = handler;
        actions = new ArrayList<Action>();
        callbacks = new ArrayList<Boolean>();
        appKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
    }

    public void setListener(LightLcMessageListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the done flags with one false entry per action, so their positions match the
     * actions list.
     */
    private void setCallbacks(List<Action> m_actions) {
        callbacks.clear();
        for (int i=0; i<m_actions.size(); i++) {
            callbacks.add(i, Boolean.valueOf(false));
        }
    }

    /**
     * Starts a read sequence for the node at address. A null m_actions picks the default list of
     * 20 steps, which leaves out recovery and timeoutRecovery. If the node or its LC Server model
     * is not found, didReadFinish is called with a text and no step runs. Only the first LC Server
     * model found is used, and its element address becomes the target of the LC Get messages.
     */
    public void read(int address, List<Action> m_actions) {
        needGetMeshMessage = true;
        actions.clear();
        if (m_actions != null) {
            actions.addAll(m_actions);
        } else {
            actions.add(Action.onOff);
            actions.add(Action.occupancyMode);
            actions.add(Action.runLevel);
            actions.add(Action.runTime);
            actions.add(Action.holdTime);
            actions.add(Action.standbyLevel);
            actions.add(Action.prolongLevel);
            actions.add(Action.prolongTime);
            actions.add(Action.occupancyDelay);
            actions.add(Action.transitionToRun);
            actions.add(Action.transitionToProlong);
            actions.add(Action.transitionToStandby);
            actions.add(Action.standbyLux);
            actions.add(Action.runLux);
            actions.add(Action.prolongLux);
            actions.add(Action.kiu);
            actions.add(Action.kid);
            actions.add(Action.kpu);
            actions.add(Action.kpd);
            actions.add(Action.sensorAccuracy);
        }
        // The flags must be rebuilt after the list is filled, because nextAction indexes both by
        // the same positions.
        setCallbacks(actions);
        operationType = OperationType.get;
        isStopped = false;
        selectNodeInfo = mLsbuWebServer.findNodeInfo(address);
        if (selectNodeInfo == null) {
            if (mListener != null) {
                mListener.didReadFinish("Node null");
            }
            return;
        }
        elementUnicastAddress = address;
        GenericSeviceType[] generic_type = new GenericSeviceType[] {GenericSeviceType.lightLCServer};
        List<GenericControlModel> controlModels = selectNodeInfo.findModelsByModelType(generic_type);
        if (controlModels.size() == 0) {
            if (mListener != null) {
                mListener.didReadFinish("LightLCServer null");
            }
            return;
        }
        lcElementUnicastAddress = controlModels.get(0).getElement().getElementAddress();
        GlobalClass.myLoge(TAG, "controlModels.size():" + controlModels.size());
        GlobalClass.myLoge(TAG, "unicastAddress:" + address);
        GlobalClass.myLoge(TAG, "lcElementUnicastAddress:" + lcElementUnicastAddress);
        // Resets the index before the first step. Later steps are started by nextAction, not by a
        // loop.
        actionIdx = 0;
        read(actions.get(actionIdx));
    }

    /**
     * Runs one read step. Except for holdTime, each branch sends a request and posts
     * actionTimeOut, and the step ends when a matching status arrives or the retries run out.
     * holdTime is not fetched: it is reported as 0 with the text ignore and advances at once,
     * which calls read again for the next step inside this call.
     */
    private void read(Action action) {
        if (mListener != null) mListener.willRead(action);
        switch (action) {
            case onOff:
                readOnOff();
                break;
            case recovery:
                readRecovery();
                break;
            case timeoutRecovery:
                readTimeoutRecovery();
                break;
            case occupancyMode:
                readOccupancyMode();
                break;
            case holdTime: {
                if (mListener != null) mListener.didRead(action, 0, "ignore");
                nextAction(action);
            }   break;
            case runLevel:
            case runTime:
            case standbyLevel:
            case prolongLevel:
            case prolongTime:
            case occupancyDelay:
            case transitionToRun:
            case transitionToProlong:
            case transitionToStandby:
            case standbyLux:
            case runLux:
            case prolongLux:
            case kiu:
            case kid:
            case kpu:
            case kpd:
            case sensorAccuracy:
                readProperty(action);
                break;
            // An action outside these cases sends nothing and posts no timeout, so the sequence
            // does not move past it and no finish call follows.
            default:
                break;
        }
    }

    /**
     * Asks the LC Server element for its mode. The reply is matched in the LightLcModeStatus
     * branch of callBack_updateMeshMessage.
     */
    private void readOnOff() {
        LightLcModeGet message = new LightLcModeGet(appKey);
        mViewModel.getMeshManagerApi().sendMeshMessage(lcElementUnicastAddress, message);
        mHandler.postDelayed(actionTimeOut, timeOutMillis);
    }

    /**
     * Reads the recovery setting with an acknowledged vendor message, opcode 0xC1, sent to the
     * node address rather than the LC element. The vendor branch of the callback matches the reply
     * by its property bytes. A failure to build or send is only logged; the timeout is still
     * posted, so the step is retried.
     */
    private void readRecovery() {
        GlobalClass.myLoge(TAG, "readRecovery");
        try {
            byte[] msg = MeshParserUtils.toByteArray("C500");
            sendVendorModelMessage(elementUnicastAddress, Integer.parseInt("C1", 16), msg);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "readRecovery ex:" + ex.getMessage());
        }
        mHandler.postDelayed(actionTimeOut, timeOutMillis);
    }

    /**
     * Works like readRecovery with a different payload. For this step the callback expects
     * property 0xc7 and reads a two-byte value.
     */
    private void readTimeoutRecovery() {
        GlobalClass.myLoge(TAG, "readTimeoutRecovery");
        try {
            byte[] msg = MeshParserUtils.toByteArray("C700");
            sendVendorModelMessage(elementUnicastAddress, Integer.parseInt("C1", 16), msg);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "readTimeoutRecovery ex:" + ex.getMessage());
        }
        mHandler.postDelayed(actionTimeOut, timeOutMillis);
    }

    /**
     * The reply is handled by the LightLcOmStatus branch, which reports the mode as the read
     * value.
     */
    private void readOccupancyMode() {
        LightLcOmGet message = new LightLcOmGet(appKey);
        mViewModel.getMeshManagerApi().sendMeshMessage(lcElementUnicastAddress, message);
        mHandler.postDelayed(actionTimeOut, timeOutMillis);
    }
    
    /**
     * Requests the LC property that the action maps to. The LightLcPropertyStatus branch decodes
     * the reply by its byte length and credits it to the current step.
     */
    private void readProperty(Action action) {
        LightLcPropertyGet lightLcPropertyGet = new LightLcPropertyGet(appKey, action.property());
        mViewModel.getMeshManagerApi().sendMeshMessage(lcElementUnicastAddress, lightLcPropertyGet);
        mHandler.postDelayed(actionTimeOut, timeOutMillis);
    }

    /**
     * Starts a write sequence. An empty m_actions picks the default 22 steps, which add recovery
     * and timeoutRecovery to the read list. A non-empty one becomes the working list object
     * itself, so a later read or write clears the caller's list. m_actions must not be null, since
     * its size is taken first. If the node or an LC Setup Server model is not found, the call ends
     * with didWriteFinish and a text.
     */
    public void write(int address, LightLCProperties m_properties, List<Action> m_actions, int groupAddress) {
        needGetMeshMessage = false;
        properties = m_properties;
        actions.clear();
        if (m_actions.size() == 0) {
            actions.add(Action.onOff);
            actions.add(Action.recovery);
            actions.add(Action.timeoutRecovery);
            actions.add(Action.occupancyMode);
            actions.add(Action.runLevel);
            actions.add(Action.runTime);
            actions.add(Action.holdTime);
            actions.add(Action.standbyLevel);
            actions.add(Action.prolongLevel);
            actions.add(Action.prolongTime);
            actions.add(Action.occupancyDelay);
            actions.add(Action.transitionToRun);
            actions.add(Action.transitionToProlong);
            actions.add(Action.transitionToStandby);
            actions.add(Action.standbyLux);
            actions.add(Action.runLux);
            actions.add(Action.prolongLux);
            actions.add(Action.kiu);
            actions.add(Action.kid);
            actions.add(Action.kpu);
            actions.add(Action.kpd);
            actions.add(Action.sensorAccuracy);
        } else {
            actions = m_actions;
        }
        setCallbacks(actions);

        // Logging only; nothing here checks the values before they are encoded.
        GlobalClass.myLoge(TAG, "this.actions.size():" + actions.size());
        for (int i=0; i<actions.size(); i++) {
            GlobalClass.myLoge(TAG, "actions.title():" + actions.get(i).title());
        }

        GlobalClass.myLoge(TAG, "properties.getOnOff():" + properties.getOnOff());
        GlobalClass.myLoge(TAG, "properties.getRecovery():" + properties.getRecovery());
        GlobalClass.myLoge(TAG, "properties.getTimeoutRecovery():" + properties.getTimeoutRecovery());
        GlobalClass.myLoge(TAG, "properties.getOccupancyMode():" + properties.getOccupancyMode());
        GlobalClass.myLoge(TAG, "properties.getRunLevel():" + properties.getRunLevel());
        GlobalClass.myLoge(TAG, "properties.getRunTime():" + properties.getRunTime());
        GlobalClass.myLoge(TAG, "properties.getStandbyLevel():" + properties.getStandbyLevel());
        GlobalClass.myLoge(TAG, "properties.getProlongLevel():" + properties.getProlongLevel());
        GlobalClass.myLoge(TAG, "properties.getProlongTime():" + properties.getProlongTime());
        GlobalClass.myLoge(TAG, "properties.getOccupancyDelay():" + properties.getOccupancyDelay());
        GlobalClass.myLoge(TAG, "properties.getTransitionToRun():" + properties.getTransitionToRun());
        GlobalClass.myLoge(TAG, "properties.getTransitionToProlong():" + properties.getTransitionToProlong());
        GlobalClass.myLoge(TAG, "properties.getTransitionToStandby():" + properties.getTransitionToStandby());
        GlobalClass.myLoge(TAG, "properties.getStandbyLux():" + properties.getStandbyLux());
        GlobalClass.myLoge(TAG, "properties.getRunLux():" + properties.getRunLux());
        GlobalClass.myLoge(TAG, "properties.getProlongLux():" + properties.getProlongLux());
        GlobalClass.myLoge(TAG, "properties.getKiu():" + properties.getKiu());
        GlobalClass.myLoge(TAG, "properties.getKid():" + properties.getKid());
        GlobalClass.myLoge(TAG, "properties.getKpu():" + properties.getKpu());
        GlobalClass.myLoge(TAG, "properties.getKpd():" + properties.getKpd());
        GlobalClass.myLoge(TAG, "properties.getSensorAccuracy():" + properties.getSensorAccuracy());

        operationType = OperationType.set;
        isStopped = false;
        // Set before the node lookup, unlike in read, so vendor writes can fall back to this
        // address.
        elementUnicastAddress = address;
        selectNodeInfo = mLsbuWebServer.findNodeInfo(address);
        if (selectNodeInfo == null) {
            if (mListener != null) {
                mListener.didWriteFinish("Node null");
            }
            return;
        }
        GenericSeviceType[] generic_type = new GenericSeviceType[] {GenericSeviceType.lightLCSetupServer};
        List<GenericControlModel> controlModels = selectNodeInfo.findModelsByModelType(generic_type);
        if (controlModels.size() == 0) {
            if (mListener != null) {
                mListener.didWriteFinish("LightLCSetupServer null");
            }
            return;
        }
        // With a group address, the LC target is derived from it: groupAddress plus the element id
        // of the first Setup Server model, or plus 2 for OPLUG and DUC products. Example:
        // groupAddress 100 and element id 1 give 101, or 102 for those products. Without a group
        // address, the Setup Server element's own address is used.
        if (groupAddress > 0) {
            // Assigned only when groupAddress is positive, so with groupAddress 0 it keeps the
            // value from an earlier write. Vendor writes use it whenever it is above 0.
            groupElementUnicastAddress = groupAddress;
            int lcAddress = groupAddress + controlModels.get(0).getElementId();
            if ((selectNodeInfo.getProductType() == ProductType.OPLUG) || (selectNodeInfo.getProductType() == ProductType.DUC)) {
                lcAddress = groupAddress + 2;
            }
            lcElementUnicastAddress = lcAddress;
        } else {
            lcElementUnicastAddress = controlModels.get(0).getElement().getElementAddress();
        }
        actionIdx = 0;
        write(actions.get(actionIdx));
    }

    /**
     * Runs one write step. Every branch shown ends in a one-second repeated send; when that timer
     * finishes it reports didWrite with an empty text and calls nextAction. No write branch posts
     * actionTimeOut. Each property value goes through the BitUtils encoder named in its case, so
     * the byte width sent per property is fixed here and must match what the node expects.
     */
    private void write(Action action) {
        if (mListener != null) mListener.willWrite(action);
        switch (action) {
            case onOff:
                writeOnOffUnack();
                break;
            case recovery:
                writeRecoveryUnack();
                break;
            case timeoutRecovery:
                writeTimeoutRecoveryUnack();
                break;
            case occupancyMode:
                writeOccupancyModeUnack();
                break;
            case runLevel: {
                // The hex string is only for the log; the raw bytes are what is sent.
                byte[] runLevelByteMsg = BitUtils.leInt16ToByteArray(properties.getRunLevel());
                String runLevelByteMsgString = MeshParserUtils.bytesToHex(runLevelByteMsg, false);
                GlobalClass.myLoge(TAG, "runLevelByteMsg:" + runLevelByteMsgString);
                writePropertyUnack(action, runLevelByteMsg);
            }   break;
            case runTime: {
                byte[] runTimeByteMsg = BitUtils.leInt24ToByteArray(properties.getRunTime());
                String runTimeByteMsgString = MeshParserUtils.bytesToHex(runTimeByteMsg, false);
                GlobalClass.myLoge(TAG, "runTimeByteMsg:" + runTimeByteMsgString);
                writePropertyUnack(action, runTimeByteMsg);
            }   break;
            case holdTime: {
                writeHoldTimeUnack();
            }   break;
            case standbyLevel: {
                byte[] standbyLevelByteMsg = BitUtils.leInt16ToByteArray(properties.getStandbyLevel());
                String standbyLevelByteMsgString = MeshParserUtils.bytesToHex(standbyLevelByteMsg, false);
                GlobalClass.myLoge(TAG, "standbyLevelByteMsg:" + standbyLevelByteMsgString);
                writePropertyUnack(action, standbyLevelByteMsg);
            }   break;
            case prolongLevel: {
                byte[] prolongLevelByteMsg = BitUtils.leInt16ToByteArray(properties.getProlongLevel());
                String prolongLevelByteMsgString = MeshParserUtils.bytesToHex(prolongLevelByteMsg, false);
                GlobalClass.myLoge(TAG, "prolongLevelByteMsg:" + prolongLevelByteMsgString);
                writePropertyUnack(action, prolongLevelByteMsg);
            }   break;
            case prolongTime: {
                byte[] prolongTimeByteMsg = BitUtils.leInt24ToByteArray(properties.getProlongTime());
                String prolongTimeByteMsgString = MeshParserUtils.bytesToHex(prolongTimeByteMsg, false);
                GlobalClass.myLoge(TAG, "prolongTimeByteMsg:" + prolongTimeByteMsgString);
                writePropertyUnack(action, prolongTimeByteMsg);
            }   break;
            case occupancyDelay: {
                byte[] occupancyDelayByteMsg = BitUtils.leInt24ToByteArray(properties.getOccupancyDelay());
                String occupancyDelayByteMsgString = MeshParserUtils.bytesToHex(occupancyDelayByteMsg, false);
                GlobalClass.myLoge(TAG, "occupancyDelayByteMsg:" + occupancyDelayByteMsgString);
                writePropertyUnack(action, occupancyDelayByteMsg);
            }   break;
            case transitionToRun: {
                byte[] transitionToRunByteMsg = BitUtils.leInt24ToByteArray(properties.getTransitionToRun());
                String transitionToRunByteMsgString = MeshParserUtils.bytesToHex(transitionToRunByteMsg, false);
                GlobalClass.myLoge(TAG, "transitionToRunByteMsg:" + transitionToRunByteMsgString);
                writePropertyUnack(action, transitionToRunByteMsg);
            }   break;
            case transitionToProlong: {
                byte[] transitionToProlongByteMsg = BitUtils.leInt24ToByteArray(properties.getTransitionToProlong());
                String transitionToProlongByteMsgString = MeshParserUtils.bytesToHex(transitionToProlongByteMsg, false);
                GlobalClass.myLoge(TAG, "transitionToProlongByteMsg:" + transitionToProlongByteMsgString);
                writePropertyUnack(action, transitionToProlongByteMsg);
            }   break;
            case transitionToStandby: {
                byte[] transitionToStandbyByteMsg = BitUtils.leInt24ToByteArray(properties.getTransitionToStandby());
                String transitionToStandbyByteMsgString = MeshParserUtils.bytesToHex(transitionToStandbyByteMsg, false);
                GlobalClass.myLoge(TAG, "transitionToStandbyByteMsg:" + transitionToStandbyByteMsgString);
                writePropertyUnack(action, transitionToStandbyByteMsg);
            }   break;
            case standbyLux: {
                byte[] standbyLuxByteMsg = BitUtils.leInt24ToByteArray(properties.getStandbyLux());
                String standbyLuxByteMsgString = MeshParserUtils.bytesToHex(standbyLuxByteMsg, false);
                GlobalClass.myLoge(TAG, "standbyLuxByteMsg:" + standbyLuxByteMsgString);
                writePropertyUnack(action, standbyLuxByteMsg);
            }   break;
            case runLux: {
                byte[] runLuxByteMsg = BitUtils.leInt24ToByteArray(properties.getRunLux());
                String runLuxByteMsgString = MeshParserUtils.bytesToHex(runLuxByteMsg, false);
                GlobalClass.myLoge(TAG, "runLuxByteMsg:" + runLuxByteMsgString);
                writePropertyUnack(action, runLuxByteMsg);
            }   break;
            case prolongLux: {
                byte[] prolongLuxByteMsg = BitUtils.leInt24ToByteArray(properties.getProlongLux());
                String prolongLuxByteMsgString = MeshParserUtils.bytesToHex(prolongLuxByteMsg, false);
                GlobalClass.myLoge(TAG, "prolongLuxByteMsg:" + prolongLuxByteMsgString);
                writePropertyUnack(action, prolongLuxByteMsg);
            }   break;
            case kiu: {
                byte[] kiuByteMsg = BitUtils.leInt32ToByteArray(properties.getKiu());
                String kiuByteMsgString = MeshParserUtils.bytesToHex(kiuByteMsg, false);
                GlobalClass.myLoge(TAG, "kiuByteMsg:" + kiuByteMsgString);
                writePropertyUnack(action, kiuByteMsg);
            }   break;
            case kid: {
                byte[] kidByteMsg = BitUtils.leInt32ToByteArray(properties.getKid());
                String kidByteMsgString = MeshParserUtils.bytesToHex(kidByteMsg, false);
                GlobalClass.myLoge(TAG, "kidByteMsg:" + kidByteMsgString);
                writePropertyUnack(action, kidByteMsg);
            }   break;
            case kpu: {
                byte[] kpuByteMsg = BitUtils.leInt32ToByteArray(properties.getKpu());
                String kpuByteMsgString = MeshParserUtils.bytesToHex(kpuByteMsg, false);
                GlobalClass.myLoge(TAG, "kpuByteMsg:" + kpuByteMsgString);
                writePropertyUnack(action, kpuByteMsg);
            }   break;
            case kpd: {
                byte[] kpdByteMsg = BitUtils.leInt32ToByteArray(properties.getKpd());
                String kpdByteMsgString = MeshParserUtils.bytesToHex(kpdByteMsg, false);
                GlobalClass.myLoge(TAG, "kpdByteMsg:" + kpdByteMsgString);
                writePropertyUnack(action, kpdByteMsg);
            }   break;
            case sensorAccuracy: {
                byte[] sensorAccuracyByteMsg = BitUtils.leInt8ToByteArray(properties.getSensorAccuracy());
                String sensorAccuracyByteMsgString = MeshParserUtils.bytesToHex(sensorAccuracyByteMsg, false);
                GlobalClass.myLoge(TAG, "sensorAccuracyByteMsg:" + sensorAccuracyByteMsgString);
                writePropertyUnack(action, sensorAccuracyByteMsg);
            }   break;
            // Any other action writes nothing and starts no timer, so nextAction is never reached
            // for it.
            default:
                break;
        }
    }

    /**
     * Sends the same unacknowledged mode message on each tick of a one-second timer that ticks
     * every 165 ms, since no reply confirms it. The step counts as written when the timer ends,
     * whether or not the node received it.
     */
    private void writeOnOffUnack() {
        LightLcModeSetUnacknowledged message = new LightLcModeSetUnacknowledged(appKey, properties.getOnOff());
        final Action action = Action.onOff;
        new CountDownTimer(1000, 165) {
            public void onTick(long millisUntilFinished) {
                mViewModel.getMeshManagerApi().sendMeshMessage(lcElementUnicastAddress, message);
            }

            public void onFinish() {
                GlobalClass.myLoge(TAG, "writePropertyUnackFinish");
                if (mListener != null) {
                    mListener.didWrite(action, "");
                }
                nextAction(action);
            }
        }.start();
    }

    /**
     * Writes the recovery byte with vendor opcode 0xC0, to the group address if one is set,
     * otherwise to the node address. Only the low 8 bits are sent, as two hex digits: recovery 5
     * gives the payload hex C5000105, and 261 also gives 05.
     */
    private void writeRecoveryUnack() {
        int address = groupElementUnicastAddress;
        if (address <= 0) {
            address = elementUnicastAddress;
        }
        byte[] messageByte = MeshParserUtils.toByteArray("C50001" + String.format(Locale.US, "%02X", (properties.getRecovery() & 0xFF)));
        sendVendorModelMessageUnacked(address, Integer.parseInt("C0", 16), messageByte, Action.recovery);
    }

    /**
     * Formats the low 16 bits of the timeout as four hex digits, passes them through
     * Utils.reverseStr and appends the result. Example: 300 gives 012C before that call. It is
     * sent like recovery, to the group or node address with opcode 0xC0.
     */
    private void writeTimeoutRecoveryUnack() {
        int address = groupElementUnicastAddress;
        if (address <= 0) {
            address = elementUnicastAddress;
        }
        byte[] messageByte = MeshParserUtils.toByteArray("C70002" + Utils.reverseStr(String.format(Locale.US, "%04X", (properties.getTimeoutRecovery() & 0xFFFF))));
        sendVendorModelMessageUnacked(address, Integer.parseInt("C0", 16), messageByte, Action.timeoutRecovery);
    }

    /**
     * Uses the same one-second repeated send as writeOnOffUnack, with the occupancy mode value.
     */
    private void writeOccupancyModeUnack() {
        LightLcOmSetUnacknowledged message = new LightLcOmSetUnacknowledged(appKey, properties.getOccupancyMode());
        final Action action = Action.occupancyMode;
        new CountDownTimer(1000, 165) {
            public void onTick(long millisUntilFinished) {
                mViewModel.getMeshManagerApi().sendMeshMessage(lcElementUnicastAddress, message);
            }

            public void onFinish() {
                GlobalClass.myLoge(TAG, "writePropertyUnackFinish");
                if (mListener != null) {
                    mListener.didWrite(action, "");
                }
                nextAction(action);
            }
        }.start();
    }

    /**
     * Hold time is not taken from properties. It is run time divided by 1000 and truncated, and
     * forced to 0 when onOff is 0. Example: runTime 45500 gives 45, formatted as 002D before
     * Utils.reverseStr. Values above 65535 keep only their low 16 bits.
     */
    private void writeHoldTimeUnack() {
        int address = groupElementUnicastAddress;
        if (address <= 0) {
            address = elementUnicastAddress;
        }
        int holdTime = (int)((float)properties.getRunTime() / 1000.0F);
        if (properties.getOnOff() == 0) {
            holdTime = 0;
        }
        byte[]  messageByte = MeshParserUtils.toByteArray("C60002" + Utils.reverseStr(String.format(Locale.US, "%04X", (holdTime & 0xFFFF))));
        sendVendorModelMessageUnacked(address, Integer.parseInt("C0", 16), messageByte, Action.holdTime);
    }

    /**
     * Wraps the already encoded bytes in an unacknowledged property set for the LC element and
     * repeats it for one second before advancing.
     */
    private void writePropertyUnack(Action action, byte[] messageByte) {
        LightLcPropertySetUnacknowledged message = new LightLcPropertySetUnacknowledged(appKey, action.property(), messageByte);
        new CountDownTimer(1000, 165) {
            public void onTick(long millisUntilFinished) {
                mViewModel.getMeshManagerApi().sendMeshMessage(lcElementUnicastAddress, message);
            }

            public void onFinish() {
                GlobalClass.myLoge(TAG, "writePropertyUnackFinish");
                if (mListener != null) {
                    mListener.didWrite(action, "");
                }
                nextAction(action);
            }
        }.start();
    }
    
    /**
     * Marks the sequence stopped and drops a pending timeout. It does not cancel a running
     * one-second send timer or call the listener itself. The finish call comes when that timer or
     * a later status reaches nextAction and sees the flag; during a read with no further status,
     * no finish call is made.
     */
    public void stop() {
        isStopped = true;
        mHandler.removeCallbacks(actionTimeOut);
    }

    /**
     * Completes the given step and starts the next one, or finishes the sequence once the index
     * passes the end. It checks the done flag at the first list position holding this action and
     * sets the flag at actionIdx, so a second call for a completed step has no effect. Example:
     * with flags [true, false] and actionIdx 1, a repeated call for the first action returns at
     * once.
     */
    private void nextAction(Action action) {
        GlobalClass.myLoge(TAG, "nextAction:" + action.title());
        GlobalClass.myLoge(TAG, "actions:" + actions.size());
        if (isStopped == true) {
            finishAction("");
            return;
        }
        // indexOf returns the first occurrence, so a list holding the same action twice checks the
        // earlier entry's flag.
        int i = actions.indexOf(action);
        if (callbacks.get(i) == true) {
            return;
        } else {
            callbacks.set(actionIdx, true);
        }
        // Each new step gets the full retry count again.
        timeOutRetry = maxRetry;
        actionIdx ++;
        // After the last step actionIdx equals the list size, which also makes later timeout runs
        // and status handlers return early.
        if (actionIdx >= actions.size()) {
            finishAction("");
            return;
        }
        if (operationType == OperationType.get) {
            read(actions.get(actionIdx));
        } else if (operationType == OperationType.set) {
            write(actions.get(actionIdx));
        }
    }
    
    /**
     * Sends the end of the sequence to the read or write finish callback, chosen by operationType.
     * It clears needGetMeshMessage, so later statuses are dropped. The error text is empty in
     * every call shown, including after a stop.
     */
    private void finishAction(String error) {
        needGetMeshMessage = false;
        if (mListener != null) {
            if (operationType == OperationType.get) {
                mListener.didReadFinish(error);
            } else if (operationType == OperationType.set) {
                mListener.didWriteFinish(error);
            }
        }
    }

    /**
     * Sends an acknowledged vendor message once, with company id 0x069E and model id 0x069E0001.
     * It fetches the application key at index 0 again instead of using the cached field. Callers
     * post the timeout themselves.
     */
    private void sendVendorModelMessage(int address, int op, byte[] msg) {
        int company_id = 0x069E;
        int model_id = 0x069E0001;
        byte[] appKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
        VendorModelMessageAcked message = new VendorModelMessageAcked(appKey, model_id, company_id, op, msg);
        mViewModel.getMeshManagerApi().sendMeshMessage(address, message);
    }

    /**
     * Unacknowledged vendor version used by writes: repeats the message for one second on the 165
     * ms timer, then reports didWrite for the given action and advances.
     */
    private void sendVendorModelMessageUnacked(int address, int op, byte[] msg, Action action){
        int company_id = 0x069E;
        int model_id = 0x069E0001;
        VendorModelMessageUnacked message = new VendorModelMessageUnacked(appKey, model_id, company_id, op, msg);
        new CountDownTimer(1000, 165) {
            public void onTick(long millisUntilFinished) {
                mViewModel.getMeshManagerApi().sendMeshMessage(address, message);
            }

            public void onFinish() {
                GlobalClass.myLoge(TAG, "UnackedFinish");
                if (mListener != null) {
                    mListener.didWrite(action, "");
                }
                nextAction(action);
            }
        }.start();
    }
    
    /**
     * Handles a status message received from the mesh network while a read is in progress.
     *
     * @param meshMessage mesh message object that contains the incoming payload
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        // Writes clear this flag, so during a write sequence every status is dropped here and only
        // the timers advance the steps.
        if (needGetMeshMessage == false) {
            return;
        }
        if (meshMessage instanceof LightLcModeStatus) {
            // The check of the current step is made when the block runs on the main dispatch
            // queue, not when the message arrives.
            DispatchQueue.main().async(() -> {
                if ((actionIdx < 0) || (actionIdx >= actions.size()) || (actions.get(actionIdx) != Action.onOff)) {
                    return null;
                }
                // Cancels the pending resend before reporting, so a reply and a timeout do not
                // both advance this step.
                mHandler.removeCallbacks(actionTimeOut);
                LightLcModeStatus status = (LightLcModeStatus) meshMessage;
                String parameterString = MeshParserUtils.bytesToHex(status.getParameters(), false);
                GlobalClass.myLoge(TAG, "LightLCOperation:LightLcModeStatus:" + parameterString + "--action:" + Action.onOff.title());
                if (mListener != null) {
                    if (operationType == OperationType.get) {
                        mListener.didRead(Action.onOff, status.getMode(),"");
                    } else if (operationType == OperationType.set) {
                        mListener.didWrite(Action.onOff, "");
                    }
                }
                // nextAction is called with onOff only when it is the current step. The done flags
                // stop a second advance.
                nextAction(Action.onOff);
                return null;
            });
        } else if (meshMessage instanceof LightLcOmStatus) {
            // Handled the same way as the mode status, for the occupancy mode step.
            DispatchQueue.main().async(() -> {
                if ((actionIdx < 0) || (actionIdx >= actions.size()) || (actions.get(actionIdx) != Action.occupancyMode)) {
                    return null;
                }
                mHandler.removeCallbacks(actionTimeOut);
                LightLcOmStatus status = (LightLcOmStatus) meshMessage;
                String parameterString = MeshParserUtils.bytesToHex(status.getParameters(), false);
                GlobalClass.myLoge(TAG, "LightLCOperation:LightLcModeStatus:" + parameterString + "--action:" + Action.occupancyMode.title());
                if (mListener != null) {
                    if (operationType == OperationType.get) {
                        mListener.didRead(Action.occupancyMode, status.getMode(),"");
                    } else if (operationType == OperationType.set) {
                        mListener.didWrite(Action.occupancyMode, "");
                    }
                }
                nextAction(Action.occupancyMode);
                return null;
            });
        } else if (meshMessage instanceof LightLcPropertyStatus) {
            DispatchQueue.main().async(() -> {
                // Unlike the other branches, the timeout is removed before the bounds check. No
                // property id in the reply is compared with the step, so any property status is
                // credited to the current action.
                mHandler.removeCallbacks(actionTimeOut);
                if ((actionIdx < 0) || (actionIdx >= actions.size())) {
                    return null;
                }
                Action action = actions.get(actionIdx);
                LightLcPropertyStatus status = (LightLcPropertyStatus) meshMessage;
                byte[] paramas = status.getParameters();
                String parameterString = MeshParserUtils.bytesToHex(paramas, false);
                GlobalClass.myLoge(TAG, "LightLCOperation:LightLcPropertyStatus:" + parameterString + "--action:" + action.title());
                byte[] settingRaw = status.getSettingRaw();
                ByteBuffer bb = ByteBuffer.wrap(settingRaw).order(ByteOrder.LITTLE_ENDIAN);
                GlobalClass.myLoge(TAG, "LightLCOperation:settingRaw.length:" + settingRaw.length);
                // Decodes the setting by its length: 1 to 4 bytes become an unsigned value, with 3
                // and 4 bytes read little-endian from the buffer. Any other length reports 0. The
                // 4-byte case is cast to int, which keeps its low 32 bits.
                int i = 0;
                if (settingRaw.length == 1) {
                    i = MeshParserUtils.unsignedByteToInt(settingRaw[0]);
                } else if (settingRaw.length == 2) {
                    i = MeshParserUtils.unsignedBytesToInt(settingRaw[0], settingRaw[1]);
                } else if (settingRaw.length == 3) {
                    i = BitUtils.getUint24(bb, 0);
                } else if (settingRaw.length == 4) {
                    i = (int)BitUtils.getUint32(bb, 0);
                }
                if (mListener != null) {
                    if (operationType == OperationType.get) {
                        mListener.didRead(action, i, "");
                    } else if (operationType == OperationType.set) {
                        mListener.didWrite(action, "");
                    }
                }
                nextAction(action);
                return null;
            });
        } else if (meshMessage instanceof VendorModelMessageStatus) {
            GlobalClass.myLoge(TAG, "VendorModelMessage11");
            DispatchQueue.main().async(() -> {
                VendorModelMessageStatus status = (VendorModelMessageStatus) meshMessage;
                byte[] payload = status.getAccessPayload();
                String payloadString = MeshParserUtils.bytesToHex(status.getAccessPayload(), false);
                GlobalClass.myLoge(TAG, "VendorModelMessage:" + payloadString);
                // Vendor replies are recognised by the 3-byte opcode C2 followed by the company id
                // 0x069E low byte first (9E 06), at the start of the hex string.
                if (payloadString.startsWith("C29E06") == true) {
                    if ((actionIdx < 0) || (actionIdx >= actions.size())) {
                        return null;
                    }
                    Action action = actions.get(actionIdx);
                    // Bytes 3 and 4 follow the three-byte prefix and name the setting that
                    // replied. They must match the current step; otherwise the reply is ignored
                    // and the timeout keeps running.
                    int prop = MeshParserUtils.unsignedBytesToInt(payload[3], payload[4]);
                    GlobalClass.myLoge(TAG, "propertyId1: " + prop);
                    GlobalClass.myLoge(TAG, "propertyId2: " + String.format(Locale.US, "%04X", prop));
                    if ((action == Action.recovery) && (prop == 0xc5)) {
                        mHandler.removeCallbacks(actionTimeOut);
                        if (mListener != null) {
                            if (operationType == OperationType.get) {
                                // The recovery value is the single byte at index 6; timeout
                                // recovery below uses bytes 6 and 7.
                                int i = MeshParserUtils.unsignedByteToInt(payload[6]);
                                mListener.didRead(Action.recovery, i, "");
                            }
                        }
                        nextAction(Action.recovery);
                    }
                    if ((action == Action.timeoutRecovery) && (prop == 0xc7)) {
                        mHandler.removeCallbacks(actionTimeOut);
                        if (mListener != null) {
                            if (operationType == OperationType.get) {
                                int i = MeshParserUtils.unsignedBytesToInt(payload[6], payload[7]);
                                mListener.didRead(Action.timeoutRecovery, i, "");
                            }
                        }
                        nextAction(Action.timeoutRecovery);
                    }
                }
                return null;
            });
        }
    }
}
