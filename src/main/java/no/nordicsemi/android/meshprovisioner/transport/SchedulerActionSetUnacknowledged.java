package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * A scheduler action set message is an unacknowledged message used to define the schedule register for a scheduled action in the scheduler server,
 * there is no response message for a Scheduler Action Set message.
 */
public class SchedulerActionSetUnacknowledged extends GenericMessage {

    private static final String TAG = SchedulerActionSetUnacknowledged.class.getSimpleName();

    private static final int OP_CODE = 97;
    private static final int SCHEDULER_ACTION_SET_PARAMS_LENGTH = 10;

    private final int mIndex;
    private final byte[] mScheduleRegister;

    /**
     * Constructs a SchedulerActionSetUnacknowledged message
     *
     * @param appKey applicationKey for the message
     * @throws IllegalArgumentException if app key is null or is of invalid length
     */
    public SchedulerActionSetUnacknowledged(final byte[] appKey, final int index, final byte[] scheduleRegister) throws IllegalArgumentException {
        super(appKey);
        this.mIndex = index;
        this.mScheduleRegister = scheduleRegister;
        assembleMessageParameters();
    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);

        // Note: reverse() works in place, so the register is sent in reversed byte order
        Log.e(TAG, "Schedule array: " + Arrays.toString(mScheduleRegister));
        // Because reverse() works in place, this logging call is what reverses the register before
        // it is copied below, so removing it changes the bytes that are sent.
        Log.e(TAG, "Schedule reverse array: " + Arrays.toString(reverse(mScheduleRegister)));

        // The buffer is fixed at 10 bytes: a longer register makes put() throw
        // BufferOverflowException, and a shorter one leaves zero bytes at the end. Byte order has
        // no effect on single-byte puts.
        final ByteBuffer paramsBuffer = ByteBuffer.allocate(SCHEDULER_ACTION_SET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        for(byte b: mScheduleRegister) {
            paramsBuffer.put(b);
        }

        mParameters = paramsBuffer.array();
        Log.e("Whole packet", Arrays.toString(mParameters));
        Log.e("bytesToHexString", bytesToHexString(mParameters));
    }

    private String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        // Returns null, not an empty string, for a null or empty array.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking keeps negative bytes positive, so -1 prints as "ff" rather than "ffffffff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values to two characters, e.g. 10 becomes "0a".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Swaps the two ends and moves toward the middle. With an odd length the middle byte stays
     * put, and null is returned unchanged.
     */
    private byte[] reverse(final byte[] bytes) {
        if (bytes == null) {
            return bytes;
        }
        int i = 0;
        int j = bytes.length - 1;
        byte tmp;
        while (j > i) {
            tmp = bytes[j];
            bytes[j] = bytes[i];
            bytes[i] = tmp;
            j--;
            i++;
        }
        return bytes;
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }
}
