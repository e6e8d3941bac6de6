/*
 * Parses the parameters of a received Time Status access message into time fields. The constructor
 * copies the message's parameters and parses them at once. Getters expose the fields, and
 * getByteBuffer exposes the raw parameter array. Parcelling writes only the access message, so
 * CREATOR rebuilds an instance by parsing again.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

/**
 * This class is used to parse access message into time status message
 */
public final class TimeStatus extends GenericStatusMessage implements Parcelable {
    private static final String TAG = TimeStatus.class.getSimpleName();
    private static final int OP_CODE = 0x5D;
    /**
     * Five TAI-second bytes in received (little-endian) order, each held as an unsigned value from
     * 0 to 255.
     */
    private int[] mTaiSecond;
    private int mSubsecond;
    private int mUncentainty;
    private int mTimeAuth;
    private int mTaiutcDelta;
    private int mTimeZoneOffset;
    /**
     * Holds the array that ByteBuffer.wrap was given, which is the parameters array itself and not
     * a copy.
     */
    private byte[] mBuffer;

    public TimeStatus(final AccessMessage message) {
        super(message);
        mParameters = message.getParameters();
        parseStatusParameters();
    }

    @Override
    void parseStatusParameters() {
        Log.v(TAG, "Received time status from: " + MeshAddress.formatAddress(mMessage.getSrc(), true));
        final ByteBuffer buffer = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);
        mBuffer = buffer.array();

        // Always allocated, so the getter never returns null after parsing; if fewer than 5 bytes
        // arrive, it stays all zeros.
        mTaiSecond = new int[5];
        if (buffer.remaining() >= 5) {
            for (int i = 0; i < 5; i++) {
                mTaiSecond[i] = buffer.get() & 0xFF;
            }
        }
        // The last five bytes are read only if all are present; otherwise these fields keep their
        // default of 0.
        if (buffer.remaining() >= 5) {
            mSubsecond = buffer.get() & 0xFF;
            mUncentainty = buffer.get() & 0xFF;
            // For bytes 0x25, 0x80 the short is 0x8025, giving a delta of 37 and an authority of
            // 1.
            int data = buffer.getShort() & 0xFFFF;
            mTaiutcDelta = data & 0x7FFF;
            mTimeAuth = (data >> 15);
            mTimeZoneOffset = buffer.get() & 0xFF;
        }
    }

    public int[] getTaiSecond() {
        return mTaiSecond;
    }

    public int getSubSecond() {
        return mSubsecond;
    }

    public int getUncentainty() {
        return mUncentainty;
    }

    public int getTimeAuthority() {
        return mTimeAuth;
    }

    public int getTaiutcDelta() {
        return mTaiutcDelta;
    }

    public int getTimeZoneOffset() {
        return mTimeZoneOffset;
    }

    public byte[] getByteBuffer() {
        return mBuffer;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the access message is written; the parsed fields are recreated from it when read
        // back.
        dest.writeValue(mMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeStatus> CREATOR = new Creator<TimeStatus>() {
        @SuppressWarnings({"unused"})
        @Override
        public TimeStatus createFromParcel(final Parcel in) {
            final AccessMessage message = (AccessMessage) in.readValue(AccessMessage.class.getClassLoader());
            return new TimeStatus(message);
        }

        @Override
        public TimeStatus[] newArray(final int size) {
            return new TimeStatus[size];
        }
    };
}
