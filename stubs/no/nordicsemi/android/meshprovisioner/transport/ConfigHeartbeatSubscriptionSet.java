// Stand-in for the mesh library's ConfigHeartbeatSubscriptionSet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ConfigHeartbeatSubscriptionSet extends ConfigMessage {

    public ConfigHeartbeatSubscriptionSet(final int src, final int dst, final byte periodLog) {
        super(0x803B, ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) src).putShort((short) dst).put(periodLog).array());
    }
}
