/*
 * Decodes a vendor status reply from an access layer message into a product id, a version id and a
 * firmware version value. The constructor stores the message and its parameter bytes and then
 * parses them at once, so the getters are ready as soon as the object exists. The parameters are
 * read as little-endian: two unsigned 16-bit values followed by a signed 32-bit value. Parcelling
 * writes only the access message, and reading it back goes through the constructor again, which
 * repeats the parse.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

public final class EzConfigComposeDataRequestStatus extends MeshMessage implements Parcelable {

    private final static int EZ_CONFIG_STATUS_MANDATORY_LENGTH = 84;
    private static final int OP_CODE = 0xD29E06;
    private final static String TAG = EzConfigComposeDataRequestStatus.class.getSimpleName();
    private int mSourceNode;
    private int mProductId;
    private int mVersionId;
    private int mCompanyId;
    private int mFW_versionId;

    private ConfigCompositionDataStatus mConfigCompositionDataStatus;

    /**
     * Constructs the EzConfigComposeDataRequestStatus message
     * @param message      The access layer message
     */
    public EzConfigComposeDataRequestStatus(final AccessMessage message) {
        mMessage = message;
        mParameters = message.getParameters();
        // Parsing runs last because it reads mMessage and mParameters. With fewer than eight
        // parameter bytes, the ByteBuffer reads throw BufferUnderflowException and construction
        // fails.
        parseStatusParameters();
    }

    @Override
    public final int getAid() {
        return mMessage.getAid();
    }

    @Override
    public final byte[] getParameters() {
        return mParameters;
    }

    public int getSrcAddress() {
        return mMessage.getSrc();
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }

    @Override
    public final int getAkf() {
        // A constant 1, whatever flags the received message itself carried.
        return 1;
    }

    void parseStatusParameters() {

        Log.v(TAG, "Received ex config compose data status from: " + MeshAddress.formatAddress(mMessage.getSrc(), true));
        mSourceNode = mMessage.getSrc();

        // Little-endian order means the bytes 0x34 0x12 give 0x1234.
        final ByteBuffer statusParameters = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);
        statusParameters.position(0);

        // Masking with 0xffff turns the signed short into an unsigned value, so the bytes FF FF
        // give 65535 instead of -1. Bytes 0–1 hold the product id and bytes 2–3 hold the version
        // id.
        mProductId = statusParameters.getShort() & 0xffff;
        mVersionId = statusParameters.getShort() & 0xffff;

        // Reads bytes 4–7 with no mask, so a value whose top bit is set comes out negative.
        mFW_versionId = statusParameters.getInt();

        Log.v(TAG, "mSourceNode: " + mSourceNode);
        Log.v(TAG, "mProductId: " + mProductId);
        Log.v(TAG, "mVersionId : " +  mVersionId);
        Log.v(TAG, "mFW_ID : " + mFW_versionId);
    }

    /**
     * Returns company id
     */
    public int getCompanyId() {
        return mCompanyId;
    }

    /**
     * Returns product id
     */
    public final int getProductId() {
        return mProductId;
    }

    /**
     * Returns version id
     */
    public final int getVersionId() {
        return mVersionId;
    }

    /**
     * Returns firmware version id
     */
    public final int getmFW_versionId() {
        return mFW_versionId;
    }


    /**
     * Returns the source address of the status message
     */
    public final int getSourceNode() {
        return mSourceNode;
    }

    public ConfigCompositionDataStatus getCompositionData() {
        return mConfigCompositionDataStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Only the access message is written. The parsed fields are not stored because
        // createFromParcel rebuilds them through the constructor.
        dest.writeParcelable((AccessMessage) mMessage, flags);
    }

    public static final Creator<EzConfigComposeDataRequestStatus> CREATOR = new Creator<EzConfigComposeDataRequestStatus>() {

        @Override
        public EzConfigComposeDataRequestStatus createFromParcel(Parcel in) {
            // The AccessMessage class loader is passed so the nested Parcelable can be
            // instantiated.
            final AccessMessage message = in.readParcelable(AccessMessage.class.getClassLoader());
            return new EzConfigComposeDataRequestStatus(message);
        }

        @Override
        public EzConfigComposeDataRequestStatus[] newArray(int size) {
            return new EzConfigComposeDataRequestStatus[size];
        }
    };
}
