// Stand-in for the mesh library's ProxyConfigAddAddressToFilter (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import no.nordicsemi.android.meshprovisioner.utils.AddressArray;

/**
 * Proxy configuration Add Addresses (0x01): the addresses, each big-endian as in the network layer.
 */
public class ProxyConfigAddAddressToFilter extends MeshMessage {

    public ProxyConfigAddAddressToFilter(final ArrayList<AddressArray> addresses) {
        mOpCode = 0x01;
        mParameters = toBytes(addresses);
    }

    static byte[] toBytes(final ArrayList<AddressArray> addresses) {
        final ByteBuffer buffer = ByteBuffer.allocate(2 * addresses.size());
        for (AddressArray address : addresses) {
            buffer.putShort((short) address.getAddress());
        }
        return buffer.array();
    }
}
