/*
 * A vendor access message whose only parameter is a single byte, the repeat count, sent under a
 * 16-byte application key. The constructor checks the key length, derives the AID from the key
 * with K4 and packs the repeat count into a one-byte parameter array. Its getters supply these
 * values to the state class that builds the transport message.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * Vendor message requesting compose data from a node; its only parameter is the number of repeats.
 */
public final class EzConfigComposeDataRequest extends MeshMessage {

    private static final String TAG = EzConfigComposeDataRequest.class.getSimpleName();

    /**
     * Company identifier
     */
    public static final int COMPANY_ID = 1694;
    /**
     * Operation code
     */
    private static final int OP_CODE = 0xD19E06;

    byte mAid;
    private byte[] mAppKey;
    byte mRepeats;

    private static final int EZ_CONFIG_COMPOSE_DATA_REQ_MANDATORY_LENGTH = 1;


    /**
     * The length check runs before any field is set, so a bad key leaves no half-built object; a
     * null key fails on .length with a NullPointerException.
     */
    public EzConfigComposeDataRequest(final byte[] appKey, final byte repeats) throws IllegalArgumentException {
        if (appKey.length != 16) {
            throw new IllegalArgumentException("Application key must be 16 bytes");
        }
        mAppKey = appKey;
        this.mRepeats = repeats;
        assembleMessageParameters();
    }


    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);

        Log.v(TAG, "Repeats: " + mRepeats);

        mParameters = new byte[]{mRepeats};
    }

    public final byte[] getAppKey() {
        return mAppKey;
    }

    @Override
    public final int getAid() {
        return mAid;
    }

    @Override
    public final byte[] getParameters() {
        return mParameters;
    }

    @Override
    public final int getAkf() {
        // AKF is fixed at 1, so the message is always encrypted with the application key, never
        // the device key.
        return 1;
    }

    @Override
    public int getOpCode() {
        return OP_CODE;
    }

}
