// Stand-in for the mesh library's ConfigHeartbeatPublicationSet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import no.nordicsemi.android.meshprovisioner.Features;

/**
 * Config Heartbeat Publication Set (0x8039): destination, count log, period log, TTL, the features
 * whose change triggers a heartbeat (bit 0 relay, 1 proxy, 2 friend, 3 low power; set for each
 * feature the node has enabled) and the net key index.
 */
public class ConfigHeartbeatPublicationSet extends ConfigMessage {

    public ConfigHeartbeatPublicationSet(final int dst, final byte countLog, final byte periodLog, final int ttl,
                                         final Features features, final int netKeyIndex) {
        super(0x8039, ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) dst)
                .put(countLog)
                .put(periodLog)
                .put((byte) ttl)
                .putShort((short) (features == null ? 0 : (features.getRelay() == 1 ? 1 : 0)
                        | (features.getProxy() == 1 ? 2 : 0)
                        | (features.getFriend() == 1 ? 4 : 0)
                        | (features.getLowPower() == 1 ? 8 : 0)))
                .putShort((short) netKeyIndex).array());
    }
}
