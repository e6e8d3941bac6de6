/*
 * Decodes a Scene Content Status access message. The constructor keeps the message and its
 * parameters, then parses them into scene number, level, on/off and remaining-time fields that the
 * getters return. Parceling writes only the access message, and unparceling rebuilds through the
 * same constructor, so every field is re-derived from the raw parameters.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.utils.MeshAddress;

/**
 * Scene Content Status class that gets the scene number, level state and on off state
 *
 */

public final class SceneContentStatus extends GenericStatusMessage implements Parcelable {

    public static final Parcelable.Creator<SceneContentStatus> CREATOR = new Parcelable.Creator<SceneContentStatus>() {
        @Override
        public SceneContentStatus createFromParcel(Parcel source) {
            final AccessMessage message = source.readParcelable(AccessMessage.class.getClassLoader());
            return new SceneContentStatus(message);
        }

        @Override
        public SceneContentStatus[] newArray(int size) {
            return new SceneContentStatus[size];
        }
    };
    private static final String TAG = "SceneContentStatus";
    private static final int OP_CODE = 0x82A5;
    private static final int GENERIC_ON_OFF_STATE_ON = 0x01;
    private int mLevelState;
    private int mSceneNumber;
    private boolean isOnOffState;
    private int mOnOffState;
    private int mRemainingTime;
    private int mTransitionSteps;
    private int mTransitionResolution;

    /**
     * Constructs SceneContentStatus
     * @param message Access message
     */
    public SceneContentStatus(final AccessMessage message) {
        super(message);
        this.mMessage = message;
        this.mParameters = message.getParameters();
        parseStatusParameters();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the access message is stored, because the parsed fields can be rebuilt from its
        // parameters by the constructor.
        dest.writeParcelable((AccessMessage) mMessage, flags);
    }

    @Override
    void parseStatusParameters() {
        Log.v(TAG, "Received scene content status from: " + MeshAddress.formatAddress(mMessage.getSrc(), true));
        final ByteBuffer byteBuffer = ByteBuffer.wrap(mParameters).order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) byteBuffer).position(0);
        // An empty parameter array leaves every field at zero. A non-empty one needs at least six
        // bytes, or a get call throws BufferUnderflowException.
        if (byteBuffer.limit() > 0) {
            // Masked to unsigned 16 bits, so bytes FF FF give 65535.
            mSceneNumber = byteBuffer.getShort() & 0xFFFF;
            // Kept signed, so bytes FF FF give -1 and bytes 00 80 give -32768.
            mLevelState = (int) byteBuffer.getShort();
            mOnOffState = byteBuffer.get();
            // Only a raw value of exactly 1 counts as on. getOnOffState returns the raw signed
            // byte, so 0x80 reads as -128.
            isOnOffState = mOnOffState == GENERIC_ON_OFF_STATE_ON;
            mRemainingTime = byteBuffer.get() & 0xFF;
            // The low six bits are the step count and the top two the resolution, so 0x4A (74)
            // gives 10 steps at resolution 1.
            mTransitionSteps = mRemainingTime & 0x3F;
            mTransitionResolution = mRemainingTime >> 6;
        }
    }

    /**
     * Returns scene number
     */
    public int getSceneNumber() {
        return mSceneNumber;
    }

    /**
     * get level state
     */
    public int getLevelState() {
        return mLevelState;
    }

    /**
     * Return generic on off state
     */
    public int getOnOffState() {
        return mOnOffState;
    }

    /**
     * Returns remaining time
     */
    public int getRemainingTime() {
        return mRemainingTime;
    }

    /**
     * returns transition steps
     */
    public int getTransitionSteps() {
        return mTransitionSteps;
    }

    public int getTransitionResolution() {
        return mTransitionResolution;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }
}
