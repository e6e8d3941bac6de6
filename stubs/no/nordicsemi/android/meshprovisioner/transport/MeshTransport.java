// Stand-in for the mesh library's MeshTransport (not served by any registry): written from its callers.
// Network PDU of this stand-in, unencrypted: SRC(2) DST(2) CTL<<7|AKF<<6|AID(1), then with CTL 0 the access PDU (opcode 1-3 bytes,
// parameters), with CTL 1 a transport control opcode(1) and its parameters: only Heartbeat 0x0A, InitTTL(1) Features(2), big-endian.
// Proxy PDU: header SAR<<6|type (SAR 0 whole, 1 first, 2 continuation, 3 last), then at most MTU-1 bytes of the PDU.
package no.nordicsemi.android.meshprovisioner.transport;

import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MeshTransport {

    public static final int PDU_TYPE_NETWORK = 0x00;
    public static final int PDU_TYPE_PROXY_CONFIGURATION = 0x02;
    public static final int PDU_TYPE_PROVISIONING = 0x03;
    public static final int CONTROL_OPCODE_HEARTBEAT = 0x0A;
    private static final int CTL = 0x80;
    private static final int SAR_COMPLETE = 0;
    private static final int SAR_FIRST = 1;
    private static final int SAR_CONTINUATION = 2;
    private static final int SAR_LAST = 3;
    private static final int HEADER_LENGTH = 5;

    private ByteArrayOutputStream mIncoming;

    /** Builds the access message and its network PDU (index 0 of getNetworkPdu()); the key is not used. */
    public AccessMessage createMeshMessage(final int src, final int dst, final byte[] key, final int akf, final int aid,
                                           final int aszmic, final int opCode, final byte[] params) {
        final byte[] parameters = params == null ? new byte[0] : params;
        final int opCodeLength = opCode > 0xFFFF ? 3 : opCode > 0xFF ? 2 : 1;
        final ByteBuffer accessPdu = ByteBuffer.allocate(opCodeLength + parameters.length);
        for (int i = opCodeLength - 1; i >= 0; i--) {
            accessPdu.put((byte) (opCode >> (8 * i)));
        }
        accessPdu.put(parameters);
        final byte[] networkPdu = ByteBuffer.allocate(HEADER_LENGTH + accessPdu.capacity())
                .putShort((short) src).putShort((short) dst).put((byte) ((akf << 6) | (aid & 0x3F)))
                .put(accessPdu.array()).array();
        final SparseArray<byte[]> networkPdus = new SparseArray<>();
        networkPdus.put(0, networkPdu);

        final AccessMessage message = new AccessMessage();
        message.setSrc(src);
        message.setDst(dst);
        message.setAkf(akf);
        message.setAid(aid);
        message.setAccessPdu(accessPdu.array());
        message.setNetworkPdu(networkPdus);
        return message;
    }

    /** Reads a network PDU made by createMeshMessage back into its access message (opcode and parameters from the access PDU). */
    public AccessMessage parseMeshMessage(final byte[] networkPdu) {
        final ByteBuffer buffer = ByteBuffer.wrap(networkPdu);
        final AccessMessage message = new AccessMessage();
        message.setSrc(buffer.getShort() & 0xFFFF);
        message.setDst(buffer.getShort() & 0xFFFF);
        final int akfAid = buffer.get();
        message.setAkf((akfAid >> 6) & 0x01);
        message.setAid(akfAid & 0x3F);
        message.setAccessPdu(Arrays.copyOfRange(networkPdu, HEADER_LENGTH, networkPdu.length));
        return message;
    }

    /** The transport control opcode of the network PDU, or -1 when it carries an access PDU. */
    public static int getControlOpCode(final byte[] networkPdu) {
        return (networkPdu[4] & CTL) == 0 ? -1 : networkPdu[HEADER_LENGTH] & 0x7F;
    }

    /** Splits a PDU of the given type into proxy PDUs of at most {@code mtu} bytes (the ATT payload) each. */
    public static List<byte[]> createProxyPdus(final byte[] pdu, final int type, final int mtu) {
        final int max = mtu - 1;
        final int count = Math.max(1, (pdu.length + max - 1) / max);
        final List<byte[]> proxyPdus = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            final int sar = count == 1 ? SAR_COMPLETE : i == 0 ? SAR_FIRST : i == count - 1 ? SAR_LAST : SAR_CONTINUATION;
            final int start = i * max;
            final int end = Math.min(pdu.length, start + max);
            final byte[] proxyPdu = new byte[1 + end - start];
            proxyPdu[0] = (byte) ((sar << 6) | type);
            System.arraycopy(pdu, start, proxyPdu, 1, end - start);
            proxyPdus.add(proxyPdu);
        }
        return proxyPdus;
    }

    /** Takes one proxy PDU; once the last piece is in, returns the type byte followed by the whole PDU, else null. */
    public byte[] handleProxyPdu(final byte[] proxyPdu) {
        final int sar = (proxyPdu[0] >> 6) & 0x03;
        if (sar == SAR_COMPLETE || sar == SAR_FIRST) {
            mIncoming = new ByteArrayOutputStream();
            mIncoming.write(proxyPdu[0] & 0x3F);
        }
        mIncoming.write(proxyPdu, 1, proxyPdu.length - 1);
        if (sar == SAR_COMPLETE || sar == SAR_LAST) {
            final byte[] pdu = mIncoming.toByteArray();
            mIncoming = null;
            return pdu;
        }
        return null;
    }
}
