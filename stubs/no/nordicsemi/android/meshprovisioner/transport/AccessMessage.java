// Stand-in for the mesh library's AccessMessage (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import java.util.Arrays;

/**
 * An access-layer message: the access PDU (opcode of 1, 2 or 3 bytes, then the parameters) with
 * the addresses and key flags it travels with. Setting the access PDU also sets its opcode and
 * parameters, so a message made from the PDU alone (the EzConfig path) reads like a received one.
 * Only messages made by MeshTransport carry network PDUs.
 */
public class AccessMessage implements Parcelable {

    private int src;
    private int dst;
    private int akf;
    private int aid;
    private int opCode;
    private byte[] parameters;
    private byte[] accessPdu;
    private SparseArray<byte[]> networkPdu;

    public static final Creator<AccessMessage> CREATOR = new Creator<AccessMessage>() {
        @Override
        public AccessMessage createFromParcel(final Parcel in) {
            final AccessMessage message = new AccessMessage();
            message.src = in.readInt();
            message.dst = in.readInt();
            message.akf = in.readInt();
            message.aid = in.readInt();
            message.setAccessPdu(in.createByteArray());
            return message;
        }

        @Override
        public AccessMessage[] newArray(final int size) {
            return new AccessMessage[size];
        }
    };

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(src);
        dest.writeInt(dst);
        dest.writeInt(akf);
        dest.writeInt(aid);
        dest.writeByteArray(accessPdu);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSrc() {
        return src;
    }

    public void setSrc(final int src) {
        this.src = src;
    }

    public int getDst() {
        return dst;
    }

    public void setDst(final int dst) {
        this.dst = dst;
    }

    public int getAkf() {
        return akf;
    }

    public void setAkf(final int akf) {
        this.akf = akf;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(final int aid) {
        this.aid = aid;
    }

    public int getOpCode() {
        return opCode;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public byte[] getAccessPdu() {
        return accessPdu;
    }

    public void setAccessPdu(final byte[] accessPdu) {
        this.accessPdu = accessPdu;
        // 0xxxxxxx: 1-byte opcode, 10xxxxxx: 2 bytes, 11xxxxxx: 3 bytes (the last two the company id).
        final int length = (accessPdu[0] & 0x80) == 0 ? 1 : (accessPdu[0] & 0x40) == 0 ? 2 : 3;
        opCode = 0;
        for (int i = 0; i < length; i++) {
            opCode = (opCode << 8) | (accessPdu[i] & 0xFF);
        }
        parameters = Arrays.copyOfRange(accessPdu, length, accessPdu.length);
    }

    public SparseArray<byte[]> getNetworkPdu() {
        return networkPdu;
    }

    public void setNetworkPdu(final SparseArray<byte[]> networkPdu) {
        this.networkPdu = networkPdu;
    }
}
