// Stand-in for the mesh library's AllocatedUnicastRange (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

public class AllocatedUnicastRange extends AddressRange {

    public AllocatedUnicastRange(final int lowAddress, final int highAddress) {
        super(lowAddress, highAddress);
    }
}
