// Stand-in for the mesh library's LightLcPropertySet (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.transport;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LightLcPropertySet extends GenericMessage {

    public LightLcPropertySet(final byte[] appKey, final int propertyId, final byte[] settingRaw) {
        super(appKey, 0x62, ByteBuffer.allocate(2 + settingRaw.length).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) propertyId).put(settingRaw).array());
    }
}
