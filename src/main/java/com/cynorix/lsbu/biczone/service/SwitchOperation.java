/*
 * Exchanges requests and replies with one mesh switch node over acknowledged vendor messages:
 * binding, radio power then idle mode, idle mode reads, switch 3 and 4 button settings, and scene
 * cycle entries. Each starter stores its action in nowAction, enables reply handling, sends
 * through sendVendorModelMessage and posts a timeout on the shared Handler.
 * callBack_updateMeshMessage matches each reply by its leading bytes, property id and nowAction,
 * cancels the timeout and notifies the listener. Timeouts resend after 500 ms until the third
 * reports failure; scene cycle operations poll in rounds instead. Since nowAction and strSetParam
 * are single fields, only the latest operation is tracked.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.text.TextUtils;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.IdleModeData;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.SceneToggleData;
import com.cynorix.lsbu.biczone.service.model.SwitchBtnInfo;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.utils.gcd.Task;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class SwitchOperation {
    private String TAG = this.getClass().getSimpleName();

    private MeshServiceViewModel mViewModel;
    private Handler mHandler;
    /**
     * Receives every success and failure report; while it is null, the finish and fail methods
     * send nothing and leave needGetMeshMessage set.
     */
    private LsbuMessageListener mLsbuMessageListener;
    /**
     * Gate for callBack_updateMeshMessage: each starter sets it and the finish or fail reporters
     * clear it, so replies arriving when no operation is pending are ignored.
     */
    private boolean needGetMeshMessage = false;

    //region Listener && callBack
    public void setListener(LsbuMessageListener listener) {
        mLsbuMessageListener = listener;
    }

    /**
     * Entry point for every incoming mesh message. Only VendorModelMessageStatus replies are
     * parsed; the three-byte prefix picks the reply family, and within the first family the
     * property id and nowAction pick which pending request it answers.
     */
    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        if (!needGetMeshMessage) return;

        if (meshMessage instanceof VendorModelMessageStatus) {
            final VendorModelMessageStatus modelMessage = (VendorModelMessageStatus) meshMessage;
            final byte[] data = modelMessage.getAccessPayload();
            final String hexData = MeshParserUtils.bytesToHex(modelMessage.getAccessPayload(), false);

            GlobalClass.myLoge(TAG, "VendorModelMessage:" + hexData);

            // Fields below are read from data[3] on, after the three bytes matched here. The match
            // checks the leading bytes of the hex string.
            if (hexData.startsWith("C29E06")) {
                // The two bytes combine low byte first, matching the little-endian ByteBuffer
                // writes below: bytes 87 00 give 0x0087.
                final int propertyId = MeshParserUtils.unsignedBytesToInt(data[3], data[4]);
                GlobalClass.myLoge(TAG, "propertyId: " + String.format(Locale.US, "%04X", propertyId));

                // Reply to the radio power write. Its timeout is cancelled and the idle mode write
                // follows 500 ms later, so one setRadioPower call sends two writes; nowAction
                // stays WriteRadioPowerSetting so the later 0x0087 reply completes the chain.
                if (propertyId == 0x0003) {
                    mHandler.removeCallbacks(mSetRadioPowerTimeoutRunnable);
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setIdleTime();
                        }
                    }, 500);
                } else if (propertyId == 0x0085) {
                    // Handled whatever nowAction holds, and it cancels the shared status timeout.
                    // Scene 4 sits in data[6..7], then one dim and one CCT transition byte.
                    mHandler.removeCallbacks(mRunTimeoutRunnable);
                    final int btn_scene_4 = MeshParserUtils.unsignedBytesToInt(data[6], data[7]);
                    // Each transition byte splits into its top two bits as time and low six bits
                    // as steps. The binary string is padded to eight digits first: 0x85 gives
                    // 10000101, so time 2 and steps 5; 0x05 gives 00000101, so time 0 and steps 5.
                    final String bitString1 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[8] & 0xFF)));
                    final String timeBitString1 = bitString1.substring(0, 2);
                    final String stepBitString1 = bitString1.substring(2, 8);
                    final int dimTransTime3 = Integer.parseInt(timeBitString1, 2);
                    final int dimTransSteps3 = Integer.parseInt(stepBitString1, 2);

                    // 轉換分割字串用
                    final String bitString2 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[9] & 0xFF)));
                    final String timeBitString2 = bitString2.substring(0, 2);
                    final String stepBitString2 = bitString2.substring(2, 8);
                    final int cctTransTime3 = Integer.parseInt(timeBitString2, 2);
                    final int cctTransSteps3 = Integer.parseInt(stepBitString2, 2);

                    SwitchBtnInfo info = new SwitchBtnInfo();
                    info.setBtnScene4(btn_scene_4);
                    info.setDimTransTime3(dimTransTime3);
                    info.setDimTransSteps3(dimTransSteps3);
                    info.setCctTransTime3(cctTransTime3);
                    info.setCctTransSteps3(cctTransSteps3);

                    sw4StatusFinish(info);
                } else if (propertyId == 0x0087) {
                    // Property 0x0087 answers both the idle mode write that follows a radio power
                    // write and a plain idle mode read, so nowAction decides which.
                    if (nowAction.equalsIgnoreCase(WriteRadioPowerSetting)) {
                        // The idle mode write is the last step of setRadioPower, so its timeout is
                        // the one cancelled and the success report goes out here.
                        mHandler.removeCallbacks(mSetIdleTimeTimeoutRunnable);
                        setRadioPowerFinish();
                    } else if (nowAction.equalsIgnoreCase(ReadIdleTimeSetting)) {
                        mHandler.removeCallbacks(mGetIdleTimeTimeoutRunnable);

                        final int applyHwSettingToIdleMode = data[5];
                        // Only 0x00 and 0xFF map to an IdleMode; any other byte sends no report,
                        // and since the timeout was already removed no retry follows.
                        final int idleMode = MeshParserUtils.unsignedByteToInt(data[6]);
                        if (idleMode == IdleMode.suspend.getModeValue()) {
                            readIdleTimeFinish(IdleMode.suspend);
                        } else if (idleMode == IdleMode.ac.getModeValue()) {
                            readIdleTimeFinish(IdleMode.ac);
                        }
                    }
                } else if (propertyId == 0x000A) {
                    // Binding Switch
                    final int isBind = MeshParserUtils.unsignedBytesToInt(data[6], data[7]);
                    GlobalClass.myLoge(TAG, "isBind:" + isBind);

                    // Get and set replies carry the same property and are handled the same way:
                    // both cancel the shared binding timeout and report the bind value from
                    // data[6..7].
                    if (nowAction.equalsIgnoreCase(GetBinding)) {
                        mHandler.removeCallbacks(mSwitchBindingTimeoutRunnable);
                        switchBindingFinish(isBind);
                    } else if (nowAction.equalsIgnoreCase(SetBinding)) {
                        mHandler.removeCallbacks(mSwitchBindingTimeoutRunnable);

                        switchBindingFinish(isBind);
                    }
                }
            } else if (hexData.contains("CF9E06")) {
                // Handled whatever nowAction holds; switch 3 reads and writes both wait on
                // mRunTimeoutRunnable, so it is cancelled here.
                mHandler.removeCallbacks(mRunTimeoutRunnable);

                // Layout after the prefix: combination id in data[3..4], three scene numbers in
                // data[5..10], three dim transition bytes in data[11..13] and three CCT transition
                // bytes in data[14..16], each 16-bit value low byte first.
                final int combinationId = MeshParserUtils.unsignedBytesToInt(data[3], data[4]);
                GlobalClass.myLoge(TAG, "combinationId: " + String.format(Locale.US, "%04X", combinationId));

                final int btn_scene_1 = MeshParserUtils.unsignedBytesToInt(data[5], data[6]);
                GlobalClass.myLoge(TAG, "btnScene1: " + String.format(Locale.US, "%04X", btn_scene_1));

                final int btn_scene_2 = MeshParserUtils.unsignedBytesToInt(data[7], data[8]);
                GlobalClass.myLoge(TAG, "btnScene2: " + String.format(Locale.US, "%04X", btn_scene_2));

                final int btn_scene_3 = MeshParserUtils.unsignedBytesToInt(data[9], data[10]);
                GlobalClass.myLoge(TAG, "btnScene3: " + String.format(Locale.US, "%04X", btn_scene_3));

                final int dim_transition0 = MeshParserUtils.unsignedByteToInt(data[11]);
                // Same two-bit time and six-bit steps split as the switch 4 reply; the raw byte is
                // only logged.
                final String bitString = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[11] & 0xFF)));
                final String timeBitString = bitString.substring(0, 2);
                final String stepBitString = bitString.substring(2, 8);
                final int dimTransTime0 = Integer.parseInt(timeBitString, 2);
                final int dimTransSteps0 = Integer.parseInt(stepBitString, 2);
                GlobalClass.myLoge(TAG, "dim_transition0: " + String.format(Locale.US, "%02X", dim_transition0));

                final int dim_transition1 = MeshParserUtils.unsignedByteToInt(data[12]);
                final String bitString1 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[12] & 0xFF)));
                final String timeBitString1 = bitString1.substring(0, 2);
                final String stepBitString1 = bitString1.substring(2, 8);
                final int dimTransTime1 = Integer.parseInt(timeBitString1, 2);
                final int dimTransSteps1 = Integer.parseInt(stepBitString1, 2);
                GlobalClass.myLoge(TAG, "dim_transition1: " + String.format(Locale.US, "%02X", dim_transition1));

                final int dim_transition2 = MeshParserUtils.unsignedByteToInt(data[13]);
                final String bitString2 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[13] & 0xFF)));
                final String timeBitString2 = bitString2.substring(0, 2);
                final String stepBitString2 = bitString2.substring(2, 8);
                final int dimTransTime2 = Integer.parseInt(timeBitString2, 2);
                final int dimTransSteps2 = Integer.parseInt(stepBitString2, 2);
                GlobalClass.myLoge(TAG, "dim_transition2: " + String.format(Locale.US, "%02X", dim_transition2));

                final int cct_transition0 = MeshParserUtils.unsignedByteToInt(data[14]);
                // The CCT bytes use the same split; 0xC1 gives 11000001, so time 3 and steps 1.
                final String bitString3 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[14] & 0xFF)));
                final String timeBitString3 = bitString3.substring(0, 2);
                final String stepBitString3 = bitString3.substring(2, 8);
                final int cctTransTime0 = Integer.parseInt(timeBitString3, 2);
                final int cctTransSteps0 = Integer.parseInt(stepBitString3, 2);
                GlobalClass.myLoge(TAG, "cct_transition0: " + String.format(Locale.US, "%02X", cct_transition0));

                final int cct_transition1 = MeshParserUtils.unsignedByteToInt(data[15]);
                final String bitString4 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[15] & 0xFF)));
                final String timeBitString4 = bitString4.substring(0, 2);
                final String stepBitString4 = bitString4.substring(2, 8);
                final int cctTransTime1 = Integer.parseInt(timeBitString4, 2);
                final int cctTransSteps1 = Integer.parseInt(stepBitString4, 2);
                GlobalClass.myLoge(TAG, "cct_transition1: " + String.format(Locale.US, "%02X", cct_transition1));

                final int cct_transition2 = MeshParserUtils.unsignedByteToInt(data[16]);
                final String bitString5 = String.format(Locale.getDefault(), "%08d", new BigInteger(Integer.toBinaryString(data[16] & 0xFF)));
                final String timeBitString5 = bitString5.substring(0, 2);
                final String stepBitString5 = bitString5.substring(2, 8);
                final int cctTransTime2 = Integer.parseInt(timeBitString5, 2);
                final int cctTransSteps2 = Integer.parseInt(stepBitString5, 2);
                GlobalClass.myLoge(TAG, "cct_transition2: " + String.format(Locale.US, "%02X", cct_transition2));

                //region use for Special class
                SwitchBtnInfo info = new SwitchBtnInfo();
                // The combination id and all six transition pairs travel to the listener in this
                // one object; sw3StatusFinish adds nowAction so the listener can tell a read from
                // a write.
                info.setCombinationId(combinationId);
                info.setBtnScene1(btn_scene_1);
                info.setBtnScene2(btn_scene_2);
                info.setBtnScene3(btn_scene_3);
                info.setDimTransTime0(dimTransTime0);
                info.setDimTransSteps0(dimTransSteps0);
                info.setDimTransTime1(dimTransTime1);
                info.setDimTransSteps1(dimTransSteps1);
                info.setDimTransTime2(dimTransTime2);
                info.setDimTransSteps2(dimTransSteps2);
                info.setCctTransTime0(cctTransTime0);
                info.setCctTransSteps0(cctTransSteps0);
                info.setCctTransTime1(cctTransTime1);
                info.setCctTransSteps1(cctTransSteps1);
                info.setCctTransTime2(cctTransTime2);
                info.setCctTransSteps2(cctTransSteps2);
                //endregion

                sw3StatusFinish(info);
            } else if (hexData.contains("DC9E06")) {
                // Same five-field layout that execSetSceneCycleNumberSetting sends: index byte,
                // scene number low byte first, then dim and CCT transition bytes.
                final int index = MeshParserUtils.unsignedByteToInt(data[3]);
                final int sceneNum = MeshParserUtils.unsignedBytesToInt(data[4], data[5]);
                final int dimTransition = MeshParserUtils.unsignedByteToInt(data[6]);
                final int cctTransition = MeshParserUtils.unsignedByteToInt(data[7]);

                SceneToggleData sceneToggleData = new SceneToggleData();
                sceneToggleData.setIndex(index);
                sceneToggleData.setSceneNum(sceneNum);
                sceneToggleData.setDimTransition(dimTransition);
                sceneToggleData.setCctTransition(cctTransition);

                GlobalClass.myLoge(TAG, "nowAction:" + nowAction);
                // Both scene cycle operations get replies of this family, so nowAction routes it;
                // a reply arriving under any other action is parsed and dropped.
                if (nowAction.equalsIgnoreCase(SetSceneCycleNumber)) {
                    didReceiveSetSceneToggle(sceneToggleData);
                } else if (nowAction.equalsIgnoreCase(GetSceneCycleNumber)) {
                    didReceiveGetSceneToggle(sceneToggleData);
                }
            }
        }
    }
    //endregion

    //region const
    public static final String GetBinding = "GetBinding";
    /**
     * These names are the values nowAction takes. Replies and retries compare them with
     * equalsIgnoreCase, and success and failure reports carry them through setAction.
     */
    public static final String SetBinding = "SetBinding";

    public static final String WriteRadioPowerSetting = "WriteRadioPowerSetting";

    public static final String ReadIdleTimeSetting = "ReadIdleTimeSetting";

    public static final String ReadSwitch3Status = "ReadSwitch3Status";
    public static final String WriteSwitch3Status = "WriteSwitch3Status";

    public static final String ReadSwitch4Status = "ReadSwitch4Status";
    public static final String WriteSwitch4Status = "WriteSwitch4Status";

    public static final String SetSceneCycleNumber = "SetSceneCycleNumber";
    public static final String GetSceneCycleNumber = "GetSceneCycleNumber";
    //endregion

    private int nodeAddress;
    /**
     * Set once by findNodeInfo and read by sendVendorModelMessage for every send; it stays null
     * when no node in GlobalClass.mNodesList has this unicast address.
     */
    private NodeInfo selectNodeInfo;


    /**
     * Stores the collaborators and resolves the target node at once. The handler runs every
     * timeout, retry and scheduled send made by this instance.
     */
    public SwitchOperation(final MeshServiceViewModel viewModel, final int unicastAddress, Handler handler) {
        mViewModel = viewModel;
        nodeAddress = unicastAddress;
        mHandler = handler;
        // The idle time counters are zeroed only here, so their three-attempt limit counts across
        // all idle mode requests made by this instance.
        getIdleTimeTimerOutCount = 0;
        setIdleTimeTimerOutCount = 0;
        setRadioPowerTimerOutCount = 0;

        findNodeInfo(unicastAddress);
    }

    /**
     * Takes the first entry with a matching unicast address. If its ProvisionedMeshNode is
     * missing, it fills it from GlobalClass.meshNodes keyed by the same address, leaving it unset
     * when that lookup returns null.
     */
    private void findNodeInfo(final int unicastAddress) {
        for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
            NodeInfo node = GlobalClass.mNodesList.get(i);
            if (node.getUnicastAddress() == unicastAddress) {
                if (node.getNode() == null) {
                    final ProvisionedMeshNode provisionedMeshNode = GlobalClass.meshNodes.get(node.getUnicastAddress());
                    if (provisionedMeshNode != null) {
                        node.setNode(provisionedMeshNode);
                    }
                }

                selectNodeInfo = node;
                break;
            }
        }
    }

    //region public enum
    public enum RadioPower {
        /**
         * The power value is sent as the last byte of the property 0x0003 write; setRadioPower
         * takes a plain int, so callers pass getPowerValue() and only its low eight bits are sent.
         */
        def(0),
        medium(3),
        max(4);

        private int powerValue;

        RadioPower(int power) {
            this.powerValue = power;
        }

        public int getPowerValue() {
            return powerValue;
        }
    }

    public enum IdleMode {
        /**
         * Compared with the unsigned idle mode byte of a 0x0087 reply, so ac matches 0xFF read as
         * 255.
         */
        suspend(0x00),
        ac(0xFF);

        private int modeValue;

        IdleMode(int mode) {
            this.modeValue = mode;
        }

        public int getModeValue() {
            return modeValue;
        }
    }

    //endregion

    //region RadioPower

    private String nowAction;

    /**
     * Kept in fields so every retry resends the values given to the last setRadioPower call;
     * mIdleTimeMode is written by the follow-up idle mode write.
     */
    private int mRadioPower;
    private int mIdleTimeMode;

    //region getIdleTime
    private int getIdleTimeTimerOutCount = 0;
    private int getIdleTimeTimeOutRetry = 3;
    /**
     * Runs 3000 ms after each idle mode read unless the reply handler removes it first. Each run
     * counts one timeout; the third reports failure, and earlier ones resend after 500 ms.
     */
    Runnable mGetIdleTimeTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            getIdleTimeTimerOutCount++;
            if (getIdleTimeTimerOutCount >= getIdleTimeTimeOutRetry) {
                switchSettingFail();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getIdleTime();
                    }
                }, 500);
            }
        }
    };

    /**
     * Starts an idle mode read. The payload is property 0x0087 written low byte first; the reply
     * is handled under ReadIdleTimeSetting.
     */
    public void getIdleTime() {
        GlobalClass.myLoge(TAG, "getIdleTime");
        nowAction = ReadIdleTimeSetting;
        needGetMeshMessage = true;

        try {
            //get IdleTime 0x0087
            final byte[] getData = MeshParserUtils.toByteArray("8700");

            sendVendorModelMessage(Integer.parseInt("C1", 16), getData);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "getIdleTime ex:" + ex.getMessage());
        }

        // Posted even when the send throws, so a failed send is retried like a lost reply.
        mHandler.postDelayed(mGetIdleTimeTimeoutRunnable, 3000);
    }
    //endregion

    //region GetBinding
    private int switchBindingTimerOutCount = 0;
    private int switchBindingTimeOutRetry = 3;

    /**
     * Shared by get and set binding; each retry reissues whichever of the two nowAction names, and
     * both starters zero the counter.
     */
    Runnable mSwitchBindingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            switchBindingTimerOutCount++;
            if (switchBindingTimerOutCount >= switchBindingTimeOutRetry) {
                switchSettingFail();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (nowAction.equalsIgnoreCase(GetBinding)) {
                            execGetSwitchBinding();
                        } else if (nowAction.equalsIgnoreCase(SetBinding)) {
                            execSetSwitchBinding();
                        }
                    }
                }, 500);
            }
        }
    };

    /**
     * The count is zeroed before the first send, so each call gets three attempts.
     */
    public void getSwitchBinding() {
        GlobalClass.myLoge(TAG, "getSwitchBinding");
        nowAction = GetBinding;
        needGetMeshMessage = true;
        switchBindingTimerOutCount = 0;

        execGetSwitchBinding();
    }

    /**
     * Reads property 0x000A with the C1 opcode; the reply carries the bind value.
     */
    private void execGetSwitchBinding() {
        try {
            final byte[] getData = MeshParserUtils.toByteArray("0A00");
            //Get Binding : C1
            sendVendorModelMessage(Integer.parseInt("C1", 16), getData);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "getSwitchBinding ex:" + ex.getMessage());
        }

        // Reads wait 3000 ms for a reply, while execSetSwitchBinding waits 5000 ms.
        mHandler.postDelayed(mSwitchBindingTimeoutRunnable, 3000);
    }
    //endregion

    //region SetBinding
    private String strSetParam;

    /**
     * strSetParam is also used by both switch setting writes, so starting one of those replaces
     * the parameter a pending binding retry would resend.
     */
    public void setSwitchBinding(String strParam) {
        GlobalClass.myLoge(TAG, "setSwitchBinding");
        nowAction = SetBinding;
        needGetMeshMessage = true;
        switchBindingTimerOutCount = 0;
        strSetParam = strParam;

        execSetSwitchBinding();
    }

    private void execSetSwitchBinding() {
        // strSetParam is appended as hex; with "0100" the payload is 0A 00 02 01 00, property
        // 0x000A low byte first, then 0x02 and the caller's bytes.
        final byte[] setData = MeshParserUtils.toByteArray("0A0002" + strSetParam);
        //Binding Switch : 0x000A
        sendVendorModelMessage(Integer.parseInt("C0", 16), setData);
        mHandler.postDelayed(mSwitchBindingTimeoutRunnable, 5000);
    }
    //endregion

    private void switchBindingFinish(int bindValue) {
        GlobalClass.myLoge(TAG, "switchBindingFinish");
        GlobalClass.myLoge(TAG, "mLsbuMessageListener:" + mLsbuMessageListener);
        // Without a listener nothing is reported and needGetMeshMessage stays true, so later
        // replies are still parsed.
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage msg = new LsbuSettingStatusMessage();
            msg.setStatus(true);
            msg.setBindValue(bindValue);
            mLsbuMessageListener.onLsbuMessage(msg);
        }
    }

    /**
     * Starts at zero in the constructor and counts timeouts across every idle mode write of this
     * instance.
     */
    private int setIdleTimeTimerOutCount = 0;
    private int setIdleTimeTimeOutRetry = 3;
    /**
     * Same three-attempt pattern as the read timeout; a retry resends the idle mode write with the
     * stored mIdleTimeMode.
     */
    Runnable mSetIdleTimeTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setIdleTimeTimerOutCount++;
            if (setIdleTimeTimerOutCount >= setIdleTimeTimeOutRetry) {
                switchSettingFail();
            } else {

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setIdleTime();
                    }
                }, 500);
            }
        }
    };

    /**
     * Second step of setRadioPower, started 500 ms after the radio power reply. Writes four bytes:
     * property 0x0087 low byte first, 0x01, then the low byte of mIdleTimeMode.
     */
    private void setIdleTime() {
        GlobalClass.myLoge(TAG, "setIdleTime");
        try {
            final byte applyHwSettingToIdleModeValue = (byte) (mIdleTimeMode & 0xFF);
            final ByteBuffer byteBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            // Example: with mIdleTimeMode 0xFF the payload is 87 00 01 FF.
            byteBuffer.putShort((short) 0x0087);
            byteBuffer.put((byte) 0x01);
            byteBuffer.put(applyHwSettingToIdleModeValue);

            final byte[] setData = byteBuffer.array();

            sendVendorModelMessage(Integer.parseInt("C0", 16), setData);
        } catch (Exception ex) {
            ex.printStackTrace();
            GlobalClass.myLoge(TAG, "setIdleTime ex:" + ex.getMessage());
        }

        // Posted even when sending throws; it is cancelled by the 0x0087 reply while nowAction is
        // WriteRadioPowerSetting.
        mHandler.postDelayed(mSetIdleTimeTimeoutRunnable, 3000);
    }

    /**
     * Reports a read result; the listener gets the mode wrapped in IdleModeData.
     */
    private void readIdleTimeFinish(IdleMode idleMode) {
        GlobalClass.myLoge(TAG, "readIdleTimeFinish");
        GlobalClass.myLoge(TAG, "mLsbuMessageListener:" + mLsbuMessageListener);
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage msg = new LsbuSettingStatusMessage();
            IdleModeData data = new IdleModeData();
            data.setIdleMode(idleMode);
            msg.setStatus(true);
            msg.setIdleModeData(data);
            mLsbuMessageListener.onLsbuMessage(msg);
        }
    }

    private int setRadioPowerTimerOutCount = 0;
    private int setRadioPowerTimeOutRetry = 3;
    /**
     * Retries execSetRadioPower with the stored power value; the third timeout reports failure
     * with nowAction WriteRadioPowerSetting.
     */
    Runnable mSetRadioPowerTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            setRadioPowerTimerOutCount++;
            if (setRadioPowerTimerOutCount >= setRadioPowerTimeOutRetry) {
                switchSettingFail();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execSetRadioPower();
                    }
                }, 500);
            }
        }
    };

    /**
     * Starts the two-write chain: radio power first, then the idle mode write once the 0x0003
     * reply arrives. Success is reported only after the second write is acknowledged.
     */
    public void setRadioPower(int idleTimeMode, int radioPower) {
        GlobalClass.myLoge(TAG, "setRadioPower");
        nowAction = WriteRadioPowerSetting;
        mIdleTimeMode = idleTimeMode;
        mRadioPower = radioPower;
        setRadioPowerTimerOutCount = 0;
        needGetMeshMessage = true;

        execSetRadioPower();
    }

    /**
     * Payload example: with mRadioPower 3 the four bytes are 03 00 01 03, property 0x0003 low byte
     * first.
     */
    private void execSetRadioPower() {
        try {
            final byte radioPowerValue = (byte) (mRadioPower & 0xFF);
            final ByteBuffer byteBuffer = ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putShort((short) 0x0003);
            byteBuffer.put((byte) 0x01);
            byteBuffer.put(radioPowerValue);

            final byte[] setData = byteBuffer.array();

            sendVendorModelMessage(Integer.parseInt("C0", 16), setData);
        } catch (Exception ex) {
            ex.printStackTrace();
            GlobalClass.myLoge(TAG, "setRadioPower ex:" + ex.getMessage());
        }

        // Cancelled by the 0x0003 reply, which also starts the idle mode write.
        mHandler.postDelayed(mSetRadioPowerTimeoutRunnable, 3000);
    }

    /**
     * Shared failure report for every timeout path; the listener gets status false plus nowAction
     * so it can tell which request gave up.
     */
    private void switchSettingFail() {
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuStatusMessage = new LsbuSettingStatusMessage();
            lsbuStatusMessage.setStatus(false);
            lsbuStatusMessage.setAction(nowAction);
            mLsbuMessageListener.onLsbuMessage(lsbuStatusMessage);
        }
    }

    /**
     * Success for the radio power chain carries no action or data, unlike the switch status
     * reports.
     */
    private void setRadioPowerFinish() {
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage msg = new LsbuSettingStatusMessage();
            msg.setStatus(true);
            mLsbuMessageListener.onLsbuMessage(msg);
        }
    }

    //endregion

    //region Switch3 setting

    private int statusTimeOutCount = 0;
    private int statusTimeOutRetry = 3;

    /**
     * One timeout for all four switch 3 and switch 4 requests; nowAction picks which exec method a
     * retry calls. If nowAction holds none of the four names, the run only counts the timeout.
     */
    Runnable mRunTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "mRunTimeoutRunnable");
            statusTimeOutCount++;
            if (statusTimeOutCount >= statusTimeOutRetry) {
                switchSettingFail();
            } else if (nowAction.equalsIgnoreCase(ReadSwitch3Status)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execGetSwitchSetting();
                    }
                }, 500);
            } else if (nowAction.equalsIgnoreCase(WriteSwitch3Status)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execSetSwitchSetting();
                    }
                }, 500);
            } else if (nowAction.equalsIgnoreCase(ReadSwitch4Status)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execGetSwitch4Setting();
                    }
                }, 500);
            } else if (nowAction.equalsIgnoreCase(WriteSwitch4Status)) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        execSetSwitch4Setting();
                    }
                }, 500);
            }
        }

    };

    //region Read Switch 3 status
    public void getSwitchSetting() {
        // Zeroing statusTimeOutCount gives this read three attempts.
        GlobalClass.myLoge(TAG, "getSwitchSetting");
        nowAction = ReadSwitch3Status;
        statusTimeOutCount = 0;
        needGetMeshMessage = true;

        execGetSwitchSetting();
    }

    private void execGetSwitchSetting() {
        // Opcode 0xCE with no payload; its reply is expected in the CF9E06 branch, which cancels
        // this timeout.
        sendVendorModelMessage(Integer.parseInt("CE", 16), null);
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }
    //endregion

    //region Write Switch 3 status
    public void setSwitchSetting(String strParams) {
        // strParams is a hex string sent as the full payload of the write.
        GlobalClass.myLoge(TAG, "setSwitchSetting");
        nowAction = WriteSwitch3Status;
        statusTimeOutCount = 0;
        strSetParam = strParams;
        needGetMeshMessage = true;

        execSetSwitchSetting();
    }

    private void execSetSwitchSetting() {
        byte[] setData = null;
        // An empty or null parameter sends the write with a null payload, as the read does.
        if (!TextUtils.isEmpty(strSetParam) && strSetParam.length() != 0) {
            setData = MeshParserUtils.toByteArray(strSetParam);
        }
        sendVendorModelMessage(Integer.parseInt("CD", 16), setData);
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }
    //endregion

    private void sw3StatusFinish(SwitchBtnInfo info) {
        // Adds nowAction to the report so the listener can tell whether the data answers a read or
        // a write.
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuMessage = new LsbuSettingStatusMessage();
            lsbuMessage.setStatus(true);
            lsbuMessage.setAction(nowAction);
            lsbuMessage.setSwitchBtnInfo(info);
            mLsbuMessageListener.onLsbuMessage(lsbuMessage);
        }
    }
    //endregion

    //region Switch4 setting

    //region Read Switch 4 Status
    public void getSwitch4Setting() {
        // Reuses mRunTimeoutRunnable and statusTimeOutCount with the switch 3 operations.
        GlobalClass.myLoge(TAG, "getSwitch4Setting");
        nowAction = ReadSwitch4Status;
        statusTimeOutCount = 0;
        needGetMeshMessage = true;

        execGetSwitch4Setting();
    }


    /**
     * Requests the bytes 85 00 04 with the C1 opcode; the reply lands in the 0x0085 case of
     * callBack_updateMeshMessage.
     */
    private void execGetSwitch4Setting() {
        final byte[] setData = MeshParserUtils.toByteArray("850004");
        //Get Switch4 Setting : C1
        sendVendorModelMessage(Integer.parseInt("C1", 16), setData);
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }
    //endregion

    //region WriteSwitch4Status
    public void setSwitch4Setting(String strParams) {
        GlobalClass.myLoge(TAG, "setSwitch4Setting");
        nowAction = WriteSwitch4Status;
        statusTimeOutCount = 0;
        strSetParam = strParams;
        needGetMeshMessage = true;

        execSetSwitch4Setting();
    }

    private void execSetSwitch4Setting() {
        // The same three-byte prefix as the read, then the caller's hex string, sent with the C0
        // opcode.
        final byte[] setData = MeshParserUtils.toByteArray("850004" + strSetParam);
        //Set Switch4 Setting : C0
        sendVendorModelMessage(Integer.parseInt("C0", 16), setData);
        mHandler.postDelayed(mRunTimeoutRunnable, 5000);
    }

    //endregion

    private void sw4StatusFinish(SwitchBtnInfo info) {
        // Same report shape as sw3StatusFinish, filled only with the scene 4 and third transition
        // fields.
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuMessage = new LsbuSettingStatusMessage();
            lsbuMessage.setStatus(true);
            lsbuMessage.setSwitchBtnInfo(info);
            lsbuMessage.setAction(nowAction);
            mLsbuMessageListener.onLsbuMessage(lsbuMessage);
        }
    }
    //endregion

    //region SceneCycleNumber
    int sceneToggleTotalCount = 0;
    /**
     * Extra wait added to each polling round; the starters without intervalMs set them to 100.
     */
    private int pollingGetIntervalMs = 100;
    private int pollingSetIntervalMs = 100;
    /**
     * Cleared when the last scene cycle entry is confirmed; each polling round checks it before
     * scheduling more sends.
     */
    private boolean startPolling;

    /**
     * Sends every entry and keeps resending unconfirmed ones. totalCount is stored, but the set
     * path ends when the list empties, not on the count.
     */
    public void setSceneCycleNumber(List<SceneToggleData> sceneToggleList, int totalCount) {
        nowAction = SetSceneCycleNumber;
        needGetMeshMessage = true;
        startPolling = true;

        // The caller's list itself is stored, so confirmed entries are removed from it as replies
        // come in.
        setSceneToggles = sceneToggleList;
        sceneToggleTotalCount = totalCount;
        pollingSetIntervalMs = 100;

        pollingSetSceneCycleInfo();
    }

    /**
     * Same as the two-argument form, with a caller-chosen extra wait between rounds.
     */
    public void setSceneCycleNumber(List<SceneToggleData> sceneToggleList, int totalCount, int intervalMs) {
        nowAction = SetSceneCycleNumber;
        needGetMeshMessage = true;
        startPolling = true;

        setSceneToggles = sceneToggleList;
        sceneToggleTotalCount = totalCount;
        pollingSetIntervalMs = intervalMs;

        pollingSetSceneCycleInfo();
    }

    /**
     * Posts one send per toggle still in the list, 300 ms apart. It then re-polls
     * pollingSetIntervalMs + 1000 ms after the last send while the list still holds entries.
     * Polling stops once startPolling is false or the list is
     * empty.
     */
    final void pollingSetSceneCycleInfo() {
        if (!startPolling || setSceneToggles == null || setSceneToggles.size() == 0) return;
        // The loop only schedules sends on mHandler, so the sends themselves run on the handler's
        // thread. Example with three entries and 100 ms: sends at 300, 600 and 900 ms, next round
        // check at 2000 ms.
        DispatchQueue.global().async(() -> {
            for (int i = 0; i < setSceneToggles.size(); i++) {
                final int idx = i;
                mHandler.postDelayed(() -> {
                    // Replies can remove entries before a scheduled send runs, so the position is
                    // checked again when the send runs, and whatever entry sits there then is
                    // sent.
                    if (setSceneToggles.size() > idx)
                        execSetSceneCycleNumberSetting(setSceneToggles.get(idx));
                }, (i + 1) * 300);
            }
            // The next round starts only if entries remain; pollingSetSceneCycleInfo itself
            // returns when polling was stopped.
            mHandler.postDelayed(() -> {
                if (setSceneToggles.size() > 0)
                    DispatchQueue.main().async(new Callable<Task<Void>>() {
                        @Override
                        public Task<Void> call() throws Exception {
                            pollingSetSceneCycleInfo();
                            return null;
                        }
                    });
            }, setSceneToggles.size() * 300 + pollingSetIntervalMs + 1000);

            return null;
        });
    }


    private List<SceneToggleData> setSceneToggles;

    /**
     * Five-byte payload sent with opcode 0xDA: index, scene number low byte first, dim transition,
     * CCT transition. Values wider than their slots lose the high bits; scene 0x0102 goes as 02
     * 01.
     */
    private void execSetSceneCycleNumberSetting(SceneToggleData sceneToggleData) {
        byte[] dataByte = new byte[]{
                (byte) (sceneToggleData.getIndex() & 0xFF),
                (byte) (sceneToggleData.getSceneNum() & 0xFF),
                (byte) ((sceneToggleData.getSceneNum() & 0xFF00) >> 8),
                (byte) (sceneToggleData.getDimTransition() & 0xFF),
                (byte) (sceneToggleData.getCctTransition() & 0xFF)
        };

        // The byte order setting has no effect here because put(byte[]) copies bytes as given; the
        // order is already fixed in dataByte.
        final ByteBuffer byteBuffer = ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(dataByte);

        final byte[] setData = byteBuffer.array();
        sendVendorModelMessage(Integer.parseInt("DA", 16), setData);
    }


    /**
     * Removes the confirmed entry by index and tells the listener whether all entries are done.
     */
    private void didReceiveSetSceneToggle(SceneToggleData sceneToggleData) {
        GlobalClass.myLoge(TAG, "didReceiveSetSceneToggle");
        if (sceneToggleData == null)
            return;

        // Matching is by index only; a reply for an index no longer in the list, such as a repeat,
        // removes nothing but is still reported.
        int idx = findSetSceneTogglesIndex(sceneToggleData);
        if (idx != -1)
            setSceneToggles.remove(idx);

        if (mLsbuMessageListener != null) {
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setAction(nowAction);
            lsbuSettingStatusMessage.setSceneToggleData(sceneToggleData);

            // An empty list ends polling. Without a listener, polling still ends since
            // pollingSetSceneCycleInfo returns on an empty list.
            if (setSceneToggles.size() == 0) {
                startPolling = false;
                needGetMeshMessage = false;
                lsbuSettingStatusMessage.setFinish(true);

            } else {
                lsbuSettingStatusMessage.setFinish(false);
            }
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * Returns the position of the first entry with the same index, or -1.
     */
    private int findSetSceneTogglesIndex(SceneToggleData sceneToggleData) {
        for (int i = 0; i < setSceneToggles.size(); i++) {
            if (setSceneToggles.get(i).getIndex() == sceneToggleData.getIndex()) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Entries received so far during a read; each read starts a fresh list, and its size compared
     * with sceneToggleTotalCount decides when the read is done.
     */
    List<SceneToggleData> getSceneToggles;

    /**
     * Reads entries numbered 1 to totalCount, each requested separately until all have replied.
     */
    public void getSceneCycleNumber(int totalCount) {
        GlobalClass.myLoge(TAG, "getSceneCycleNumber");
        nowAction = GetSceneCycleNumber;
        needGetMeshMessage = true;
        startPolling = true;
        getSceneToggles = new ArrayList<>();

        sceneToggleTotalCount = totalCount;
        pollingGetIntervalMs = 100;

        pollingGetSceneCycleInfo();
    }

    public void getSceneCycleNumber(int totalCount, int intervalMs) {
        GlobalClass.myLoge(TAG, "getSceneCycleNumber");
        nowAction = GetSceneCycleNumber;
        needGetMeshMessage = true;
        startPolling = true;
        getSceneToggles = new ArrayList<>();

        sceneToggleTotalCount = totalCount;
        pollingGetIntervalMs = intervalMs;

        pollingGetSceneCycleInfo();
    }

    /**
     * Each round requests only the indexes not yet received, 300 ms apart. Example: with total 4
     * and index 2 received, index 1 goes at 300 ms, 3 at 600 and 4 at 900. The next round check is
     * a fixed pollingGetIntervalMs + 1000 ms, not scaled by the number of requests.
     */
    final void pollingGetSceneCycleInfo() {
        GlobalClass.myLoge(TAG, "pollingGetSceneCycleInfo");
        if (!startPolling || getSceneToggles == null) return;
        DispatchQueue.global().async(() -> {
            int count = 0;
            // request only the scene toggles not received yet
            for (int i = 0; i < sceneToggleTotalCount; i++) {

                // count grows only for missing indexes, so the requests sit 300 ms apart without
                // gaps.
                if (findGetSceneTogglesCount(i + 1) <= 0) {
                    final int gstIdx = i;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            execGetSceneCycleNumberSetting(gstIdx + 1);
                        }
                    }, (++count) * 300);
                }
            }
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rounds continue until the received list reaches the total, so they also end
                    // without a listener.
                    if (getSceneToggles.size() < sceneToggleTotalCount)
                        DispatchQueue.main().async(new Callable<Task<Void>>() {
                            @Override
                            public Task<Void> call() throws Exception {
                                pollingGetSceneCycleInfo();
                                return null;
                            }
                        });
                }
            }, pollingGetIntervalMs + 1000);


            return null;
        });
    }

    /**
     * Returns 1 when an entry with this index was received, else -1; the caller only checks the
     * sign.
     */
    private int findGetSceneTogglesCount(int index) {
        for (int i = 0; i < getSceneToggles.size(); i++) {
            if (getSceneToggles.get(i).getIndex() == index) {
                return 1;
            }
        }

        return -1;
    }

    /**
     * One-byte payload sent with opcode 0xDB; indexes wrap at 256, so 257 is sent as 0x01.
     */
    private void execGetSceneCycleNumberSetting(int gstIdx) {
        byte[] dataByte = new byte[]{
                (byte) (gstIdx & 0xFF)
        };

        final ByteBuffer byteBuffer = ByteBuffer.allocate(1).order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(dataByte);

        final byte[] setData = byteBuffer.array();
        sendVendorModelMessage(Integer.parseInt("DB", 16), setData);
    }

    private void didReceiveGetSceneToggle(SceneToggleData sceneToggleData) {
        GlobalClass.myLoge(TAG, "didReceiveGetSceneToggle");
        if (sceneToggleData == null)
            return;

        // A reply is stored only when no entry with the same index and scene number exists, so
        // repeated replies from resent requests are not counted twice.
        if (findGetSceneTogglesIndex(sceneToggleData) == -1) {
            getSceneToggles.add(sceneToggleData);
        }

        if (mLsbuMessageListener != null) {
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setAction(nowAction);
            lsbuSettingStatusMessage.setSceneToggleData(sceneToggleData);

            GlobalClass.myLoge(TAG, "getSceneToggles.size():" + getSceneToggles.size());
            GlobalClass.myLoge(TAG, "sceneToggleTotalCount:" + sceneToggleTotalCount);
            // The read completes when the number of stored entries equals totalCount; every reply,
            // new or repeated, is still forwarded.
            if (getSceneToggles.size() == sceneToggleTotalCount) {
                startPolling = false;
                needGetMeshMessage = false;
                lsbuSettingStatusMessage.setFinish(true);

            } else {
                lsbuSettingStatusMessage.setFinish(false);
            }
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * Matches on both index and scene number.
     */
    private int findGetSceneTogglesIndex(SceneToggleData sceneToggleData) {
        for (int i = 0; i < getSceneToggles.size(); i++) {
            SceneToggleData temp = getSceneToggles.get(i);
            if (temp.getIndex() == sceneToggleData.getIndex() && temp.getSceneNum() == sceneToggleData.getSceneNum()) {
                return i;
            }
        }

        return -1;
    }

    //endregion

    //**   SEND MESH MSG   **/
    private void sendVendorModelMessage(final int vendorOpCode, final byte[] setData) {
        // Every request targets the first vendor model entry of the selected node and goes to that
        // model's element address.
        final GenericControlModel controlModel = selectNodeInfo.vendorModelInfo(0);
        final Element element = controlModel.getElement();
        final VendorModel uiModel = (VendorModel) controlModel.getMeshModel();
        // The first bound app key is used; get(0) on an empty list throws. Of the callers,
        // getIdleTime, execGetSwitchBinding, setIdleTime and execSetRadioPower catch exceptions
        // and still post their timeout; the others do not.
        final int appKeyIndex = uiModel.getBoundAppKeyIndexes().get(0);

        final byte[] appKeyBytes = uiModel.getBoundAppKey(appKeyIndex).getKey();

        // The acknowledged message carries the model id, company id, opcode and payload; setData
        // is null for the switch 3 read.
        final VendorModelMessageAcked vendorMessage = new VendorModelMessageAcked(appKeyBytes,
                uiModel.getModelId(),
                uiModel.getCompanyIdentifier(),
                vendorOpCode, setData);

        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), vendorMessage);
    }
}
