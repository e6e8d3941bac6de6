package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Sensor Series Get Message
 */
@SuppressWarnings("unused")
public class SensorSeriesGet extends GenericMessage {

    private static final String TAG = SensorSeriesGet.class.getSimpleName();
    private static final int OP_CODE = 33331;
    private static final int SENSOR_SERIES_GET_PARAMS_LENGTH = 2;
    private final int mPropertyId;


    public SensorSeriesGet(final byte[] appKey, final int propertyId) throws IllegalArgumentException {
        super(appKey);
        mPropertyId = propertyId;
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        // The AID is derived from the application key. The mandatory property ID follows the
        // opcode as 2 little-endian bytes: 0x0056 becomes bytes 0x56, 0x00.
        mAid = SecureUtils.calculateK4(mAppKey);
        final ByteBuffer paramsBuffer = ByteBuffer.allocate(SENSOR_SERIES_GET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        paramsBuffer.putShort((short) mPropertyId);
        mParameters = paramsBuffer.array();
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
