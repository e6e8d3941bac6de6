// Stand-in for the mesh library's MeshAddress (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import java.util.Locale;

public class MeshAddress {

    public static String formatAddress(final int address, final boolean add0x) {
        return (add0x ? "0x" : "") + String.format(Locale.US, "%04X", address & 0xFFFF);
    }

    public static boolean isAddressInRange(final int address) {
        return address >= 0x0000 && address <= 0xFFFF;
    }

    public static boolean isValidProvisionerAddress(final int address) {
        return address >= 0x0001 && address <= 0x7FFF;
    }
}
