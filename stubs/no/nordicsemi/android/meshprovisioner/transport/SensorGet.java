// Stand-in for the mesh library's SensorGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class SensorGet extends GenericMessage {

    public SensorGet(final byte[] appKey, final int propertyId) {
        super(appKey, 0x8231, new byte[]{(byte) propertyId, (byte) (propertyId >> 8)});
    }
}
