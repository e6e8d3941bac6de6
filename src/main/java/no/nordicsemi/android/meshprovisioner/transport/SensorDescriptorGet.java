/*
 * Builds the access payload for a Sensor Descriptor Get request. Each constructor stores the
 * application key and an optional property ID, then calls assembleMessageParameters. That method
 * derives the AID from the key and encodes the property ID as two parameter bytes, but only when
 * an ID was supplied. getOpCode returns the fixed opcode 33328 (0x8230).
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Sensor Descriptor Get Message
 */
@SuppressWarnings("unused")
public class SensorDescriptorGet extends GenericMessage {

    private static final String TAG = SensorDescriptorGet.class.getSimpleName();
    private static final int OP_CODE = 33328;
    private static final int SENSOR_DESCRIPTOR_GET_PARAMS_LENGTH = 2;
    /**
     * -1 means no property ID, so the key-only constructor builds a request with no property
     * parameter.
     */
    private int mPropertyId = -1;


    public SensorDescriptorGet(final byte[] appKey) throws IllegalArgumentException {
        super(appKey);
        assembleMessageParameters();
    }

    public SensorDescriptorGet(final byte[] appKey, final int propertyId) throws IllegalArgumentException {
        super(appKey);
        mPropertyId = propertyId;
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
        Log.d(TAG, "Property Id: " + mPropertyId);
        // Any negative ID skips encoding, so mParameters is not assigned here.
        if (mPropertyId > -1) {
            final ByteBuffer paramsBuffer = ByteBuffer.allocate(SENSOR_DESCRIPTOR_GET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
            // The ID is written little-endian, and only its low 16 bits are kept: 0x1234 becomes
            // bytes 0x34, 0x12.
            paramsBuffer.putShort((short) mPropertyId);
            mParameters = paramsBuffer.array();
        }
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
