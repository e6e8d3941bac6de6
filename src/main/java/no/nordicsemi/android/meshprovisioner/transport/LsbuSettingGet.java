/*
 * Builds a get request with opcode 0xC19E06 carrying one property ID. The constructor stores the
 * ID and assembles the parameters immediately, deriving the AID from the application key with
 * calculateK4.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

public class LsbuSettingGet extends GenericMessage {

    private static final String TAG = LsbuSettingGet.class.getSimpleName();
    private static final int OP_CODE = 0xC19E06;
    private static final int LSBU_SETTING_GET_PARAMS_LENGTH = 2;

    private int mPropertyId = -1;

    public LsbuSettingGet(final byte[] appKey, int propertyId) throws IllegalArgumentException {
        super(appKey);
        mPropertyId = propertyId;
        assembleMessageParameters();
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);

        Log.d(TAG, "Property Id: " + mPropertyId);

        // Only a non-negative ID is encoded, as two little-endian bytes, so 0x000d gives {0x0d,
        // 0x00}; a negative ID leaves mParameters untouched by this method.
        if (mPropertyId > -1) {
            final ByteBuffer paramsBuffer = ByteBuffer.allocate(LSBU_SETTING_GET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
            paramsBuffer.putShort((short) mPropertyId);
            mParameters = paramsBuffer.array();
        }
    }
}
