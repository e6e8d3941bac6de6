// Stand-in for the mesh library's AddressUtils (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

public class AddressUtils {

    /** Big-endian: high byte first. */
    public static byte[] getUnicastAddressBytes(final int address) {
        return new byte[]{(byte) (address >> 8), (byte) address};
    }
}
