/*
 * Builds the access payload for a Sensor Setup Cadence Get request. Each constructor stores the
 * key and an optional property ID before calling assembleMessageParameters. That method derives
 * the AID from the key and adds a two-byte property parameter only for a non-negative ID. The
 * opcode is 33332 (0x8234).
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Sensor Setup Cadence Get Message
 */
@SuppressWarnings("unused")
public class SensorSetupCadenceGet extends GenericMessage {

    private static final String TAG = SensorSetupCadenceGet.class.getSimpleName();
    private static final int OP_CODE = 33332;
    private static final int SENSOR_GET_PARAMS_LENGTH = 2;
    /**
     * A -1 default lets the key-only constructor skip the property parameter entirely.
     */
    private int mPropertyId = -1;

    public SensorSetupCadenceGet(final byte[] appKey) throws IllegalArgumentException {
        super(appKey);
        assembleMessageParameters();
    }

    public SensorSetupCadenceGet(final byte[] appKey, final int propertyId) throws IllegalArgumentException {
        super(appKey);
        mPropertyId = propertyId;
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
        Log.d(TAG, "Property Id: " + mPropertyId);
        // A negative ID leaves mParameters unassigned by this method.
        if (mPropertyId > -1) {
            final ByteBuffer paramsBuffer = ByteBuffer.allocate(SENSOR_GET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
            // The ID is stored little-endian and truncated to 16 bits: 0x0102 becomes bytes 0x02,
            // 0x01.
            paramsBuffer.putShort((short) mPropertyId);
            mParameters = paramsBuffer.array();
        }
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
