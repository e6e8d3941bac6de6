/*
 * Builds the parameters of an unacknowledged Light LC Property Set message with opcode 0x63. The
 * constructor stores the property ID and raw setting bytes and assembles them at once, so the
 * parameters are fixed for the object's lifetime.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

public class LightLcPropertySetUnacknowledged extends GenericMessage {

    private static final String TAG = LightLcPropertySetUnacknowledged.class.getSimpleName();
    private static final int OP_CODE = 0x63;
    private static final int LIGHT_LC_PROPERTY_SET_PARAMS_LEAST_LENGTH = 2;

    private final int mPropertyId;
    private final byte[] mSettingRaw;

    /**
     * Constructs LightLcPropertySetUnacknowledged message.
     */
    public LightLcPropertySetUnacknowledged(final byte[] appKey, final int propertyId, byte[] settingRaw) throws IllegalArgumentException {
        super(appKey);
        mPropertyId = propertyId;
        mSettingRaw = settingRaw;
        assembleMessageParameters();
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
        Log.v(TAG, "Light Lc Property ID: " + mPropertyId);
        Log.v(TAG, "Light Lc Setting Raw: " + Arrays.toString(mSettingRaw));

        // The layout is the property ID as two little-endian bytes followed by the setting bytes.
        // For example, ID 0x0030 with setting {0x05} gives {0x30, 0x00, 0x05}, and putShort keeps
        // only the low 16 bits of the ID.
        final ByteBuffer paramsBuffer = ByteBuffer.allocate(LIGHT_LC_PROPERTY_SET_PARAMS_LEAST_LENGTH + mSettingRaw.length).order(ByteOrder.LITTLE_ENDIAN);
        paramsBuffer.putShort((short) mPropertyId);
        for (byte b : mSettingRaw) {
            paramsBuffer.put(b);
        }
        mParameters = paramsBuffer.array();
    }
}
