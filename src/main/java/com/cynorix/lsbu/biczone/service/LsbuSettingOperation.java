/*
 * Builds vendor-model mesh commands as hex strings, turns them into bytes and sends them through
 * the view model's mesh manager, then watches replies to report which setting a node confirmed.
 * Each C0 setter marks a reply as expected through needGetMeshMessage. callBack_updateMeshMessage
 * must be fed every received mesh message by its owner; it drops all of them while that flag is
 * false and calls settingFinish when a reply's property ID matches a sent setting ID.
 * settingFinish reports to the listener from setListener and clears the flag, so the listener has
 * to be set before replies arrive. Time-master and scene-time commands clear the flag and are sent
 * unacknowledged several times instead.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;
import android.util.Log;

import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.GenericSeviceType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.database.Model.TimerDetailModel;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.TimerReader;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.LsbuSettingSet;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageUnacked;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class LsbuSettingOperation {

    private String TAG = getClass().getSimpleName();

    private MeshServiceViewModel mViewModel;
    private NodeInfo mCurrentNode;

    /**
     * Set true by each C0 setter and false by setTimeMaster, both setSceneTime forms and
     * settingFinish; while false, callBack_updateMeshMessage ignores every message, scene-time
     * replies included.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Prefix of the last C0 command: a two-byte setting ID and then a byte that, in every setter
     * here, equals the count of data bytes appended when the values fit their widths, e.g.
     * "C00003" for three bytes.
     */
    private String lsbuSettingId;

    /**
     * Reset by setTimeMaster and the address form of setSceneTime, and set when the node has no
     * vendor model.
     */
    private String errMsg = "";

    /**
     * Runs the delayed repeat sends, so those repeats happen on this handler's thread rather than
     * the caller's.
     */
    private Handler mHandler;

    public LsbuSettingOperation(MeshServiceViewModel bleMeshViewModel, Handler mHandler) {
        mViewModel = bleMeshViewModel;
        this.mHandler = mHandler;
    }

    private LsbuMessageListener mLsbuMessageListener;

    public void setListener(LsbuMessageListener lsbuMessageListener) {
        mLsbuMessageListener = lsbuMessageListener;
    }

    private int timerOutCount = 0;

    /**
     * With a null node only the state is reset; otherwise the first vendor model the node reports
     * receives the time-master command.
     */
    public void setTimeMaster(NodeInfo node) {
        mCurrentNode = node;
        errMsg = "";
        needGetMeshMessage = false;

        if (mCurrentNode != null) {
            final List<GenericControlModel> result = mCurrentNode.findModelsByModelType(new GenericSeviceType[]{GenericSeviceType.vendor});
            if (result.size() > 0) {
                sendLsbuSettingSet_time_master(result.get(0));
            } else {
                errMsg = "node not found vendor model";
            }
        }
    }


    /**
     * The node must be non-null because its unicast address is read; unlike the address overload,
     * this one leaves errMsg unchanged.
     */
    public void setSceneTime(NodeInfo node, TimerDetailModel model) {
        mCurrentNode = node;
        needGetMeshMessage = false;

        String lsbuTimer = TimerReader.composeLsbuSceneTime(model);
        sendSetSceneTime(node.getUnicastAddress(), lsbuTimer);
    }

    public void setSceneTime(int nodeAddress, String lsbuTimer) {
        needGetMeshMessage = false;
        errMsg = "";

        sendSetSceneTimeForAddress(nodeAddress, lsbuTimer);
    }

    private void sendLsbuSettingSet_time_master(GenericControlModel genericControlModel) {
        final Element element = genericControlModel.getElement();
        final VendorModel vendorModel = (VendorModel) genericControlModel.getMeshModel();
        // Takes the app key bound at the model's first bound key index, whereas
        // sendVendorModelMessage uses key 0 of the network.
        byte[] key = vendorModel.getBoundAppKey(vendorModel.getBoundAppKeyIndexes().get(0)).getKey();
        int tid = 450000;
        final MeshMessage meshMessage;
        meshMessage = LsbuSettingSet.LsbuSettingSet_time_master(key, tid);
        Log.d(TAG, "sendLsbuSettingSet_Control: node address=" + mCurrentNode.getUnicastAddress());
        Log.d(TAG, "sendLsbuSettingSet_Control: element address=" + element.getElementAddress());

        // Three sends in all: this one right away on the calling thread, then repeats after 50 ms
        // and 100 ms through mHandler.
        mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), meshMessage);
        mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), meshMessage), 50);
        mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(element.getElementAddress(), meshMessage), 100);
    }

    private void sendSetSceneTime(int nodeAddress, String params) {
        final byte[] intBytes = MeshParserUtils.toByteArray(params);
        int opcode = Integer.parseInt("D7", 16);
        sendVendorModelMessageUnacked(nodeAddress, opcode, intBytes);
    }

    private void sendSetSceneTimeForAddress(int address, String params) {
        final byte[] intBytes = MeshParserUtils.toByteArray(params);
        int opcode = Integer.parseInt("D7", 16);
        sendVendorModelMessageUnacked(address, opcode, intBytes);
    }

    private void sendGetSceneTime(int nodeAddress, int sceneId) {
        // Only the low 8 bits survive, so scene 300 (0x12C) goes out as 0x2C.
        byte sceneByte = (byte) (sceneId & 0xff);
        int opcode = Integer.parseInt("D8", 16);
        sendVendorModelMessage(nodeAddress, opcode, new byte[]{sceneByte});
    }

    /*
     * 0xC0
     * */
    public void setBeaconBaudRate(int nodeAddress, int baudRateIdx, boolean isUnoProxy) {
        GlobalClass.myLoge(TAG, "setBeaconBaudRate");
        needGetMeshMessage = true;

        // Data is four bytes, matching length 04: one baud-rate byte plus the three bytes of
        // "000000" or "010000". With index 0x12 and isUnoProxy true the command is
        // "27000412010000", seven bytes in all.
        lsbuSettingId = "2700" + "04";
        String baudRateStr = Utils.formatStringLenth(2, Integer.toHexString(baudRateIdx), '0');
        String isUnoProxyStr = "000000";
        if (isUnoProxy) {
            isUnoProxyStr = "010000";
        }

        String sendCmd = lsbuSettingId + baudRateStr + isUnoProxyStr;
        final byte[] intBytes = MeshParserUtils.toByteArray(sendCmd);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setCadenceAndSubscribor(int nodeAddress, int cadenceCount, int subscriborAddress) {
        GlobalClass.myLoge(TAG, "setCadenceAndSubscribor");
        needGetMeshMessage = true;

        // Length 03 covers one cadence byte and a two-byte subscriber address.
        lsbuSettingId = "C000" + "03";
        String cadenceCountStr = Utils.formatStringLenth(2, Integer.toHexString(cadenceCount), '0');
        String subscriborAddressStr = Utils.formatStringLenth(4, Integer.toHexString(subscriborAddress), '0');
        subscriborAddressStr = Utils.reverseStr(subscriborAddressStr);

        String sendCmd = lsbuSettingId + cadenceCountStr + subscriborAddressStr;
        final byte[] intBytes = MeshParserUtils.toByteArray(sendCmd);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setRepeaterCadenceAndSubscribor(int nodeAddress, int cadenceCount, int subscriborAddress) {
        GlobalClass.myLoge(TAG, "setRepeaterCadenceAndSubscribor");
        needGetMeshMessage = true;

        // Same layout as setCadenceAndSubscribor; only the ID C010 differs, which a reply reports
        // as property 0x10C0.
        lsbuSettingId = "C010" + "03";
        String cadenceCountStr = Utils.formatStringLenth(2, Integer.toHexString(cadenceCount), '0');
        String subscriborAddressStr = Utils.formatStringLenth(4, Integer.toHexString(subscriborAddress), '0');
        subscriborAddressStr = Utils.reverseStr(subscriborAddressStr);

        String sendCmd = lsbuSettingId + cadenceCountStr + subscriborAddressStr;
        final byte[] intBytes = MeshParserUtils.toByteArray(sendCmd);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }


    public void setBeaconUuidLb8(int nodeAddress, String uuidLb8) {
        GlobalClass.myLoge(TAG, "setBeaconUuidLb8");
        needGetMeshMessage = true;

        lsbuSettingId = "C200" + "08";
        // The UUID part is laid out as 16 hex digits, giving the eight bytes that length 08
        // announces.
        String uuidLB8Str = lsbuSettingId + Utils.formatStringLenth(16, uuidLb8, '0');
        GlobalClass.myLoge(TAG, "Uuid LB8:" + uuidLB8Str);

        final byte[] intBytes = MeshParserUtils.toByteArray(uuidLB8Str);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setRepeaterBeaconUuidLb8(int nodeAddress, String uuidLb8) {
        GlobalClass.myLoge(TAG, "setRepeaterBeaconUuidLb8");
        needGetMeshMessage = true;

        // ID C210 is confirmed by a reply carrying property 0x10C2.
        lsbuSettingId = "C210" + "08";
        String uuidLB8Str = lsbuSettingId + Utils.formatStringLenth(16, uuidLb8, '0');
        GlobalClass.myLoge(TAG, "Uuid LB8:" + uuidLB8Str);

        final byte[] intBytes = MeshParserUtils.toByteArray(uuidLB8Str);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setBeaconUuidHb8(int nodeAddress, String uuidHb8) {
        GlobalClass.myLoge(TAG, "setBeaconUuidHb8");
        needGetMeshMessage = true;
        // ID C300 is confirmed by a reply carrying property 0xC3.
        lsbuSettingId = "C300" + "08";
        String uuidHb8Str = lsbuSettingId + Utils.formatStringLenth(16, uuidHb8, '0');
        GlobalClass.myLoge(TAG, "Uuid HB8:" + uuidHb8Str);

        final byte[] intBytes = MeshParserUtils.toByteArray(uuidHb8Str);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setRepeaterBeaconUuidHb8(int nodeAddress, String uuidHb8) {
        GlobalClass.myLoge(TAG, "setRepeaterBeaconUuidHb8");
        needGetMeshMessage = true;

        // ID C310 is confirmed by a reply carrying property 0x10C3.
        lsbuSettingId = "C310" + "08";
        String uuidHb8Str = lsbuSettingId + Utils.formatStringLenth(16, uuidHb8, '0');
        GlobalClass.myLoge(TAG, "Uuid HB8:" + uuidHb8Str);

        final byte[] intBytes = MeshParserUtils.toByteArray(uuidHb8Str);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setBeaconMajorMinor(int nodeAddress, int majorLb8, int majorHb8, int minorLb8, int minorHb8) {
        GlobalClass.myLoge(TAG, "setBeaconMajorMinor");
        needGetMeshMessage = true;
        // Four two-byte fields make up the eight bytes announced by length 08.
        lsbuSettingId = "C400" + "08";
        // each value as 4 hex digits, reversed by Utils.reverseStr
        String majorLb8Str = Utils.formatStringLenth(4, Integer.toHexString(majorLb8), '0');
        majorLb8Str = Utils.reverseStr(majorLb8Str);
        String majorHb8Str = Utils.formatStringLenth(4, Integer.toHexString(majorHb8), '0');
        majorHb8Str = Utils.reverseStr(majorHb8Str);
        String minorLb8Str = Utils.formatStringLenth(4, Integer.toHexString(minorLb8), '0');
        minorLb8Str = Utils.reverseStr(minorLb8Str);
        String minorHb8Str = Utils.formatStringLenth(4, Integer.toHexString(minorHb8), '0');
        minorHb8Str = Utils.reverseStr(minorHb8Str);

        String majorMinorStr = lsbuSettingId + majorLb8Str + majorHb8Str + minorLb8Str + minorHb8Str;

        final byte[] intBytes = MeshParserUtils.toByteArray(majorMinorStr);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }

    public void setRepeaterBeaconMajorMinor(int nodeAddress, int majorLb8, int majorHb8, int minorLb8, int minorHb8) {
        GlobalClass.myLoge(TAG, "setRepeaterBeaconMajorMinor");
        needGetMeshMessage = true;

        // ID C410 is confirmed by a reply carrying property 0x10C4.
        lsbuSettingId = "C410" + "08";
        String majorLb8Str = Utils.formatStringLenth(4, Integer.toHexString(majorLb8), '0');
        majorLb8Str = Utils.reverseStr(majorLb8Str);
        String majorHb8Str = Utils.formatStringLenth(4, Integer.toHexString(majorHb8), '0');
        majorHb8Str = Utils.reverseStr(majorHb8Str);
        String minorLb8Str = Utils.formatStringLenth(4, Integer.toHexString(minorLb8), '0');
        minorLb8Str = Utils.reverseStr(minorLb8Str);
        String minorHb8Str = Utils.formatStringLenth(4, Integer.toHexString(minorHb8), '0');
        minorHb8Str = Utils.reverseStr(minorHb8Str);

        String majorMinorStr = lsbuSettingId + majorLb8Str + majorHb8Str + minorLb8Str + minorHb8Str;

        final byte[] intBytes = MeshParserUtils.toByteArray(majorMinorStr);

        int opcode = Integer.parseInt("C0", 16);
        sendVendorModelMessage(nodeAddress, opcode, intBytes);
    }


    /**
     * needGetMeshMessage is cleared only when a listener is set; without one the flag stays true
     * and later matching replies reach this method again.
     */
    private void settingFinish(int propertyId) {
        GlobalClass.myLoge(TAG, "settingFinish:" + mLsbuMessageListener);
        if (mLsbuMessageListener != null) {

            needGetMeshMessage = false;

            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setPropertyId(propertyId);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * Acknowledged single send using app key 0 of the network and the fixed company and model
     * identifiers; every C0 setter goes through here, and the status reply it produces is what
     * callBack_updateMeshMessage checks.
     */
    public void sendVendorModelMessage(int toAddress, int opcode, final byte[] data) {
        byte[] key = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();

        int companyIdentifier = 0x069E;

        int modelIdentifier = 0x069E0001;

        VendorModelMessageAcked vendorMessage = new VendorModelMessageAcked(key, modelIdentifier, companyIdentifier, opcode, data);
        mViewModel.getMeshManagerApi().sendMeshMessage(toAddress, vendorMessage);
    }


    private void sendVendorModelMessageUnacked(int toAddress, int opcode, final byte[] data) {
        byte[] key = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
        int companyIdentifier = 0x069E;

        int modelIdentifier = 0x069E0001;

        MeshMessage vendorMessage = new VendorModelMessageUnacked(key, modelIdentifier, companyIdentifier, opcode, data);
        // no acknowledgement, so the message is sent several times
        mHandler.post(() -> mViewModel.getMeshManagerApi().sendMeshMessage(toAddress, vendorMessage));
        mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(toAddress, vendorMessage), 200);
        mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(toAddress, vendorMessage), 400);
        mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(toAddress, vendorMessage), 600);
        mHandler.postDelayed(() -> mViewModel.getMeshManagerApi().sendMeshMessage(toAddress, vendorMessage), 800);

    }

    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        // Because the scene-time calls clear the flag, a scene-time reply is parsed only while a
        // C0 setting is still pending.
        if (!needGetMeshMessage)
            return;

        if (meshMessage instanceof VendorModelMessageStatus) {
            final VendorModelMessageStatus vendorModelMessageStatus = (VendorModelMessageStatus) meshMessage;
            final byte[] accessPayload = vendorModelMessageStatus.getAccessPayload();

            // Hex of the whole access payload, matched against the fixed patterns below.
            final String response = MeshParserUtils.bytesToHex(vendorModelMessageStatus.getAccessPayload(), false);

            GlobalClass.myLoge(TAG, "VendorModelMessage:" + response);

            if (response.contains("D99E06")) {
                // order(LITTLE_ENDIAN) only affects how the buffer would read multi-byte values;
                // array() returns the parameter bytes unchanged, which Utils.reverse then reorders
                // before they become the bit string for TimerReader.
                String fullStr = Utils.byteArrayToBinaryString(Utils.reverse(ByteBuffer.wrap(vendorModelMessageStatus.getParameters()).order(ByteOrder.LITTLE_ENDIAN).array()));

                GlobalClass.myLoge("fullStr", fullStr);

                TimerReader.parseLsbuSceneTime(fullStr);


            } else if (response.contains("C09E06") || response.startsWith("C29E06")) {


                // unsignedBytesToInt takes byte 3 as the low byte and byte 4 as the high one, so
                // reply bytes C0 10 give 0x10C0, the ID sent as "C010", and bytes 27 00 give 0x27,
                // from "2700".
                int propertyId1 = MeshParserUtils.unsignedBytesToInt(accessPayload[3], accessPayload[4]);

                GlobalClass.myLoge(TAG, "propertyId1: " + propertyId1);
                GlobalClass.myLoge(TAG, "propertyId2: " + String.format(Locale.US, "%04X", propertyId1));

                // Base IDs C000, C200, C300 and C400 read back as 0xC0, 0xC2, 0xC3 and 0xC4.
                if (propertyId1 == 0xC2 || propertyId1 == 0xC3 || propertyId1 == 0xC4 || propertyId1 == 0xC0) {
                    settingFinish(propertyId1);
                }

                // Repeater IDs and the baud-rate ID; any other property ID is only logged and
                // leaves the flag set.
                if (propertyId1 == 0x10C2 || propertyId1 == 0x10C3 || propertyId1 == 0x10C4
                        || propertyId1 == 0x10C0 || propertyId1 == 0x27) {
                    settingFinish(propertyId1);
                }

            }

        }

    }

}
