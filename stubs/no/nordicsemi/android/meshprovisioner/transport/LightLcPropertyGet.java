// Stand-in for the mesh library's LightLcPropertyGet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

public class LightLcPropertyGet extends GenericMessage {

    public LightLcPropertyGet(final byte[] appKey, final int propertyId) {
        super(appKey, 0x829D, new byte[]{(byte) propertyId, (byte) (propertyId >> 8)});
    }
}
