/*
 * Builds set messages with opcode 0xC09E06 whose parameters are a two-byte little-endian property
 * ID, a one-byte data count and the data bytes. Static factories pack typed values into
 * little-endian byte arrays: sensor settings, control levels and delays, group addresses and
 * four-byte times. Each factory passes its array, property ID and declared count to the
 * constructor. The constructor stores these and assembles the parameters at once, deriving the AID
 * with calculateK4 and capping the written count at the real data length.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.AddressUtils;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

public class LsbuSettingSet extends GenericMessage {

    private static final String TAG = LsbuSettingSet.class.getSimpleName();
    private static final int OP_CODE = 0xC09E06;
    /**
     * This is the header size, two bytes of property ID plus one count byte, added to the declared
     * data count when sizing the buffer.
     */
    private static final int LSBU_SETTING_SET_PARAMS_LEAST_LENGTH = 3;
    private static final int LSBU_SETTING_SET_TIME_MASTER_LENGTH = 4;
    private static final int LSBU_SETTING_SET_SW_ON_OFF_TRANS_TIME_LENGTH = 4;
    private static final int LSBU_SETTING_SET_SENSOR_CONTROL_PIR_DEFAULT_LENGTH = 2;
    /**
     * These match the 8 bytes of LsbuSettingSet_Control_1, which are four shorts, and the 6 bytes
     * of LsbuSettingSet_Control_2, which are two single bytes and two shorts.
     */
    private static final int LSBU_SETTING_SET_SENSOR_CONTROL_DATA_BYTE_COUNT_1 = 8;
    private static final int LSBU_SETTING_SET_SENSOR_CONTROL_DATA_BYTE_COUNT_2 = 6;
    /**
     * This equals the 17 bytes packed by LsbuSettingSet_Control: the element index, four shorts,
     * two single bytes and three more shorts.
     */
    private static final int LSBU_SETTING_SET_SENSOR_CONTROL_DATA_BYTE_COUNT = 17;
    /**
     * A group address is sent as two bytes.
     */
    private static final int LSBU_EZ_CONFIG_GROUP_PDU_LENGTH = 2;

    public static final short LSBU_DEVICE_PROPERTY_ID_EZ_CONFIG_SUBSCRIBE_GROUP_ID = 0x0017;
    public static final short LSBU_DEVICE_PROPERTY_ID_EZ_CONFIG_REMOVE_GROUP_ID = 0x0018;

    public static final short LSBU_SETTING_PROPERTY_ID_TIME_MASTER = 0x0020;
    public static final short LSBU_SETTING_PROPERTY_ID_SENSOR_BEACON_PIR_LUX = 0x000d;
    public static final short LSBU_SETTING_PROPERTY_ID_SW_ON_OFF_TRANS_TIME = 0x0086;
    public static final short LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL_1 = 0x000f;    //Level low/high/low high delay time
    public static final short LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL_2 = 0x0010;    //Level fade ramp/on/off, half bright ctrl, group address
    public static final short LSBU_SETTING_PROPERTY_ID_SENSOR_PIR_DEFAULT = 0x0011;
    public static final short LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL = 0x000e;
    public static final short LSBU_SETTING_PROPERTY_CIRCADIAN_ON_STATUS = 0x00E1;

    public static final byte LSBU_SETTING_SENSOR_TYPE_BEACON = (byte) 0x0;
    public static final byte LSBU_SETTING_SENSOR_TYPE_PIR_LUX = (byte) 0x1;

    private final short mPropertyId;
    /**
     * This is the declared data length; it sizes the parameter buffer even when mData is shorter.
     */
    private final byte mDataByteCount;
    private final byte[] mData;

    /**
     * Packs the sensor type, the lux multiplier and the timeout as a little-endian short, four
     * bytes in all; for example, a 300 s timeout (0x012C) becomes 0x2C, 0x01.
     */
    public static LsbuSettingSet LsbuSettingSet_Sensor(final byte[] appKey, final byte sensor_type, final byte hi_lux_multipler, final short pir_timeout_seconds)
    {
        byte data[] = {
                sensor_type,
                hi_lux_multipler,
                (byte) (pir_timeout_seconds & 0xff),
                (byte)((pir_timeout_seconds & 0xff00) >> 8)
        };
        // The count 4 is given literally rather than through a constant.
        return  new LsbuSettingSet(appKey,LSBU_SETTING_PROPERTY_ID_SENSOR_BEACON_PIR_LUX ,(byte) 4,data);
    }

    /**
     * Packs every control value in one 17-byte block. It holds the element index, then the high
     * and low levels and the time and cut-off delays as little-endian shorts. Then come the
     * ramp-up steps, the fade-down minutes, and the lux threshold, control group and trigger
     * addresses as little-endian shorts.
     */
    public static LsbuSettingSet LsbuSettingSet_Control(final byte[] appKey,
                                                        final byte element_idx,
                                                        final short high_mode_level,
                                                        final short low_mode_level,
                                                        final short time_delay_seconds,
                                                        final short cut_off_delay_seconds,
                                                        final byte ramp_up_steps,
                                                        final byte fade_down_minutes,
                                                        final short lux_threshold,
                                                        final short ctrl_group_address,
                                                        final short ctrl_trigger_address)
    {
        byte data[] = {
                element_idx,
                /*Level*/
                (byte) (high_mode_level & 0xff),
                (byte) ((high_mode_level & 0xff00) >> 8),
                (byte) (low_mode_level & 0xff),
                (byte) ((low_mode_level & 0xff00) >> 8),
                /*Delay*/
                (byte) (time_delay_seconds & 0xff),
                (byte) ((time_delay_seconds & 0xff00) >> 8),
                (byte) (cut_off_delay_seconds & 0xff),
                (byte) ((cut_off_delay_seconds & 0xff00) >> 8),
                ramp_up_steps,
                /*Fade down and*/
                fade_down_minutes,
                /*half bright control*/
                (byte)(lux_threshold & 0xff),
                (byte)((lux_threshold & 0xff00) >> 8),
                /*ctrl group (lights)*/
                (byte)(ctrl_group_address & 0xff),
                (byte)((ctrl_group_address & 0xff00) >> 8),
                /*ctrl triger (sensor)*/
                (byte)(ctrl_trigger_address& 0xff),
                (byte)((ctrl_trigger_address& 0xff00) >> 8)
        };
        return  new LsbuSettingSet(appKey, LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL, (byte) LSBU_SETTING_SET_SENSOR_CONTROL_DATA_BYTE_COUNT, data);
    }
    /**
     * Packs only the two levels and two delays as little-endian shorts; a high level of 0x1234 is
     * written 0x34, 0x12.
     */
    public static LsbuSettingSet LsbuSettingSet_Control_1(final byte[] appKey,
                                                          final short high_mode_level,
                                                          final short low_mode_level,
                                                          final short time_delay_seconds,
                                                          final short cut_off_delay_seconds)
    {
        byte data[] = {
                /*Level*/
                (byte) (high_mode_level & 0xff),
                (byte) ((high_mode_level & 0xff00) >> 8),
                (byte) (low_mode_level & 0xff),
                (byte) ((low_mode_level & 0xff00) >> 8),
                /*Delay*/
                (byte) (time_delay_seconds & 0xff),
                (byte) ((time_delay_seconds & 0xff00) >> 8),
                (byte) (cut_off_delay_seconds & 0xff),
                (byte) ((cut_off_delay_seconds & 0xff00) >> 8)

        };

        return  new LsbuSettingSet(appKey,LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL_1 ,(byte)LSBU_SETTING_SET_SENSOR_CONTROL_DATA_BYTE_COUNT_1,data);
    }

    /**
     * Packs the ramp-up steps and fade-down minutes as single bytes, followed by the lux threshold
     * and control group address as little-endian shorts, six bytes in all.
     */
    public static LsbuSettingSet LsbuSettingSet_Control_2(final byte[] appKey, final byte ramp_up_steps, final byte fade_down_minutes, final short lux_threshold,
            final short ctrl_group_address)
    {
        byte data[] = {
                /*Level fade ramp/on/off*/
                ramp_up_steps,
                fade_down_minutes,
                /*half bright control*/
                (byte)(lux_threshold & 0xff),
                (byte)((lux_threshold & 0xff00) >> 8),
                /*ctrl group (switch)*/
                (byte)(ctrl_group_address & 0xff),
                (byte)((ctrl_group_address & 0xff00) >> 8)
        };
        return  new LsbuSettingSet(appKey,LSBU_SETTING_PROPERTY_ID_SENSOR_CONTROL_2 ,(byte)LSBU_SETTING_SET_SENSOR_CONTROL_DATA_BYTE_COUNT_2,data);
    }
    /**
     * Sends only the control group address, as two little-endian bytes.
     */
    public static LsbuSettingSet LsbuSettingSet_pir_default(final byte[] appKey,final short ctrl_group_address)
    {
        byte data[] = {
                /*ctrl group (switch)*/
                (byte)(ctrl_group_address & 0xff),
                (byte)((ctrl_group_address & 0xff00) >> 8)
        };
        return  new LsbuSettingSet(appKey, LSBU_SETTING_PROPERTY_ID_SENSOR_PIR_DEFAULT,(byte)LSBU_SETTING_SET_SENSOR_CONTROL_PIR_DEFAULT_LENGTH,data);
    }
    /**
     * The int is split into four little-endian bytes, so 0x01020304 becomes 0x04, 0x03, 0x02,
     * 0x01. The byte cast keeps the right bits even though the top shift is signed.
     */
    public static LsbuSettingSet LsbuSettingSet_time_master(final byte[] appKey,final int minute_sec)
    {
        byte data[] = {
                (byte) (minute_sec & 0xff),
                (byte) ((minute_sec & 0xff00) >> 8),
                (byte) ((minute_sec & 0xff0000) >> 16),
                (byte) ((minute_sec & 0xff000000) >> 24)
        };
        return new LsbuSettingSet(appKey,LSBU_SETTING_PROPERTY_ID_TIME_MASTER,(byte) LSBU_SETTING_SET_TIME_MASTER_LENGTH,data);
    }

    /**
     * Writes the two bytes from AddressUtils.getUnicastAddressBytes in reverse array order. The
     * buffer's little-endian setting does not affect single-byte puts, and the count is the PDU
     * length, 2.
     */
    public static LsbuSettingSet LsbuSettingSet_Subscribe_Group_Id(final byte[] appKey,final int address)
    {
        final byte[] unicastAddressBytes = AddressUtils.getUnicastAddressBytes(address);
        final ByteBuffer buffer = ByteBuffer.allocate(LSBU_EZ_CONFIG_GROUP_PDU_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(unicastAddressBytes[1]);
        buffer.put(unicastAddressBytes[0]);
        byte[] pdu = buffer.array();
        return new LsbuSettingSet(appKey, LSBU_DEVICE_PROPERTY_ID_EZ_CONFIG_SUBSCRIBE_GROUP_ID,(byte) pdu.length,pdu);
    }

    /**
     * Uses the same two-byte reversed address layout as the subscribe factory, under the
     * remove-group property ID.
     */
    public static LsbuSettingSet LsbuSettingSet_Remove_Group_Id(final byte[] appKey,final int address)
    {
        final byte[] unicastAddressBytes = AddressUtils.getUnicastAddressBytes(address);
        final ByteBuffer buffer = ByteBuffer.allocate(LSBU_EZ_CONFIG_GROUP_PDU_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(unicastAddressBytes[1]);
        buffer.put(unicastAddressBytes[0]);
        byte[] pdu = buffer.array();
        return new LsbuSettingSet(appKey,LSBU_DEVICE_PROPERTY_ID_EZ_CONFIG_REMOVE_GROUP_ID,(byte)pdu.length,pdu);
    }

    /**
     * Encodes the transition time in the same four-byte little-endian form as the time master
     * setting.
     */
    public static LsbuSettingSet LsbuSettingSet_Sw_On_Off_Trans_Time_Ms(final byte[] appKey,final int milisec)
    {
        byte data[] = {
                (byte) (milisec & 0xff),
                (byte) ((milisec & 0xff00) >> 8),
                (byte) ((milisec & 0xff0000) >> 16),
                (byte) ((milisec & 0xff000000) >> 24)
        };
        return new LsbuSettingSet(appKey,LSBU_SETTING_PROPERTY_ID_SW_ON_OFF_TRANS_TIME,(byte) LSBU_SETTING_SET_SW_ON_OFF_TRANS_TIME_LENGTH,data);
    }

    /**
     * Any caller may pass its own property ID, count and data. The parameters are assembled before
     * the constructor returns, so later changes to the data array are not reflected in them.
     */
    public LsbuSettingSet(final byte[] appKey, final short propertyId, byte data_byte_count, byte[] settingRaw) throws IllegalArgumentException {
        super(appKey);
        mPropertyId = propertyId;
        mDataByteCount = data_byte_count;
        mData = settingRaw;
        assembleMessageParameters();
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
        Log.v(TAG, "LSBU_Setting Property ID: " + (int)mPropertyId);
        Log.v(TAG, "LSBU_Setting byte count: " + (int) mDataByteCount);
        Log.v(TAG, "Sensor Setting Raw: " + MeshParserUtils.bytesToHex(mData,false));
        final ByteBuffer paramsBuffer = ByteBuffer.allocate(LSBU_SETTING_SET_PARAMS_LEAST_LENGTH + mDataByteCount).order(ByteOrder.LITTLE_ENDIAN);
        paramsBuffer.putShort(mPropertyId);
        // If the data is shorter than declared, the count byte and the copy shrink to the data
        // length while the buffer keeps its declared size, leaving zero padding. For example, a
        // declared count of 4 with data {0x0A, 0x0B} gives {idLo, idHi, 0x02, 0x0A, 0x0B, 0x00,
        // 0x00}. Longer data is cut to the declared count.
        int byte_count = (int) mDataByteCount;
        if(mData.length < byte_count)
        {
            byte_count = mData.length;
        }
        paramsBuffer.put((byte) byte_count);
        paramsBuffer.put(mData,0,byte_count);

        mParameters = paramsBuffer.array();
    }
}
