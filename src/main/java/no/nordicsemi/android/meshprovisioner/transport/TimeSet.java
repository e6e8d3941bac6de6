/*
 * Packs a Time Set message into a 10-byte little-endian payload. The constructor stores the six
 * time fields, then calls assembleMessageParameters. That method derives mAid from the application
 * key, turns the TAI seconds into five bytes and reverses them. It appends the remaining fields
 * and stores the result in mParameters, logging each step on the way. getOpCode supplies 0x5c.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Locale;

import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;
import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Time Set
 */
public class TimeSet extends GenericMessage {

    private static final String TAG = TimeSet.class.getSimpleName();
    private static final int OP_CODE = 0x5c;

    /**
     * 5 bytes of TAI seconds, plus 1 each for subsecond and uncertainty, 2 for the authority/delta
     * field and 1 for the time zone offset.
     */
    private static final int TIME_SET_PARAMS_LENGTH = 10;

    private final int mTaiSecond;
    private final int mSubsecond;
    private final int mUncentainty;
    private final int mTimeAuth;
    private final int mTaiutcDelta;
    private final int mTimeZoneOffset;

    /**
     * The fields must be set before assembleMessageParameters runs, because it reads them to build
     * mParameters.
     */
    public TimeSet(final byte[] appKey, final int taiSecond, final int subsecond, final int uncentainty, final int timeAuth, final int taiutcDelta, final int timeZoneOffset) throws IllegalArgumentException {
        super(appKey);
        mTaiSecond = taiSecond;
        mSubsecond = subsecond;
        mUncentainty = uncentainty;
        mTimeAuth = timeAuth;
        mTaiutcDelta = taiutcDelta;
        mTimeZoneOffset = timeZoneOffset;
        assembleMessageParameters();
    }

    /**
     * Swaps bytes from both ends toward the middle, changing the given array in place and
     * returning it; a null input is returned as null.
     */
    public byte[] reverse(byte[] array) {
        if (array == null) {
            return array;
        }
        int i = 0;
        int j = array.length - 1;
        byte tmp;
        while (j > i) {
            tmp = array[j];
            array[j] = array[i];
            array[i] = tmp;
            j--;
            i++;
        }
        return array;

    }

    @Override
    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);

        Log.e(TAG, "TAI Seconds: " + mTaiSecond);
        // Zero-pads to ten hex digits, so the value always yields five bytes; for example, 1
        // becomes "0000000001".
        String strTaiSecond = String.format(Locale.US, "%010X", mTaiSecond);
        Log.e(TAG, "strTaiSecond: " + strTaiSecond);

        byte[] timeBytes = MeshParserUtils.toByteArray(strTaiSecond);
        Log.e(TAG, "Time array: " + Arrays.toString(timeBytes));
        // Reverses timeBytes in place, so the TAI seconds are written little-endian below
        Log.e(TAG, "Time reverse array: " + Arrays.toString(reverse(timeBytes)));

        Log.e(TAG, "Subsecond: " + mSubsecond);
        Log.e(TAG, "Uncertainty: " + mUncentainty);
        Log.e(TAG, "Time Authority: " + mTimeAuth);
        Log.e(TAG, "TAI-UTC Delta: " + mTaiutcDelta);
        Log.e(TAG, "Time Zone Offset: " + mTimeZoneOffset);
        // Little-endian order matters only for putShort below; the single bytes are written as
        // given.
        final ByteBuffer params = ByteBuffer.allocate(TIME_SET_PARAMS_LENGTH).order(ByteOrder.LITTLE_ENDIAN);
        for (byte b : timeBytes) {
            params.put(b);
        }
        // Only the low 8 bits of subsecond and uncertainty are kept.
        params.put((byte) mSubsecond);
        params.put((byte) mUncentainty);
        // Time authority goes into bit 15 and the TAI-UTC delta into the lower bits; for example,
        // authority 1 and delta 37 give 0x8025, written as bytes 0x25, 0x80.
        params.putShort((short) ((mTimeAuth << 15) | (short) mTaiutcDelta));
        params.put((byte) mTimeZoneOffset);

        mParameters = params.array();

        Log.e("Whole packet", Arrays.toString(mParameters));
        Log.e("bytesToHexString", bytesToHexString(mParameters));
    }

    /**
     * Returns null for a null or empty array, otherwise two lowercase hex digits per byte, so
     * {0x0A, -1} gives "0aff".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }


}
