// Stand-in for the mesh library's AddressArray (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

/**
 * One 16-bit address of a proxy filter message, given low byte first.
 */
public class AddressArray {

    private final int address;

    public AddressArray(final byte low, final byte high) {
        address = (low & 0xFF) | (high & 0xFF) << 8;
    }

    public int getAddress() {
        return address;
    }
}
