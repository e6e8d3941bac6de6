// Stand-in for the mesh library's SensorSetupCadenceSet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Sensor Cadence Set (0x55): property id; fast cadence period divisor (low 7 bits) with the status
 * trigger type in bit 7; trigger delta down and up (in the property's format for type 0, 2 bytes
 * for type 1); status min interval (2^n ms); fast cadence low and high (in the property's format).
 */
public class SensorSetupCadenceSet extends GenericMessage {

    public SensorSetupCadenceSet(final byte[] appKey, final int propertyId, final int periodDivisor,
                                 final int triggerType, final byte[] deltaDown, final byte[] deltaUp,
                                 final int minInterval, final byte[] cadenceLow, final byte[] cadenceHigh) {
        super(appKey, 0x55, ByteBuffer.allocate(4 + deltaDown.length + deltaUp.length + cadenceLow.length + cadenceHigh.length)
                .order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) propertyId)
                .put((byte) ((triggerType << 7) | (periodDivisor & 0x7F)))
                .put(deltaDown)
                .put(deltaUp)
                .put((byte) minInterval)
                .put(cadenceLow)
                .put(cadenceHigh).array());
    }
}
