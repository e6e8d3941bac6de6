package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Sensor Series Get Message
 */
@SuppressWarnings("unused")
public class SensorSeriesGet extends GenericMessage {

    private static final String TAG = SensorSeriesGet.class.getSimpleName();
    private static final int OP_CODE = 33331;


    public SensorSeriesGet(final byte[] appKey) throws IllegalArgumentException {
        super(appKey);
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        // Only the AID is derived from the application key. No parameters are added, so the
        // message is the opcode alone.
        mAid = SecureUtils.calculateK4(mAppKey);
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
