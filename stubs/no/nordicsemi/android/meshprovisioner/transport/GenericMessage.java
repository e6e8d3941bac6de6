// Stand-in for the mesh library's GenericMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.SecureUtils;

/**
 * A message sent with an application key; its AID is k4 of that key.
 */
public abstract class GenericMessage extends MeshMessage {

    final byte[] mAppKey;
    int mAid;

    GenericMessage(final byte[] appKey) {
        if (appKey.length != 16) {
            throw new IllegalArgumentException("Application key must be 16 bytes");
        }
        mAppKey = appKey;
    }

    GenericMessage(final byte[] appKey, final int opCode, final byte[] parameters) {
        this(appKey);
        mOpCode = opCode;
        mParameters = parameters;
        assembleMessageParameters();
    }

    void assembleMessageParameters() {
        mAid = SecureUtils.calculateK4(mAppKey);
    }

    public byte[] getAppKey() {
        return mAppKey;
    }

    @Override
    public int getAkf() {
        return 1;
    }

    @Override
    public int getAid() {
        return mAid;
    }
}
