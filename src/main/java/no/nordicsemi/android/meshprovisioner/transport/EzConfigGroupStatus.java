/*
 * Decodes a vendor group status reply that carries one group address. The constructor stores the
 * access message and its parameter bytes, then parses them straight away. The first two parameter
 * bytes are read as an unsigned little-endian 16-bit address. Parcelling writes only the access
 * message, and unparcelling rebuilds the object through the same constructor, which repeats the
 * parse.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

public final class EzConfigGroupStatus extends MeshMessage implements Parcelable {

    public static final int COMPANY_ID = 0x069E;
    private final static int EZ_CONFIG_GROUP_STATUS_MANDATORY_LENGTH = 2;
    private static final int OP_CODE = 0xD09E06;
    private final static String TAG = EzConfigGroupStatus.class.getSimpleName();
    private int mSourceNode;
    private int mGroupAddress;

    /**
     * Constructs the EzConfigGroupStatus message
     * @param message      The access layer message
     */
    public EzConfigGroupStatus(final AccessMessage message) {
        mMessage = message;
        mParameters = message.getParameters();
        // Must come after mParameters is set. Fewer than two parameter bytes make getShort throw
        // BufferUnderflowException.
        parseStatusParameters();
    }

    void parseStatusParameters() {

        Log.v(TAG, "Received ex config status from: " + MeshAddress.formatAddress(mMessage.getSrc(), true));
        mSourceNode = mMessage.getSrc();

        final ByteBuffer statusParameters = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);
        statusParameters.position(0);

        // For example, the bytes 0x01 0xC0 give 0xC001. Without the mask, any address at or above
        // 0x8000 would turn negative.
        mGroupAddress = statusParameters.getShort() & 0xffff;

        Log.v(TAG, "mSourceNode: " + mSourceNode);
        Log.v(TAG, "mGroupAddress: " + mGroupAddress);
    }

    @Override
    public final int getAid() {
        return mMessage.getAid();
    }

    @Override
    public final byte[] getParameters() {
        return mParameters;
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }

    public int getSrcAddress() {
        return mMessage.getSrc();
    }

    @Override
    public final int getAkf() {
        return 1;
    }

    /**
     * Returns the group address
     */
    public final int getGroupAddressId() {
        return mGroupAddress;
    }

    /**
     * Returns the source address of the status message
     */
    public final int getSourceNode() {
        return mSourceNode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The parsed group address is not written. It is recovered by the constructor when
        // createFromParcel runs.
        dest.writeParcelable((AccessMessage) mMessage, flags);
    }

    public static final Creator<EzConfigGroupStatus> CREATOR = new Creator<EzConfigGroupStatus>() {

        @Override
        public EzConfigGroupStatus createFromParcel(Parcel in) {
            // Uses the AccessMessage class loader so the nested Parcelable can be instantiated.
            final AccessMessage message = in.readParcelable(AccessMessage.class.getClassLoader());
            return new EzConfigGroupStatus(message);
        }

        @Override
        public EzConfigGroupStatus[] newArray(int size) {
            return new EzConfigGroupStatus[size];
        }
    };
}
