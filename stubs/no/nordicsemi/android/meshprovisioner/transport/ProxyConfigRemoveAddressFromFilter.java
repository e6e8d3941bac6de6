// Stand-in for the mesh library's ProxyConfigRemoveAddressFromFilter (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.util.ArrayList;

import no.nordicsemi.android.meshprovisioner.utils.AddressArray;

/**
 * Proxy configuration Remove Addresses (0x02): the addresses, laid out as in
 * {@link ProxyConfigAddAddressToFilter}.
 */
public class ProxyConfigRemoveAddressFromFilter extends MeshMessage {

    public ProxyConfigRemoveAddressFromFilter(final ArrayList<AddressArray> addresses) {
        mOpCode = 0x02;
        mParameters = ProxyConfigAddAddressToFilter.toBytes(addresses);
    }
}
