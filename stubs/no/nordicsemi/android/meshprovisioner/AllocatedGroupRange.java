// Stand-in for the mesh library's AllocatedGroupRange (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner;

public class AllocatedGroupRange extends AddressRange {

    public AllocatedGroupRange(final int lowAddress, final int highAddress) {
        super(lowAddress, highAddress);
    }
}
