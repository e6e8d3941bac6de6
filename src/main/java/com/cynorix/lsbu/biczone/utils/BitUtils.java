/*
 * Static helpers for bit masks and for converting unsigned and little-endian integers to and from
 * byte arrays and ByteBuffers. Byte-array readers use the first bytes of the array and throw if it
 * is too short; writers keep only the low bytes of the value.
 */
package com.cynorix.lsbu.biczone.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class BitUtils {
    /**
     * Ors i with each right shift of itself, filling every bit below the highest set one: 8 gives
     * 8|4|2|1 = 15, 5 gives 7, and zero or negative gives 0.
     */
    public static int flagsUpTo(int i) {
        return i <= 0 ? 0 : i | flagsUpTo(i >> 1);
    }

    /**
     * Keeps the bits above min up to max's highest bit, plus min itself: min 4, max 16 gives 31 &
     * ~7 = 24, then 24 | 4 = 28.
     */
    public static int flagsWithin(int min, int max) {
        return min | (flagsUpTo(max) & ~flagsUpTo(min));
    }

    /**
     * Java masks a long shift count to six bits, so index 64 gives 1, the same as index 0.
     */
    public static long bitAt(int index) {
        return 1L << index;
    }

    public static boolean isBitSet(long data, int index) {
        return (data & bitAt(index)) != 0;
    }

    public static byte[] toBytes(long data) {
        return ByteBuffer.allocate(8).putLong(data).array();
    }

    public static int uint8(byte b) {
        return b & 0xFF;
    }

    public static int uint16(byte b1, byte b0) {
        return (uint8(b1) << 8) | uint8(b0);
    }

    public static int uint16(short shortInt) {
        return shortInt & 0xFFFF;
    }

    public static int uint24(int intValue) {
        return intValue & 0xFFFFFF;
    }

    public static long uint32(int intValue) {
        return intValue & 0xFFFFFFFFL;
    }

    public static int byteArrayToLeInt8(byte[] encodedValue) {
        return encodedValue[0] & 0xFF;
    }

    public static int byteArrayToLeInt16(byte[] encodedValue) {
        return (encodedValue[1] & 0xFF) << 8 | (encodedValue[0] & 0xFF);
    }

    public static int byteArrayToLeInt24(byte[] encodedValue) {
        return (encodedValue[2] & 0xFF) << 16 | (encodedValue[1] & 0xFF) << 8 | (encodedValue[0] & 0xFF);
    }

    /**
     * The top byte needs no mask because the 24-bit shift drops its sign-extension bits; the
     * result is signed, so {0,0,0,0x80} gives Integer.MIN_VALUE.
     */
    public static int byteArrayToLeInt32(byte[] encodedValue) {
        return encodedValue[3] << 24 | (encodedValue[2] & 0xFF) << 16 | (encodedValue[1] & 0xFF) <<
                8 | (encodedValue[0] & 0xFF);
    }

    /**
     * Writes the low byte first; bits above 16 are discarded, so 0x12345 becomes {0x45, 0x23}.
     */
    public static byte[] leInt16ToByteArray(int data) {
        byte[] encodedValue = new byte[2];
        encodedValue[1] = (byte) (data >> 8);
        encodedValue[0] = (byte) data;
        return encodedValue;
    }

    public static byte[] leInt24ToByteArray(int data) {
        byte[] encodedValue = new byte[3];
        encodedValue[2] = (byte) (data >> 16);
        encodedValue[1] = (byte) (data >> 8);
        encodedValue[0] = (byte) data;
        return encodedValue;
    }

    public static byte[] leInt32ToByteArray(int data) {
        byte[] encodedValue = new byte[4];
        encodedValue[3] = (byte) (data >> 24);
        encodedValue[2] = (byte) (data >> 16);
        encodedValue[1] = (byte) (data >> 8);
        encodedValue[0] = (byte) data;
        return encodedValue;
    }

    public static byte[] leInt8ToByteArray(int data) {
        byte[] encodedValue = new byte[1];
        encodedValue[0] = (byte) data;
        return encodedValue;
    }

    /**
     * Lists the set bit indices in ascending order, 0b1010 giving {1, 3}; the unsigned shift lets
     * negative masks end once all bits are consumed.
     */
    public static int[] unpackBits(long bitmask) {
        int[] bits = new int[Long.bitCount(bitmask)];
        int bitCount = 0;
        for (int i = 0; bitmask != 0; bitmask >>>= 1, i++) {
            if ((bitmask & 1) == 1) {
                bits[bitCount] = i;
                bitCount++;
            }
        }
        return bits;
    }

    /**
     * Inverse of unpackBits; duplicate indices collapse into one bit.
     */
    public static long packBits(int[] bits) {
        long bitmask = 0;
        for (int bit : bits) {
            bitmask |= (1L << bit);
        }
        return bitmask;
    }

    /**
     * The shifted bytes never overlap, so adding them equals or-ing: {1,2,3,4} gives 0x01020304.
     */
    public static int bytesToBEInt(byte[] bytes) {
        return (uint8(bytes[0]) << 24) + (uint8(bytes[1]) << 16) + (uint8(bytes[2]) << 8) + uint8(bytes[3]);
    }

    public static int bytesToLEInt(byte[] bytes) {
        return Integer.reverseBytes(bytesToBEInt(bytes));
    }

    public static int getUint8(ByteBuffer buf, int offset) {
        return uint8(buf.get(offset));
    }

    /**
     * Reads two bytes in the buffer's own byte order, and the absolute get leaves the position
     * unchanged.
     */
    public static int getUint16(ByteBuffer buf, int offset) {
        return uint16(buf.getShort(offset));
    }

    /**
     * The lone byte is the most significant one: first in big-endian order and last in
     * little-endian, with the other two read as a 16-bit value.
     */
    public static int getUint24(ByteBuffer buf, int offset) {
        return buf.order() == ByteOrder.BIG_ENDIAN
                ? getUint8(buf, offset) << 16 | getUint16(buf, offset + 1)
                : getUint8(buf, offset + 2) << 16 | getUint16(buf, offset);
    }

    public static long getUint32(ByteBuffer buf, int offset) {
        return uint32(buf.getInt(offset));
    }

    // Helper function to write byte array to ByteBuffer.
    public static void put(ByteBuffer buffer, int offset, byte[] data) {
        // The position is saved and restored so the write at offset does not move the caller's
        // position.
        int originalPosition = buffer.position();
        ((Buffer) buffer).position(offset);
        buffer.put(data);
        ((Buffer) buffer).position(originalPosition);
    }

}
