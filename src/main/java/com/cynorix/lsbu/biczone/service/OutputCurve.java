/*
 * Reads and writes a single curve setting on one mesh node through that node's first vendor model,
 * and reports read results to a listener. getOutputCurve sends an acknowledged vendor message and
 * arms a 3 s timeout on the shared Handler. The owner must feed incoming messages to
 * callBack_updateMeshMessage, which cancels that timeout when a matching status arrives and maps
 * its curve byte to CurveType. Until the retry limit is reached, the timeout re-sends the read; at
 * the limit it reports failure. setOutputCurve writes the setting as an unacknowledged message
 * repeated five times and waits for no reply.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.Model.CurveType;
import com.cynorix.lsbu.biczone.database.Model.GenericControlModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.service.model.OutputCurveData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageUnacked;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public class OutputCurve {

    private String TAG = this.getClass().getSimpleName();
    private LsbuMessageListener mLsbuMessageListener;
    private MeshServiceViewModel mViewModel;
    private Handler mHandler;
    /**
     * A groupAddress above zero sends unacknowledged writes to that group instead of to the
     * element address; zero or below falls back to the element.
     */
    private int groupAddress, nodeAddress;
    private CommandManager mCommandManager;
    /**
     * Looked up once from the node address in the constructor. Both send methods dereference it,
     * so if the lookup returns null every send throws NullPointerException.
     */
    private NodeInfo selectNodeInfo;

    /**
     * Gate for callBack_updateMeshMessage. getOutputCurve sets it, and it is cleared only when a
     * result or failure reaches a listener, so incoming messages are ignored unless a read is
     * pending.
     */
    private boolean needGetMeshMessage = false;
    /**
     * Timeouts counted so far, and the limit. Starting from a count of 0 with a limit of 3, the
     * read is sent at 0 s, 3.5 s and 7 s, and failure is reported at 10 s.
     */
    private int getOutputCurveTimerOutCount = 0, getOutputCurveTimeOutRetry = 3;

    public OutputCurve(MeshServiceViewModel mViewModel, int address, int groupAddress, CommandManager commandManager, Handler handler) {
        this.mViewModel = mViewModel;
        this.nodeAddress = address;
        this.groupAddress = groupAddress;
        this.mCommandManager = commandManager;
        this.selectNodeInfo = commandManager.findNodeInfo(address);
        this.mHandler = handler;
    }

    public void setListener(LsbuMessageListener lsbuMessageListener) {
        mLsbuMessageListener = lsbuMessageListener;
    }


    /**
     * Sends the read request as an acknowledged vendor message to the node's element, then
     * schedules the timeout runnable, which either calls this method again or reports failure.
     */
    public void getOutputCurve() {
        GlobalClass.myLoge(TAG, "getOutputCurve");
        needGetMeshMessage = true;
        try {
            // The payload is given as hex text and turned into bytes, and the opcode is parsed
            // from hex text.
            byte[] accessMessageOpCodeByteArray = MeshParserUtils.toByteArray("0100");
            int opcode = Integer.parseInt("C1", 16);
            sendVendorModelMessage(opcode, accessMessageOpCodeByteArray);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "getOutputCurve ex:" + ex.getMessage());
        }

        // The timeout is posted even when sending threw, so a failed send still counts toward the
        // retry limit.
        mHandler.postDelayed(mGetOutputCurveTimeoutRunnable, 3000);
    }

    /**
     * @param curveType CurveType int value
     */
    public void setOutputCurve(int curveType) {
        try {
            int parameterLength = 4;
            // Builds a 4-byte little-endian payload: the 16-bit value 1, a fixed byte 0x01, then
            // the curve type. For curveType 2 the bytes are 01 00 01 02. The leading 1 is the same
            // value a read reply must carry at bytes 3–4.
            ByteBuffer paramsBuffer = ByteBuffer.allocate(parameterLength).order(ByteOrder.LITTLE_ENDIAN);
            paramsBuffer.putShort((short) 1);
            byte type1 = 0x01;
            paramsBuffer.put(type1);
            // Only the low 8 bits are kept, so curveType 257 is sent as 1.
            paramsBuffer.put((byte) (curveType & 0xFF));
            byte[] param = paramsBuffer.array();

            int opcode = Integer.parseInt("C0", 16);
            // No timeout or listener callback follows this send, so the caller gets no
            // confirmation that the node applied the setting.
            sendVendorModelMessageUnacked(opcode, param);

        } catch (Exception e) {
            e.printStackTrace();
            GlobalClass.myLoge(TAG, "setOutputCurve ex:" + e.getMessage());
        }
    }

    /**
     * Uses the app key of the first bound key index of the node's first vendor model and sends
     * immediately to that model's element address; groupAddress is not consulted. With no bound
     * key, get(0) throws, which getOutputCurve catches and logs.
     */
    public void sendVendorModelMessage(final int opCode, final byte[] accessMessageOpCodeByteArray) {
        final GenericControlModel vendorModelInfo = selectNodeInfo.vendorModelInfo(0);
        Element selectElement = vendorModelInfo.getElement();
        VendorModel selectedModel = (VendorModel) vendorModelInfo.getMeshModel();
        final int selectedAppKey = selectedModel.getBoundAppKeyIndexes().get(0);
        final byte[] key = selectedModel.getBoundAppKey(selectedAppKey).getKey();
        final VendorModelMessageAcked vendorModelMessageAcked = new VendorModelMessageAcked(key,
                selectedModel.getModelId(),
                selectedModel.getCompanyIdentifier(),
                opCode, accessMessageOpCodeByteArray);

        mViewModel.getMeshManagerApi().sendMeshMessage(selectElement.getElementAddress(), vendorModelMessageAcked);
    }

    /**
     * Chooses the key and model the same way as sendVendorModelMessage, but posts the message to
     * the Handler five times, at 0, 200, 400, 600 and 800 ms. Nothing acknowledges it, so the
     * repeats are the only redundancy.
     */
    public void sendVendorModelMessageUnacked(final int opCode, final byte[] accessMessageOpCodeByteArray) {
        final GenericControlModel vendorModelInfo = selectNodeInfo.vendorModelInfo(0);
        Element selectElement = vendorModelInfo.getElement();
        VendorModel selectedModel = (VendorModel) vendorModelInfo.getMeshModel();
        final int selectedAppKey = selectedModel.getBoundAppKeyIndexes().get(0);
        final byte[] key = selectedModel.getBoundAppKey(selectedAppKey).getKey();
        final VendorModelMessageUnacked vendorModelMessageUnacked = new VendorModelMessageUnacked(key,
                selectedModel.getModelId(),
                selectedModel.getCompanyIdentifier(),
                opCode, accessMessageOpCodeByteArray);

        // Each posted copy reads groupAddress when it runs, so the destination of each copy is
        // decided at the moment that copy is sent.
        mHandler.post(() -> {
            //发送
            if (groupAddress > 0) {
                mViewModel.getMeshManagerApi().sendMeshMessage(groupAddress, vendorModelMessageUnacked);
            } else {
                mViewModel.getMeshManagerApi().sendMeshMessage(selectElement.getElementAddress(), vendorModelMessageUnacked);
            }
        });

        mHandler.postDelayed(() -> {
            //发送
            if (groupAddress > 0) {
                mViewModel.getMeshManagerApi().sendMeshMessage(groupAddress, vendorModelMessageUnacked);
            } else {
                mViewModel.getMeshManagerApi().sendMeshMessage(selectElement.getElementAddress(), vendorModelMessageUnacked);
            }
        }, 200);

        mHandler.postDelayed(() -> {
            //发送
            if (groupAddress > 0) {
                mViewModel.getMeshManagerApi().sendMeshMessage(groupAddress, vendorModelMessageUnacked);
            } else {
                mViewModel.getMeshManagerApi().sendMeshMessage(selectElement.getElementAddress(), vendorModelMessageUnacked);
            }
        }, 400);

        mHandler.postDelayed(() -> {
            //发送
            if (groupAddress > 0) {
                mViewModel.getMeshManagerApi().sendMeshMessage(groupAddress, vendorModelMessageUnacked);
            } else {
                mViewModel.getMeshManagerApi().sendMeshMessage(selectElement.getElementAddress(), vendorModelMessageUnacked);
            }
        }, 600);

        mHandler.postDelayed(() -> {
            //发送
            if (groupAddress > 0) {
                mViewModel.getMeshManagerApi().sendMeshMessage(groupAddress, vendorModelMessageUnacked);
            } else {
                mViewModel.getMeshManagerApi().sendMeshMessage(selectElement.getElementAddress(), vendorModelMessageUnacked);
            }
        }, 800);
    }

    /**
     * Runs 3 s after each read request. Below the limit it waits 500 ms and calls getOutputCurve
     * again, which posts this runnable anew; at the limit it reports failure and posts nothing.
     */
    Runnable mGetOutputCurveTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            getOutputCurveTimerOutCount++;
            if (getOutputCurveTimerOutCount >= getOutputCurveTimeOutRetry) {
                //傳送失敗通知
                readOutputCurveFail();
            } else {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOutputCurve();
                    }
                }, 500);
            }
        }
    };

    /**
     * Reports a successful read only when a listener is set. Without one, needGetMeshMessage stays
     * true and later replies are still examined.
     */
    private void readOutputCurveFinish(CurveType curveType) {
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            OutputCurveData outputCurveData = new OutputCurveData();
            outputCurveData.setmCurveType(curveType);
            lsbuSettingStatusMessage.setStatus(true);
            lsbuSettingStatusMessage.setOutputCurveData(outputCurveData);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * The failure message carries status false and no curve data.
     */
    private void readOutputCurveFail() {
        if (mLsbuMessageListener != null) {
            needGetMeshMessage = false;
            LsbuSettingStatusMessage lsbuSettingStatusMessage = new LsbuSettingStatusMessage();
            lsbuSettingStatusMessage.setStatus(false);
            mLsbuMessageListener.onLsbuMessage(lsbuSettingStatusMessage);
        }
    }

    /**
     * Must be called with every incoming mesh message. It does nothing unless a read is pending,
     * and it handles only vendor status messages.
     */
    public void callBack_updateMeshMessage(final MeshMessage meshMessage) {
        if (!needGetMeshMessage)
            return;

        if (meshMessage instanceof VendorModelMessageStatus) {
            final VendorModelMessageStatus status = (VendorModelMessageStatus) meshMessage;
            byte[] incomeMessage = status.getAccessPayload();
            final String vendorModelMessageStatus = MeshParserUtils.bytesToHex(status.getAccessPayload(), false);
            GlobalClass.myLoge(TAG, "VendorModelMessage:" + vendorModelMessageStatus);

            // Matches the pattern at the start of the hex text of the payload, where the opcode is.
            if (vendorModelMessageStatus.startsWith("C29E06")) {
                // Bytes 3 and 4, right after the 3-byte opcode, form a 16-bit value. Only the
                // value 1, the same one setOutputCurve writes first, is treated as the curve
                // reply.
                int i = MeshParserUtils.unsignedBytesToInt(incomeMessage[3], incomeMessage[4]);
                GlobalClass.myLoge(TAG, "propertyId2: " + String.format(Locale.US, "%04X", i));
                if (i == 1) {
                    // The timeout is cancelled before the curve byte is checked. So a byte 6 that
                    // matches neither linear nor log reports nothing, and no retry follows.
                    mHandler.removeCallbacks(mGetOutputCurveTimeoutRunnable);
                    // Byte 5 is skipped; byte 6 is compared with each CurveType's getTypeIndex().
                    byte curveType = incomeMessage[6];
                    if (curveType == CurveType.linear.getTypeIndex()) {
                        readOutputCurveFinish(CurveType.linear);
                    } else if (curveType == CurveType.log.getTypeIndex()) {
                        readOutputCurveFinish(CurveType.log);
                    }
                }
            }
        }
    }

}
