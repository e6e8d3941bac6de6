package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * A sensor column get message sent to a sensor server.
 *
 * The Sensor Column Get message does not include any extra fields, so its parameter buffer is empty.
 */
public class SensorColumnGet extends GenericMessage {

    private static final String TAG = SensorColumnGet.class.getSimpleName();

    private static final int OP_CODE = 33330;

    /**
     * Constructs a SensorColumnGet message
     *
     * @param appKey applicationKey for the message
     * @throws IllegalArgumentException if app key is null or is of invalid length
     */
    public SensorColumnGet(final byte[] appKey) throws IllegalArgumentException {
        super(appKey);
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        // Only the AID is derived. Parameters stay unassigned because the message has no fields.
        mAid = SecureUtils.calculateK4(mAppKey);
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
