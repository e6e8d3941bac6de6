/*
 * Decodes a received Light LC Property Status access message with opcode 0x64 into a property ID
 * and raw setting bytes; the constructor copies the parameters and parses them immediately.
 * Parcelling writes only the access message, and CREATOR rebuilds the object through the same
 * constructor, so the parsed fields are recomputed rather than written to the parcel.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

/**
 * Defines a status message for light lc property status
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class LightLcPropertyStatus extends GenericStatusMessage implements Parcelable {

    private static final String TAG = LightLcPropertyStatus.class.getSimpleName();
    private static final int OP_CODE = 0x64; //Light_LC Property Status

    private byte[] mSettingRaw;
    // This stays -1 when the parameters are shorter than two bytes, so callers can tell that no ID
    // was present.
    private int mPropertyId = -1;
    private byte[] mBuffer;
    private int mRawLength;


    /**
     * Constructs LightLcPropertyStatus.
     */
    public LightLcPropertyStatus(final AccessMessage message) {
        super(message);
        mMessage = message;
        mParameters = message.getParameters();
        parseStatusParameters();
    }

    public static final Parcelable.Creator<LightLcPropertyStatus> CREATOR = new Parcelable.Creator<LightLcPropertyStatus>() {

        public LightLcPropertyStatus createFromParcel(Parcel in) {
            final AccessMessage m = in.readParcelable(AccessMessage.class.getClassLoader());
            return new LightLcPropertyStatus(m);
        }

        public LightLcPropertyStatus[] newArray(int size) {
            return new LightLcPropertyStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }

    @Override
    void parseStatusParameters() {
        Log.v(TAG, "Received light lc property status from: " + MeshAddress.formatAddress(mMessage.getSrc(), true));

        final ByteBuffer buffer = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);

        // Since ByteBuffer.wrap shares the array, mBuffer is the whole parameter array, property
        // ID included, not a copy.
        mBuffer = buffer.array();

        // For example, {0x30, 0x00, 0x05, 0x06} yields ID 0x0030 and setting {0x05, 0x06}; with
        // exactly two bytes, mSettingRaw remains null.
        if (buffer.limit() >= 2) {
            // Masking with 0xFFFF reads the ID as unsigned, so 0x8000 becomes 32768 instead of a
            // negative value.
            mPropertyId = buffer.getShort() & 0xFFFF;
            mRawLength = buffer.limit() - 2;
            if (mRawLength > 0) {
                mSettingRaw = new byte[mRawLength];
                for (int i = 0; i < mRawLength; i++)
                    mSettingRaw[i] = buffer.get();
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable((AccessMessage) mMessage, flags);
    }

    public int getPropertyID() {
        return mPropertyId;
    }

    public byte[] getByteBuffer() {
        return mBuffer;
    }

    public byte[] getSettingRaw() {
        return mSettingRaw;
    }
}
