/*
 * Wraps a received access message with opcode 0xC49E06; the constructor keeps its parameters but
 * decodes nothing from them. Parcelling writes only the access message, and CREATOR rebuilds the
 * object through the constructor.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Defines a status message for LSBU application
 */
public class LsbuRxMessage extends GenericStatusMessage implements Parcelable {

    private static final String TAG = LsbuRxMessage.class.getSimpleName();
    private static final int OP_CODE = 0xC49E06;

    public LsbuRxMessage(final AccessMessage message) {
        super(message);
        // mParameters holds the access message's parameter array as returned, with no length
        // check.
        mParameters = message.getParameters();
        parseStatusParameters();
    }

    public static final Parcelable.Creator<LsbuRxMessage> CREATOR = new Parcelable.Creator<LsbuRxMessage>() {

        public LsbuRxMessage createFromParcel(Parcel in) {
            final AccessMessage m = in.readParcelable(AccessMessage.class.getClassLoader());
            return new LsbuRxMessage(m);
        }

        public LsbuRxMessage[] newArray(int size) {
            return new LsbuRxMessage[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable((AccessMessage) mMessage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    int getOpCode() {
        return OP_CODE;
    }


    /**
     * This method is empty, so no fields are derived and the raw bytes remain only in mParameters.
     */
    @Override
    void parseStatusParameters() {

    }
}
