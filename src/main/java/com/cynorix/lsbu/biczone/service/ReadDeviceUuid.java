/*
 * Reads identity values from mesh nodes with acknowledged vendor messages and, in batch mode,
 * turns them into a UUID-style string saved on each device record. getUUID walks the DAO's device
 * list one node at a time: it asks for the device id, stores it, asks for the address, builds and
 * saves the string, then moves on after 500 ms. getDeviceId runs only the id step for one unicast
 * address and reports it to the listener. Both modes share nowAction, unicastAddress and one
 * timeout runnable, so two runs at once would overwrite each other's state, and replies are
 * handled only when the owner passes incoming messages to callBack_updateMeshMessage.
 */
package com.cynorix.lsbu.biczone.service;

import android.os.Handler;

import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.service.model.LsbuSettingStatusMessage;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.viewmodels.MeshServiceViewModel;

import java.security.SecureRandom;
import java.util.List;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.transport.MeshMessage;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageAcked;
import no.nordicsemi.android.meshprovisioner.transport.VendorModelMessageStatus;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * 取得裝置的識別碼: device key and uuid
 */

public class ReadDeviceUuid {
    private String TAG = getClass().getSimpleName();
    public static final String Uuid_Get_Device_Address = "UuidGetDeviceAddress";
    private static Handler mHandler;
    public static final String Uuid_Get_Device_Id = "UuidGetDeviceId";
    public static final String Only_Get_Device_Id = "OnlyGetDeviceId";

    /**
     * Compared with the little-endian value of reply bytes 3 and 4, which follow the three header
     * bytes.
     */
    private static final int DELTA_LSBU_DEVICE_PROPERTY_ID_USER_DEVICE_ID = 2; //device key
    private static final int DELTA_LSBU_DEVICE_PROPERTY_ID_USER_DEVICE_ADDR = 18; //device address

    private MeshServiceViewModel mViewModel;

    /**
     * Gate for callBack_updateMeshMessage: set when a run starts and cleared when a result is sent
     * to the listener, so vendor status messages arriving outside a run are ignored.
     */
    private boolean needGetMeshMessage = false;
    private String nowAction = "";
    private LsbuMessageListener mLsbuMessageListener;
    private DeviceInfoDao deviceInfoDao;
    private int deviceIndex;
    private List<BaseDeviceModel> deviceModelList;
    private BaseDeviceModel selectDeviceModel;
    private int deviceTotalCount;
    /**
     * Counts timeouts for the current node; only getDeviceId and sendGetDeviceId reset it, so
     * timeouts in the id and address steps of one node add up toward getDeviceIdTimeOutRetry.
     */
    private int getDevicdIdTimerOutCount = 0;
    private int getDeviceIdTimeOutRetry = 3;

    private String nowDeviceKey = "";
    private String nowDeviceAddress = "";
    private int unicastAddress;

    /**
     * Fires 3000 ms after each request unless a matching reply removes it first. With a limit of
     * 3: request at 0 ms, timeout at 3000, resend at 3500, timeout at 6500, resend at 7000, third
     * timeout at 10000, and then the run gives up on this request.
     */
    private final Runnable mGetDeviceIdTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            GlobalClass.myLoge(TAG, "Timeout nowAction:" + nowAction);
            getDevicdIdTimerOutCount++;
            // Out of retries: a single lookup reports failure, while a batch run skips this node
            // without saving a string and continues with the next one.
            if (getDevicdIdTimerOutCount >= getDeviceIdTimeOutRetry) {
                if (nowAction.equalsIgnoreCase(Only_Get_Device_Id)) {
                    getDeviceIdFail();
                } else {
                    deviceIndex++;
                    sendGetDeviceId();
                }
            } else {
                // The resend is chosen by nowAction, and each resend schedules a fresh timeout, so
                // the chain goes on until a reply arrives or the limit is reached.
                mHandler.postDelayed(() -> {
                    if (nowAction.equalsIgnoreCase(Only_Get_Device_Id) || nowAction.equalsIgnoreCase(Uuid_Get_Device_Id)) {
                        execGetDeviceId();
                    } else if (nowAction.equalsIgnoreCase(Uuid_Get_Device_Address)) {
                        execGetDeviceAddr();
                    }
                }, 500);
            }
        }
    };

    public void setListener(LsbuMessageListener mCallback) {
        this.mLsbuMessageListener = mCallback;
    }

    public ReadDeviceUuid(MeshServiceViewModel viewModel, Handler handler) {
        this.mViewModel = viewModel;
        this.mHandler = handler;
    }

    /**
     * Starts the batch run over the devices that findAllForNodeMacAddressEmpty returns; with an
     * empty list sendGetDeviceId reports success at once. The DAO is kept because later replies
     * write the key and the generated string back through it.
     */
    public void getUUID(DeviceInfoDao dao) {
        needGetMeshMessage = true;
        this.deviceInfoDao = dao;
        this.deviceIndex = 0;
        deviceModelList = deviceInfoDao.findAllForNodeMacAddressEmpty();
        deviceTotalCount = deviceModelList.size();
        sendGetDeviceId();
    }

    /**
     * Single-node mode: the id from the reply goes to the listener together with this address
     * instead of being written to the database.
     */
    public void getDeviceId(int unicastAddress) {
        GlobalClass.myLoge(TAG, "getDeviceId ");
        nowAction = Only_Get_Device_Id;
        getDevicdIdTimerOutCount = 0;
        needGetMeshMessage = true;
        this.unicastAddress = unicastAddress;
        execGetDeviceId();
    }

    /**
     * Success report for single-node mode, carrying the key read from the reply and the address
     * that was queried.
     */
    private void getDeviceIdFinish() {
        GlobalClass.myLoge(TAG, "getDeviceIdFinish:" + mLsbuMessageListener);
        if (mLsbuMessageListener == null) {
            return;
        }
        needGetMeshMessage = false;
        LsbuSettingStatusMessage message = new LsbuSettingStatusMessage();
        message.setStatus(true);
        message.setDeviceId(nowDeviceKey);
        message.setDeviceAddress(unicastAddress);
        mLsbuMessageListener.onLsbuMessage(message);
    }

    /**
     * Failure report for single-node mode; the message carries only a false status, with no id or
     * address.
     */
    private void getDeviceIdFail() {
        GlobalClass.myLoge(TAG, "getDeviceIdFail:" + mLsbuMessageListener);
        if (mLsbuMessageListener == null) {
            return;
        }
        needGetMeshMessage = false;
        LsbuSettingStatusMessage message = new LsbuSettingStatusMessage();
        message.setStatus(false);
        mLsbuMessageListener.onLsbuMessage(message);
    }

    /**
     * Advances the batch: while nodes remain, it targets the next node's unicast address with a
     * fresh retry count; past the end, it sends one success message with no id, which ends the
     * run.
     */
    private void sendGetDeviceId() {
        if (deviceIndex < deviceTotalCount) {
            nowAction = Uuid_Get_Device_Id;
            selectDeviceModel = deviceModelList.get(deviceIndex);
            getDevicdIdTimerOutCount = 0;
            unicastAddress = selectDeviceModel.getUnicastAddress();
            execGetDeviceId();
        } else {
            if (mLsbuMessageListener == null) {
                return;
            }
            needGetMeshMessage = false;
            LsbuSettingStatusMessage message = new LsbuSettingStatusMessage();
            message.setStatus(true);
            mLsbuMessageListener.onLsbuMessage(message);
        }
    }

    /***
     * operation: Get device id
     */
    private void execGetDeviceId() {
        // Sends the id request to the current unicastAddress and arms the timeout; a send
        // exception is only logged, so the timeout still drives a retry.
        GlobalClass.myLoge(TAG, "execGetDeviceId");
        try {
            // Read little-endian, these two bytes give 2, the id property that the reply handler
            // checks for.
            String messageStr = "0200";
            final byte[] message = MeshParserUtils.toByteArray(messageStr);
            sendVendorModelMessage(Integer.parseInt("C1", 16), message);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "getDeviceId ex:" + ex.getMessage());
        }
        mHandler.postDelayed(() -> {
            GlobalClass.myLoge(TAG, "mHandler getDeviceId execGetDeviceId ");
        }, 0);
        // This is the same runnable instance that callBack_updateMeshMessage removes, so a reply
        // cancels exactly this pending timeout.
        mHandler.postDelayed(mGetDeviceIdTimeoutRunnable, 3000);
    }

    /**
     * Same flow as execGetDeviceId for the address request; the timeout counter is not reset here.
     */
    private void execGetDeviceAddr() {
        GlobalClass.myLoge(TAG, "getDeviceAddr");
        try {
            // Read little-endian, these bytes give 18, the address property.
            String messageStr = "1200";
            final byte[] message = MeshParserUtils.toByteArray(messageStr);
            sendVendorModelMessage(Integer.parseInt("C1", 16), message);
        } catch (Exception ex) {
            GlobalClass.myLoge(TAG, "getDeviceAddr ex:" + ex.getMessage());
        }
        mHandler.postDelayed(mGetDeviceIdTimeoutRunnable, 3000);
    }

    /***
     * 發送mesh 網路訊息
     *
     * @param opCode  Vendor Model OpCode
     * @param message Vendor Model Message 內容
     */
    public void sendVendorModelMessage(final int opCode, final byte[] message) {
        // Uses the network's app key at index 0 and sends to whatever unicastAddress holds at call
        // time, so the target must be set before this is called.
        byte[] appKey = mViewModel.getMeshManagerApi().getMeshNetwork().getAppKey(0).getKey();
        VendorModelMessageAcked msg = new VendorModelMessageAcked(appKey, 0x069E0001, 0x069E, opCode, message);
        mViewModel.getMeshManagerApi().sendMeshMessage(unicastAddress, msg);
    }

    public void callBack_updateMeshMessage(MeshMessage meshMessage) {
        if (!needGetMeshMessage) {
            return;
        }

        if (meshMessage instanceof VendorModelMessageStatus) {
            byte[] data;
            VendorModelMessageStatus status = (VendorModelMessageStatus) meshMessage;
            data = status.getAccessPayload();
            String opcode_String = MeshParserUtils.bytesToHex(status.getAccessPayload(), false);
            GlobalClass.myLoge(TAG, "VendorModelMessage:" + opcode_String);
            // The reply must start with bytes C2 9E 06 and hold at least the header, the two
            // property bytes and a length byte; any such reply cancels the pending timeout before
            // its property is checked.
            if (opcode_String.startsWith("C29E06") && data != null && data.length >= 6) {
                mHandler.removeCallbacks(mGetDeviceIdTimeoutRunnable);
                int propertyId = MeshParserUtils.unsignedBytesToInt(data[3], data[4]);
                GlobalClass.myLoge(TAG, "propertyId1: " + propertyId);
                GlobalClass.myLoge(TAG, "propertyId2: " + String.format(Locale.US, "%04X", propertyId));
                if (propertyId == DELTA_LSBU_DEVICE_PROPERTY_ID_USER_DEVICE_ID) {
                    nowDeviceKey = "";
                    // Byte 5 gives the value length and the value starts at byte 6; a length of 8,
                    // for example, turns data[6..13] into a 16-digit hex string.
                    int device_key_byte = data[5];
                    GlobalClass.myLoge(TAG, "device_key_byte: " + String.format(Locale.US, "%04X", device_key_byte));
                    nowDeviceKey = MeshParserUtils.bytesToHex(data, 6, device_key_byte, false);
                    GlobalClass.myLoge(TAG, "device_key: " + nowDeviceKey);
                    if (nowAction.equalsIgnoreCase(Only_Get_Device_Id)) {
                        getDeviceIdFinish();
                    } else {
                        // Batch mode saves the key on the record before asking for the address, so
                        // the key stays stored even if the address step later times out.
                        nowAction = Uuid_Get_Device_Address;
                        selectDeviceModel.setDeivceKey(nowDeviceKey);
                        deviceInfoDao.update(selectDeviceModel);
                        execGetDeviceAddr();
                    }
                } else if (propertyId == DELTA_LSBU_DEVICE_PROPERTY_ID_USER_DEVICE_ADDR) {
                    nowDeviceAddress = "";
                    int device_address_byte = data[5];
                    GlobalClass.myLoge(TAG, "device_address_byte: " + String.format(Locale.US, "%04X", device_address_byte));
                    nowDeviceAddress = MeshParserUtils.bytesToHex(data, 6, device_address_byte, false);
                    GlobalClass.myLoge(TAG, "device_address: " + nowDeviceAddress);
                    /**
                     * uuid gen:
                     * uuid_arr[0~6]: device key bytes except the last one
                     * uuid_arr[7]: version nibble 4, low nibble from device key[7]
                     * uuid_arr[8]: device address[0] with bit 6 cleared
                     * uuid_arr[9~13]: device address[1~]
                     * followed by 2 random bytes
                     * */
                    byte[] device_key_arr = MeshParserUtils.toByteArray(nowDeviceKey);
                    byte[] device_address_arr = MeshParserUtils.toByteArray(nowDeviceAddress);

                    byte[] uuid_arr = new byte[14];
                    // The key needs at least 8 bytes because byte 7 is read below, and key plus
                    // address must fit the 14-byte array; otherwise this node is skipped after 500
                    // ms and no string is saved for it.
                    if (device_key_arr == null || device_address_arr == null
                            || device_key_arr.length < 8 || device_address_arr.length < 1
                            || device_key_arr.length + device_address_arr.length > uuid_arr.length) {
                        GlobalClass.myLoge(TAG, "invalid device key or address length");
                        mHandler.postDelayed(() -> {
                            deviceIndex++;
                            sendGetDeviceId();
                        }, 500);
                        return;
                    }
                    int index = 0;
                    // Worked example: key 0102030405060708 and address FFBBCCDDEEFF give 01 02 03
                    // 04 05 06 07, then 0x40 | 0x08 = 0x48, then 0xFF & 0xBF = 0xBF, then BB CC DD
                    // EE FF.
                    for (int i = 0; i < device_key_arr.length - 1; i++) {
                        uuid_arr[index++] = device_key_arr[i];
                    }
                    //7
                    uuid_arr[index++] = (byte) (0x40 | device_key_arr[7] & 0xF);
                    //8
                    uuid_arr[index++] = (byte) (device_address_arr[0] & 0xBF);
                    for (int i = 1; i < device_address_arr.length; i++) {
                        uuid_arr[index++] = device_address_arr[i];
                    }
                    //random
                    SecureRandom rnd = new SecureRandom();
                    byte[] rnd_arr = new byte[2];
                    rnd.nextBytes(rnd_arr);

                    // Groups of 4, 2, 2, 2 and 4 bytes cover all 14 array bytes; shorter inputs
                    // leave trailing zero bytes in the last groups.
                    String strUuid1 = MeshParserUtils.bytesToHex(uuid_arr, 0, 4, false);
                    GlobalClass.myLoge(TAG, "strUuid1: " + strUuid1);

                    String strUuid2 = MeshParserUtils.bytesToHex(uuid_arr, 4, 2, false);
                    GlobalClass.myLoge(TAG, "strUuid2: " + strUuid2);

                    String strUuid3 = MeshParserUtils.bytesToHex(uuid_arr, 6, 2, false);
                    GlobalClass.myLoge(TAG, "strUuid3: " + strUuid3);

                    String strUuid4 = MeshParserUtils.bytesToHex(uuid_arr, 8, 2, false);
                    GlobalClass.myLoge(TAG, "strUuid4: " + strUuid4);

                    String strUuid5 = MeshParserUtils.bytesToHex(uuid_arr, 10, 4, false);
                    GlobalClass.myLoge(TAG, "strUuid5: " + strUuid5);

                    String strUuid6 = MeshParserUtils.bytesToHex(rnd_arr, false);
                    GlobalClass.myLoge(TAG, "strUuid6: " + strUuid6);

                    // The random bytes extend the last group to 12 hex digits, giving the
                    // 8-4-4-4-12 layout; for the example above this is
                    // "01020304-0506-0748-BFBB-CCDDEEFF" followed by four random digits.
                    String strUuid = strUuid1 + "-" + strUuid2 + "-" + strUuid3 + "-" + strUuid4 + "-" + strUuid5 + strUuid6;
                    GlobalClass.myLoge(TAG, "strUuid: " + strUuid);
                    selectDeviceModel.setMacAddress(strUuid);
                    deviceInfoDao.update(selectDeviceModel);
                    // The 500 ms pause comes before the next node's id request is sent.
                    mHandler.postDelayed(() -> {
                        deviceIndex++;
                        sendGetDeviceId();
                    }, 500);
                }
            }
        }
    }
}
