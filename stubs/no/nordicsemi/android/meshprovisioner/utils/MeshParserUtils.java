// Stand-in for the mesh library's MeshParserUtils (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

public class MeshParserUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(final byte[] bytes, final boolean add0x) {
        if (bytes == null) {
            return "";
        }
        return bytesToHex(bytes, 0, bytes.length, add0x);
    }

    /** Upper-case hex of {@code length} bytes from {@code start}, stopping at the end of the array. */
    public static String bytesToHex(final byte[] bytes, final int start, final int length, final boolean add0x) {
        final StringBuilder sb = new StringBuilder(add0x ? "0x" : "");
        final int end = Math.min(bytes.length, start + length);
        for (int i = start; i < end; i++) {
            sb.append(HEX[(bytes[i] >> 4) & 0x0F]).append(HEX[bytes[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** Big-endian, e.g. {0x01, 0x02} gives 0x0102. */
    public static int bytesToInt(final byte[] bytes) {
        int value = 0;
        for (final byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static int hexToInt(final String hex) {
        return (int) Long.parseLong(hex, 16);
    }

    public static byte[] toByteArray(final String hex) {
        final byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static int unsignedByteToInt(final byte b) {
        return b & 0xFF;
    }

    /** Little-endian: b0 is the low byte. */
    public static int unsignedBytesToInt(final byte b0, final byte b1) {
        return (b0 & 0xFF) | ((b1 & 0xFF) << 8);
    }

    /**
     * A model id from offset to the end of params: a SIG one of 2 bytes, or a vendor one of 4
     * (company id, then model number), each little-endian.
     */
    public static int modelId(final byte[] params, final int offset) {
        final int id = unsignedBytesToInt(params[offset], params[offset + 1]);
        return params.length - offset == 4 ? id << 16 | unsignedBytesToInt(params[offset + 2], params[offset + 3]) : id;
    }
}
