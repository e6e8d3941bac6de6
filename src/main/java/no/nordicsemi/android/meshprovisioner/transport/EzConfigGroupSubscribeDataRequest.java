package no.nordicsemi.android.meshprovisioner.transport;

import android.util.Log;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

public final class EzConfigGroupSubscribeDataRequest extends MeshMessage {

    private final static int EZ_CONFIG_GROUP_SUBSCRIBE_DATA_REQ_MANDATORY_LENGTH = 1;
    public static final int COMPANY_ID = 0x069E;
    private static final int OP_CODE = 0xD39E06;
    private final static String TAG = EzConfigGroupSubscribeDataRequest.class.getSimpleName();
    byte mAid;
    private byte[] mAppKey;
    byte mRepeats;

    /**
     * Constructs the EzConfigGroupSubscribeDataRequest message
     * @param appKey      App key to be used for encrypting the message
     * @param repeats request repeat times
     * @throws IllegalArgumentException if appKey length is invalid
     */
    public EzConfigGroupSubscribeDataRequest(final byte[] appKey, byte repeats) throws IllegalArgumentException {
        // The key must be exactly 16 bytes. A null key fails here with NullPointerException rather
        // than IllegalArgumentException.
        if(appKey.length != 16) {
            throw new IllegalArgumentException("Application key must be 16 bytes");
        }
        mAppKey = appKey;
        mRepeats = repeats;

        assembleMessageParameters();
    }

    void assembleMessageParameters() {
        // The AID is derived from this same key and is sent with it, so the AID and the encrypting
        // key always match.
        mAid = SecureUtils.calculateK4(mAppKey);

        Log.v(TAG, "Repeats: " + mRepeats);

        // The payload is just the repeats byte, so it always has length one.
        mParameters = new byte[]{mRepeats};
    }

    /**
     * Returns the application key used for encrypting the message
     */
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
    public int getOpCode() {
        return OP_CODE;
    }

    @Override
    public final int getAkf() {
        // AKF 1 marks the message as encrypted with the application key returned by getAppKey.
        return 1;
    }


}
