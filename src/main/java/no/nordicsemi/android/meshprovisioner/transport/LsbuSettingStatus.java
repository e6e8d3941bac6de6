/*
 * Decodes a settings status message whose parameters start with a little-endian two-byte property
 * ID and a one-byte data size, followed by the data. Parsing runs once in the constructor.
 * parseStatusParameters reads the header and copies the data bytes, then uses the property ID to
 * build one of the nested result objects and leaves the others null. Callers pick the getter that
 * matches getPropertyID and must handle null when the data was short or the ID is unknown.
 * Parceling stores only the access message, and the creator runs the same parse again.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

public final class LsbuSettingStatus extends GenericStatusMessage implements Parcelable {

    private static final String TAG = LsbuSettingStatus.class.getSimpleName();
    private static final int OP_CODE = 0xC29E06;

    private static final int LSBU_EZ_CONFIG_GROUP_PDU_LENGTH = 2;
    private static final int LSBU_SETTING_PROPERTY_CIRCADIAN_ON_LENGTH = 1;

    private static final int LSBU_SETTING_SET_SW_ON_OFF_TRANS_TIME_LENGTH = 4;

    /**
     * Header size is two bytes of property ID plus one size byte. The minimum counts below apply
     * only to the data that follows it.
     */
    private static final int LSBU_SETTING_STATUS_PARAMS_LEAST_LENGTH = 3;
    private static final int LSBU_SETTING_STATUS_SENSOR_DATA_BYTE_COUNT = 4;
    private static final int LSBU_SETTING_STATUS_CONTROL_DATA_BYTE_COUNT = 17;
    private static final int LSBU_SETTING_STATUS_CONTROL_DATA_BYTE_COUNT_1 = 8;
    private static final int LSBU_SETTING_STATUS_CONTROL_DATA_BYTE_COUNT_2 = 6;
    /**
     * Also used as the minimum data size for the subscribe and remove group ID statuses, which
     * read the same two-byte address.
     */
    private static final int LSBU_SETTING_STATUS_CONTROL_PIR_DEFAULT_LENGTH = 2;

    public LsbuSettingStatus_Sensor getSensorStatus() {
        return  sensor_status;
    }

    public LsbuSettingStatus_Control getControlStatus() {
        return control_status;
    }

    public LsbuSettingStatus_Control_1 getControl1Status() {
        return control_1_status;
    }

    public LsbuSettingStatus_Control_2 getControl2Status() {
        return control_2_status;
    }

    public LsbuSettingStatus_Pir_default getPirDefaultStatus() {
        return pir_default_status;
    }

    public LsbuSettingStatus_Subscribe_Group_Id getSubscribeGroupId() {
        return subscribe_group_id;
    }

    public LsbuSettingStatus_Remove_Group_Id getRemoveGroupId() {
        return remove_group_id;
    }

    public LsbuSettingStatus_Sw_On_Off_Trans_Time getSwOnOffTransTime() {
        return sw_on_off_trans_time;
    }

    public LsbuSettingStatus_Circadian_On getCircadianOn() {
        return circadian_on;
    }

    /**
     * Stays -1 until a header is parsed, so a message of three bytes or fewer leaves getPropertyID
     * returning -1.
     */
    private short mPropertyId = -1;
    private byte mDataSize = 0;
    /**
     * Holds only the data bytes after the header, trimmed to what the message actually carries. It
     * is null when no data was read.
     */
    private byte[] mData = null;

    /**
     * Result classes decode from index 0 of the data array, not from the raw parameters. Each
     * relies on the byte count checked in parseStatusParameters before it is built.
     */
    public class LsbuSettingStatus_Sensor {
        public byte mSensorType;
        public byte mSensorResponseInterval;
        public short mMasterControlAddr;
        public static final byte SENSOR_BEACON_REPORT_MASK =                    0x3f;
        public static final byte SENSOR_PIR_LUX_REPORT_MASK =                   0x0f;

        public LsbuSettingStatus_Sensor(byte[] data) {
            mSensorType           = data[0];
            mSensorResponseInterval       = data[1];
            // Low byte comes first: data[2]=0x34 and data[3]=0x12 give 0x1234. Values with the top
            // bit set come out negative as a short.
            mMasterControlAddr = (short) ((data[2] & 0xff) | (data[3] & 0xff) << 8);
        }
    }

    public class LsbuSettingStatus_Control {
        public byte mElementIdx;
        public short mHighMode;
        public short mLowMode;
        public short mTimeDelay;
        public short mCutOffDelay;
        public byte mRampUpTime;
        public byte mFadeDownTime;
        public short mLuxThreshold;
        public short mSubscribeAddress;
        public short mPublishAddress;

        /**
         * Reads indexes 0 to 16, so it needs at least 17 bytes. Two-byte fields are little-endian
         * and stored as short, so 0xFFFF reads as -1.
         */
        public LsbuSettingStatus_Control(byte[] data) {
            mElementIdx             = data[0];
            mHighMode               = (short) ((data[1] & 0xff) | (data[2] & 0xff) << 8);
            mLowMode                = (short) ((data[3] & 0xff) | (data[4] & 0xff) << 8);
            mTimeDelay              = (short) ((data[5] & 0xff) | (data[6] & 0xff) << 8);
            mCutOffDelay            = (short) ((data[7] & 0xff) | (data[8] & 0xff) << 8);
            mRampUpTime             = data[9];
            mFadeDownTime           = data[10];
            mLuxThreshold           = (short) ((data[11] & 0xff) | (data[12] & 0xff) << 8);
            mSubscribeAddress       = (short) ((data[13] & 0xff) | (data[14] & 0xff) << 8);
            mPublishAddress         = (short) ((data[15] & 0xff) | (data[16] & 0xff) << 8);
        }
    }

    public class LsbuSettingStatus_Control_1 {
        public short mHighMode;
        public short mLowMode;
        public short mTimeDelay;
        public short mCutOffDelay;

        public LsbuSettingStatus_Control_1(byte[] data) {
            mHighMode               = (short) ((data[0] & 0xff) | (data[1] & 0xff) << 8);
            mLowMode                = (short) ((data[2] & 0xff) | (data[3] & 0xff) << 8);
            mTimeDelay              = (short) ((data[4] & 0xff) | (data[5] & 0xff) << 8);
            mCutOffDelay            = (short) ((data[6] & 0xff) | (data[7] & 0xff) << 8);
        }
    }

    public class LsbuSettingStatus_Control_2 {
        public byte mRampUpTime;
        public byte mFadeDownTime;
        /**
         * Kept as int, so two-byte values stay in 0..65535, unlike the short fields of the control
         * classes.
         */
        public int mLuxThreshold;
        public int mPublishAddress;

        public LsbuSettingStatus_Control_2(byte[] data) {
            mRampUpTime             = data[0];
            mFadeDownTime           = data[1];
            mLuxThreshold           = (data[2] & 0xff) | (data[3] & 0xff) << 8;
            mPublishAddress         = (data[4] & 0xff) | (data[5] & 0xff) << 8;
        }
    }

    public class LsbuSettingStatus_Pir_default {
        public int mPublishAddress;

        public LsbuSettingStatus_Pir_default(byte[] data) {
            mPublishAddress = MeshParserUtils.unsignedBytesToInt(data[0], data[1]);
        }
    }

    public class LsbuSettingStatus_Subscribe_Group_Id {
        /**
         * This field initializer runs before the constructor body and reads the source address
         * from the enclosing status instance, which requires the class to be non-static.
         */
        public int mSrcAddress = getSrcAddress();
        public int mSubscriptionAddress;

        public LsbuSettingStatus_Subscribe_Group_Id(byte[] data) {
            mSubscriptionAddress = MeshParserUtils.unsignedBytesToInt(data[0], data[1]);
            Log.v(TAG, "Subscription Address: " + MeshAddress.formatAddress(mSubscriptionAddress, true));
        }
    }

    public class LsbuSettingStatus_Remove_Group_Id {
        public int mSrcAddress = getSrcAddress();
        public int mSubscriptionAddress;

        public LsbuSettingStatus_Remove_Group_Id(byte[] data) {
            mSubscriptionAddress = MeshParserUtils.unsignedBytesToInt(data[0], data[1]);
            Log.v(TAG, "Subscription Address: " + MeshAddress.formatAddress(mSubscriptionAddress, true));
        }
    }

    public class LsbuSettingStatus_Sw_On_Off_Trans_Time {
        /**
         * The constructor reads no data bytes, so only a non-null instance carries meaning: a
         * status with at least four data bytes arrived for this property.
         */
        public boolean isSettingOk = true;

        public LsbuSettingStatus_Sw_On_Off_Trans_Time(byte[] data) {

        }
    }

    /**
     * Static, unlike the other result classes, so it reads no state of the enclosing status.
     */
    public static class LsbuSettingStatus_Circadian_On {
        public int mCircadianOn;

        public LsbuSettingStatus_Circadian_On(byte[] data) {
            // Read as unsigned, giving a value from 0 to 255.
            mCircadianOn = MeshParserUtils.unsignedByteToInt(data[0]);
        }
    }

    /**
     * At most one of these is set per parse, since the property ID selects a single branch. All
     * stay null when the data is too short or the ID matches no branch.
     */
    private LsbuSettingStatus_Sensor sensor_status = null;
    private LsbuSettingStatus_Control control_status = null;
    private LsbuSettingStatus_Control_1 control_1_status = null;
    private LsbuSettingStatus_Control_2 control_2_status = null;
    private LsbuSettingStatus_Pir_default pir_default_status = null;
    private LsbuSettingStatus_Subscribe_Group_Id subscribe_group_id = null;
    private LsbuSettingStatus_Remove_Group_Id remove_group_id = null;
    private LsbuSettingStatus_Sw_On_Off_Trans_Time sw_on_off_trans_time = null;
    private LsbuSettingStatus_Circadian_On circadian_on = null;

    /**
     * Constructs LsbuSettingStatus object
     *
     * @param message {@link AccessMessage} containing the api layer access message details
     */
    public LsbuSettingStatus(final AccessMessage message) {
        super(message);
        // Parameters must be stored before parsing, because parseStatusParameters wraps
        // mParameters.
        this.mParameters = message.getParameters();
        parseStatusParameters();
    }


    @Override
    void parseStatusParameters() {
        Log.v(TAG, "Received settings status from: " + MeshAddress.formatAddress(mMessage.getSrc(), true));

        // Little-endian order makes getShort read the property ID low byte first.
        final ByteBuffer buffer = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);
        Log.d(TAG, "buffer:" + MeshParserUtils.bytesToHex(buffer.array(), false));
        int length = mParameters.length;
        // The check is strictly greater, so at least one data byte follows the header. A
        // header-only message is left unparsed.
        if (length > LSBU_SETTING_STATUS_PARAMS_LEAST_LENGTH) {
            mPropertyId = buffer.getShort();
            // The size byte is signed. A value of 0x80 or more reads as negative, which makes
            // getLen non-positive, so no data is copied.
            mDataSize = buffer.get();

            // Read no more than the bytes actually present after the header
            int getLen = (length - LSBU_SETTING_STATUS_PARAMS_LEAST_LENGTH < mDataSize) ? length - LSBU_SETTING_STATUS_PARAMS_LEAST_LENGTH : mDataSize;
            // Example: 10 parameter bytes with a size byte of 20 give getLen = 7. With a size byte
            // of 4 they give 4.
            if (getLen > 0) {
                mData = new byte[getLen];
                buffer.get(mData, 0, getLen);

                Log.v(TAG, "mData=" + MeshParserUtils.bytesToHex(mData, false));
                Log.d(TAG, "mPropertyId:" + mPropertyId);

                // Each branch checks the minimum byte count its class indexes. Data that is too
                // short logs an error and leaves the result null, instead of letting the inner
                // constructor read past the array.
                if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_ID_SENSOR_BEACON_PIR_LUX) {
                    if (getLen >= LSBU_SETTING_STATUS_SENSOR_DATA_BYTE_COUNT) {
                        Log.v(TAG, "Sensor Status");
                        sensor_status = new LsbuSettingStatus_Sensor(mData);
                    } else {
                        Log.e(TAG, "Sensor status wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL) {
                    // Example: 7 data bytes fail the 17-byte check here, so only an error is
                    // logged.
                    if (getLen >= LSBU_SETTING_STATUS_CONTROL_DATA_BYTE_COUNT) {
                        Log.v(TAG, "Control Status");
                        control_status = new LsbuSettingStatus_Control(mData);
                    } else {
                        Log.e(TAG, "Control status wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL_1) {
                    if (getLen >= LSBU_SETTING_STATUS_CONTROL_DATA_BYTE_COUNT_1) {
                        Log.v(TAG, "Control Status 1");
                        control_1_status = new LsbuSettingStatus_Control_1(mData);
                    } else {
                        Log.e(TAG, "Control status wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL_2) {
                    if (getLen >= LSBU_SETTING_STATUS_CONTROL_DATA_BYTE_COUNT_2) {
                        Log.v(TAG, "Control Status 2");
                        control_2_status = new LsbuSettingStatus_Control_2(mData);
                    } else {
                        Log.e(TAG, "Control status wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_ID_SENSOR_PIR_DEFAULT) {
                    if (getLen >= LSBU_SETTING_STATUS_CONTROL_PIR_DEFAULT_LENGTH) {
                        Log.v(TAG, "Pir Default");
                        pir_default_status = new LsbuSettingStatus_Pir_default(mData);
                    } else {
                        Log.e(TAG, "Pir Default wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_DEVICE_PROPERTY_ID_EZ_CONFIG_SUBSCRIBE_GROUP_ID) {
                    if (getLen >= LSBU_SETTING_STATUS_CONTROL_PIR_DEFAULT_LENGTH) {
                        Log.v(TAG, "Subscribe Group Id");
                        subscribe_group_id = new LsbuSettingStatus_Subscribe_Group_Id(mData);
                    } else {
                        Log.e(TAG, "Subscribe Group Id wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_DEVICE_PROPERTY_ID_EZ_CONFIG_REMOVE_GROUP_ID) {
                    if (getLen >= LSBU_SETTING_STATUS_CONTROL_PIR_DEFAULT_LENGTH) {
                        Log.v(TAG, "Remove Group Id");
                        remove_group_id = new LsbuSettingStatus_Remove_Group_Id(mData);
                    } else {
                        Log.e(TAG, "Remove Group Id wrong size: " + getLen);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_ID_SW_ON_OFF_TRANS_TIME) {
                    // Unlike the branches above, short data here and for the circadian status is
                    // dropped without a log entry.
                    if (getLen >= LSBU_SETTING_SET_SW_ON_OFF_TRANS_TIME_LENGTH) {
                        sw_on_off_trans_time = new LsbuSettingStatus_Sw_On_Off_Trans_Time(mData);
                    }
                } else if (mPropertyId == LsbuSettingSet.LSBU_SETTING_PROPERTY_CIRCADIAN_ON_STATUS) {
                    if (getLen >= LSBU_SETTING_PROPERTY_CIRCADIAN_ON_LENGTH) {
                        circadian_on = new LsbuSettingStatus_Circadian_On(mData);
                    }
                } else {
                    // Unknown IDs are only logged. mData still keeps the copied bytes.
                    Log.v(TAG, "Property ID: " + mPropertyId);
                }
            }
        }
    }

    /**
     * Returns the propertyID that was set in this status
     */
    @SuppressWarnings("unused")
    public int getPropertyID() {
        // The signed short is widened, so IDs of 0x8000 and above come back negative.
        return mPropertyId;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the access message is written. The parsed fields are rebuilt when the creator
        // constructs a new instance.
        dest.writeValue(mMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }

    public static final Parcelable.Creator<LsbuSettingStatus> CREATOR = new Parcelable.Creator<LsbuSettingStatus>() {
        @Override
        public LsbuSettingStatus createFromParcel(final Parcel in) {
            // Reads back the value written by writeToParcel and parses it again through the
            // constructor.
            final AccessMessage message = (AccessMessage) in.readValue(AccessMessage.class.getClassLoader());
            return new LsbuSettingStatus(message);
        }

        @Override
        public LsbuSettingStatus[] newArray(final int size) {
            return new LsbuSettingStatus[size];
        }
    };
}
