// Stand-in for the mesh library's ProxyConfigSetFilterType (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import no.nordicsemi.android.meshprovisioner.utils.ProxyFilterType;

/**
 * Proxy configuration Set Filter Type (0x00): the filter type. Proxy configuration messages go to
 * the connected proxy node itself (destination 0), in a proxy configuration PDU.
 */
public class ProxyConfigSetFilterType extends MeshMessage {

    public ProxyConfigSetFilterType(final ProxyFilterType filterType) {
        mOpCode = 0x00;
        mParameters = new byte[]{(byte) filterType.getType()};
    }
}
